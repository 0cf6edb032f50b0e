/*
 * Shows the end-of-match screen inside the game activity: it fills per-game and total points from
 * the finished-sequence event, then, once showContent is called, plays a winner or loser animation
 * sequence and only when that ends enables the rematch, accept and lobby buttons and shows a
 * promotion spot. The constructor registers this view with the player controller, and the handlers
 * from buildHandlers react to friend challenge, response, cancel and accept-game messages by
 * toggling the rematch buttons or leaving. Leaving always goes through returnToLobby, which may
 * show a rate-player dialog first, and then onReturnToLobby, which unregisters the view, declines
 * pending challenges, requests fresh data and starts the lobby.
 */
package rs.dorbevia.selvavik.android.gui.games;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Locale;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.TitleBarVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.promotion.Spot;
import rs.dorbevia.selvavik.android.promotion.SpotBuilder;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.AcceptGame;
import rs.selvavik.player.message.ChallengeRequest;
import rs.selvavik.player.message.ChallengeResponse;
import rs.selvavik.player.message.FriendCancelRequest;
import rs.selvavik.player.message.FriendChallengeRequest;
import rs.selvavik.player.message.FriendChallengeResponse;
import rs.selvavik.player.message.GameSequenceFinished;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.LoadRangList;
import rs.selvavik.player.message.PlayRemach;
import rs.selvavik.player.message.RaitingListRequest;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.SingleGameResult;

/**
 * This is the result view, the view that is displayed after the game has finished.
 * The result view is a part of the GameActivity.
 */
public class ResultViewVersion2 extends GameView {
    /**
     * Sends a rematch challenge; the FriendChallengeRequest handler hides it and shows
     * rematchAcceptBtn instead when the opponent challenges first.
     */
    private ImageView rematchBtn;
    private ImageView rematchAcceptBtn;
    private ImageView backToLobbyBtn;
    /**
     * Supplied by the caller and shown by setRatePlayerBtn only for non-friendly matches whose
     * player rating type is neither 0 nor 1.
     */
    private View ratePlayerBtn;
    private ViewGroup boosterContainer;

    private PlayerController playerController;

    private ImageView resultBtnDown;
    private ImageView resultBtnUp;
    private ImageView boosterIcon;
    private ImageView boosterProgressIcon;
    private ImageView starIcon;
    private ImageView featherIcon;
    private FontTextView starCount;
    private FontTextView boostCount;
    private FontTextView newBestResultLabel;
    private FontTextView newBestResultCount;
    private FontTextView boosterProgressCount;
    /**
     * Running totals of the six per-game scores, zeroed in setGameResults and summed by
     * setGameResultDetail before being written to the score board.
     */
    private int redPoints;
    private int bluePoints;
    private ProgressBar boosterBar;
    private RelativeLayout gameResultsContainer;
    /**
     * Copied from the event in showContent; onReturnToLobby records a win in user preferences only
     * when this is true, so it stays false if showContent never ran.
     */
    private boolean isWinner;
    /**
     * Built at the start of showContent and set back to null once its promotion is shown, so while
     * it is non-null the result animation has not finished; onBackConsumed relies on this.
     */
    private Spot animationEndSpot;
    /**
     * The event given to the constructor; setRatePlayerBtn reads its friendly flag and
     * setIconsGameLost its counts.
     */
    private GameSequenceFinished resultEvent;
    private ImageView cupImage;
    private ImageView lentaImage;


    /**
     * Leaves every field unset; the null check in setAfterGameBtns lets an instance built this way
     * reach that method without failing.
     */
    public ResultViewVersion2(Context context) {
        super(context);
    }

    /**
     * resultEvent and playerController must be assigned before initViews, because initViews ends
     * with setRatePlayerBtn, which reads both; setGameResults must follow initViews because it
     * uses gameResultsContainer found there.
     */
    public ResultViewVersion2(final GameActivity activity, final ScoreBoardVersion2 scoreBoard, StatusBar statusBar,
                              View ratePlayerBtn, GameSequenceFinished event) {
        super(activity, scoreBoard, statusBar, true);

        resultEvent = event;
        playerController = getApp().getPlayerController();
        // onReturnToLobby undoes this registration before switching to the lobby.
        playerController.registerListener(this);
        this.ratePlayerBtn = ratePlayerBtn;

        scoreBoard.setTimerVisible(false);
        initViews(activity, scoreBoard, event);
        setGameResults(event);

        // Any dialog still open from the game is closed once the result screen is built.
        parentActivity.closeActiveDialogIfShown();
        Logger.getInstance().logDebug("xzxzx", "RESULT VIEW CREATED");
    }

