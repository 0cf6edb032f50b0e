package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Random;

import rs.dorbevia.selvavik.android.DimensionManager;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimerHandlerIF;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.ControlledView;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.games.GameTimer;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.selvavik.player.tournament.message.Tournament;
import rs.selvavik.player.tournament.message.TournamentGame;

public class TournamentView extends ControlledView {


    private RelativeLayout tournamentToolbar;
    private RelativeLayout tournamentContent;
    private ImageView backBtn;
    private FrameLayout tournamentAnimContainer;

    private ImageView raysImage;
    private ImageView trophyImage;
    private ImageView tokenImage;

    private FontTextView tokenText;
    private View maskView;

    private ArrayList<TournamentMatchView> matchViewSemiFinals = new ArrayList<>();
    private ArrayList<TournamentMatchView> matchViewQuarterFinals = new ArrayList<>();
    private TournamentMatchViewFinal matchViewFinal;
    private TournamentPlayerMatchingView tournamentMatching;
    private PlayerController playerController;

    private Screen screenShown = Screen.None;

    public TournamentView(Context context) {
        super(context);
    }

    private GameTimer timer = new GameTimer();
    private TooltipManager tooltipManager = new TooltipManager();

    public TournamentView(final LobbyActivity parent) {
        super(parent);
        inflate(parent, R.layout.tournament_view, this);
        playerController = getApp().getPlayerController();
        playerController.registerListener(this);

        tournamentMatching = (TournamentPlayerMatchingView) findViewById(R.id.tournament_matching);
        tournamentMatching.init(parent);

        backBtn = ((ImageView) findViewById(R.id.back_btn));
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.getApp().getSoundManager().playClick();
                parent.onBackPressed();
            }
        });

        tournamentToolbar = (RelativeLayout) findViewById(R.id.tournament_toolbar);
        tournamentContent = (RelativeLayout) findViewById(R.id.tournament_content);
        tournamentAnimContainer = (FrameLayout) findViewById(R.id.tournament_anim_container);
        maskView = findViewById(R.id.mask_view);
        raysImage = (ImageView) findViewById(R.id.rays_image);
        trophyImage = (ImageView) findViewById(R.id.tournament_match_trophy_image);
        tokenImage = (ImageView) findViewById(R.id.tournament_token_image);
        tokenText = (FontTextView) findViewById(R.id.tournament_token_text);

        matchViewFinal = (TournamentMatchViewFinal) findViewById(R.id.tournament_match_final);
        matchViewSemiFinals.add((TournamentMatchView) findViewById(R.id.tournament_match_semi_final_top));
        matchViewSemiFinals.add((TournamentMatchView) findViewById(R.id.tournament_match_semi_final_bottom));
        matchViewQuarterFinals.add((TournamentMatchView) findViewById(R.id.tournament_match_q_final_top_left));
        matchViewQuarterFinals.add((TournamentMatchView) findViewById(R.id.tournament_match_q_final_top_right));
        matchViewQuarterFinals.add((TournamentMatchView) findViewById(R.id.tournament_match_q_final_bottom_left));
        matchViewQuarterFinals.add((TournamentMatchView) findViewById(R.id.tournament_match_q_final_bottom_right));
        DimensionManager dimensionManager = getApp().getDimensionManager();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimensionManager.getPlayerPanelFinalWidth(), dimensionManager.getPlayerPanelFinalHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int topMargin = dimensionManager.getPanelHorizontalMarginLarge();
        int bottomMargin = dimensionManager.getPanelHorizontalMarginLarge() + dimensionManager.getTournamentMatchStatusHeight() / 2;
        layoutParams.setMargins(0, topMargin, 0, bottomMargin);
        matchViewFinal.setLayoutParams(layoutParams);
        matchViewFinal.updateDimensions(getApp().getDimensionManager());


        RelativeLayout.LayoutParams layoutParamsSecondFinal1 = new RelativeLayout.LayoutParams(dimensionManager.getPlayerPanelWidth(), dimensionManager.getPlayerPanelHeight());
        layoutParamsSecondFinal1.addRule(RelativeLayout.ABOVE, matchViewFinal.getId());
        layoutParamsSecondFinal1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsSecondFinal1.setMargins(0, dimensionManager.getPanelHorizontalMarginSmall(), 0, 0);
        matchViewSemiFinals.get(0).setLayoutParams(layoutParamsSecondFinal1);
        matchViewSemiFinals.get(0).updateDimensions(getApp().getDimensionManager());

        RelativeLayout.LayoutParams layoutParamsSecondFinal2 = new RelativeLayout.LayoutParams(dimensionManager.getPlayerPanelWidth(), dimensionManager.getPlayerPanelHeight());
        layoutParamsSecondFinal2.addRule(RelativeLayout.BELOW, matchViewFinal.getId());
        layoutParamsSecondFinal2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamsSecondFinal2.setMargins(0, 0, 0, dimensionManager.getPanelHorizontalMarginSmall());
        matchViewSemiFinals.get(1).setLayoutParams(layoutParamsSecondFinal2);
        matchViewSemiFinals.get(1).updateDimensions(getApp().getDimensionManager());

        RelativeLayout.LayoutParams layoutParamsThirdFinal1 = new RelativeLayout.LayoutParams(dimensionManager.getPlayerPanelWidth(), dimensionManager.getPlayerPanelHeight());
        layoutParamsThirdFinal1.addRule(RelativeLayout.ABOVE, matchViewSemiFinals.get(0).getId());
        layoutParamsThirdFinal1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParamsThirdFinal1.setMargins(dimensionManager.getPanelVerticalMarginOuter(), 0, 0, 0);
        matchViewQuarterFinals.get(0).setLayoutParams(layoutParamsThirdFinal1);
        matchViewQuarterFinals.get(0).updateDimensions(getApp().getDimensionManager());

        RelativeLayout.LayoutParams layoutParamsThirdFinal2 = new RelativeLayout.LayoutParams(dimensionManager.getPlayerPanelWidth(), dimensionManager.getPlayerPanelHeight());
        layoutParamsThirdFinal2.addRule(RelativeLayout.ABOVE, matchViewSemiFinals.get(0).getId());
        layoutParamsThirdFinal2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsThirdFinal2.setMargins(0, 0, dimensionManager.getPanelVerticalMarginOuter(), 0);
        matchViewQuarterFinals.get(1).setLayoutParams(layoutParamsThirdFinal2);
        matchViewQuarterFinals.get(1).updateDimensions(getApp().getDimensionManager());

        RelativeLayout.LayoutParams layoutParamsThirdFinal3 = new RelativeLayout.LayoutParams(dimensionManager.getPlayerPanelWidth(), dimensionManager.getPlayerPanelHeight());
        layoutParamsThirdFinal3.addRule(RelativeLayout.BELOW, matchViewSemiFinals.get(1).getId());
        layoutParamsThirdFinal3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParamsThirdFinal3.setMargins(dimensionManager.getPanelVerticalMarginOuter(), 0, 0, 0);
        matchViewQuarterFinals.get(2).setLayoutParams(layoutParamsThirdFinal3);
        matchViewQuarterFinals.get(2).updateDimensions(getApp().getDimensionManager());

        RelativeLayout.LayoutParams layoutParamsThirdFinal4 = new RelativeLayout.LayoutParams(dimensionManager.getPlayerPanelWidth(), dimensionManager.getPlayerPanelHeight());
        layoutParamsThirdFinal4.addRule(RelativeLayout.BELOW, matchViewSemiFinals.get(1).getId());
        layoutParamsThirdFinal4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamsThirdFinal4.setMargins(0, 0, dimensionManager.getPanelVerticalMarginOuter(), 0);
        matchViewQuarterFinals.get(3).setLayoutParams(layoutParamsThirdFinal4);
        matchViewQuarterFinals.get(3).updateDimensions(getApp().getDimensionManager());


        setTournamentLines(dimensionManager);

        RelativeLayout.LayoutParams raysImageParams = new RelativeLayout.LayoutParams(dimensionManager.getScreenWidth(), dimensionManager.getScreenWidth());
        raysImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        raysImage.setLayoutParams(raysImageParams);

        RelativeLayout.LayoutParams trophyImageParams = new RelativeLayout.LayoutParams(dimensionManager.getTournamentTrophyImageWidth(), dimensionManager.getTournamentTrophyImageHeight());
        trophyImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, matchViewFinal.getId());
        trophyImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        trophyImageParams.setMargins(0, 0, 0, -dimensionManager.getTournamentMatchStatusHeight());
        trophyImage.setLayoutParams(trophyImageParams);

        ((LinearLayout) findViewById(R.id.tournament_trophy_container)).getLayoutParams().height = getApp().getDimensionManager().getTournamentTrophyBottomContainer();

        int tokenMargin = (dimensionManager.getTournamentTrophyBottomContainer() - dimensionManager.getTournamentTokenImageSize()) / 2;

        LinearLayout.LayoutParams tokenImageParams = new LinearLayout.LayoutParams(dimensionManager.getTournamentTokenImageSize(), dimensionManager.getTournamentTokenImageSize());
        tokenImageParams.setMargins(tokenMargin, tokenMargin, 0, tokenMargin);
        tokenImage.setLayoutParams(tokenImageParams);

        tokenText.getLayoutParams().height = getApp().getDimensionManager().getTournamentTrophyBottomContainer();
        tokenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentTokenImageSize() * 2 / 3);
        tokenText.setText("300");

        tournamentAnimContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < matchViewQuarterFinals.size(); i++) {
            matchViewQuarterFinals.get(i).setTournamentView(this);
        }

        for (int i = 0; i < matchViewSemiFinals.size(); i++) {
            matchViewSemiFinals.get(i).setTournamentView(this);
        }

        matchViewFinal.setTournamentView(this);
    }

    private void setTournamentLines(DimensionManager dimensionManager) {
        View qLineTopLeftVertical = findViewById(R.id.q_line_top_left_vertical);
        View qLineTopRightVertical = findViewById(R.id.q_line_top_right_vertical);
        View qLineBottomLeftVertical = findViewById(R.id.q_line_bottom_left_vertical);
        View qLineBottomRightVertical = findViewById(R.id.q_line_bottom_right_vertical);

        int height = dimensionManager.getTournamentMatchImage() + dimensionManager.getPanelHorizontalMarginSmall();
        int width = (int) getResources().getDimension(R.dimen.tournament_tree_line_width);

        int sideMargin = dimensionManager.getPanelVerticalMarginOuter() + dimensionManager.getPlayerPanelWidth() / 2 - width / 2;

        RelativeLayout.LayoutParams tournamentQLineTopLeftLayoutParams = (RelativeLayout.LayoutParams) qLineTopLeftVertical.getLayoutParams();
        tournamentQLineTopLeftLayoutParams.height = height;
        tournamentQLineTopLeftLayoutParams.setMargins(sideMargin, width, 0, 0);

        RelativeLayout.LayoutParams tournamentQLineTopRightLayoutParams = (RelativeLayout.LayoutParams) qLineTopRightVertical.getLayoutParams();
        tournamentQLineTopRightLayoutParams.height = height;
        tournamentQLineTopRightLayoutParams.setMargins(0, width, sideMargin, 0);

        RelativeLayout.LayoutParams tournamentQLineBottomLeftLayoutParams = (RelativeLayout.LayoutParams) qLineBottomLeftVertical.getLayoutParams();
        tournamentQLineBottomLeftLayoutParams.height = height;
        tournamentQLineBottomLeftLayoutParams.setMargins(sideMargin, 0, 0, width);

        RelativeLayout.LayoutParams tournamentQLineBottomRightLayoutParams = (RelativeLayout.LayoutParams) qLineBottomRightVertical.getLayoutParams();
        tournamentQLineBottomRightLayoutParams.height = height;
        tournamentQLineBottomRightLayoutParams.setMargins(0, 0, sideMargin, width);

        //Semi lines

        height = (dimensionManager.getPanelHorizontalMarginLarge() - width * 3) / 2 + width;

        View sLineBottom = findViewById(R.id.semi_line_bottom_vertical);
        sLineBottom.getLayoutParams().height = height;

        View sLineTop = findViewById(R.id.semi_line_top_vertical);
        sLineTop.getLayoutParams().height = height;

        //Final lines

        View fLineTop = findViewById(R.id.final_line_top_vertical);
        fLineTop.getLayoutParams().height = height;

        View fLineBottom = findViewById(R.id.final_line_bottom_vertical);
        fLineBottom.getLayoutParams().height = height + dimensionManager.getTournamentMatchStatusHeight() / 2;

    }


    @Override
    protected void buildHandlers() {
        super.buildHandlers();
        registerHandler(Tournament.class, new MessageHandler<Tournament>() {
            @Override
            public void onMessage(Tournament message) {
                updateTournamentView();
                tooltipManager.showTooltips(message);
            }
        });
    }

    private class TooltipManager {
        private Random randomGenerator;

        private String previousGameStatus;
        private int previousGameNum;
        private long previousTournamentGameId;

        public TooltipManager() {
            this.randomGenerator = new Random();
        }

        private boolean shouldShowTooltipForGame(TournamentGame tournamentGame) {
            if (tournamentGame == null || tournamentGame.gameStatus != 1) {
                return false;
            }

            if (tournamentGame.gameStatusMessage == null || tournamentGame.gameStatusMessage.isEmpty()) {
                return false;
            }

            return !isSameStatusAsPrevious(tournamentGame);
        }

        private boolean isSameStatusAsPrevious(TournamentGame tournamentGame) {
            if (previousGameStatus == null) {
                return false;
            }

            return previousTournamentGameId == tournamentGame.gameId &&
                    previousGameNum == tournamentGame.currentGameNum &&
                    previousGameStatus.equals(tournamentGame.gameStatusMessage);
        }

        private void showTooltips(Tournament tournament) {
            if (tournament == null || tournament.getTournamentStatus() != 1) {
                ((LobbyActivity) parentActivity).closeTooltip();
                return;
            }

            int matchViewId;
            TournamentGame tooltipGame = null;
            TournamentMatchView tooltipView = null;

            // games are scanned in a random direction
            boolean forwardDirection = randomGenerator.nextBoolean();
            int step;
            int start;

            // quarter finals
            step = forwardDirection ? 1 : -1;
            start = forwardDirection ? 0 : 3;
            matchViewId = start;
            while (forwardDirection ? matchViewId < 4 : matchViewId >= 0) {
                if (shouldShowTooltipForGame(tournament.quarterFinals.get(matchViewId))
                        && tournament.quarterFinals.get(matchViewId).tournamentGamePosition ==
                        playerController.getTournament().getOpponentsGame(getMyLastGamePosition()).tournamentGamePosition) {
                    // prefer the game of my next opponent
                    tooltipGame = tournament.quarterFinals.get(matchViewId);
                    tooltipView = matchViewQuarterFinals.get(matchViewId);
                }

                if (tooltipGame == null && shouldShowTooltipForGame(tournament.quarterFinals.get(matchViewId))) {
                    tooltipGame = tournament.quarterFinals.get(matchViewId);
                    tooltipView = matchViewQuarterFinals.get(matchViewId);
                }
                matchViewId = matchViewId + step;
            }

            // semi finals
            step = forwardDirection ? 1 : -1;
            start = forwardDirection ? 0 : 1;
            matchViewId = start;
            while (forwardDirection ? matchViewId < 2 : matchViewId >= 0) {
                if (shouldShowTooltipForGame(tournament.semiFinals.get(matchViewId))
                        && tournament.semiFinals.get(matchViewId).tournamentGamePosition ==
                        playerController.getTournament().getOpponentsGame(getMyLastGamePosition()).tournamentGamePosition) {
                    // prefer the game of my next opponent
                    tooltipGame = tournament.semiFinals.get(matchViewId);
                    tooltipView = matchViewSemiFinals.get(matchViewId);
                }
                if (tooltipGame == null && shouldShowTooltipForGame(tournament.semiFinals.get(matchViewId))) {
                    tooltipGame = tournament.semiFinals.get(matchViewId);
                    tooltipView = matchViewSemiFinals.get(matchViewId);
                }
                matchViewId = matchViewId + step;
            }

            if (tooltipGame != null && tooltipView != null) {
                previousGameStatus = tooltipGame.gameStatusMessage;
                previousGameNum = tooltipGame.currentGameNum;
                previousTournamentGameId = tooltipGame.gameId;

                final TournamentGameTooltip tournamentGameTooltip = new TournamentGameTooltip((LobbyActivity) parentActivity, tooltipView, tooltipGame);

                if (((LobbyActivity) parentActivity).isTooltipShown()) {
                    AbstractAnimator fadeAnimation = parentActivity.getApp().
                            getAnimationBuilder().buildFadeTooltipAnimator(((LobbyActivity) parentActivity).getActiveTooltip());
                    fadeAnimation.addAnimationListener(new EndAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((LobbyActivity) parentActivity).showTooltip(tournamentGameTooltip);
                        }
                    });
                    fadeAnimation.play();
                } else {
                    ((LobbyActivity) parentActivity).showTooltip(tournamentGameTooltip);
                }
            } else {
                ((LobbyActivity) parentActivity).closeTooltip();
            }

        }
    }

    public void updateTournamentView() {
        ((LobbyActivity) parentActivity).openTournamentViewIfNecessary();
        final Tournament tournament = playerController.getTournament();
        if (tournament.tournamentStatus == 0) {
            updateTournamentMatching();
            return;
        }

        long myId = playerController.getPlayerInfo().getId();

        for (int i = 0; i < matchViewQuarterFinals.size(); i++) {
            matchViewQuarterFinals.get(i).setInfo(tournament.quarterFinals.get(i), getApp().getImageManager(), myId);
        }

        for (int i = 0; i < tournament.semiFinals.size(); i++) {
            matchViewSemiFinals.get(i).setInfo(tournament.semiFinals.get(i), getApp().getImageManager(), myId);
        }

        matchViewFinal.setInfo(tournament.gameFinal, getApp().getImageManager(), myId);

        if (tournament.tournamentStatus == 2 &&
                tournament.gameFinal != null &&
                tournament.gameFinal.winner().getId() == getApp().getPlayerController().getPlayerInfo().getId()) {
            showWinnerSpectacle();
        }


        showTournamentContent();

        if (isTournamentFinishedForMe()) {
            backBtn.setVisibility(VISIBLE);
            if (tournament.winnerId != playerController.getPlayerInfo().getId()) {
                parentActivity.showDialog(parentActivity.getApp().getDialogBuilder().buildTournamentFinishedDialog(parentActivity));
            }
        }
    }

    public void showTournamentContent() {
        if (screenShown == Screen.None) {
            showBracketElements();
        } else if (screenShown == Screen.Matching) {
            screenShown = Screen.Bracket;
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            AbstractAnimator fadeInAnim = new ViewAnimator(this, fadeIn, 250, false);
            fadeInAnim.addAnimationListener(new StartAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    showBracketElements();
                }
            });


            parentActivity.getAnimExecutor().scheduleAnimation(tournamentMatching.getHideMatchingAnimator());
            parentActivity.getAnimExecutor().scheduleAnimation(fadeInAnim);
        }
    }

    private enum Screen{None, Matching, Bracket}

    /**
     * Indicates if I am one of the players of provided game
     *
     * @param tournamentGame tournament game to be tested
     * @return true if I am the blue or the red player of the tournament game
     */
    protected boolean isMyGame(TournamentGame tournamentGame) {
        return tournamentGame.playerBlue.getId() == getApp().getPlayerController().getPlayerInfo().getId() ||
                tournamentGame.playerRed.getId() == getApp().getPlayerController().getPlayerInfo().getId();
    }

    /**
     * Starts the timer on provided label with specified duration, and initial text. A timer will be
     * concatenated to initial text on the label.
     *
     * @param time     duration of the timer.
     * @param label    label to start timer on.
     * @param initText initial text of the label.
     */
    protected void startTimer(int time, final FontTextView label, final String initText) {
        timer.cancel();
        timer.startTimer(time, new TimerHandlerIF() {
            @Override
            public void onTimeout() {
                label.setText(initText + " " + 0);
            }

            @Override
            public void onTick(long l) {
                int timeInSeconds = (int) (l / 1000);
                label.setText(initText + " " + timeInSeconds);
            }

            @Override
            public void onCancel() {
                // do nothing
            }
        });
    }

    /**
     * Stops the timer.
     */
    protected void stopTimer() {
        timer.cancel();
    }


    public void showBracketElements() {
        screenShown = Screen.Bracket;
        tournamentContent.setVisibility(VISIBLE);
        tournamentToolbar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);

        tournamentMatching.setVisibility(INVISIBLE);
    }

    public void hideAllElements() {
        screenShown = Screen.None;
        tournamentContent.setVisibility(INVISIBLE);
        tournamentToolbar.setVisibility(INVISIBLE);
        raysImage.setVisibility(View.GONE);


        tokenText.setText("300");

        tournamentMatching.hideAllElements();

        maskView.setVisibility(INVISIBLE);

        setVisibility(GONE);
    }

    private void updateTournamentMatching() {
        if (screenShown != Screen.Matching) {
            screenShown = Screen.Matching;
            setVisibility(VISIBLE);
            parentActivity.getAnimExecutor().scheduleAnimation(tournamentMatching.getShowMatchingAnimator());
        }

        tournamentMatching.update(playerController.getTournament());
    }


    public void showWinnerSpectacle() {
        final Pause pause = new Pause(getApp().getGlobalTimer(), 300);
        pause.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                prepareWinnerSpectacle();
            }
        });
        parentActivity.getAnimExecutor().scheduleAnimation(pause);
    }

    private void prepareWinnerSpectacle() {
        Animation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setInterpolator(new FastOutSlowInInterpolator());
        fadeAnimation.setDuration(275);

        Animation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new FastOutSlowInInterpolator());
        scaleAnimation.setDuration(275);

        Bitmap[] particleSet = new Bitmap[3];
        particleSet[0] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_spectacle_star_blue);
        particleSet[1] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_spectacle_star_red);
        particleSet[2] = BitmapFactory.decodeResource(getResources(), R.drawable.anim_spectacle_star_green);

        final ViewAnimator maskAnimator = new ViewAnimator(maskView, fadeAnimation);
        maskAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                maskView.setVisibility(View.VISIBLE);
            }
        });

        final ViewAnimator raysAnimator = new ViewAnimator(raysImage, scaleAnimation);
        raysAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                raysImage.setVisibility(View.VISIBLE);
            }

        });
        raysAnimator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(20000);
                rotateAnimation.setRepeatMode(RotateAnimation.INFINITE);
                rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());

                raysImage.startAnimation(rotateAnimation);
            }
        });

        View winnerView = playerController.getTournament().gameFinal.playerBlue.getId() == playerController.getPlayerInfo().getId() ? matchViewFinal.blueImage : matchViewFinal.redImage;
        int[] originPlayerFinal = Locator.getLocation(winnerView);

        originPlayerFinal[0] += matchViewFinal.blueImage.getWidth() / 4;
        originPlayerFinal[1] += matchViewFinal.blueImage.getWidth() / 4;

        ParallelAnimator particleAnimator = new ParallelAnimator();
        particleAnimator.addAnimator(
                getAnimBuilder().
                        buildParticleFlyAnimation(
                                tournamentAnimContainer,
                                tokenImage,
                                Locator.getLocation(tokenImage),
                                originPlayerFinal,
                                1500)
        );

        particleAnimator.addAnimator(
                getAnimBuilder().buildCountDownIntAnimator(
                        tokenText,
                        300,
                        1500)
        );


        SequenceAnimator spectacleAnimation = new SequenceAnimator();
        spectacleAnimation.addAnimator(new Pause(getApp().getGlobalTimer(), 500));

        spectacleAnimation.addAnimator(maskAnimator);
        spectacleAnimation.addAnimator(getAnimBuilder().buildTournamentWinnerRewardAnimation(
                particleSet,
                new int[]{
                        getApp().getDimensionManager().getScreenWidth() / 2,
                        getApp().getDimensionManager().getScreenHeight() / 2},
                getParentActivity().getAnimationSurface(),
                100,
                1500)
        );

        spectacleAnimation.addAnimator(new Pause(getApp().getGlobalTimer(), 250));
        spectacleAnimation.addAnimator(particleAnimator);
        spectacleAnimation.addAnimator(new Pause(getApp().getGlobalTimer(), 250));
        spectacleAnimation.addAnimator(raysAnimator);

        getAnimExecutor().scheduleAnimation(spectacleAnimation);


    }

    public boolean isTournamentFinishedForMe() {
        if (playerController.getTournament() == null) {
            return true;
        }
        if (playerController.getTournament().getTournamentStatus() == 2) {
            return true;
        }

        long myId = getApp().getPlayerController().getPlayerInfo().getId();

        //check quarter finals
        for (TournamentGame tournamentGame : playerController.getTournament().quarterFinals) {
            if (tournamentGame == null || tournamentGame.playerRed == null || tournamentGame.playerBlue == null) {
                continue;
            }

            if (tournamentGame.gameStatus == 2 &&
                    (tournamentGame.playerBlue.getId() == myId || tournamentGame.playerRed.getId() == myId) &&
                    tournamentGame.winnerId != myId) {
                return true;
            }
        }

        //check semi finals
        for (TournamentGame tournamentGame : playerController.getTournament().semiFinals) {
            if (tournamentGame == null || tournamentGame.playerRed == null || tournamentGame.playerBlue == null) {
                continue;
            }

            if (tournamentGame.gameStatus == 2 &&
                    (tournamentGame.playerBlue.getId() == myId || tournamentGame.playerRed.getId() == myId) &&
                    tournamentGame.winnerId != myId) {
                return true;
            }
        }

        //check final
        if (playerController.getTournament().gameFinal == null ||
                playerController.getTournament().gameFinal.playerRed == null ||
                playerController.getTournament().gameFinal.playerBlue == null) {
            return false;
        }

        if (playerController.getTournament().gameFinal.gameStatus == 2) {
            return true;
        }

        return false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            playerController.unregisterListener(this);
        }
    }

    /**
     * Returns position of my last game in a tournament.
     * @return position in tournament of my last game
     */
    private int getMyLastGamePosition() {
        for (TournamentGame game : playerController.getTournament().semiFinals) {
            if (game == null) {
                continue;
            }
            if (game.winnerId != 0 && game.winnerId == playerController.getPlayerInfo().getId()) {
                return game.tournamentGamePosition;
            }

        }

        for (TournamentGame game : playerController.getTournament().quarterFinals) {
            if (game == null) {
                continue;
            }
            if (game.winnerId != 0 && game.winnerId == playerController.getPlayerInfo().getId()) {
                return game.tournamentGamePosition;
            }

        }

        return -1;
    }

}
