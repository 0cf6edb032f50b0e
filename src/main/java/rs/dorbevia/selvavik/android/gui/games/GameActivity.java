/*
 * Hosts one game sequence on screen: it asks the server side to start or resume, then reacts to
 * incoming messages by sliding in the view for each game, showing a result view when the sequence
 * ends, or showing kick-off and exit dialogs. The handlers, the change animator and the result
 * code share currentGameView and gameHolder, which hold the view now on screen and its container.
 * The listener is registered in onResume and unregistered in onPause, so messages reach these
 * handlers only while the activity is in the foreground.
 */
package rs.dorbevia.selvavik.android.gui.games;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.ads.InterstitialBuilder;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.ControlledView;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.games.association.AssociationView;
import rs.dorbevia.selvavik.android.gui.games.combinations.CombinationsView;
import rs.dorbevia.selvavik.android.gui.games.matching.MatchingView;
import rs.dorbevia.selvavik.android.gui.games.mynumber.MyNumberView;
import rs.dorbevia.selvavik.android.gui.games.pairs.PairsView;
import rs.dorbevia.selvavik.android.gui.games.puzzle.PuzzleView;
import rs.dorbevia.selvavik.android.gui.games.quiz.QuizView;
import rs.dorbevia.selvavik.android.gui.widget.SquareSizedImageView;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.communication.message.FinishGame;
import rs.selvavik.communication.message.GameAvailable;
import rs.selvavik.communication.message.GameResumed;
import rs.selvavik.communication.message.ResumeGame;
import rs.selvavik.communication.message.StartControllerEvent;
import rs.selvavik.player.message.GameReadyToStart;
import rs.selvavik.player.message.GameSequenceFinished;
import rs.selvavik.player.message.LogOffDone;

public class GameActivity extends BaseActivity {

    private PlayerController playerController;
    private ScoreBoardVersion2 scoreBoard;
    private StatusBar statusBar;
    private FrameLayout gameContainer;
    private FrameLayout gameHolder;
    private RelativeLayout animationContainer;
    private SquareSizedImageView raysImage;
    private ControlledView currentGameView;
    private boolean isTournamentGame;
    private boolean playerRatingSent = false;
    private boolean resultAnimationFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset here and then set from the intent extras further down, after the start message has
        // been sent.
        isTournamentGame = false;

        // restartApplication ends the process, so nothing below runs after it.
        if ( !getApp().isInitialized() ) {
            getApp().restartApplication(this);
        }

        playerController = getApp().getPlayerController();
        // The layout must be inflated before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.game_activity_version_2);
        setRootViewGroup((ViewGroup) findViewById(R.id.bottom_container));

        scoreBoard = (ScoreBoardVersion2) findViewById(R.id.semafor);
        scoreBoard.initScoreboard(playerController.getGameSequenceStartedEvent(), getApp().getSessionUser().getInfo(), getApp());

        statusBar = (StatusBar) findViewById(R.id.status_bar);
        gameContainer = (FrameLayout) findViewById(R.id.game_container);
        gameHolder = (FrameLayout) findViewById(R.id.game_holder);
        animationContainer = (RelativeLayout) findViewById(R.id.animation_container);
        raysImage = (SquareSizedImageView)findViewById(R.id.rays_image);


        // Handlers are registered before the start or resume message below is sent to the server
        // side.
        buildMessagesHandler();

        Bundle b = getIntent().getExtras();
        // A reconnect asks the server to resume the running game and drops all game controllers,
        // while a fresh start reports readiness and records a "game_started" action.
        if ( b != null && b.getBoolean("reconnect", false) ) {
            playerController.sendMessage(new ResumeGame());
            getApp().clarAllGameControllers();
        } else {
            playerController.sendMessage(new GameReadyToStart());
            getApp().getTracker().trackAction("game_started");
        }

        refreshConnectionStatus();

        // Without extras, or without the "tournament" key, the game counts as a normal one.
        isTournamentGame = b != null && b.getBoolean("tournament", false);
        if (isTournamentGame)
            findViewById(R.id.bottom_container).setBackgroundResource(R.drawable.tournament_background);

