/*
 * Shows the end-of-match result screen: each game's blue and red points, the match totals on the
 * score board, and an animated reward sequence that runs before the player can leave. The
 * constructor builds the static part from a GameSequenceFinished event and sums six per-game
 * results into the board totals. showContent later picks the winner or loser animation chain,
 * built from the same event. Both chains end by revealing the back button, which leads, like the
 * back key, through returnToLobby to data refresh requests and the lobby activity. Two arrow
 * buttons slide the results panel in and out, and each one re-enables the other when its slide
 * ends.
 */
package rs.dorbevia.selvavik.android.gui.games;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Locale;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.TitleBar;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.selvavik.player.message.GameSequenceFinished;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.LoadRangList;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.RaitingListRequest;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.SingleGameResult;

public class ResultView extends GameView {
    
    private FontTextView newBestResultCount;
    private FontTextView boostCount;
    private FontTextView starCount;

    private ImageView cupImage;

    private ImageView lentaImage;
    private ImageView boosterIcon;
    private ImageView starIcon;
    private ImageView featherIcon;
    
    private FontTextView newBestResultLabel;

    private RelativeLayout gameResultsContainer;

    private FontTextView boosterProgressCount;

    private ImageView boosterProgressIcon;

    private ProgressBar boosterBar;

    private ViewGroup boosterContainser;

    private DialogButton backToLobbyBtn;
    
    private ImageView resultBtnDown;
    private ImageView resultBtnUp;
    
    /**
     * Event given to the constructor; setIconsGameLost reads its counts from here rather than from
     * the argument passed to the animation builder.
     */
    private GameSequenceFinished resultEvent;
    
    /**
     * Running match totals: the constructor zeroes them, setGameResultDetail adds each game's
     * points, and the sums are then written to the score board.
     */
    private int redPoints;
    private int bluePoints;


    
    /**
     * Only calls the superclass, so no layout is inflated and every view field stays null;
     * showContent and the animation builders need an instance made with the full constructor.
     */
    public ResultView(Context context) {
        super(context);
    }
    
