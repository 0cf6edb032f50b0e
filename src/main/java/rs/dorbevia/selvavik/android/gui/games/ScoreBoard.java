/*
 * Shows a two-player game scoreboard: each side's name, avatar, animated point total, turn arrow,
 * fade overlay and disconnect mark, plus a countdown dial. initScoreboard assigns the local player
 * and the opponent to the blue and red sides from event.isPlayingFirst; later calls that take a
 * side (turn, fade, interaction) are read against that mapping. startTimer hands the timeout to
 * GameTimer, whose tick, timeout and cancel callbacks redraw and reset the dial through
 * updateProgress, stopTimer and cancelProgress. The point animator getters add to running totals
 * kept here, and reuse a count-up that has not finished by moving its target. app and animExec are
 * set only in initScoreboard, so sounds, arrow transitions and animators need that call first.
 */
package rs.dorbevia.selvavik.android.gui.games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.TimerHandlerIF;
import rs.dorbevia.selvavik.android.facebook.ImageManager;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.AnimationExecutor;
import rs.dorbevia.selvavik.android.gui.animation.CountDownAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SemaphorePointsCountUpAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.PlayerInfo;

public class ScoreBoard extends RelativeLayout {

	/**
	 * The dial turns orange, and ticks if sounds are on, when fewer than this many whole seconds
	 * remain (5 or fewer).
	 */
	private static final int ORANGE_TIMEOUT = 6;
	/**
	 * Turn codes compared with onTurn, which starts at NO_PLAYER.
	 */
	public static final int NO_PLAYER = -1;
	public static final int BLUE_PLAYER = 0;
	public static final int RED_PLAYER = 1;

	/**
	 * The dial turns red when fewer than this many whole seconds remain (1 or 0).
	 */
	private static final int RED_TIMEOUT = 2;
	private FontTextView redScore;
	private FontTextView blueScore;
	private FontTextView redName;
	private FontTextView blueName;
	private RoundedImageView redPicture;
	private RoundedImageView bluePicture;
	private PlayerInfo redPlayer;
	private PlayerInfo bluePlayer;
	/**
	 * Running totals that the count-up getters add to; the setters change only these, not the
	 * shown text.
	 */
	private int redPoints = 0;
	private int bluePoints = 0;
	/**
	 * Count-up for each side whose end listener has not yet run, or null; while it is held, new
	 * points retarget it instead of making another.
	 */
	private SemaphorePointsCountUpAnimator redPointsAnimator;
	private SemaphorePointsCountUpAnimator bluePointsAnimator;
	private ProgressBar timerProgress;

	/**
	 * Timer length in whole seconds; dial progress counts elapsed seconds against it.
	 */
	private int max;

	private FontTextView progressText;

	/**
	 * Zero-length rotation of -90 degrees about the centre with fill-after; it is restarted after
	 * each progress change to keep the bar turned.
	 */
	private RotateAnimation rotate;

	private GameTimer gameTimer = new GameTimer();

	private View blueFadeView;
	private View redFadeView;

	private RelativeLayout timerContainer;

	private ImageView blueDisconnectedImage;
	private ImageView redDisconnectedImage;

	private boolean blueConnected = true;
	private boolean redConnected = true;
	/**
	 * Side whose arrow is shown; the setTurn methods compare against it so repeated calls do
	 * nothing.
	 */
	private int onTurn = -1;
	private ImageView blueArrow;
	private ImageView redArrow;

	private AnimationExecutor animExec;

	private ApplicationService app;

	private boolean playingAsBlue;

	private boolean soundsEnabled;

	public ScoreBoard(Context context) {
		super(context);
		init(context);
	}