        playerController.setGameAvailable(null);

    }

    @Override
    public void onPause() {

        // Unregistered before super.onPause, so no message handler runs while the activity is
        // pausing.
        playerController.unregisterListener(GameActivity.this);

        super.onPause();

        if (currentGameView != null) {
            currentGameView.onPause();
        }

    }

    private void buildMessagesHandler() {

        registerHandler(StartControllerEvent.class, new MessageHandler<StartControllerEvent>() {


            @Override
            public void onMessage(StartControllerEvent message) {

                // fake animation
                if (message.getDelay() < 1000 * 60 * 10) {
                    Pause pause = new Pause(getApp().getGlobalTimer(), 100);

                    pause.addAnimationListener(new StartAnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            gameContainer.removeView(gameHolder);
                            gameHolder = new FrameLayout(GameActivity.this);
                            gameHolder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            gameContainer.addView(gameHolder);
                        }
                    });

                    getAnimExecutor().scheduleAnimation(pause);


                }

                // real controller animation
                if ("PuzzleController".equals(message.getControllerName())) {
                    getAnimExecutor().scheduleAnimation(getChangeGameViewAnimator(new PuzzleView(GameActivity.this, scoreBoard, statusBar)));
                } else if ("MyNumberController".equals(message.getControllerName())) {
                    getAnimExecutor().scheduleAnimation(getChangeGameViewAnimator(new MyNumberView(GameActivity.this, scoreBoard, statusBar)));
                } else if ("CombinationsController".equals(message.getControllerName())) {
                    getAnimExecutor().scheduleAnimation(getChangeGameViewAnimator(new CombinationsView(GameActivity.this, scoreBoard, statusBar)));
                } else if ("QuizController".equals(message.getControllerName())) {
                    getAnimExecutor().scheduleAnimation(getChangeGameViewAnimator(new QuizView(GameActivity.this, scoreBoard, statusBar)));
                } else if ("MatchingController".equals(message.getControllerName())) {
                    getAnimExecutor().scheduleAnimation(getChangeGameViewAnimator(new MatchingView(GameActivity.this, scoreBoard, statusBar)));
                } else if ("AssociationController".equals(message.getControllerName())) {
                    getAnimExecutor().scheduleAnimation(getChangeGameViewAnimator(new AssociationView(GameActivity.this, scoreBoard, statusBar)));
                } else if ("PairsController".equals(message.getControllerName())) {
                    getAnimExecutor().scheduleAnimation(getChangeGameViewAnimator(new PairsView(GameActivity.this, scoreBoard, statusBar)));
                }

                prepareGameEndingInterstitials(message.getControllerName());
            }
        });

        registerHandler(GameSequenceFinished.class, new MessageHandler<GameSequenceFinished>() {
            @Override
            public void onMessage(GameSequenceFinished message) {
                // The countdown is stopped before the result view replaces the game.
                scoreBoard.stopTimerIfRunning();
                showGameResult(message);
            }
        });

        registerHandler(GameResumed.class, new MessageHandler<GameResumed>() {
            @Override
            public void onMessage(final GameResumed message) {
                scoreBoard.stopTimerIfRunning();
                if ( message.endStatus != null ) {
                    // The result is shown on the main thread, and only when the resume message
                    // carries an end status; otherwise nothing changes on screen.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showGameResult(message.endStatus);
                        }
                    });
                }
            }
        });

        registerHandler(GameAvailable.class, new MessageHandler<GameAvailable>() {
            @Override
            public void onMessage(GameAvailable message) {

                // A new game is available: the current game view is taken off the screen and the
                // controllers are cleared before asking to resume.
                if (currentGameView != null)
                    gameHolder.removeView(currentGameView);
                getApp().clarAllGameControllers();
                playerController.sendMessage(new ResumeGame());
            }
        });

        registerHandler(LogOffDone.class, new MessageHandler<LogOffDone>() {
            @Override
            public void onMessage(LogOffDone message) {
                showDialog(getApp().getDialogBuilder().buildKickOffDialog(GameActivity.this));
            }
        });


        registerHandler(FinishGame.class, new MessageHandler<FinishGame>() {
            @Override
            public void onMessage(FinishGame message) {
                // Only logged; this message does not change the screen.
                Logger.getInstance().logDebug("xzxz", "Finish game received");
            }
        });
    }

    @Override
    public void onResume() {

        // Registered before super.onResume so messages arrive as soon as the activity is in the
        // foreground again.
        playerController.registerListener(GameActivity.this);

        super.onResume();

        refreshConnectionStatus();

    }

    @Override
    public void onBackPressed() {
        // Back goes first to an open dialog, then to the game view if it consumes it; only then
        // are pending animations cancelled and an exit dialog shown, picked by the tournament
        // flag.
        if (activeDialog != null) {
            activeDialog.onBackPressed();
            return;
        }
        if (currentGameView != null && currentGameView.onBackConsumed())
            return;

        getAnimExecutor().cancel();

        showDialog(isTournamentGame ? getApp().getDialogBuilder().buildExitTournamentGameDialog(this) : getApp().getDialogBuilder().buildExitGameDialog(this));
    }

    public AbstractAnimator getChangeGameViewAnimator(final GameView gameView) {
        // The width is read when the animator is built, so the slide distance is the container
        // width at that moment; with a width of 1080, the old view moves from 0 to -1080 and the
        // new one from 1080 to 0.
        int contentWidth = gameContainer.getWidth();

        ParallelAnimator chngeAnim = new ParallelAnimator();
        // The parallel set runs for 1000 ms, while each slide inside it lasts 500 ms.
        chngeAnim.setDuration(1000);

        if (currentGameView != null) {
            // hide old
            TranslateAnimation translate = new TranslateAnimation(0, -contentWidth, 0, 0);
            ViewAnimator hideStatusBar = new ViewAnimator(currentGameView, translate, 500, false, true);
            chngeAnim.addAnimator(hideStatusBar);
        }

        // show new
        TranslateAnimation translate = new TranslateAnimation(contentWidth, 0, 0, 0);
        ViewAnimator showStatusBar = new ViewAnimator(gameView, translate, 500, false, true);
        chngeAnim.addAnimator(showStatusBar);

        // The new view joins the holder when the animation starts, so both views are visible while
        // they slide.
        chngeAnim.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gameHolder.addView(gameView);
            }
        });

        // The old view is removed and currentGameView switched only at the end, so during the
        // slide currentGameView still points to the old game.
        chngeAnim.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentGameView != null)
                    gameHolder.removeView(currentGameView);
                currentGameView = gameView;
            }
        });

        return chngeAnim;
    }

    public void showGameResult(final GameSequenceFinished endStatus) {
        Logger.getInstance().logDebug("xzxzx", "showGameResult");
        scoreBoard.stopTimerIfRunning();

        // The game view is removed at once, without a slide animation.
        if (currentGameView != null)
            gameHolder.removeView(currentGameView);

        final View rateBtn = findViewById(R.id.rate_player_btn);


        // Tournament games get the tournament result view; both receive the rate button and the
        // end status.
        final ResultViewVersion2 gameView = isTournamentGame ? new ResultViewTournament(this, scoreBoard, statusBar, rateBtn, endStatus) : new ResultViewVersion2(this, scoreBoard, statusBar, rateBtn, endStatus);
        // Runs once, after the result view has been laid out: the listener removes itself first so
        // later layouts do not show the result again.
        gameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeGlobalListener(gameView.getViewTreeObserver(), this);

                Logger.getInstance().logDebug("xzxzx", "onGlobalLayoutListener");

                // On an equal score outside tournaments, a dialog comes first. Its OK button,
                // close button and back key all share one listener that closes it and shows the
                // content. The scheduled count-up uses (0, 1) for a winner playing blue or a loser
                // not playing blue, and (1, 1) in the other two cases.
                if (endStatus.equalScore && !isTournamentGame) {
                    final DialogBasic dialog = getApp().getDialogBuilder().buildEqualScoreDialog(GameActivity.this);

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.close();
                            gameView.showContent(endStatus);
                        }
                    };

                    dialog.addCenterButton(R.string.dialogs_action_ok, clickListener);
                    dialog.addCloseButtonListener(clickListener);
                    dialog.setOnBackListener(clickListener);

                    showDialog(dialog);
                    AbstractAnimator anim = endStatus.winner ? ((scoreBoard.isPlayingAsBlue()) ? scoreBoard.getCountUpPointsAnimator(0, 1) : scoreBoard.getCountUpPointsAnimator(1, 1)) : ((scoreBoard.isPlayingAsBlue()) ? scoreBoard.getCountUpPointsAnimator(1, 1) : scoreBoard.getCountUpPointsAnimator(0, 1));
                    getAnimExecutor().scheduleAnimation(anim);
                } else {
                    gameView.showContent(endStatus);
                }
            }
        });

        // The view is added first, so its layout triggers the listener above; then interaction is
        // animated with -1 and the view becomes current.
        gameHolder.addView(gameView);
        gameView.animateEnableGameInteraction(-1);
        currentGameView = gameView;

        getApp().getTracker().trackAction("game_finished");
    }

    public RelativeLayout getAnimationContainer() {
        return animationContainer;
    }

    public View getRaysImage() {
        return raysImage;
    }

    /**
     * ViewTreeObserver throws IllegalStateException when used after it is no longer alive, so
     * removal happens only on a live observer.
     */
    public void removeGlobalListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer.isAlive())
            observer.removeOnGlobalLayoutListener(listener);

    }

    public boolean isTournamentGame() {
        return isTournamentGame;
    }

    /**
     * This flag and the result-animation flag are only ever set to true in this class, never
     * reset.
     */
    public boolean hasSentPlayerRating(){
        return playerRatingSent;
    }

    public void setPlayerRatingSent(){
        playerRatingSent = true;
    }
    public void setResultAnimationFinished(){
        resultAnimationFinished = true;
    }

    public boolean isResultAnimationFinished(){
        return resultAnimationFinished;
    }

    // placement 2: after game result animation, placement 0: after game screen
    private void prepareGameEndingInterstitials(String controllerName){
        // Preparation happens only when the association game starts and only outside tournaments;
        // each placement is prepared only if it is not prepared yet.
        if ("AssociationController".equals(controllerName) && !isTournamentGame()) {
            Logger.getInstance().logDebug("xzxz", "prepareGameEndingInterstitials");
            Logger.getInstance().logDebug("xzxz", "isPrepared SpotAfterGameResultAnimation: "+ InterstitialBuilder.getInstance().isPrepared(2));
            Logger.getInstance().logDebug("xzxz", "isPrepared SpotAfterGameScreen: "+ InterstitialBuilder.getInstance().isPrepared(0));
            if (!InterstitialBuilder.getInstance().isPrepared(2)) {
                InterstitialBuilder.getInstance().prepareAdForPlacement(this, 2);
            }

            if (!InterstitialBuilder.getInstance().isPrepared(0)) {
                InterstitialBuilder.getInstance().prepareAdForPlacement(this, 0);
            }
        }
    }
}
