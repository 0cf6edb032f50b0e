/*
 * Base game screen that binds a scoreboard and status bar to the current game controller's
 * messages. Unless construction is told to skip it, the view registers with the controller and
 * sends a ready event, and onDestroy unregisters it. Handlers map relative scores onto the blue or
 * red side, show the between-games or final status with a timer whose expiry sends GameFinished,
 * and toggle the opponent-connection indicator. Game interaction is locked and unlocked through
 * the top container's clickable flag, optionally with a dark overlay that fades in, and helpers
 * compute screen positions for point animations.
 */
package rs.dorbevia.selvavik.android.gui.games;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.ControlledView;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.AnimationExecutor;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.selvavik.communication.message.FinishGame;
import rs.selvavik.communication.message.GameFinished;
import rs.selvavik.communication.message.ReadyEvent;
import rs.selvavik.communication.message.Score;
import rs.selvavik.player.message.OpponentLeftGame;
import rs.selvavik.player.message.OpponentResumedGame;

public class GameView extends ControlledView {

	/**
	 * Whether the top container currently shows the dark overlay; both interaction methods read it
	 * to skip repeated work, and leaving a blurred state plays the turn sound.
	 */
	protected boolean isBlur = false;

	/**
	 * Player selectors passed to the scoreboard as the active player; SAME_PLAYER is what the
	 * shorter setGameState overloads pass.
	 */
	public static final int SAME_PLAYER = 2;
	public static final int NO_ACTIVE = -1;
	public static final int ME = 0;
	public static final int OPPONENT = 1;

	protected ScoreBoardVersion2 scoreBoard;
	protected StatusBar statusBar;

	protected AnimationExecutor animationExecutor;
	/**
	 * Per-view executor used only for the blur fade-in, separate from the activity's shared
	 * executor.
	 */
	protected AnimationExecutor interactionAnimationExecutor;

	protected RelativeLayout gameTopContainer;

	protected GameController controller;

	/**
	 * ARGB values: BLUR_COLOR is partly transparent black, GLASS_COLOR fully transparent.
	 */
	protected static int BLUR_COLOR = Color.parseColor("#90000000");
	protected static int GLASS_COLOR = Color.parseColor("#00000000");

	/**
	 * Given to the scoreboard timer by the FinishGame handler; on expiry it sends GameFinished
	 * through the controller field.
	 */
	protected TimeoutHandlerIF gameFinalization;

	public GameView(Context context) {
		super(context);
	}

	/**
	 * When dontInitController is true the controller field is left unset here and no ReadyEvent is
	 * sent.
	 */
	public GameView(GameActivity activity, ScoreBoardVersion2 scoreBoard, StatusBar statusBar, boolean dontInitController) {
		super(activity);

		this.scoreBoard = scoreBoard;
		this.statusBar = statusBar;

		animationExecutor = activity.getAnimExecutor();
		interactionAnimationExecutor = new AnimationExecutor("interaction-animator", getApp());

		gameTopContainer = (RelativeLayout) activity.findViewById(R.id.game_top_container);

		gameFinalization = new TimeoutHandlerIF() {
			@Override
			public void onTimeout() {
				controller.sendMessage(new GameFinished());
			}
		};

		if (!dontInitController) {
			controller = getApp().getCurrentGameController();

			// Registering before sending ReadyEvent lets this view's handlers receive whatever the
			// controller emits in response.
			controller.registerListener(this);

			controller.sendMessage(new ReadyEvent());
		}
	}

	public GameView(GameActivity activity, ScoreBoardVersion2 scoreBoard, StatusBar statusBar) {
		this(activity, scoreBoard, statusBar, false);
	}

	@Override
	protected void buildHandlers() {
		super.buildHandlers();

		registerHandler(Score.class, new MessageHandler<Score>() {
			@Override
			public void onMessage(Score message) {
				// Score holds my and opponent points while the scoreboard is split by colour, so
				// the playing colour decides which side gets which; both the stored value and the
				// shown text are updated.
				if (scoreBoard.isPlayingAsBlue()) {
					scoreBoard.setBluePoints(message.myPoints);
					scoreBoard.getBluePointsHolder().setText("" + message.myPoints);
					scoreBoard.setRedPoints(message.opponentPoints);
					scoreBoard.getRedPointsHolder().setText("" + message.opponentPoints);
				} else {
					scoreBoard.setRedPoints(message.myPoints);
					scoreBoard.getRedPointsHolder().setText("" + message.myPoints);
					scoreBoard.setBluePoints(message.opponentPoints);
					scoreBoard.getBluePointsHolder().setText("" + message.opponentPoints);
				}
			}
		});

		registerHandler(FinishGame.class, new MessageHandler<FinishGame>() {
			@Override
			public void onMessage(FinishGame message) {
				// Only the status text differs between branches; both start the timer with the
				// controller's calculated timeout, no active player, gameFinalization as callback
				// and no countdown, and onGameFinished runs afterwards.
				if (!message.lastGameInSequence) {
					setGameState(
						getResources().getString(R.string.game_status_wait_next_game),
						controller.calculateClientTimeout(message),
						NO_ACTIVE, gameFinalization, false);
				} else {
					setGameState(
						getResources().getString(R.string.game_status_complete),
						controller.calculateClientTimeout(message),
						NO_ACTIVE, gameFinalization, false);
				}

				onGameFinished();
			}
		});

		registerHandler(OpponentLeftGame.class, new MessageHandler<OpponentLeftGame>() {
			@Override
			public void onMessage(OpponentLeftGame message) {
				scoreBoard.setOpponentConnection(false);
			}
		});

		registerHandler(OpponentResumedGame.class, new MessageHandler<OpponentResumedGame>() {
			@Override
			public void onMessage(OpponentResumedGame message) {
				scoreBoard.setOpponentConnection(true);
			}
		});
	}