	public ScoreBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScoreBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by all three constructors: inflates the layout, caches child views, sets default
	 * avatars and an empty dial.
	 */
	private void init(Context context) {
		inflate(context, R.layout.scoreboard, this);
		redScore = (FontTextView) findViewById(R.id.red_score);
		blueScore = (FontTextView) findViewById(R.id.blue_score);
		redName = (FontTextView) findViewById(R.id.red_name);
		blueName = (FontTextView) findViewById(R.id.blue_name);

		redPicture = (RoundedImageView) findViewById(R.id.red_picture);
		bluePicture = (RoundedImageView) findViewById(R.id.blue_picture);

		redPicture.setImageResource(R.drawable.avatar);
		bluePicture.setImageResource(R.drawable.avatar);

		timerProgress = (ProgressBar) findViewById(R.id.timer_progress_bar);
		timerProgress.setProgress(0);

		progressText = (FontTextView) findViewById(R.id.timer_progress_text);
		rotate = new RotateAnimation(-90.0f, -90.0f, Animation.RESTART, 0.5f,
				Animation.RESTART, 0.5f);
		rotate.setDuration(0);
		rotate.setFillAfter(true);

		blueFadeView = findViewById(R.id.blue_player_fade_container);
		redFadeView = findViewById(R.id.red_player_fade_container);
		timerContainer = (RelativeLayout) findViewById(R.id.timer_container);
		blueDisconnectedImage = (ImageView) findViewById(R.id.blue_player_disconnect_image);
		redDisconnectedImage = (ImageView) findViewById(R.id.red_player_disconnect_image);
		blueArrow = (ImageView) findViewById(R.id.on_turn_blue_arrow);
		redArrow = (ImageView) findViewById(R.id.on_turn_red_arrow);
	}

	/**
	 * The event itself is the opponent's PlayerInfo. Both score texts reset to "0", but redPoints
	 * and bluePoints are left as they are.
	 */
	public void initScoreboard(GameSequenceStarted event, PlayerInfo myInfo,
			ApplicationService app) {
		int scoreWidth = app.getDimensionManager().getScoreWidth();
		redScore.getLayoutParams().width = scoreWidth;
		blueScore.getLayoutParams().width = scoreWidth;

		redPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Arrow transitions between sides schedule their rotation on this executor.
		animExec = new AnimationExecutor("score-board", app);

		playingAsBlue = event.isPlayingFirst;
		if (event.isPlayingFirst) {
			bluePlayer = myInfo;
			redPlayer = event;
		} else {
			bluePlayer = event;
			redPlayer = myInfo;
		}

		blueScore.setText("0");
		redScore.setText("0");

		String blue = bluePlayer.getNameShort();
		String red = redPlayer.getNameShort();

		// A name over 10 characters that contains a space is cut to its first word, e.g. "Long
		// Name Here" (14) becomes "Long"; a long name with no space is kept whole.
		if (blue.length() > 10 && blue.contains(" ")) {
			blue = blue.substring(0, blue.indexOf(" "));
		}
		if (red.length() > 10 && red.contains(" ")) {
			red = red.substring(0, red.indexOf(" "));
		}

		blueName.setText(blue);
		redName.setText(red);

		int picSize = (int) getContext().getResources().getDimension(
				R.dimen.scoreboard_picture);

		// Facebook players get their profile picture at picSize square; any other type gets the
		// guest image; both calls pass the avatar drawable as the default.
		if (bluePlayer.getType() == PlayerInfo.TypeFacebook) {
			app.getImageManager().displayFacebookImage(
					bluePlayer.getFacebookId(), bluePicture, R.drawable.avatar,
					picSize, picSize);
		} else {
			app.getImageManager().displayImage(ImageManager.GuestImageUrl,
					bluePicture, R.drawable.avatar);
		}
		if (redPlayer.getType() == PlayerInfo.TypeFacebook) {
			app.getImageManager().displayFacebookImage(
					redPlayer.getFacebookId(), redPicture, R.drawable.avatar,
					picSize, picSize);
		} else {
			app.getImageManager().displayImage(ImageManager.GuestImageUrl,
					redPicture, R.drawable.avatar);
		}
		// Stored last; methods that read the field (sounds, animators) rely on this call having
		// run.
		this.app = app;
	}

	public void setMax(int max) {
		this.max = max;
		timerProgress.setMax(max);
	}

