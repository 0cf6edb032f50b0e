/*
 * Draws a two-player scoreboard with names, pictures, scores, a turn arrow, a countdown ring and
 * per-player fade overlays, all inflated from one layout by init. initScoreboard must run before
 * the timer, turn or points methods, because it creates animExec and stores app, which they use.
 * startTimer drives a GameTimer whose ticks, timeout and cancel callbacks feed updateProgress and
 * cancelProgress. Turn changes and score count-ups return or schedule animators, and the fields
 * onTurn, bluePoints/redPoints and the pending count-up animators keep the logical state ahead of
 * what is on screen.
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
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.AnimationExecutor;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SemaphorePointsCountUpAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.PlayerInfo;

public class ScoreBoardVersion2 extends RelativeLayout {

    /**
     * Seconds-left thresholds for the countdown: fewer than ORANGE_TIMEOUT seconds turns the ring
     * orange and enables the tick sound, and fewer than RED_TIMEOUT turns it red.
     */
    private static final int ORANGE_TIMEOUT = 6;
    private static final int RED_TIMEOUT = 2;

    /**
     * Slot codes used by setActivePlayer, getMyPosition, getOpponentPosition and
     * getCountUpPointsAnimator, and stored in onTurn.
     */
    public static final int BLUE_PLAYER = 0;
    public static final int RED_PLAYER = 1;
    public static final int NO_PLAYER = -1;

    private FontTextView redName, redScore, blueName, blueScore, progressText;

    /**
     * Zero-length rotation kept after it ends (fill-after), turning the progress bar a quarter
     * turn counterclockwise; it is re-started after every progress change.
     */
    private RotateAnimation rotate;

    private RoundedImageView bluePicture;
    private RoundedImageView redPicture;

    /**
     * The slot whose arrow is currently shown, or NO_PLAYER; updated as soon as a turn change
     * starts, before any arrow animation ends.
     */
    private int onTurn = NO_PLAYER;
    private int redPoints = 0;
    private int bluePoints = 0;

    private RelativeLayout timerContainer;
    private ProgressBar timerProgress;
    private GameTimer gameTimer = new GameTimer();

    private PlayerInfo bluePlayer;
    private PlayerInfo redPlayer;
    /**
     * Countdown length in whole seconds; progress is max minus the seconds left, so the bar fills
     * as time runs out.
     */
    private int max;
    private SemaphorePointsCountUpAnimator redPointsAnimator;
    private SemaphorePointsCountUpAnimator bluePointsAnimator;
    /**
     * Picks which side's fade overlay the disable and fade methods touch, and how setActivePlayer
     * and the position getters map slots.
     */
    private boolean playingAsBlue;

    private AnimationExecutor animExec;
    private ImageView blueArrow;
    private ImageView redArrow;

    private View blueFadeView;
    private View redFadeView;
    /**
     * A disconnected side keeps its disconnect background; the enable and disable methods skip it
     * until it is reconnected.
     */
    private boolean blueConnected = true;
    private boolean redConnected = true;
    private ApplicationService app;
    private boolean soundsEnabled;

    private ImageView blueDisconnectedImage;
    private ImageView redDisconnectedImage;

    public ScoreBoardVersion2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScoreBoardVersion2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreBoardVersion2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches its child views; both players start with the
     * default avatar and an empty timer.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.scoreboard_version_2, this);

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

        rotate = new RotateAnimation(-90, -90, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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
     * Sets the score widths, creates the animation executor, fills the two slots and loads their
     * names and pictures.
     */
    public void initScoreboard(GameSequenceStarted startInfo, PlayerInfo opponent, ApplicationService app) {
        int scoreWidth = app.getDimensionManager().getScoreWidth();
        redScore.getLayoutParams().width = scoreWidth;
        blueScore.getLayoutParams().width = scoreWidth;
        animExec = new AnimationExecutor("score-board", app);

        playingAsBlue = startInfo.isPlayingFirst;
        // When startInfo.isPlayingFirst is true, the opponent fills the blue slot and startInfo
        // fills the red one; otherwise the two are swapped.
        if (startInfo.isPlayingFirst) {
            bluePlayer = opponent;
            redPlayer = startInfo;
        } else {
            bluePlayer = startInfo;
            redPlayer = opponent;
        }
        blueScore.setText("0");
        redScore.setText("0");
        // The short name is used when present, otherwise the full name; a name over 10 characters
        // that contains a space is cut at its first space, so "Blue Team Player" becomes "Blue".
        String blueName = this.bluePlayer.getNameShort() != null ? this.bluePlayer.getNameShort() :
                this.bluePlayer.getName();
        String redName = this.redPlayer.getNameShort() != null ? this.redPlayer.getNameShort() :
                this.redPlayer.getName();

        // long names are shortened to the first word
        if (blueName.length() > 10 && blueName.contains(" ")) {
            blueName = blueName.substring(0, blueName.indexOf(" "));
        }

        if (redName.length() > 10 && redName.contains(" ")) {
            redName = redName.substring(0, redName.indexOf(" "));
        }
        this.blueName.setText(blueName);
        this.redName.setText(redName);

        // The picture dimension resource is converted to whole pixels and used for both width and
        // height of each picture.
        int picDimension = (int) getContext().getResources().getDimension(R.dimen.scoreboard_picture);
        app.getImageManager().displayImage(bluePlayer, bluePicture, picDimension, picDimension);
        app.getImageManager().displayImage(redPlayer, redPicture, picDimension, picDimension);

        // app is stored only here, so updateProgress sounds, count-up animators and fade pauses
        // need this method to have run.
        this.app = app;
    }

    /**
     * Returns the red slot's player when playing as blue, otherwise the blue slot's player.
     */
    public PlayerInfo getOpponentPlayer() {
        return isPlayingAsBlue() ? redPlayer : bluePlayer;
    }

    public void setMax(int max) {
        this.max = max;
        timerProgress.setMax(max);
    }

    /**
     * Integer division drops the milliseconds. With max 30 and 4500 ms left, secs is 4 and
     * progress is 26; 26 is not above 28 but is above 24, so the ring turns orange and the text
     * shows 4.
     */
    public void updateProgress(long millisLeft) {
        int secs = (int) (millisLeft / 1000);
        timerProgress.setProgress(max - secs);

        timerProgress.startAnimation(rotate);

        // The tests reduce to secs < RED_TIMEOUT and secs < ORANGE_TIMEOUT; above them no branch
        // runs, so the colour only changes back in onStartTimer or cancelProgress.
        if ((max - secs) > (max - RED_TIMEOUT)) {
            timerProgress.setBackgroundResource(R.drawable.timer_inner_red_version_2);
        } else if ((max - secs) > (max - ORANGE_TIMEOUT)) {
            timerProgress.setBackgroundResource(R.drawable.timer_inner_orange_version_2);
        }

        // The tick sound plays only in the first half of each second (remainder above 500 ms) and
        // only under ORANGE_TIMEOUT seconds left.
        if (soundsEnabled && millisLeft % 1000 > 500) {
            if ((max - secs) > (max - ORANGE_TIMEOUT)) {
                app.getSoundManager().playTickTack();
            }
        }

        progressText.setVisibility(VISIBLE);
        progressText.setText(secs + "");
    }

    /**
     * Empties the ring, restores the white background and clears the number, leaving max
     * unchanged.
     */
    public void cancelProgress() {
        timerProgress.setProgress(0);
        timerProgress.setBackgroundResource(R.drawable.timer_inner_white_version_2);

        timerProgress.startAnimation(rotate);
        progressText.setText("");
    }

    public void setProgress(int progress) {
        timerProgress.setProgress(progress);
    }

    public int getProgress(){
        return timerProgress.getProgress();
    }

    /**
     * Sets the countdown length and shows the full number of seconds before any tick arrives.
     */
    public void onStartTimer(int seconds) {
        setMax(seconds);
        timerProgress.setProgress(0);
        timerProgress.setBackgroundResource(R.drawable.timer_inner_white_version_2);
        progressText.setText(seconds + "");
    }

    /**
     * The interval is converted to whole seconds for the ring, so 30000 ms gives max 30. The sound
     * flag is stored here and is also read by updateProgress.
     */
    public void startTimer(int intervalInMilis, final TimeoutHandlerIF timeoutHandler, boolean soundEnabled) {
        onStartTimer(intervalInMilis / 1000);

        soundsEnabled = soundEnabled;

        gameTimer.startTimer(intervalInMilis, new TimerHandlerIF() {

            @Override
            public void onTimeout() {
                // The timer is stopped and the ring reset before the caller's handler runs; the
                // clock ring plays after the handler, if sounds are enabled.
                stopTimer();
                if (timeoutHandler != null) {
                    timeoutHandler.timeout();
                }
                if(soundsEnabled) {
                    app.getSoundManager().playClockRing();
                }
            }

            @Override
            public void onTick(long millisLeft) {
                updateProgress(millisLeft);
            }

            @Override
            public void onCancel() {
                cancelProgress();
            }
        });
    }

    /**
     * Cancels the game timer and resets the ring directly instead of waiting for a cancel
     * callback.
     */
    public void stopTimer() {
        gameTimer.cancel();
        cancelProgress();
    }

    public void stopTimerIfRunning() {
        stopTimer();
    }

    public void setSoundsEnabled(boolean soundsEnabled) {
        this.soundsEnabled = soundsEnabled;
    }

    public void setTimerVisible(boolean flag){
        timerContainer.setVisibility(flag ? VISIBLE : INVISIBLE);
    }

    public boolean isPlayingAsBlue() {
        return playingAsBlue;
    }

    public void setPlayingAsBlue(boolean playingAsBlue) {
        this.playingAsBlue = playingAsBlue;
    }

    /**
     * BLUE_PLAYER when playing as blue, RED_PLAYER otherwise; getOpponentPosition returns the
     * other code.
     */
    public int getMyPosition() {
        return !playingAsBlue ? RED_PLAYER : BLUE_PLAYER;
    }

    public int getOpponentPosition() {
        return playingAsBlue ? RED_PLAYER : BLUE_PLAYER;
    }

    public TextView getBluePointsHolder() {
        return blueScore;
    }

    public TextView getRedPointsHolder() {
        return redScore;
    }

    /**
     * Changes only the stored total that the next count-up starts from; the score text is not
     * updated.
     */
    public void setRedPoints(int redPoints) {
        this.redPoints = redPoints;
    }

    public void setBluePoints(int bluePoints) {
        this.bluePoints = bluePoints;
    }

    public void setBlueName(String blueName) {
        this.blueName.setText(blueName);
    }

    public void setRedName(String redName) {
        this.redName.setText(redName);
    }

    /**
     * The slot code is mapped through playingAsBlue: when playing as red, BLUE_PLAYER shows the
     * red arrow and RED_PLAYER the blue one. Any other value is ignored.
     */
    public void setActivePlayer(int player) {
        if (player == BLUE_PLAYER) {
            if (isPlayingAsBlue()) {
                setTurnBlue();
            } else {
                setTurnRed();
            }
        } else if (player == RED_PLAYER) {
            if (isPlayingAsBlue()) {
                setTurnRed();
            } else {
                setTurnBlue();
            }
        } else if (player == NO_PLAYER) {
            setNoTurn();
        }
    }

    /**
     * Hides both arrows unless onTurn is already NO_PLAYER. Because onTurn starts as NO_PLAYER, a
     * first call leaves the layout's initial arrow visibility untouched.
     */
    public void setNoTurn() {
        if (onTurn == NO_PLAYER) {
            return;
        }
        onTurn = NO_PLAYER;
        redArrow.setVisibility(INVISIBLE);
        blueArrow.setVisibility(INVISIBLE);
    }

    /**
     * Coming from red, the red arrow swings over to the blue side in a 400 ms animation. Coming
     * from no turn, the blue arrow simply appears. A call when blue is already on turn does
     * nothing.
     */
    public void setTurnBlue() {
        if (onTurn == BLUE_PLAYER) {
            return;
        }

        if (onTurn == RED_PLAYER) {
            // Setting onTurn before the animation runs makes repeated calls during the 400 ms
            // swing return early.
            onTurn = BLUE_PLAYER;
            // The pivot is set in multiples of the arrow's width, so negative margin/width puts it
            // margin pixels left of the arrow; margin 20 and width 40 give -0.5, and the arrow
            // swings -180 degrees around that point.
            final float arrowPivotPoint = -getResources().getDimension(R.dimen.scoreboard_turn_arrow_margin_version_2) /
                    getResources().getDimension(R.dimen.scoreboard_turn_arrow_w_version_2);
            final RotateAnimation rotate = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
                    arrowPivotPoint, Animation.RELATIVE_TO_SELF, 0.5f);
            final ViewAnimator animator = new ViewAnimator(redArrow, rotate, 400, false);
            animator.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only after the swing ends are the arrows swapped, so the red arrow stays on
                    // screen during the animation.
                    blueArrow.setVisibility(VISIBLE);
                    redArrow.setVisibility(INVISIBLE);
                }
            });
            animExec.scheduleAnimation(animator);
        } else {
            // With no arrow shown before, the arrows switch at once without animation.
            onTurn = BLUE_PLAYER;
            redArrow.setVisibility(INVISIBLE);
            blueArrow.setVisibility(VISIBLE);
        }
    }

    public void setTurnRed() {
        if (onTurn == RED_PLAYER) {
            return;
        }

        if (onTurn == BLUE_PLAYER) {
            onTurn = RED_PLAYER;
            // Mirror of the blue case: 1 + margin/width puts the pivot margin pixels past the
            // arrow's right edge; margin 20 and width 40 give 1.5, and the arrow turns +180
            // degrees.
            final float arrowPivotPoint = 1 + getResources().getDimension(R.dimen.scoreboard_turn_arrow_margin_version_2) /
                    getResources().getDimension(R.dimen.scoreboard_turn_arrow_w_version_2);
            final RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                    arrowPivotPoint, Animation.RELATIVE_TO_SELF, 0.5f);
            final ViewAnimator animator = new ViewAnimator(blueArrow, rotate, 400, false);
            animator.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    redArrow.setVisibility(VISIBLE);
                    blueArrow.setVisibility(INVISIBLE);
                }
            });
            animExec.scheduleAnimation(animator);
        } else {
            onTurn = RED_PLAYER;
            blueArrow.setVisibility(INVISIBLE);
            redArrow.setVisibility(VISIBLE);
        }
    }

    public void disableScoreInteraction(boolean blur) {
        disableBlueInteraction(blur);
        disableRedInteraction(blur);
    }

    public void enableScoreInteraction() {
        enableBlueInteraction();
        enableRedInteraction();
    }

    /**
     * Changes the blue overlay only when blue is connected and is the local side: blur shows the
     * blur background, otherwise glass.
     */
    public void disableBlueInteraction(boolean blur) {
        if (blueConnected) {
            if(playingAsBlue){
                blueFadeView.setBackgroundResource(blur ? R.drawable.semafor_player_fade_background_blur : R.drawable.semafor_player_fade_background_glass);
            }
        }
    }

    /**
     * Restores glass only while blue is connected, so a disconnect background is not overwritten.
     */
    public void enableBlueInteraction() {
        if (blueConnected) {
            blueFadeView.setBackgroundResource(R.drawable.semafor_player_fade_background_glass);
        }
    }

    public void disableRedInteraction(boolean blur) {
        if (redConnected) {
            if(!playingAsBlue){
                redFadeView.setBackgroundResource(blur ? R.drawable.semafor_player_fade_background_blur : R.drawable.semafor_player_fade_background_glass);
            }
        }
    }

    public void enableRedInteraction() {
        if (redConnected) {
            redFadeView.setBackgroundResource(R.drawable.semafor_player_fade_background_glass);
        }
    }

    /**
     * Routes to the slot that is not the local side, red when playing as blue.
     */
    public void setOpponentConnection(boolean connected) {
        if(playingAsBlue){
            setRedConnection(connected);
        } else {
            setBlueConnection(connected);
        }
    }

    /**
     * Stores the flag that the enable, disable and fade methods check, then shows either glass, or
     * the disconnect background with its icon.
     */
    public void setBlueConnection(boolean connected) {
        blueConnected = connected;
        blueFadeView.setBackgroundResource(blueConnected ? R.drawable.semafor_player_fade_background_glass : R.drawable.semafor_player_fade_background_disconnect);
        blueDisconnectedImage.setVisibility(blueConnected ? INVISIBLE : VISIBLE);
    }

    public void setRedConnection(boolean connected) {
        redConnected = connected;
        redFadeView.setBackgroundResource(redConnected ? R.drawable.semafor_player_fade_background_glass : R.drawable.semafor_player_fade_background_disconnect);
        redDisconnectedImage.setVisibility(redConnected ? INVISIBLE : VISIBLE);
    }

    /**
     * Any color other than BLUE_PLAYER, including NO_PLAYER, counts toward red.
     */
    public AbstractAnimator getCountUpPointsAnimator(int playerColor, int points) {
        if (playerColor == BLUE_PLAYER) {
            return getBlueCountUpPointsAnimator(points);
        } else {
            return getRedCountUpPointsAnimator(points);
        }
    }

    /**
     * The total is raised at once. If a count-up is still pending, its target is raised and a 50
     * ms pause is returned instead of a second animator: blue at 10 gaining 5 counts from 10 to
     * 15, and gaining 3 more meanwhile moves the target to 18.
     */
    public AbstractAnimator getBlueCountUpPointsAnimator(int points) {
        bluePoints += points;

        // an animation already running only gets its target raised
        if (bluePointsAnimator != null) {
            bluePointsAnimator.setTargetValue(bluePoints);
            return new Pause(app.getGlobalTimer(), 50);
        }

        // Counts from the old total to the new one over 1000 ms on the global timer.
        bluePointsAnimator = new SemaphorePointsCountUpAnimator(app.getGlobalTimer(),
                blueScore, bluePoints - points, bluePoints, 1000);
        bluePointsAnimator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // On end, the final total is written out and the field is cleared, so the next
                // call starts a fresh animator from that value.
                blueScore.setText(bluePoints + "");
                blueScore.invalidate();
                bluePointsAnimator = null;
            }
        });
        return bluePointsAnimator;
    }

    /**
     * Same scheme as the blue count-up, applied to red's total, animator and score text.
     */
    public AbstractAnimator getRedCountUpPointsAnimator(int points) {
        redPoints += points;

        // an animation already running only gets its target raised
        if (redPointsAnimator != null) {
            redPointsAnimator.setTargetValue(redPoints);
            return new Pause(app.getGlobalTimer(), 50);
        }

        redPointsAnimator = new SemaphorePointsCountUpAnimator(app.getGlobalTimer(), redScore, redPoints - points, redPoints, 1000);
        redPointsAnimator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                redScore.setText(redPoints + "");
                redScore.invalidate();
                redPointsAnimator = null;
            }
        });
        return redPointsAnimator;
    }

    /**
     * Animates the blue overlay's alpha only when blue is connected and is the local side;
     * otherwise the caller still gets an animator, a 300 ms pause.
     */
    public AbstractAnimator getBlueFadeContainerAnimator(float fromValue, float toValue, int duration, boolean fillAfter) {
        if (blueConnected && playingAsBlue) {
            Animation animation = new AlphaAnimation(fromValue, toValue);
            return new ViewAnimator(blueFadeView, animation, duration, fillAfter);
        }

        return new Pause(app.getGlobalTimer(), 300);
    }

    /**
     * Mirror of the blue case for the red overlay, which is animated only when red is connected
     * and red is the local side.
     */
    public AbstractAnimator getRedFadeContainerAnimator(float fromValue, float toValue, int duration, boolean fillAfter) {
        if (redConnected && !playingAsBlue) {
            Animation animation = new AlphaAnimation(fromValue, toValue);
            return new ViewAnimator(redFadeView, animation, duration, fillAfter);
        }

        return new Pause(app.getGlobalTimer(), 300);
    }
}