    public ResultView(GameActivity parent, ScoreBoardVersion2 scoreBoard,  StatusBar statusBar,  GameSequenceFinished result) {
        super(parent, scoreBoard, statusBar, true);
        inflate(parent, R.layout.result_view, this);
        resultEvent = result;
        
        scoreBoard.setTimerVisible(false);
        
        featherIcon = (ImageView) findViewById(R.id.result_view_feather_icon);
        
        gameResultsContainer = (RelativeLayout) findViewById(R.id.game_results);
        boosterBar = (ProgressBar) findViewById(R.id.result_booster_bar);
        
        newBestResultLabel = (FontTextView) findViewById(R.id.new_best_result);
        newBestResultCount = (FontTextView) findViewById(R.id.feathers_count);
        boostCount = (FontTextView) findViewById(R.id.boost_count);
        starCount = (FontTextView) findViewById(R.id.star_count);

        boosterContainser = (ViewGroup) findViewById(R.id.result_booster_container);
        boosterProgressIcon = (ImageView) findViewById(R.id.result_page_booster_icon);
        boosterIcon = (ImageView) findViewById(R.id.boost_icon);
        boosterProgressCount = (FontTextView) findViewById(R.id.booster_progress_count);
        starIcon = (ImageView) findViewById(R.id.star_icon);
        cupImage = (ImageView) findViewById(R.id.cup_image);
        lentaImage = (ImageView) findViewById(R.id.trapeze_lenta);
        
        backToLobbyBtn = (DialogButton) findViewById(R.id.back_to_main_btn);
        // Kept hidden until the end listener of the winner or loser sequence shows it, so leaving
        // through this button is only possible after the reward animation.
        backToLobbyBtn.setVisibility(View.INVISIBLE);

        backToLobbyBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                ResultView.this.returnToLobby();
            }
        });
        
        
        // The bar spans 0..200 and the base is multiplied by 50, so a base of 1.5 gives progress
        // 75 and the bar is full at a base of 4.0.
        boosterBar.setMax(200);

        // booster base scaled to the 0..200 bar range
        boosterBar.setProgress((int) (result.boosterBase * 50));
        // Locale.US fixes the decimal point and the comma grouping whatever the device locale, so
        // a base of 1.5 shows as "x 1.5" and 1234.5 as "x 1,234.5".
        boosterProgressCount.setText("x " + String.format(Locale.US, "%1$,.1f", result.boosterBase));
        
        resultBtnDown = (ImageView) findViewById(R.id.result_down_btn);
        resultBtnUp = (ImageView) findViewById(R.id.result_up_btn);
        
        resultBtnDown.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot start overlapping slides; the up button
                // is enabled again only when this slide ends, so the two buttons alternate.
                ResultView.this.resultBtnDown.setEnabled(false);
                ResultView.this.getApp().getSoundManager().playClick();
                
                // Starts one panel height above its place and slides down to rest; the height is
                // read at tap time, and before layout it is 0, so the slide would cover no
                // distance.
                TranslateAnimation translate = new TranslateAnimation(0, 0, -ResultView.this.gameResultsContainer.getHeight(), 0);
                translate.setInterpolator(new AccelerateDecelerateInterpolator());
                ViewAnimator expand = new ViewAnimator(ResultView.this.gameResultsContainer, translate,  300, false, true);
                expand.addAnimationListener(new StartAnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        // Made visible when the slide starts because the up handler leaves the
                        // panel INVISIBLE at the end of its slide.
                        ResultView.this.gameResultsContainer.setVisibility(View.VISIBLE);
                    }
                });
                expand.addAnimationListener(new EndAnimationListener() {
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ResultView.this.resultBtnUp.setEnabled(true);

                    }
                });
                expand.play();
            }
        });
        
    
        resultBtnUp.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ResultView.this.resultBtnUp.setEnabled(false);
                ResultView.this.getApp().getSoundManager().playClick();
                
                // Mirrors the down slide, from rest to one panel height above; the end listener
                // then hides the panel so it stays gone after the animation and re-enables the
                // down button.
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -ResultView.this.gameResultsContainer.getHeight());
                translate.setInterpolator(new AccelerateDecelerateInterpolator());
                ViewAnimator expand = new ViewAnimator(ResultView.this.gameResultsContainer, translate,  300, false);
                expand.addAnimationListener(new EndAnimationListener() {
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ResultView.this.gameResultsContainer.setVisibility(View.INVISIBLE);
                        ResultView.this.resultBtnDown.setEnabled(true);

                    }
                });
                expand.play();
            }
        });

        
        // Friendly matches swap the trapeze background and leave the booster container at its
        // layout visibility; only other matches make it visible.
        if (result.friendltMatch)  {
            RelativeLayout r = (RelativeLayout) findViewById(R.id.trapeze_container);
            r.setBackgroundResource(R.drawable.result_trapeze_friendly_mask);
        } else {
            boosterContainser.setVisibility(View.VISIBLE);
        }
        
        // Totals are reset before summing; indices 0 to 5 are paired with the puzzle, my number,
        // combinations, quiz, matching and associations view ids passed alongside them.
        redPoints = 0;
        bluePoints = 0;
        setGameResultDetail(result, 0, R.id.puzzle_blue_points, R.id.puzzle_red_points);
        setGameResultDetail(result, 1, R.id.my_number_blue_points, R.id.my_number_red_points);
        setGameResultDetail(result, 2, R.id.combinations_blue_points, R.id.combinations_red_points);
        setGameResultDetail(result, 3, R.id.quiz_blue_points, R.id.quiz_red_points);
        setGameResultDetail(result, 4, R.id.matching_blue_points, R.id.matching_red_points);
        setGameResultDetail(result, 5, R.id.associations_blue_points, R.id.associations_red_points);
        // Written only after all six games are added, so the board shows the match sum; for
        // example blue games of 10, 20 and 0 points give 30.
        scoreBoard.getBluePointsHolder().setText(bluePoints + "");
        scoreBoard.getRedPointsHolder().setText(redPoints + "");
    }

    /**
     * Fills one game's blue and red text views and adds its points to the running totals. A null
     * event, a null result list or a null entry for that index returns early, which leaves those
     * views with their layout text and adds nothing to either total.
     */
    private void setGameResultDetail(GameSequenceFinished result, int gameType, int bluePoitsRes, int redPointsRes) {
        if (result == null || result.gamesResults == null) {
            return;
        }
        SingleGameResult res = result.gamesResults.get(gameType);
        if (res == null) {
            return;
        }
        
        FontTextView blue = (FontTextView) findViewById(bluePoitsRes);
        
        blue.setText(res.bluePoints + "");
        bluePoints += res.bluePoints;
        
        
        FontTextView red = (FontTextView) findViewById(redPointsRes);
        red.setText(res.redPoints + "");
        redPoints += res.redPoints;
    }
    
    public void showContent(GameSequenceFinished result) {
        // The win is recorded in preferences before the animation starts; the loser path does no
        // preference update and no publishing.
        if (result.winner) {
            getApp().getUserPreferences().setWin();
            
            playAnimation(buildWinnerSpectacleAnimation(result));
            if (result.rankChanged) {
                getApp().getLoginManager().getCurrentAccount().publishNewTitle(parentActivity, result.rank);
            }
            GameSequenceStarted seqInfo = getApp().getPlayerController().getGameSequenceStartedEvent();
            // Publishing a friendly win needs the sequence-start event for the facebookId; without
            // it only the animation plays. A gender of -1 maps to "m" and any other value to "f".
            if (result.friendltMatch && seqInfo != null) {
                getApp().getLoginManager().getCurrentAccount().publishFriendMatchWin(parentActivity, seqInfo.facebookId, seqInfo.gender == -1 ? "m" : "f");
            }
        } else {
            playAnimation(buildLooserSpectacleAnimation(result));
        }
    }
    
    public AbstractAnimator buildWinnerSpectacleAnimation(GameSequenceFinished result) {
        // Steps are appended in this order: cup spectacle, a pause, then for non-friendly matches
        // the reward counts, a badge when earned, and the booster and rating transfers.
        final SequenceAnimator ret = new SequenceAnimator();
        final ViewGroup root = getParentActivity().getRootViewGroup();
        
        ret.addAnimator(getAnimBuilder().buildWinnerSpectacleAnimation(cupImage, getParentActivity().getAnimationSurface(), ((GameActivity)  getParentActivity()).getRaysImage()));

        ret.addAnimator(new Pause(getApp().getGlobalTimer(), 300));

        // Friendly matches stop after the cup and the first pause, so they show no rewards,
        // booster change or rating change.
        if (!result.friendltMatch) {
            // Decoded once and shared by all three reward animations below.
            final Bitmap starParticle = BitmapFactory.decodeResource(getResources(), R.drawable.anim_spectacle_star);
            ret.addAnimator(getAnimBuilder().buildWinnerRewardAnimation(starParticle, newBestResultCount, featherIcon, getParentActivity().getAnimationSurface(), result.winPoints, 1000));
            // Strictly greater: a score equal to the daily highscore shows no badge.
            if (result.winPoints > result.dailyHighscore) {
                ret.addAnimator(getAnimBuilder().buildBadgeAnimator(newBestResultLabel, newBestResultLabel, 5));
            }
            
            ret.addAnimator(new Pause(getApp().getGlobalTimer(), 300));
            
            ret.addAnimator(getAnimBuilder().buildWinnerRewardAnimation(starParticle, boostCount, boosterIcon, getParentActivity().getAnimationSurface(), result.boosterChange, 400));
            ret.addAnimator(getAnimBuilder().buildWinnerRewardAnimation(starParticle, starCount, starIcon, getParentActivity().getAnimationSurface(), result.winRankingPoints, 400));
        
            ret.addAnimator(new Pause(getApp().getGlobalTimer(), 500));

            // Runs between the centres of the booster icon and the progress icon, both read when
            // the sequence is built, and receives the base and change together with the bar and
            // its label.
            ret.addAnimator(
                    getAnimBuilder().buildBoosterChangeAnimation(root, 
                            boosterIcon, 
                            Locator.getCentralLocation(boosterIcon), 
                            Locator.getCentralLocation(boosterProgressIcon), boostCount, boosterBar, boosterProgressCount, result.boosterBase, result.boosterChange));

            // The TitleBar, rank and ranking points are taken from the session user at build time
            // and passed with the win's ranking points.
            ret.addAnimator(
                    getAnimBuilder().buildRatingChangeAnimation(root, 
                            starIcon, 
                            Locator.getCentralLocation(starIcon), 
                            starCount, 
                            new TitleBar(getParentActivity(), getApp().getSessionUser().getInfo()), 
                            getApp().getSessionUser().getInfo().getRank(),
                            getApp().getSessionUser().getInfo().getRankingPoints(), 
                            result.winRankingPoints));
        }
        
        // Registered on the whole sequence, so the back button appears only once every step has
        // ended, in friendly and other matches alike.
        ret.addAnimationListener(new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                ResultView.this.backToLobbyBtn.setVisibility(View.VISIBLE);
            }
        });
        return ret;
    }

    
    public AbstractAnimator buildLooserSpectacleAnimation(GameSequenceFinished result) {
        final SequenceAnimator ret = new SequenceAnimator();
        final ViewGroup root = getParentActivity().getRootViewGroup();

        // The cup is switched to its black image and shown right away while the sequence is being
        // built, not when the move animation starts.
        ret.addAnimator(getAnimBuilder().buildCupMoveAnimation(cupImage));
        cupImage.setImageResource(R.drawable.cup_black);
        cupImage.setVisibility(View.VISIBLE);

        if (!result.friendltMatch) {
            // Passes the constructor's event, not this method's argument, and sets the counts as
            // static text with black icons instead of animating rewards.
            setIconsGameLost(resultEvent);
            

            ret.addAnimator(new Pause(getApp().getGlobalTimer(), 500));
            ret.addAnimator(
                    getAnimBuilder().buildBoosterChangeAnimation(root, 
                            boosterIcon, 
                            Locator.getCentralLocation(boosterIcon), 
                            Locator.getCentralLocation(boosterProgressIcon), boostCount, boosterBar, boosterProgressCount, result.boosterBase, result.boosterChange));

            ret.addAnimator(
                    getAnimBuilder().buildRatingChangeAnimation(root, 
                            starIcon, 
                            Locator.getCentralLocation(starIcon), 
                            starCount, 
                            new TitleBar(getParentActivity(), getApp().getSessionUser().getInfo()), 
                            getApp().getSessionUser().getInfo().getRank(),
                            getApp().getSessionUser().getInfo().getRankingPoints(), 
                            result.winRankingPoints));
        }
        ret.addAnimationListener(new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                ResultView.this.backToLobbyBtn.setVisibility(View.VISIBLE);
            }
        });
        return ret;
    }

    /**
     * Shows the loser's feather, star and booster counts as plain text, swaps the star and booster
     * icons to their black images and hides the lenta image.
     */
    private void setIconsGameLost(GameSequenceFinished result) {
        newBestResultCount.setText(result.winPoints + "");
        newBestResultCount.setVisibility(View.VISIBLE);
        featherIcon.setVisibility(View.VISIBLE);
        starIcon.setImageResource(R.drawable.trapeze_top_star_black);
        starIcon.setVisibility(View.VISIBLE);
        starCount.setText(result.winRankingPoints + "");
        starCount.setVisibility(View.VISIBLE);
        boosterIcon.setImageResource(R.drawable.trapeze_booster_black);
        boosterIcon.setVisibility(View.VISIBLE);
        boostCount.setText(result.boosterChange + "");
        boostCount.setVisibility(View.VISIBLE);
        lentaImage.setVisibility(View.INVISIBLE);


    }
    
    /**
     * Returning true consumes the back press, so it leads to the lobby through the same path as
     * the back button, even while the animation is still running.
     */
    @Override
    public boolean onBackConsumed() {
        returnToLobby();
        return true;
    }
    
    /**
     * Sends requests for player info, the rating list and the rang list through the player
     * controller before leaving; Facebook-type players also get a friends refresh.
     */
    private void returnToLobby() {
        getApp().getPlayerController().sendMessage(new RequestPlayerInfo());
        getApp().getPlayerController().sendMessage(new RaitingListRequest());
        getApp().getPlayerController().sendMessage(new LoadRangList());
        if (getApp().getPlayerController().getPlayerInfo().getType() == PlayerInfo.TypeFacebook) {
            getApp().getPlayerController().refreshFriends();
        }

    
        final Bundle bundle = new Bundle();
        // Tells the lobby it is not being started from loading.
        bundle.putBoolean("from_loading", false);
        
        final Intent intent = new Intent(getParentActivity(), LobbyActivity.class);
        intent.putExtras(bundle);
        getParentActivity().startActivityWithNoTransition(intent);
    }

}