    /**
     * Inflates the layout, looks up every view field, wires the three after-game buttons and sets
     * the booster bar and friendly-match styling.
     */
    protected void initViews(final GameActivity activity, final ScoreBoardVersion2 scoreBoard, GameSequenceFinished event) {
        inflate(activity, R.layout.result_view_version_2, this);

        featherIcon = (ImageView) findViewById(R.id.result_view_feather_icon);
        gameResultsContainer = (RelativeLayout) findViewById(R.id.game_results);
        boosterBar = (ProgressBar) findViewById(R.id.result_booster_bar);
        newBestResultLabel = (FontTextView) findViewById(R.id.new_best_result);
        newBestResultCount = (FontTextView) findViewById(R.id.feathers_count);
        boostCount = (FontTextView) findViewById(R.id.boost_count);
        starCount = (FontTextView) findViewById(R.id.star_count);
        boosterContainer = (ViewGroup) findViewById(R.id.result_booster_container);
        boosterProgressIcon = (ImageView) findViewById(R.id.result_page_booster_icon);
        boosterIcon = (ImageView) findViewById(R.id.boost_icon);
        boosterProgressCount = (FontTextView)findViewById(R.id.booster_progress_count);
        starIcon = (ImageView) findViewById(R.id.star_icon);
        cupImage = (ImageView) findViewById(R.id.cup_image);
        lentaImage = (ImageView) findViewById(R.id.trapeze_lenta);

        // Friendly matches check tokens for type 0, all others for type 1; both rematch click
        // handlers capture this value.
        final int gameType = !event.friendltMatch ? 1 : 0;

        rematchBtn = (ImageView) findViewById(R.id.rematch_btn);
        // The guards run in order (controller present, no maintenance period, enough tokens) and
        // any failure ends the click before anything is sent; only then is the rematch flag set,
        // the challenge sent and the waiting image spun.
        rematchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();

                PlayerController playerController = getApp().getPlayerController();
                if (playerController == null) {
                    // this should never happen, but anyway...
                    return;
                }

                if (playerController.getServerStatus().isMaintaingPeriod) {
                    // server is down
                    activity.showDialog(getApp().getDialogBuilder().buildMaintainingDialog(activity));
                    return;
                }

                if (!playerController.hasEnoughTokensForGame(gameType)) {
                    getParentActivity().showBuyTokensDialog(true);
                    return;
                }
                // The flag must be set before the challenge goes out, because the
                // FriendChallengeResponse handler sends PlayRemach only when it finds the flag
                // set.
                ResultViewVersion2.this.playerController.setChallengeRematch(true);

                getApp().getPlayerController().sendMessage(
                        new ChallengeRequest(scoreBoard.getOpponentPlayer().getId()));

                ((ImageView)findViewById(R.id.rematch_waiting)).setVisibility(View.VISIBLE);
                // Pivots at the image's centre (0.5 of its own width and height), turning 0 to 360
                // degrees once per second and repeating without end.
                RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setRepeatMode(-1);

                ViewAnimator rotateAnimator = new ViewAnimator((ImageView) findViewById(R.id.rematch_waiting), rotate);
                rotateAnimator.setDuration(1000l);
                rotateAnimator.play();

            }
        });

        rematchAcceptBtn = (ImageView) findViewById(R.id.rematch_accept_btn);
        // Same three guards as rematchBtn, but this answers the opponent's challenge with Accept
        // and does not set the rematch flag, so a later response triggers no PlayRemach from this
        // side unless rematchBtn set the flag earlier.
        rematchAcceptBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();

                PlayerController playerController = getApp().getPlayerController();
                if (playerController == null) {
                    // this should never happen, but anyway...
                    return;
                }

                if (playerController.getServerStatus().isMaintaingPeriod) {
                    // server is down
                    activity.showDialog(getApp().getDialogBuilder().buildMaintainingDialog(activity));
                    return;
                }

                if (!playerController.hasEnoughTokensForGame(gameType)) {
                    getParentActivity().showBuyTokensDialog(true);
                    return;
                }

                getApp().getPlayerController().sendMessage(
                        new ChallengeResponse(scoreBoard.getOpponentPlayer().getId(), ChallengeResponse.Accept));
            }
        });

        backToLobbyBtn = (ImageView) findViewById(R.id.back_to_main_btn);
        backToLobbyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();

                returnToLobby();
            }
        });
        // All three buttons start disabled; the end listener added in showContent enables them
        // when the result animation finishes.
        setAfterGameBtns(false);

        // The bar runs 0 to 200 and progress is boosterBase times 50, truncated by the int cast,
        // so bases 0 to 4 fill it; for example 1.25 gives 62.5, stored as 62. The label uses US
        // formatting with one decimal, e.g. "x 1.3" for 1.25 after rounding.
        boosterBar.setMax(200);
        boosterBar.setProgress((int) (event.boosterBase * 50));
        boosterProgressCount.setText("x " + String.format(Locale.US, "%1$,.1f", event.boosterBase));

        // Friendly matches swap the trapeze background; only non-friendly matches make the booster
        // container visible.
        if (event.friendltMatch) {
            RelativeLayout trapezeContainer = (RelativeLayout) findViewById(R.id.trapeze_container);
            trapezeContainer.setBackgroundResource(R.drawable.result_trapeze_friendly_mask);
        } else {
            boosterContainer.setVisibility(View.VISIBLE);
        }

        setRatePlayerBtn();
    }

    /**
     * Wires the slide-down and slide-up buttons of the per-game results panel, picks the matching
     * row label, fills the six rows and writes the totals to the score board.
     */
    protected void setGameResults(GameSequenceFinished event) {
        resultBtnDown = (ImageView) findViewById(R.id.result_down_btn);
        resultBtnUp = (ImageView) findViewById(R.id.result_up_btn);
        resultBtnDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            // The clicked button stays disabled until its slide ends, and each end listener
            // re-enables only the opposite button, so down and up alternate and slides cannot
            // overlap.
            resultBtnDown.setEnabled(false);
            getApp().getSoundManager().playClick();

            // Starts one container height above its place and slides down to rest; visibility is
            // switched on in the start listener so the panel does not appear before moving.
            TranslateAnimation anim = new TranslateAnimation(0f, 0f, -gameResultsContainer.getHeight(), 0f);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());

            ViewAnimator an = new ViewAnimator(gameResultsContainer, anim, 300L, false, true);
            an.addAnimationListener(new StartAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    gameResultsContainer.setVisibility(View.VISIBLE);
                }
            });

            an.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    resultBtnUp.setEnabled(true);
                }
            });
            an.play();

            }
        });

        resultBtnUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            resultBtnUp.setEnabled(false);
            getApp().getSoundManager().playClick();
            // Slides from rest up by its own height, and the end listener hides it so it does not
            // snap back into view.
            TranslateAnimation anim = new TranslateAnimation(0f, 0f, 0, -gameResultsContainer.getHeight());
            anim.setInterpolator(new AccelerateDecelerateInterpolator());

            ViewAnimator an = new ViewAnimator(gameResultsContainer, anim, 300L, false);
            an.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    gameResultsContainer.setVisibility(View.INVISIBLE);
                    resultBtnDown.setEnabled(true);
                }
            });
            an.play();

            }
        });

        // Reset here because setGameResultDetail adds into these fields rather than assigning
        // them.
        redPoints = 0;
        bluePoints = 0;

        // The row label reads "matching" or "pairs" depending on whether matching is active in the
        // player controller.
        FontTextView matchingText = (FontTextView) gameResultsContainer.findViewById(R.id.matching_text);
        if (getApp().getPlayerController().isMatchingActive()) {
            matchingText.setText(getResources().getString(R.string.matching));
        } else {
            matchingText.setText(getResources().getString(R.string.pairs));
        }

        // Indices 0 to 5 of gamesResults map to the six row pairs; e.g. blue scores 10, 20, 0, 15,
        // 5 and 30 put "80" in the blue points holder.
        setGameResultDetail(event, 0, R.id.puzzle_blue_points, R.id.puzzle_red_points);
        setGameResultDetail(event, 1, R.id.my_number_blue_points, R.id.my_number_red_points);
        setGameResultDetail(event, 2, R.id.combinations_blue_points, R.id.combinations_red_points);
        setGameResultDetail(event, 3, R.id.quiz_blue_points, R.id.quiz_red_points);
        setGameResultDetail(event, 4, R.id.matching_blue_points, R.id.matching_red_points);
        setGameResultDetail(event, 5, R.id.associations_blue_points, R.id.associations_red_points);

        scoreBoard.getBluePointsHolder().setText("" + bluePoints);
        scoreBoard.getRedPointsHolder().setText("" + redPoints);
    }

    /**
     * Shows the rate player button for non-friendly matches, depending on the player's rating type.
     */
    private void setRatePlayerBtn() {
        // Returns early for friendly matches and for rating types 0 and 1; for type 1 the rating
        // is offered instead at lobby exit by shouldShowRatingDialog.
        if (resultEvent.friendltMatch || playerController.getPlayerRatingType() == 0 ||
                playerController.getPlayerRatingType() == 1) {
            return;
        }

        ratePlayerBtn.setVisibility(View.VISIBLE);
        // Moved to the right edge when playing as blue; the cast requires the button to sit in a
        // FrameLayout.
        if (scoreBoard.isPlayingAsBlue()) {
            ((FrameLayout.LayoutParams)ratePlayerBtn.getLayoutParams()).gravity = Gravity.RIGHT;
        }
        ratePlayerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the dialog is open; on close it is re-enabled only if the
                // activity has not recorded a sent rating, so a rating is sent at most once from
                // this button.
                ratePlayerBtn.setEnabled(false);
                DialogBasic ratingDialog = getApp().getDialogBuilder().buildRatePlayerDialog(
                        parentActivity, scoreBoard.getOpponentPlayer().getId(), new DialogBasic.OnClosedCallback() {
                            @Override
                            public void onClosed() {
                                ratePlayerBtn.setEnabled(!((GameActivity)parentActivity).hasSentPlayerRating());
                            }
                        });
                parentActivity.showDialog(ratingDialog);
            }
        });
    }


    @Override
    protected void buildHandlers() {
        // Each of the four handlers below returns at once when the started sequence's gameType is
        // 3.
        super.buildHandlers();
        registerHandler(FriendChallengeRequest.class, new MessageHandler<FriendChallengeRequest>() {
            @Override
            public void onMessage(FriendChallengeRequest message) {
                if (playerController.getGameSequenceStartedEvent().gameType == 3) {
                    return;
                }
                // An incoming challenge replaces the rematch button with the accept button.
                rematchBtn.setVisibility(View.INVISIBLE);
                rematchAcceptBtn.setVisibility(View.VISIBLE);
            }
        });

        registerHandler(FriendChallengeResponse.class, new MessageHandler<FriendChallengeResponse>() {
            @Override
            public void onMessage(FriendChallengeResponse message) {
                if (playerController.getGameSequenceStartedEvent().gameType == 3) {
                    return;
                }

                // Any response disables both buttons; PlayRemach is sent only when the response is
                // Accept and this side started the rematch, and the flag is cleared afterwards so
                // a later response cannot trigger it again.
                rematchBtn.setEnabled(false);
                rematchAcceptBtn.setEnabled(false);

                if ((message.response == ChallengeResponse.Accept) && (playerController.isChallengeRematch())) {
                    playerController.sendMessage(new PlayRemach(message.challengedPlayerId));
                }
                playerController.setChallengeRematch(false);
            }
        });

        registerHandler(FriendCancelRequest.class, new MessageHandler<FriendCancelRequest>() {
            @Override
            public void onMessage(FriendCancelRequest message) {

                if (playerController.getGameSequenceStartedEvent().gameType == 3) {
                    return;
                }

                // A cancelled challenge disables both rematch buttons without changing their
                // visibility.
                rematchBtn.setEnabled(false);
                rematchAcceptBtn.setEnabled(false);
            }
        });

        registerHandler(AcceptGame.class, new MessageHandler<AcceptGame>() {
            @Override
            public void onMessage(AcceptGame message) {
                if (playerController.getGameSequenceStartedEvent().gameType == 3) {
                    return;
                }
                // Stores the accepted game in the controller, then leaves through returnToLobby,
                // which may show the rating dialog first.
                playerController.setAcceptGame(message);
                returnToLobby();
            }
        });
    }

    /**
     * Adds one game's points to the totals and shows them in the given rows; a null event or
     * results list leaves everything unchanged, and a null entry leaves its row untouched and adds
     * nothing.
     */
    private void setGameResultDetail(GameSequenceFinished event, int gameIndex, int blueItem, int redItem) {
        if ((event == null) || (event.gamesResults == null)) {
            return;
        }

        SingleGameResult singleGameResult = event.gamesResults.get(gameIndex);
        if (singleGameResult != null) {
            FontTextView tw = (FontTextView) findViewById(blueItem);
            tw.setText("" + singleGameResult.bluePoints);
            bluePoints += singleGameResult.bluePoints;

            tw = (FontTextView) findViewById(redItem);
            tw.setText("" + singleGameResult.redPoints);
            redPoints += singleGameResult.redPoints;
        }
    }

    public void showContent(GameSequenceFinished event) {
        // The spot is built before the animation starts so onBackConsumed can see it while the
        // animation runs.
        buildAfterAnimationResultSpot();

        isWinner = event.winner;
        Logger.getInstance().logDebug("xzxzx", "showContent");

        // If the activity reports the result animation as already finished, events are processed
        // in bulk until the end listener below switches that off.
        if ( ((GameActivity)parentActivity).isResultAnimationFinished()) {
            // result animation was already played, process incoming events in bulk
            getApp().setEventBulkProcessing(true);
        }

        AbstractAnimator atr = (event.winner ? buildWinnerSpectacleAnimation(event) : buildLooserSpectacleAnimation(event));
        // When the sequence ends: mark it finished in the activity, end bulk processing, show the
        // promotion, then enable the after-game buttons.
        atr.addAnimationListener(new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                ((GameActivity) parentActivity).setResultAnimationFinished();
                getApp().setEventBulkProcessing(false);
                showAfterAnimationResultSpot();
                setAfterGameBtns(true);

            }
        });

        // Both branches play the same animator; winners also publish a new title when the rank
        // changed, and for friendly matches with a started event a friend-match win, sending "m"
        // when gender is -1 and "f" otherwise.
        if (event.winner) {
            playAnimation(atr);
            if (event.rankChanged) {
                getApp().getLoginManager().getCurrentAccount().publishNewTitle(parentActivity, event.rank);
            }
            GameSequenceStarted gameStarted = getApp().getPlayerController().getGameSequenceStartedEvent();
            if (event.friendltMatch && (gameStarted != null)) {
                getApp().getLoginManager().getCurrentAccount().publishFriendMatchWin(parentActivity,
                        gameStarted.facebookId,
                        gameStarted.gender == -1 ? "m" : "f");
            }

        } else {
            playAnimation(atr);
        }
    }


    /**
     * Builds the winner sequence: cup spectacle, 300 ms pause, and for non-friendly matches
     * feather reward, optional best-result badge, pause, booster and star rewards, 500 ms pause,
     * booster change into the bar and rating change on a new title bar; friendly matches stop
     * after the first pause.
     */
    public AbstractAnimator buildWinnerSpectacleAnimation(GameSequenceFinished event) {
        SequenceAnimator ra = new SequenceAnimator();
        ViewGroup rootLayout = getParentActivity().getRootViewGroup();
        ra.addAnimator(getAnimBuilder().buildWinnerSpectacleAnimation(cupImage,
                getParentActivity().getAnimationSurface(), ((GameActivity) getParentActivity()).getRaysImage()));
        ra.addAnimator(new Pause(getApp().getGlobalTimer(), 300L));
        if (!event.friendltMatch) {
            Logger.getInstance().logDebug("xzxzx", "no friendly match");
            // One star bitmap is decoded here and shared by all three reward animations.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anim_spectacle_star);

            ra.addAnimator(getAnimBuilder().buildWinnerRewardAnimation(bitmap, newBestResultCount, featherIcon,
                    getParentActivity().getAnimationSurface(), event.winPoints, 1000L));

            // new best daily result
            if (event.winPoints > event.dailyHighscore) {
                ra.addAnimator(getAnimBuilder().buildBadgeAnimator(newBestResultLabel, newBestResultLabel, 5));
            }
            ra.addAnimator(new Pause(getApp().getGlobalTimer(), 300L));
            ra.addAnimator(getAnimBuilder().buildWinnerRewardAnimation(bitmap, boostCount, boosterIcon,
                    getParentActivity().getAnimationSurface(), event.boosterChange, 400L));

            ra.addAnimator(getAnimBuilder().buildWinnerRewardAnimation(bitmap, starCount, starIcon,
                    getParentActivity().getAnimationSurface(), event.winRankingPoints, 400L));

            ra.addAnimator(new Pause(getApp().getGlobalTimer(), 500L));

            ra.addAnimator(getAnimBuilder().buildBoosterChangeAnimation(rootLayout, boosterIcon,
                    Locator.getCentralLocation(boosterIcon),
                    Locator.getCentralLocation(boosterProgressIcon),
                    boostCount, boosterBar,
                    boosterProgressCount,
                    event.boosterBase, event.boosterChange));

            ra.addAnimator(getAnimBuilder().buildRatingChangeAnimationVersion2(
                    rootLayout,
                    starIcon,
                    Locator.getCentralLocation(starIcon),
                    starCount,
                    new TitleBarVersion2(getParentActivity(),
                            getApp().getSessionUser().getInitialRank(),
                            getApp().getSessionUser().getInitialRankingPoints()),
                    getApp().getSessionUser().getInitialRank(),
                    getApp().getSessionUser().getInitialRankingPoints(),
                    event.winRankingPoints));
        }
        return ra;
    }

    /**
     * Builds the loser sequence: a cup move, then for non-friendly matches the reward counts shown
     * at once, a 500 ms pause, and the booster and rating change animations; its own end listener
     * makes the lobby button visible.
     */
    public AbstractAnimator buildLooserSpectacleAnimation(GameSequenceFinished event) {
        SequenceAnimator ra = new SequenceAnimator();
        ViewGroup rootLayout = getParentActivity().getRootViewGroup();

        ra.addAnimator(getAnimBuilder().buildCupMoveAnimation(cupImage));
        // The black cup image is set and made visible while the sequence is being built, before
        // any of it plays.
        cupImage.setImageResource(R.drawable.cup_black);
        cupImage.setVisibility(View.VISIBLE);
        if (!event.friendltMatch) {
            setIconsGameLost(resultEvent);
            ra.addAnimator(new Pause(getApp().getGlobalTimer(), 500L));

            ra.addAnimator(getAnimBuilder().buildBoosterChangeAnimation(rootLayout, boosterIcon,
                    Locator.getCentralLocation(boosterIcon),
                    Locator.getCentralLocation(boosterProgressIcon),
                    boostCount, boosterBar,
                    boosterProgressCount,
                    event.boosterBase, event.boosterChange));

            ra.addAnimator(getAnimBuilder().buildRatingChangeAnimationVersion2(rootLayout, starIcon,
                    Locator.getCentralLocation(starIcon),
                    starCount,
                    new TitleBarVersion2(getParentActivity(),
                            getApp().getSessionUser().getInitialRank(),
                            getApp().getSessionUser().getInitialRankingPoints()),
                    getApp().getSessionUser().getInitialRank(), getApp().getSessionUser().getInitialRankingPoints(),
                    event.winRankingPoints));
        }

        ra.addAnimationListener(new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                backToLobbyBtn.setVisibility(View.VISIBLE);
            }
        });

        return ra;

    }

    /**
     * Losers get their counts filled at once with black star and booster icons, with no reward
     * animation, and the ribbon image is hidden.
     */
    private void setIconsGameLost(GameSequenceFinished event) {
        newBestResultCount.setText("" + event.winPoints);
        newBestResultCount.setVisibility(View.VISIBLE);
        featherIcon.setVisibility(View.VISIBLE);
        starIcon.setImageResource(R.drawable.new_star_black);
        starIcon.setVisibility(View.VISIBLE);
        starCount.setText("" + event.winRankingPoints);
        starCount.setVisibility(View.VISIBLE);
        boosterIcon.setImageResource(R.drawable.trapeze_booster_black);
        boosterIcon.setVisibility(View.VISIBLE);
        boostCount.setText("" + event.boosterChange);
        boostCount.setVisibility(View.VISIBLE);
        lentaImage.setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onBackConsumed() {

        // While the end spot exists and has a promotion, back cancels the running animations
        // instead of leaving; otherwise it leaves for the lobby, and both paths return true.
        if ((animationEndSpot != null) && animationEndSpot.hasAvailablePromotion()) {
            getAnimExecutor().cancel();
            return true;
        }
        returnToLobby();
        return true;
    }

    @Override
    public void onPause() {
        Logger.getInstance().logDebug("xzxzx", "onPause, cancel animations");
        // Cancels animations when the activity pauses.
        getAnimExecutor().cancel();
    }

    private boolean shouldShowRatingDialog() {
        // True only for rating type 1, a started sequence whose gameType is not 0 and no rating
        // already sent from the activity.
        return (playerController.getPlayerRatingType() == 1 &&
                playerController.getGameSequenceStartedEvent().gameType != 0
                && !((GameActivity) parentActivity).hasSentPlayerRating());
    }

    protected void returnToLobby() {
        // Either shows the rating dialog, whose close callback continues to onReturnToLobby, or
        // goes there directly.
        if (shouldShowRatingDialog()) {
            DialogBasic ratingDialog = getApp().getDialogBuilder().buildRatePlayerDialog(parentActivity,
                    scoreBoard.getOpponentPlayer().getId(), new DialogBasic.OnClosedCallback() {
                        @Override
                        public void onClosed() {
                            onReturnToLobby();
                        }
                    });
            parentActivity.showDialog(ratingDialog);
        } else {
            onReturnToLobby();
        }
    }

    private void onReturnToLobby() {
        if (isWinner) {
            getApp().getUserPreferences().setWin();
        }
        getParentActivity().getApp().getUserPreferences().resetLeavings();

        // The rematch flag is cleared and the listener removed before the decline is sent, so no
        // handler here reacts to replies.
        playerController.setChallengeRematch(false);
        playerController.unregisterListener(this);

        // Declines any open challenge from the opponent, then requests player info and both lists
        // so the lobby opens with fresh data.
        playerController.sendMessage(
                new ChallengeResponse(scoreBoard.getOpponentPlayer().getId(), ChallengeResponse.Decline));
        playerController.sendMessage(new RequestPlayerInfo());
        playerController.sendMessage(new RaitingListRequest());
        playerController.sendMessage(new LoadRangList());

        // Tournament games keep their available game; all others clear it.
        if (!((GameActivity) getParentActivity()).isTournamentGame()) {
            playerController.setGameAvailable(null);
        }
        // Friends are refreshed only for player info types 0 and 2.
        if ((getApp().getPlayerController().getPlayerInfo().getType() == 0) ||
                (getApp().getPlayerController().getPlayerInfo().getType() == 2)) {
            getApp().getPlayerController().refreshFriends();
        }
        // The lobby receives from_loading as false and whether this was a tournament game.
        Bundle b = new Bundle();
        b.putBoolean("from_loading", false);
        b.putBoolean("tournament_game", ((GameActivity) getParentActivity()).isTournamentGame());

        Intent intent = new Intent(getParentActivity(), LobbyActivity.class);
        intent.putExtras(b);

        getParentActivity().startActivityWithNoTransition(intent);
    }

    protected void buildAfterAnimationResultSpot() {
        // Built with SpotBuilder for this activity, passing the number 2.
        animationEndSpot = SpotBuilder.build(parentActivity, 2);
    }

    protected void showAfterAnimationResultSpot() {
        // Shows the promotion once; clearing the field makes later calls do nothing and lets
        // onBackConsumed fall back to leaving.
        if (animationEndSpot != null) {
            animationEndSpot.showPromotion();
            animationEndSpot = null;
        }
    }

    private void setAfterGameBtns(boolean enable) {
        // Returns without change if any of the three buttons has not been looked up yet.
        if ((rematchBtn == null) || (rematchAcceptBtn == null) || (backToLobbyBtn == null)) {
            return;
        }
        rematchBtn.setEnabled(enable);
        rematchAcceptBtn.setEnabled(enable);
        backToLobbyBtn.setEnabled(enable);
    }
}