	/**
	 * Empty hook for subclasses, called after the FinishGame status has been set.
	 */
	protected void onGameFinished() {

	}

	@Override
	public void onDestroy() {
		controller.unregisterListener(this);

		super.onDestroy();
	}

	/**
	 * The overloads funnel into the last one: int messages are resolved as string resources, a
	 * missing active player becomes SAME_PLAYER, a missing callback null, and a missing countdown
	 * flag true.
	 */
	public void setGameState(int message, int timeout) {
		setGameState(getResources().getString(message), timeout, SAME_PLAYER, true);
	}

	public void setGameState(int message, int timeout, boolean countdown) {
		setGameState(getResources().getString(message), timeout, SAME_PLAYER, countdown);
	}

	public void setGameState(String message, int timeout, int active, boolean countdown) {
		setGameState(message, timeout, active, null, countdown);
	}

	public void setGameState(int message, int timeout, int active, TimeoutHandlerIF callback, boolean countdown) {
		setGameState(getResources().getString(message), timeout, active, callback, countdown);
	}

	public void setGameState(String message, int timeout, int active, TimeoutHandlerIF callback, boolean countdown) {
		// A zero or negative timeout only updates the status text, so no timer runs and the
		// callback never fires.
		if (timeout > 0) {
			scoreBoard.startTimer(timeout, callback, countdown);
		}

		statusBar.setStatus(message);
	}

	protected void animateEnableGameInteraction(int isInteractiveFocus) {
		// A non-clickable container means interaction is already enabled, so nothing changes,
		// including the active player.
		if (!gameTopContainer.isClickable()) {
			return;
		}

		// The turn sound plays only when returning from a blurred lock, not from a transparent
		// one.
		if (isBlur) {
			getApp().getSoundManager().playMyTurn();
		}

		scoreBoard.setActivePlayer(isInteractiveFocus);
		gameTopContainer.setClickable(false);
		isBlur = false;
		
		gameTopContainer.setBackgroundColor(
			GLASS_COLOR);

		scoreBoard.enableScoreInteraction();
	}

	/**
	 * The active player is updated even when the lock state is unchanged.
	 */
	protected void animateDisableGameInteraction(int isInteractiveFocus, boolean blur) {
		scoreBoard.setActivePlayer(isInteractiveFocus);

		// Exits only when already locked in the same mode; locked transparent then called with
		// blur true passes, switches to BLUR_COLOR and runs the fade-in.
		if (gameTopContainer.isClickable() && isBlur == blur) {
			return;
		}

		gameTopContainer.setClickable(true);
		
		isBlur = blur;

		gameTopContainer.setBackgroundColor(
			blur ? BLUR_COLOR : GLASS_COLOR);

		scoreBoard.disableScoreInteraction(blur);

		if (blur) {
			// Fades the container and both scoreboard fade containers from alpha 0 to 1 over 200
			// ms together.
			ParallelAnimator animator = new ParallelAnimator();

			animator.addAnimator(new ViewAnimator(gameTopContainer, new AlphaAnimation(0, 1), 200, false));
			animator.addAnimator(scoreBoard.getBlueFadeContainerAnimator(0, 1, 200, false));
			animator.addAnimator(scoreBoard.getRedFadeContainerAnimator(0, 1, 200, false));

			interactionAnimationExecutor.scheduleAnimation(animator);
		}
	}

	/**
	 * Blue uses its background colour and 0 as the last builder argument; the red variant uses 1.
	 */
	protected AbstractAnimator getBluePointsAnimator(int[] startLocation, int points) {
		return getAnimBuilder().buildAddPointsAnimator(getParentActivity().getRootViewGroup(),
				R.color.semafor_blue_background,
				points, startLocation, scoreBoard, 0);
	}

	protected AbstractAnimator getRedPointsAnimator(int[] startLocation, int points) {
		return getAnimBuilder().buildAddPointsAnimator(getParentActivity().getRootViewGroup(),
				R.color.semafor_red_background,
				points, startLocation, scoreBoard, 1);
	}

	/**
	 * Shifts left by half the points width, then right by anim_points_move, and centres
	 * vertically; source at (100,50), height 40, width dimension 30, move 10, height dimension 20
	 * gives (95,60).
	 */
	protected int[] getPointsLeftPosition(View source) {
		int[] result = Locator.getLocation(source);
		result[0] -= getDimen(R.dimen.anim_points_width) / 2;
		result[0] += getDimen(R.dimen.anim_points_move);
		result[1] += (source.getHeight() - getDimen(R.dimen.anim_points_height)) / 2;
		return result;
	}

	protected int[] getPointsRightPosition(View source) {
		return getPointsRightPosition(source, 0);
	}

	/**
	 * Division binds first, so x = left + width − half points width − move + offset; source at x
	 * 100, width 200, dimensions 30 and 10, offset 0 gives 275.
	 */
	protected int[] getPointsRightPosition(View source, int offset) {
		int[] result = Locator.getLocation(source);
		result[0] += source.getWidth() - getDimen(R.dimen.anim_points_width) / 2;
		result[0] -= getDimen(R.dimen.anim_points_move);
		result[0] += offset;
		result[1] += (source.getHeight() - getDimen(R.dimen.anim_points_height)) / 2;
		return result;
	}

	protected int getDimen(int resource) {
		// Truncates the pixel dimension from float to int.
		return (int) getResources().getDimension(resource);
	}

}