	/**
	 * Remaining milliseconds are truncated to whole seconds and the bar shows elapsed seconds.
	 * Example with max 30 and 4700 ms left: progress 4, bar 26; 26 > 28 fails, 26 > 24 holds, so
	 * orange; 4700 % 1000 is 700, over 500, so with sounds on the tick plays; text reads "4".
	 */
	public void updateProgress(long millisUntilFinished) {
		int progress = (int) (millisUntilFinished / 1000);
		timerProgress.setProgress(max - progress);
		timerProgress.startAnimation(rotate);
		// Red is tested first because every red state also meets the orange test; the colour is
		// not reset here, only by cancelProgress or onStartTimer.
		if ((max - progress) > (max - RED_TIMEOUT)) {
			timerProgress.setBackgroundResource(R.drawable.timer_inner_red);
		} else if ((max - progress) > (max - ORANGE_TIMEOUT)) {
			timerProgress.setBackgroundResource(R.drawable.timer_inner_orange);
		}
		// Ticks whose sub-second remainder is 500 ms or less stay silent.
		if (soundsEnabled && millisUntilFinished % 1000 > 500) {
			if ((max - progress) > (max - ORANGE_TIMEOUT)) {
				app.getSoundManager().playTickTack();
			}
		}
		progressText.setVisibility(VISIBLE);
		progressText.setText("" + progress);
	}

	/**
	 * Empties and whitens the dial and clears the text; the text view's visibility is left
	 * unchanged.
	 */
	public void cancelProgress() {
		timerProgress.setProgress(0);
		timerProgress.setBackgroundResource(R.drawable.timer_inner_white);
		timerProgress.startAnimation(rotate);
		progressText.setText("");
	}

	public void setProgress(int progress) {
		timerProgress.setProgress(progress);
	}

	public int getProgress() {
		return timerProgress.getProgress();
	}

	/**
	 * timeout is in whole seconds: it becomes the dial maximum and the first shown number.
	 */
	public void onStartTimer(int timeout) {

		setMax(timeout);
		timerProgress.setProgress(0);
		timerProgress.setBackgroundResource(R.drawable.timer_inner_white);
		progressText.setText("" + timeout);

	}

	/**
	 * timeout is in milliseconds: the dial gets whole seconds (e.g. 30500 gives 30) and GameTimer
	 * the full value.
	 */
	public void startTimer(int timeout,
			final TimeoutHandlerIF timeoutHandler, boolean areSoundsEnabled) {
		onStartTimer(timeout / 1000);
		soundsEnabled = areSoundsEnabled;
		gameTimer.startTimer(timeout,
				new TimerHandlerIF() {
					@Override
					public void onTimeout() {
						// The dial is reset before the caller's handler runs, and the ring plays
						// after it.
						stopTimer();
						if (timeoutHandler != null) {
							timeoutHandler.timeout();
						}
						if (soundsEnabled) {
							app.getSoundManager().playClockRing();
						}
					}

					@Override
					public void onTick(long millisUntilFinished) {
						updateProgress(millisUntilFinished);
					}

					@Override
					public void onCancel() {
						cancelProgress();
					}
				});
	}

	/**
	 * Resets the dial directly rather than waiting for the timer's onCancel callback.
	 */
	public void stopTimer() {
		gameTimer.cancel();
		cancelProgress();
	}

	public void stopTimerIfRunning() {
		stopTimer();
	}

	public void setSoundsEnabled(boolean enabled) {
		soundsEnabled = enabled;
	}

	public void setTimerVisible(boolean status) {
		timerContainer.setVisibility(status ? VISIBLE : INVISIBLE);
	}

	public boolean isPlayingAsBlue() {
		return playingAsBlue;
	}

	public void setPlayingAsBlue(boolean value) {
		this.playingAsBlue = value;
	}

	/**
	 * 0 and 1 match BLUE_PLAYER and RED_PLAYER for the local and opposing side.
	 */
	public int getMyPosition() {
		return playingAsBlue ? 0 : 1;
	}

	public int getOpponentPosition() {
		return !playingAsBlue ? 0 : 1;
	}

	public TextView getBluePointsHolder() {
		return blueScore;
	}

	public TextView getRedPointsHolder() {
		return redScore;
	}

	public void setRedPoints(int p) {
		redPoints = p;
	}

	public void setBluePoints(int p) {
		bluePoints = p;
	}

	public void setBlueName(String name) {
		blueName.setText(name);
	}

	public void setRedName(String name) {
		redName.setText(name);
	}

	/**
	 * active is read against the local player: 0 picks the local side, 1 the opponent's; e.g.
	 * playing as red, 0 shows the red arrow. Codes other than -1, 0 and 1 are ignored.
	 */
	public void setActivePlayer(int active) {
		if (active == BLUE_PLAYER) {
			if (isPlayingAsBlue()) {
				setTurnBlue();
			} else {
				setTurnRed();
			}
		} else if (active == RED_PLAYER) {
			if (isPlayingAsBlue()) {
				setTurnRed();
			} else {
				setTurnBlue();
			}
		} else if (active == NO_PLAYER) {
			setNoTurn();
		}
	}

	public void setNoTurn() {
		if (onTurn != NO_PLAYER) {
			onTurn = NO_PLAYER;
			redArrow.setVisibility(INVISIBLE);
			blueArrow.setVisibility(INVISIBLE);
		}
	}

	/**
	 * From red, onTurn changes at once, so a repeat call during the 400 ms animation does nothing;
	 * the red arrow swings to -180 degrees about a pivot one margin left of its left edge (e.g.
	 * margin 20, width 40: pivot x -0.5 widths), then the arrows swap visibility. From no turn the
	 * blue arrow just appears.
	 */
	public void setTurnBlue() {
		if (onTurn != BLUE_PLAYER) {
			if (onTurn == RED_PLAYER) {
				onTurn = BLUE_PLAYER;
				float posX = (getResources().getDimension(
						R.dimen.scoreboard_turn_arrow_margin) / getResources()
						.getDimension(R.dimen.scoreboard_turn_arrow_w));
				RotateAnimation rotate = new RotateAnimation(0, -180,
						Animation.RESTART, -posX, Animation.RESTART, 0.5f);
				ViewAnimator change = new ViewAnimator(redArrow, rotate, 400,
						false);
				change.addAnimationListener(new EndAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						blueArrow.setVisibility(VISIBLE);
						redArrow.setVisibility(INVISIBLE);
					}
				});
				animExec.scheduleAnimation(change);
			} else {
				onTurn = BLUE_PLAYER;
				redArrow.setVisibility(INVISIBLE);
				blueArrow.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Mirror of setTurnBlue: the blue arrow swings 180 degrees about a pivot one margin right of
	 * its right edge (e.g. margin 20, width 40: 1.5 widths).
	 */
	public void setTurnRed() {
		if (onTurn != RED_PLAYER) {
			if (onTurn == BLUE_PLAYER) {
				onTurn = RED_PLAYER;
				float posX = 1 + (getResources().getDimension(
						R.dimen.scoreboard_turn_arrow_margin) / getResources()
						.getDimension(R.dimen.scoreboard_turn_arrow_w));
				RotateAnimation rotate = new RotateAnimation(0, 180,
						Animation.RESTART, posX, Animation.RESTART, 0.5f);
				ViewAnimator change = new ViewAnimator(blueArrow, rotate, 400,
						false);
				change.addAnimationListener(new EndAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						redArrow.setVisibility(VISIBLE);
						blueArrow.setVisibility(INVISIBLE);
					}
				});
				animExec.scheduleAnimation(change);
			} else {
				onTurn = RED_PLAYER;
				blueArrow.setVisibility(INVISIBLE);
				redArrow.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Only the local side changes, since each disable helper checks the side.
	 */
	public void disableScoreInteraction(boolean isBlur) {
		disableBlueInteraction(isBlur);
		disableRedInteraction(isBlur);
	}

	public void enableScoreInteraction() {
		enableBlueInteraction();
		enableRedInteraction();
	}

	/**
	 * Acts only when blue is the local side and connected, so a disconnect background is never
	 * covered.
	 */
	public void disableBlueInteraction(boolean isBlur) {
		if (blueConnected && playingAsBlue) {
			blueFadeView
					.setBackgroundResource(isBlur ? R.drawable.semafor_player_fade_background_blur
							: R.drawable.semafor_player_fade_background_glass);
		}
	}

	/**
	 * Restores glass on either side while connected, whichever side is local.
	 */
	public void enableBlueInteraction() {
		if (blueConnected) {
			blueFadeView
					.setBackgroundResource(R.drawable.semafor_player_fade_background_glass);
		}
	}

	public void disableRedInteraction(boolean isBlur) {
		if (redConnected && !playingAsBlue) {
			redFadeView
					.setBackgroundResource(isBlur ? R.drawable.semafor_player_fade_background_blur
							: R.drawable.semafor_player_fade_background_glass);
		}
	}

	public void enableRedInteraction() {
		if (redConnected) {
			redFadeView
					.setBackgroundResource(R.drawable.semafor_player_fade_background_glass);
		}

	}

	/**
	 * The opponent is red when playing as blue, otherwise blue.
	 */
	public void setOpponentConnection(boolean connected) {

		if (playingAsBlue) {
			setRedConnection(connected);
		} else {
			setBlueConnection(connected);
		}
	}

	/**
	 * Reconnecting always sets glass, dropping any earlier blur.
	 */
	public void setBlueConnection(boolean isConnected) {
		blueConnected = isConnected;
		blueFadeView
				.setBackgroundResource(blueConnected ? R.drawable.semafor_player_fade_background_glass
						: R.drawable.semafor_player_fade_background_disconnect);
		blueDisconnectedImage.setVisibility(blueConnected ? INVISIBLE : VISIBLE);
	}

	public void setRedConnection(boolean isConnected) {
		redConnected = isConnected;
		redFadeView
				.setBackgroundResource(redConnected ? R.drawable.semafor_player_fade_background_glass
						: R.drawable.semafor_player_fade_background_disconnect);
		redDisconnectedImage.setVisibility(redConnected ? INVISIBLE : VISIBLE);
	}

	/**
	 * Any code other than BLUE_PLAYER, NO_PLAYER included, counts for red.
	 */
	public AbstractAnimator getCountUpPointsAnimator(int who, int addpoints) {
		return who == BLUE_PLAYER ? getBlueCountUpPointsAnimator(addpoints)
				: getRedCountUpPointsAnimator(addpoints);
	}

	/**
	 * The total grows at once. Example: bluePoints 10, add 5 gives a new 1000 ms count-up from 10
	 * to 15; if 3 more arrive before it ends, it is retargeted to 18 and a 50 ms Pause is returned
	 * instead. The end listener writes the final total and clears the field.
	 */
	public AbstractAnimator getBlueCountUpPointsAnimator(int addpoints) {

		bluePoints += addpoints;
		CountDownAnimator animator;
		if (bluePointsAnimator != null) {
			bluePointsAnimator.setTargetValue(bluePoints);
			animator = new Pause(app.getGlobalTimer(), 50L);
		} else {
			bluePointsAnimator = new SemaphorePointsCountUpAnimator(
					app.getGlobalTimer(), blueScore,
					bluePoints - addpoints, bluePoints,
					1000L);
			bluePointsAnimator.addAnimationListener(new EndAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					blueScore.setText("" + bluePoints);
					blueScore.invalidate();
					bluePointsAnimator = null;
				}
			});
			animator = bluePointsAnimator;
		}
		return animator;
	}

	/**
	 * Same as the blue version, on the red total and score text.
	 */
	public AbstractAnimator getRedCountUpPointsAnimator(int addpoints) {

		redPoints += addpoints;

		CountDownAnimator animator;
		if (redPointsAnimator != null) {
			redPointsAnimator.setTargetValue(redPoints);
			animator = new Pause(app.getGlobalTimer(), 50L);
		} else {
			redPointsAnimator = new SemaphorePointsCountUpAnimator(
					app.getGlobalTimer(), redScore,
					redPoints - addpoints, redPoints,
					1000L);
			redPointsAnimator.addAnimationListener(new EndAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					redScore.setText("" + redPoints);
					redScore.invalidate();
					redPointsAnimator = null;
				}
			});
			animator = redPointsAnimator;
		}
		return animator;
	}

	/**
	 * Only a connected blue local side fades; otherwise a 300 ms Pause is returned in its place.
	 */
	public AbstractAnimator getBlueFadeContainerAnimator(float from, float to,
			int duration, boolean fillAfter) {
		return blueConnected && playingAsBlue ? new ViewAnimator(blueFadeView,
				new AlphaAnimation(from, to), duration, fillAfter) : new Pause(
				app.getGlobalTimer(), 300);
	}

	/**
	 * Only a connected red local side fades; otherwise a 300 ms Pause is returned in its place.
	 */
	public AbstractAnimator getRedFadeContainerAnimator(float from, float to,
			int duration, boolean fillAfter) {
		return redConnected && !playingAsBlue ? new ViewAnimator(redFadeView,
				new AlphaAnimation(from, to), duration, fillAfter) : new Pause(
				app.getGlobalTimer(), 300);
	}

}
