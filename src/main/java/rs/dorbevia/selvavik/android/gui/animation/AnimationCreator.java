/*
 * Builds ready-to-play animations for the game's screens: score pop-ups, lobby transitions,
 * settings and dialog reveals, reward explosions, counters, progress fills and card flips. Most
 * builders wrap android.view.animation Animations in ViewAnimator objects, group them under
 * SequenceAnimator or ParallelAnimator, and attach start and end listeners that add, show, hide or
 * remove views around the motion. Counters, text effects and bar fills are CountDownAnimator
 * subclasses whose onTick derives each frame from the milliseconds left, and they share
 * globalTimer with every Pause. The card flips instead return property-based AnimatorSet objects.
 * None of the returned animators is started by its builder, so the caller plays it, and the views
 * it is given must already be laid out wherever a size or location is read at build time.
 */
package rs.dorbevia.selvavik.android.gui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.SoundManager;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.gui.animation.explode.ExplodeAnimation;
import rs.dorbevia.selvavik.android.gui.animation.explode.MultiExplodeAnimation;
import rs.dorbevia.selvavik.android.gui.games.ScoreBoardVersion2;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyView;
import rs.dorbevia.selvavik.android.gui.lobby.TitleBarVersion2;
import rs.dorbevia.selvavik.android.gui.lobby.TooltipVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.MagicTextView;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.android.util.Locator;

public class AnimationCreator {
    public static Typeface DefaultFont;
    /**
     * Source of every dimension and of the star bitmap decoded for the winner fireworks;
     * getDimension returns pixels, so all offsets built from it are in pixels.
     */
    private Resources res;
    /**
     * Plays the fly-by and fireworks sounds from start listeners, so each sound fires when its
     * animation begins, not when it is built.
     */
    private SoundManager soundManager;
    /**
     * Shared by every CountDownAnimator and Pause built here, so all tick-driven counters and
     * pauses run on this one timer.
     */
    private Timer globalTimer;
    /**
     * Holds a dimension resource id, not a size: buildPointsLabel passes it to res.getDimension
     * and sets the result as a pixel text size. Being static and writable, a change affects every
     * label built afterwards by any instance.
     */
    public static int AnimationTextSizeInDp = R.dimen.anim_points_text_size;

    /**
     * Stores the three collaborators without checks; a null argument fails only when a builder
     * that needs it runs.
     */
    public AnimationCreator(Resources res, SoundManager soundManager, Timer globalTimer) {
        this.res = res;
        this.soundManager = soundManager;
        this.globalTimer = globalTimer;
    }

    /**
     * One grow-and-shrink pulse of the text; the text is written and shown when the pulse starts
     * and hidden again when it ends, so the view may stay INVISIBLE between uses.
     */
    public AbstractAnimator buildSemaphoreTempPointsAnimator(final TextView animateText, final int count) {
        AbstractAnimator animator = buildMultiplePopUpAndBackAnimator(animateText, 1);
        animator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Negative counts already carry their minus sign; zero and positive counts get a
                // plus, so 0 shows "+0" and 5 shows "+5".
                animateText.setText(count < 0 ? "" + count : "+" + count);
                animateText.setVisibility(View.VISIBLE);
            }
        });
        animator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animateText.setVisibility(View.INVISIBLE);
            }
        });
        return animator;
    }


    /**
     * Moves the text up by anim_fade_up_distance while fading it from opaque to clear, both over
     * the same duration, then leaves it INVISIBLE so it does not snap back visible when the
     * animation ends.
     */
    public AbstractAnimator buildFadeUpAndOut(final TextView text, int duration) {
        // false lets each child keep its own interpolator instead of sharing one set on the
        // AnimationSet.
        AnimationSet fadeUpAnimations = new AnimationSet(false);
        Animation translateFadeUp = new TranslateAnimation(0, 0, 0, -text.getContext().getResources().getDimension(R.dimen.anim_fade_up_distance));
        fadeUpAnimations.addAnimation(translateFadeUp);

        Animation alphaFadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeUpAnimations.addAnimation(alphaFadeOut);

        AbstractAnimator fadeUpAndOut = new ViewAnimator(text, fadeUpAnimations, duration, false);

        fadeUpAndOut.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                text.setVisibility(View.INVISIBLE);
            }
        });

        return fadeUpAndOut;

    }

    /**
     * Adds times pairs of 200 ms scale steps, 100% to 110% and back, both pivoting on the view's
     * centre; times 2 gives four steps and 800 ms, and times 0 leaves the sequence empty.
     */
    public AbstractAnimator buildMultiplePopUpAndBackAnimator(View v, int times) {
        SequenceAnimator multiplePopUpAndBackAnimator = new SequenceAnimator();
        for (int i = 0; i < times; i++) {
            // Each step gets a fresh ScaleAnimation, so the steps do not share timing state.
            multiplePopUpAndBackAnimator.addAnimator(new ViewAnimator(v, new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), 200,false));
            multiplePopUpAndBackAnimator.addAnimator(new ViewAnimator(v, new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), 200,false,true));
        }
        return multiplePopUpAndBackAnimator;
    }

    /**
     * Creates a detached outlined points label; the caller must add it to animationLayer. margins
     * needs at least two entries, used as the left and top margin, and animationLayer's
     * application context must be an ApplicationService or the cast throws.
     */
    private TextView buildPointsLabel(ViewGroup animationLayer,  int points,int colorResourse,  int[] margins){
        MagicTextView animationPoints = new MagicTextView(animationLayer.getContext());
        // The font comes from the application object, not from the static DefaultFont field.
        animationPoints.setTypeface(((ApplicationService) animationLayer.getContext().getApplicationContext()).getDefaultFont());
        animationPoints.setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_PX matters because getDimension has already converted the resource to
        // pixels; using sp here would scale it twice.
        animationPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(AnimationTextSizeInDp));
        animationPoints.setTextColor(Color.WHITE);
        animationPoints.setStroke((int) animationLayer.getContext().getResources().getDimension(R.dimen.stroke_width), res.getColor(colorResourse));

        // Same sign rule as the semaphore text: -3 shows "-3", 7 shows "+7".
        animationPoints.setText(points < 0 ? "" + points : "+" + points);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) animationLayer.getContext().getResources().getDimension(R.dimen.anim_points_width), (int) animationLayer.getContext().getResources().getDimension(R.dimen.anim_points_height));

        params.gravity = Gravity.TOP;
        // Only left and top are set; with TOP gravity the label sits at that offset from the
        // layer's top-left corner.
        params.setMargins(margins[0], margins[1], 0, 0);
        animationPoints.setLayoutParams(params);

        return animationPoints;
    }

    /**
     * Pops the label twice (800 ms), then fades it up and out over 500 ms while the scoreboard
     * counts up, so the full run is roughly 1300 ms plus whatever the scoreboard's animator takes
     * beyond 500 ms.
     */
    public AbstractAnimator buildAddPointsAnimator(final ViewGroup animationLayer,int colorResourse, int points, int[] margins, final ScoreBoardVersion2 scoreBoard, final int toScore) {
        final TextView animationPoints = buildPointsLabel(animationLayer,points,colorResourse,margins);

        SequenceAnimator totalAnimator = new SequenceAnimator();
        AbstractAnimator popupAnimator = buildMultiplePopUpAndBackAnimator(animationPoints, 2);
        popupAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The label joins the layer only when the pop starts, so building the animator
                // without playing it leaves the layer untouched; playing the same animator twice
                // would add the same view twice.
                animationLayer.addView(animationPoints);
            }
        });
        totalAnimator.addAnimator(popupAnimator);

        ParallelAnimator scoreAnimator = new ParallelAnimator();
        // buildFadeUpAndOut already hides the label at its end; the listener below hides it again,
        // and the label stays a child of animationLayer afterwards.
        AbstractAnimator fadeUpAndOut = buildFadeUpAndOut(animationPoints, 500);
        fadeUpAndOut.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animationPoints.setVisibility(View.INVISIBLE);
            }
        });
        scoreAnimator.addAnimator(fadeUpAndOut);
        // Runs alongside the fade, so the score climbs toward toScore while the floating points
        // disappear.
        scoreAnimator.addAnimator(scoreBoard.getCountUpPointsAnimator(toScore, points));
        totalAnimator.addAnimator(scoreAnimator);

        return totalAnimator;
    }

    /**
     * Same steps, timings and listeners as buildAddPointsAnimator; a change meant for both must be
     * made in each.
     */
    public  AbstractAnimator buildAddPointsAnimatorVersion2(final ViewGroup animationLayer,int colorResourse, int points, int[] margins, final ScoreBoardVersion2 scoreBoard, final int toScore) {
        final TextView animationPoints = buildPointsLabel(animationLayer,points,colorResourse,margins);

        SequenceAnimator totalAnimator = new SequenceAnimator();
        AbstractAnimator popupAnimator = buildMultiplePopUpAndBackAnimator(animationPoints, 2);
        popupAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationLayer.addView(animationPoints);
            }
        });
        totalAnimator.addAnimator(popupAnimator);

        ParallelAnimator scoreAnimator = new ParallelAnimator();
        AbstractAnimator fadeUpAndOut = buildFadeUpAndOut(animationPoints, 500);
        fadeUpAndOut.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animationPoints.setVisibility(View.INVISIBLE);
            }
        });
        scoreAnimator.addAnimator(fadeUpAndOut);
        scoreAnimator.addAnimator(scoreBoard.getCountUpPointsAnimator(toScore, points));
        totalAnimator.addAnimator(scoreAnimator);

        return totalAnimator;
    }


    /**
     * One glow cycle fades in over 300 ms and, starting at 300 ms, fades out over 300 ms, so a
     * cycle lasts 600 ms. The set also carries repeats as its own repeat count.
     */
    public static AbstractAnimator getBackgroundGlowAnimator(View view, int repeats) {
        AlphaAnimation alphaInAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaInAnimation.setDuration(300);

        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaOutAnimation.setDuration(300);

        AnimationSet glowingAnimationSet = new AnimationSet(false);
        glowingAnimationSet.addAnimation(alphaInAnimation);

        alphaOutAnimation.setStartOffset(300);
        glowingAnimationSet.addAnimation(alphaOutAnimation);
        glowingAnimationSet.setRepeatCount(repeats);
        glowingAnimationSet.setRepeatMode(Animation.RESTART);

        SequenceAnimator glowingAnimator = new SequenceAnimator();
        // The loop runs repeats + 1 times, wrapping the same AnimationSet instance in a new
        // ViewAnimator each time; repeats 0 still yields one cycle.
        for (int i = 0; i <= repeats; i++) {
            glowingAnimator.addAnimator(new ViewAnimator(view, glowingAnimationSet));
        }
        return glowingAnimator;
    }

    public static AbstractAnimator getSpectacleAnimator(View winnerCup, View nextGame) {
        SequenceAnimator spectacleAnimator = new SequenceAnimator();

        return spectacleAnimator;
    }


    /**
     * Clears the lobby before a game: the two bottom buttons slide out first, then every other
     * control flies off together, and lobbyView ends INVISIBLE. Which optional views move is
     * decided here from their visibility at build time, not when the animator plays.
     */
    public AbstractAnimator buildStartGameAnimation(final LobbyActivity activity, final LobbyView lobbyView, final View toolbar, final View lobbyContainer,
                                                    final View settingsButton, final View friendsButton1, final View friendsButton2, final View buttonLeft,
                                                    final View buttonRight, final ImageView guestIcon, final View discountText, final View correctAnswerText,
                                                    final View wrongAnswerText, final View buttonOption1, final View buttonOption2) {
        SequenceAnimator lobbyAnimator = new SequenceAnimator();
        ParallelAnimator buttonsOutAnimator = new ParallelAnimator();

        // Left button slides right by anim_lobby_hide_button over 500 ms while the right button
        // slides left by the same distance over 400 ms; both must finish before the fly-out group
        // that follows in the sequence.
        TranslateAnimation buttonLeftAnimator = new TranslateAnimation(0, res.getDimension(R.dimen.anim_lobby_hide_button), 0, 0);
        buttonLeftAnimator.setDuration(500);
        buttonsOutAnimator.addAnimator(new ViewAnimator(buttonLeft, buttonLeftAnimator));

        TranslateAnimation buttonRightAnimator = new TranslateAnimation(0, -res.getDimension(R.dimen.anim_lobby_hide_button), 0, 0);
        buttonRightAnimator.setDuration(400);
        buttonsOutAnimator.addAnimator(new ViewAnimator(buttonRight, buttonRightAnimator));
        lobbyAnimator.addAnimator(buttonsOutAnimator);

        // One decelerating interpolator serves several animations; it keeps no per-animation
        // state.
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);

        ParallelAnimator flyOutAnimations = new ParallelAnimator();
        // Toolbar and lobby container move up by their own hide distances over 600 ms; the
        // negative y moves them toward the top of the screen.
        TranslateAnimation topBarAnim = new TranslateAnimation(0, 0, 0, -res.getDimension(R.dimen.anim_lobby_hide_tooolbar));
        topBarAnim.setDuration(600);
        topBarAnim.setInterpolator(decelerateInterpolator);
        TranslateAnimation lobbyAnim = new TranslateAnimation(0, 0, 0, -res.getDimension(R.dimen.anim_lobby_hide_lobby_container));
        lobbyAnim.setDuration(600);
        lobbyAnim.setInterpolator(decelerateInterpolator);

        flyOutAnimations.addAnimator(new ViewAnimator(toolbar, topBarAnim));
        flyOutAnimations.addAnimator(new ViewAnimator(lobbyContainer, lobbyAnim));


        // The same downward TranslateAnimation instance is given to both friends buttons and, when
        // present, the guest icon, so they move in step.
        TranslateAnimation flyDownAnimation1 = new TranslateAnimation(0, 0, 0, res.getDimension(R.dimen.anim_lobby_hide_friends));
        flyDownAnimation1.setDuration(600);
        flyDownAnimation1.setInterpolator(decelerateInterpolator);
        flyOutAnimations.addAnimator(new ViewAnimator(friendsButton1, flyDownAnimation1));
        flyOutAnimations.addAnimator(new ViewAnimator(friendsButton2, flyDownAnimation1));

        // The guest icon moves only for a guest login and only if the caller passed one; a null
        // icon is allowed and skipped.
        if (activity.getApp().getUserPreferences().getActiveLoginType() == UserPreferences.TypeGuest && guestIcon != null) {
            flyOutAnimations.addAnimator(new ViewAnimator(guestIcon, flyDownAnimation1));
        }


        // The three left-flying views share distance and 600 ms duration but start 200, 100 and 0
        // ms late, so the settings button leaves last and finishes at 800 ms.
        TranslateAnimation settingsButtonFlyLeft1 = new TranslateAnimation(0, -res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0);
        settingsButtonFlyLeft1.setDuration(600);
        settingsButtonFlyLeft1.setStartOffset(200);
        TranslateAnimation settingsButtonFlyLeft2 = new TranslateAnimation(0, -res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0);
        settingsButtonFlyLeft2.setStartOffset(100);
        settingsButtonFlyLeft2.setDuration(600);
        TranslateAnimation settingsButtonFlyLeft3 = new TranslateAnimation(0, -res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0);
        settingsButtonFlyLeft3.setDuration(600);
        flyOutAnimations.addAnimator(new ViewAnimator(settingsButton, settingsButtonFlyLeft1));
        flyOutAnimations.addAnimator(new ViewAnimator(correctAnswerText, settingsButtonFlyLeft2));
        flyOutAnimations.addAnimator(new ViewAnimator(wrongAnswerText, settingsButtonFlyLeft3));

        // Option buttons fly right only if visible now; a hidden one is left out so it does not
        // animate invisibly.
        if(buttonOption1.getVisibility() == View.VISIBLE) {
            TranslateAnimation buttonOption1Right = new TranslateAnimation(0, res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0);
            buttonOption1Right.setDuration(600);
            buttonOption1Right.setStartOffset(200);

            flyOutAnimations.addAnimator(new ViewAnimator(buttonOption1,buttonOption1Right));
        }

        if(buttonOption2.getVisibility() == View.VISIBLE) {
            TranslateAnimation buttonOption2Right = new TranslateAnimation(0, res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0);
            buttonOption2Right.setDuration(600);
            buttonOption2Right.setStartOffset(200);

            flyOutAnimations.addAnimator(new ViewAnimator(buttonOption2,buttonOption2Right));
        }

        // The discount banner moves right by its own width resource, again only when visible at
        // build time.
        TranslateAnimation discountFlyRight = new TranslateAnimation(0, res.getDimension(R.dimen.lobby_discount_w), 0, 0);
        discountFlyRight.setDuration(600);
        if (discountText.getVisibility() == View.VISIBLE)
            flyOutAnimations.addAnimator(new ViewAnimator(discountText, discountFlyRight));

        lobbyAnimator.addAnimator(flyOutAnimations);

        // Closing the tooltip at the start keeps it from floating over a lobby that is flying
        // away.
        lobbyAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                activity.closeTooltip();
            }
        });
        lobbyAnimator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the whole lobby view at the end means the moved children need not be
                // reset before the game screen shows.
                lobbyView.setVisibility(View.INVISIBLE);
            }
        });

        return lobbyAnimator;
    }

    /**
     * Reverses buildStartGameAnimation: the toolbar, container, friends, settings and optional
     * views fly back to their places, and only afterwards do the bottom buttons slide back in.
     * Note the argument order differs from the start method, with guestIcon before the friends
     * buttons.
     */
    public  AbstractAnimator buildCancelGameAnimation(final BaseActivity activity,
            final View toolbar, final View lobbyContainer,
            final View settingsButton, final ImageView guestIcon, final View friendsButton1, final View friendsButton2,
            final View buttonLeft, final View buttonRight, final View discountText, final View correctAnswerText,
            final View wrongAnswerText, final View buttonOption1, final View buttonOption2) {
        SequenceAnimator lobbyAnimator = new SequenceAnimator();

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);

        ParallelAnimator flyInAnimations = new ParallelAnimator();

        // These zero-duration translations jump the bottom buttons to their hidden offsets inside
        // the fly-in group, so they stay out of sight until the final step brings them back.
        ParallelAnimator bottomButtonsIn = new ParallelAnimator();
        TranslateAnimation buttonLAnim = new TranslateAnimation(0, res.getDimension(R.dimen.anim_lobby_hide_button), 0, 0);
        buttonLAnim.setDuration(0);
        bottomButtonsIn.addAnimator(new ViewAnimator(buttonLeft, buttonLAnim));
        TranslateAnimation buttonRAnim = new TranslateAnimation(0, -res.getDimension(R.dimen.anim_lobby_hide_button), 0, 0);
        buttonRAnim.setDuration(0);
        bottomButtonsIn.addAnimator(new ViewAnimator(buttonRight, buttonRAnim));

        // Each fly-in starts at the same offset its fly-out ended at and returns to 0, so a start
        // followed by a cancel puts every view back at its layout position.
        TranslateAnimation topBarAnim = new TranslateAnimation(0, 0, -res.getDimension(R.dimen.anim_lobby_hide_tooolbar), 0);
        topBarAnim.setDuration(600);
        topBarAnim.setInterpolator(decelerateInterpolator);
        TranslateAnimation lobbyAnim = new TranslateAnimation(0, 0, -res.getDimension(R.dimen.anim_lobby_hide_lobby_container), 0);
        lobbyAnim.setDuration(600);
        lobbyAnim.setInterpolator(decelerateInterpolator);

        flyInAnimations.addAnimator(new ViewAnimator(toolbar, topBarAnim));
        flyInAnimations.addAnimator(new ViewAnimator(lobbyContainer, lobbyAnim));
        flyInAnimations.addAnimator(bottomButtonsIn);


        TranslateAnimation flyInAnimation1 = new TranslateAnimation(0, 0, res.getDimension(R.dimen.anim_lobby_hide_friends), 0);
        flyInAnimation1.setDuration(600);
        flyInAnimation1.setInterpolator(decelerateInterpolator);
        flyInAnimations.addAnimator(new ViewAnimator(friendsButton1, flyInAnimation1));
        flyInAnimations.addAnimator(new ViewAnimator(friendsButton2, flyInAnimation1));

        // Same guest and null check as the start animation, so the icon moves back only if it
        // moved out.
        if (activity.getApp().getUserPreferences().getActiveLoginType() == UserPreferences.TypeGuest && guestIcon != null) {
            flyInAnimations.addAnimator(new ViewAnimator(guestIcon, flyInAnimation1));
        }


        //#2 settings buttons
        TranslateAnimation settingsButtonFlyRight1 = new TranslateAnimation(-res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0, 0);
        // Mirror of the fly-out timing: offsets 200, 100 and 0 ms, each starting one settings
        // distance to the left and sliding right to 0.
        settingsButtonFlyRight1.setDuration(600);
        settingsButtonFlyRight1.setStartOffset(200);
        TranslateAnimation settingsButtonFlyRight2 = new TranslateAnimation(-res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0, 0);
        settingsButtonFlyRight2.setDuration(600);
        settingsButtonFlyRight2.setStartOffset(100);
        TranslateAnimation settingsButtonFlyRight3 = new TranslateAnimation(-res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0, 0);
        settingsButtonFlyRight3.setDuration(600);

        flyInAnimations.addAnimator(new ViewAnimator(settingsButton, settingsButtonFlyRight1));
        flyInAnimations.addAnimator(new ViewAnimator(correctAnswerText, settingsButtonFlyRight2));
        flyInAnimations.addAnimator(new ViewAnimator(wrongAnswerText, settingsButtonFlyRight3));

        // Visibility is read again at build time; if an option button changed visibility between
        // the two builds, only the currently visible one flies in.
        if(buttonOption1.getVisibility() == View.VISIBLE) {
            TranslateAnimation buttonOption1Right = new TranslateAnimation(res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0, 0);
            buttonOption1Right.setDuration(600);
            buttonOption1Right.setStartOffset(200);

            flyInAnimations.addAnimator(new ViewAnimator(buttonOption1,buttonOption1Right));
        }

        if(buttonOption2.getVisibility() == View.VISIBLE) {
            TranslateAnimation buttonOption2Right = new TranslateAnimation(res.getDimension(R.dimen.anim_lobby_hide_settings), 0, 0, 0);
            buttonOption2Right.setDuration(600);
            buttonOption2Right.setStartOffset(200);

            flyInAnimations.addAnimator(new ViewAnimator(buttonOption2,buttonOption2Right));
        }

        // The banner starts one banner width to the right and slides left into place.
        TranslateAnimation discountFlyLeft = new TranslateAnimation(res.getDimension(R.dimen.lobby_discount_w), 0, 0, 0);
        discountFlyLeft.setDuration(600);
        if (discountText.getVisibility() == View.VISIBLE)
            flyInAnimations.addAnimator(new ViewAnimator(discountText, discountFlyLeft));

        lobbyAnimator.addAnimator(flyInAnimations);

        // Despite the name, these translations run from the hidden offsets back to 0 over 400 ms,
        // so this last step slides the bottom buttons into view after the fly-in group finishes.
        ParallelAnimator bottomButtonsOut = new ParallelAnimator();
        TranslateAnimation buttonLAnim2 = new TranslateAnimation(res.getDimension(R.dimen.anim_lobby_hide_button), 0, 0, 0);
        buttonLAnim2.setDuration(400);
        bottomButtonsOut.addAnimator(new ViewAnimator(buttonLeft, buttonLAnim2));
        TranslateAnimation buttonRAnim2 = new TranslateAnimation(-res.getDimension(R.dimen.anim_lobby_hide_button), 0, 0, 0);
        buttonRAnim2.setDuration(400);
        bottomButtonsOut.addAnimator(new ViewAnimator(buttonRight, buttonRAnim2));
        lobbyAnimator.addAnimator(bottomButtonsOut);

        return lobbyAnimator;
    }

    /**
     * Makes the frame visible at start and slides it down from one frame height above its place to
     * 0 over 800 ms; matchingFrameHeight should be the frame's own height so it starts fully out
     * of view.
     */
    public AbstractAnimator buildShowMatchingFrame(final View matchingFrame, int matchingFrameHeight) {
        TranslateAnimation decelerateTransAnim = new TranslateAnimation(0, 0, -matchingFrameHeight, 0);
        decelerateTransAnim.setDuration(800);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);
        decelerateTransAnim.setInterpolator(decelerateInterpolator);
        AbstractAnimator flyDownAnimator = new ViewAnimator(matchingFrame, decelerateTransAnim);
        flyDownAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                matchingFrame.setVisibility(View.VISIBLE);
            }
        });


        return flyDownAnimator;
    }

    /**
     * Slides the frame up by matchingFrameHeight over 500 ms and sets it GONE at the end, so it
     * stops taking layout space. greaterScreenWidth is handed to ViewAnimator unchanged.
     */
    public AbstractAnimator buildHideMatchingFrame(final View matchingFrame, int matchingFrameHeight, boolean greaterScreenWidth) {


            TranslateAnimation decelerateTransAnim = new TranslateAnimation(0, 0, 0, -matchingFrameHeight);
            decelerateTransAnim.setDuration(500);
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);
            decelerateTransAnim.setInterpolator(decelerateInterpolator);
            AbstractAnimator flyUpAnimator = new ViewAnimator(matchingFrame, decelerateTransAnim,greaterScreenWidth);
            flyUpAnimator.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    matchingFrame.setVisibility(View.GONE);
                }
            });


            return flyUpAnimator;
    }

    /**
     * Runs two 400 ms moves together: the button canvas is shown and slides in from the left while
     * the settings button turns a quarter turn about its centre.
     */
    public AbstractAnimator buildShowSettingsAnimation(final View settingsButton,final View settingsButtonCanvas) {
        int betweenButtons = (int) res.getDimension(R.dimen.settings_between_buttons);

        int duration = 400;

        ParallelAnimator  animatorToReturn = new ParallelAnimator();

        // The canvas starts three button gaps to the left and moves right to its layout place;
        // with a 40 px gap it starts at -120. The int cast drops any fraction of the gap.
        TranslateAnimation flyLeft = new TranslateAnimation(-betweenButtons * 3, 0, 0, 0);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);
        flyLeft.setInterpolator(decelerateInterpolator);


        ViewAnimator showCanvases = new  ViewAnimator(settingsButtonCanvas, flyLeft,duration,false);
        showCanvases.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                settingsButtonCanvas.setVisibility(View.VISIBLE);
            }
        });
        animatorToReturn.addAnimator(showCanvases);


        // Rotates 0 to 90 degrees; without fillAfter the button is drawn back at 0 once the
        // animation ends.
        RotateAnimation rotateAll = new RotateAnimation(0, 90,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAll.setInterpolator(decelerateInterpolator);
        rotateAll.setDuration(duration);

        animatorToReturn.addAnimator(new ViewAnimator(settingsButton,rotateAll));


        return animatorToReturn;
    }


    /**
     * Reverse of buildShowSettingsAnimation: the canvas slides from its place three gaps to the
     * left and is made INVISIBLE at the end, while the button turns from 90 back to 0 degrees;
     * lobbyView is not read.
     */
    public AbstractAnimator buildHideSettingsAnimation(final LobbyView lobbyView, final ImageView btnSetting,
                                                      final View ivSettingsCanvas1) {
        int betweenButtons = (int) res.getDimension(R.dimen.settings_between_buttons);

        int duration = 400;

        ParallelAnimator  animatorToReturn = new ParallelAnimator();

        // Ends at -3 gaps, the same point the show animation starts from, so show and hide line
        // up.
        TranslateAnimation flyRight = new TranslateAnimation(0,-betweenButtons* 3, 0, 0);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);
        flyRight.setInterpolator(decelerateInterpolator);

        ViewAnimator hideCanvases = new  ViewAnimator(ivSettingsCanvas1, flyRight,duration,false);
        hideCanvases.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivSettingsCanvas1.setVisibility(View.INVISIBLE);}
        });
        animatorToReturn.addAnimator(hideCanvases);

        RotateAnimation rotateAll = new RotateAnimation(90, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAll.setInterpolator(decelerateInterpolator);
        rotateAll.setDuration(duration);

        animatorToReturn.addAnimator(new ViewAnimator(btnSetting,rotateAll));


        return animatorToReturn;
    }

    /**
     * Every 50 ms for up to 10000 ms, each button gets a random letter; the caller sets the real
     * letters afterwards, since nothing here restores them.
     */
    public  AbstractAnimator buildScrambleLettersAnimation(final TextButton[] mTextButtons){
       return new CountDownAnimator(globalTimer, 10000, 50) {
            private Random random = new Random();
            // Only these 22 letters can appear; the Random and this array belong to this one
            // animator.
            private String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "R", "S", "T", "U", "V", "Z"};

            @Override
            public void onTick(long msUntilFinished) {
                for (TextButton button : mTextButtons) {
                    button.setText(alphabet[random.nextInt(alphabet.length)]);
                }
            }
        };
    }

    // damped vertical shake: each step swings back with a smaller amplitude
    public  AbstractAnimator buildTrashingAnimator(final View toShake, final int toWait, double range) {
        // Vertical offsets run -r, +0.6r, -0.42r, +0.3r, -0.18r, +0.09r and 0, each step starting
        // where the last ended so there are no jumps. With range 20 the stops are -20, 12, -8, 6,
        // -4, 2, 0. Negative y is upward.
        TranslateAnimation trashAway = new TranslateAnimation(0, 0, 0, Math.round(-range));
        trashAway.setInterpolator(new DecelerateInterpolator());
        trashAway.setDuration(toWait);

        TranslateAnimation trashBack = new TranslateAnimation(0, 0, Math.round(-range), Math.round(range * 0.6));
        trashBack.setInterpolator(new AccelerateDecelerateInterpolator());
        trashBack.setDuration(toWait);

        TranslateAnimation trashAwayAgain = new TranslateAnimation(0, 0, Math.round(range * 0.6), Math.round(-range * 0.42));
        trashAwayAgain.setInterpolator(new AccelerateDecelerateInterpolator());
        trashAwayAgain.setDuration(toWait);

        TranslateAnimation trashBackAgain = new TranslateAnimation(0, 0, Math.round(-range * 0.42), Math.round(range * 0.3));
        trashBackAgain.setInterpolator(new AccelerateDecelerateInterpolator());
        trashBackAgain.setDuration(toWait);

        TranslateAnimation trashAwayAgain2 = new TranslateAnimation(0, 0, Math.round(range * 0.3), Math.round(-range * 0.18));
        trashAwayAgain2.setInterpolator(new AccelerateDecelerateInterpolator());
        trashAwayAgain2.setDuration(toWait);

        TranslateAnimation trashBackAgain2 = new TranslateAnimation(0, 0, Math.round(-range * 0.18), Math.round(range * 0.09));
        trashBackAgain2.setInterpolator(new AccelerateDecelerateInterpolator());
        trashBackAgain2.setDuration(toWait);

        TranslateAnimation trashReturn = new TranslateAnimation(0, 0, Math.round(range * 0.09), 0);
        trashReturn.setInterpolator(new AccelerateDecelerateInterpolator());
        trashReturn.setDuration(toWait);

        // Seven steps of toWait ms each, so the shake lasts 7 * toWait; toWait 100 gives 700 ms.
        SequenceAnimator trashingAnimator = new SequenceAnimator();

        trashingAnimator.addAnimator(new ViewAnimator(toShake,trashAway));
        trashingAnimator.addAnimator(new ViewAnimator(toShake,trashBack));
        trashingAnimator.addAnimator(new ViewAnimator(toShake,trashAwayAgain));
        trashingAnimator.addAnimator(new ViewAnimator(toShake,trashBackAgain));
        trashingAnimator.addAnimator(new ViewAnimator(toShake,trashAwayAgain2));
        trashingAnimator.addAnimator(new ViewAnimator(toShake,trashBackAgain2));
        trashingAnimator.addAnimator(new ViewAnimator(toShake,trashReturn));

        return trashingAnimator;
    }


    /**
     * The badge drops in from 30 times its size while fading in over 300 ms, then the field shakes
     * for 7 * countdownDuration ms. The start listener sits on the whole sequence, so the badge
     * becomes visible and the fly-by sound plays once, at the very start.
     */
    public AbstractAnimator buildBadgeAnimator(final View badge, final View field, int countdownDuration){
        AnimationSet badgeAnimation = new AnimationSet(false);
        // Both scales pivot on the badge centre, so it shrinks toward its own middle rather than a
        // corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(30, 1, 30, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setDuration(300);
        badgeAnimation.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(300);
        badgeAnimation.addAnimation(alphaAnim);

        SequenceAnimator puzzleStepAnimator = new SequenceAnimator();

        puzzleStepAnimator.addAnimator(new ViewAnimator(badge, badgeAnimation));

        // countdownDuration is the length of each of the seven shake steps, not of the whole
        // shake.
        AbstractAnimator puzzleThrashingAnimator = buildTrashingAnimator(field, countdownDuration, res.getDimension(R.dimen.puzzle_anim_field_thrashing));
        puzzleStepAnimator.addAnimator(puzzleThrashingAnimator);
        puzzleStepAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                badge.setVisibility(View.VISIBLE);
                soundManager.playFlyBy();
            }
        });

        return puzzleStepAnimator;
    }

    /**
     * Types the text one character at a time every 100 ms, clearing the field at the start and
     * writing the full text at the end. An empty text gets a 100 ms Pause instead, since it has
     * nothing to type.
     */
    public AbstractAnimator buildWriteIntoFieldAnimator(final TextView field,final String text) {
        if (text.length() == 0){
            return new Pause(globalTimer, 100);
        }
        AbstractAnimator writeAnimator = new CountDownAnimator(globalTimer, 10000, 100) {

            int current = 0;
            @Override
            public void onTick(long msUntilFinished) {
                // current runs from 0 to length inclusive, so "ABC" shows "", "A", "AB", "ABC" and
                // ends on the fifth tick, about 500 ms. Longer texts take longer, bounded by the
                // 10000 ms span given to the animator.
                if (current > text.length()){
                    end();
                }else {
                    field.setText(text.subSequence(0, current));
                    current++;
                }
            }

        };
        writeAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                field.setText("");
            }
        });
        // The end listener writes the whole text, so the final content does not depend on how many
        // ticks ran.
        writeAnimator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                field.setText(""+text);
            }
        });
        return writeAnimator;
    }

    /**
     * Every 50 ms for up to 10000 ms, fills the counter and the six buttons with random values;
     * nothing here restores their real values afterwards.
     */
    public AbstractAnimator buildScrambleNumbersAnimation(final FontTextView counter, final TextButton button1, final TextButton button2,
                                                          final TextButton button3, final TextButton button4, final TextButton bigNumber1,
                                                          final TextButton bigNumber2){
        return new CountDownAnimator(globalTimer, 10000, 50) {
            private Random random = new Random();
            private String[] cA = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
            private String[] dA1 = {"10", "15", "20"};
            private String[] dA2 = {"25", "50", "75", "100"};

            @Override
            public void onTick(long msUntilFinished) {
                // nextInt(999) gives 0 to 998, so the counter shows 1 to 999.
                counter.setText("" + ((random.nextInt(999) + 1)));

                // The four small buttons show single digits 1 to 9; the two big ones draw from
                // their own fixed lists.
                button1.setText(cA[random.nextInt(cA.length)]);
                button2.setText(cA[random.nextInt(cA.length)]);
                button3.setText(cA[random.nextInt(cA.length)]);
                button4.setText(cA[random.nextInt(cA.length)]);

                bigNumber1.setText(dA1[random.nextInt(dA1.length)]);
                bigNumber2.setText(dA2[random.nextInt(dA2.length)]);
            }
        };
    }

    /**
     * Repeats times pulses, each growing to 110% and shrinking back about the view's centre; the
     * two halves each get duration / 2, so an odd duration loses a millisecond per pulse (301
     * gives 150 + 150).
     */
    public AbstractAnimator buildResultEffectAnimation(FontTextView toScoreAnim, long duration, int times) {
        SequenceAnimator scoreAnimation = new SequenceAnimator();
        for (int i = 0; i < times; i++) {
            ScaleAnimation growAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            growAnim.setDuration(duration / 2);
            scoreAnimation.addAnimator(new ViewAnimator(toScoreAnim, growAnim));
            ScaleAnimation shrinkAnim = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shrinkAnim.setDuration(duration / 2);
            scoreAnimation.addAnimator(new ViewAnimator(toScoreAnim, shrinkAnim));

        }
        return scoreAnimation;
    }

    /**
     * Makes the view visible at start and fades it in over duration, then repeats times more with
     * REVERSE; fillAfter keeps the last frame. With times 1 it fades in then back out and stays
     * clear; with times 2 it ends opaque.
     */
    public AbstractAnimator buildAlphaEffectAnimation(View toShow, long duration, int times) {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(duration);
        alphaAnim.setRepeatMode(Animation.REVERSE);
        alphaAnim.setRepeatCount(times);
        alphaAnim.setFillAfter(true);

        ViewAnimator revealAnimator = new ViewAnimator(toShow, alphaAnim);
        revealAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toShow.setVisibility(View.VISIBLE);
            }
        });
        return revealAnimator;
    }


    /**
     * For each slot i, moves the button at correctAnsIndex.get(i) vertically to slot i's position,
     * all at once over 1000 ms. Each index in the list must be a valid cBtn index and the list
     * must be no longer than cBtn.
     */
    public AbstractAnimator buildMatchingSolvingAnimation(final TextButton[] cBtn,  ArrayList<Integer> correctAnsIndex) {
        ParallelAnimator solvingAnimator = new ParallelAnimator();

        for (int i = 0; i < correctAnsIndex.size(); i++){
            // Uses the second element of Locator.getLocation for both buttons; the difference is
            // the distance to move. A slot at 300 and a button at 500 give -200, moving it up.
            float ansMid = Locator.getLocation(cBtn[correctAnsIndex.get(i)])[1];
            float myMid =  Locator.getLocation(cBtn[i])[1];
            solvingAnimator.addAnimator(new ViewAnimator(cBtn[correctAnsIndex.get(i)],new TranslateAnimation(0,0,0, myMid-ansMid)));
        }
        long explodeDuration = 1000;
        // The ViewAnimators were built without durations, so this call on the group supplies their
        // timing.
        solvingAnimator.setDuration(explodeDuration);

        return solvingAnimator;
    }

    /**
     * Shows the cup when the move starts and drops it from 1000 px above to its place over 500 ms,
     * speeding up as it falls.
     */
    public  AbstractAnimator buildCupMoveAnimation(final ImageView winnerCup) {
        TranslateAnimation cupFlyDown = new TranslateAnimation(0, 0, -1000, 0);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1f);
        cupFlyDown.setInterpolator(accelerateInterpolator);

        AbstractAnimator cupFlyDownAnimator = new ViewAnimator(winnerCup, cupFlyDown,500,false);
        cupFlyDownAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                winnerCup.setVisibility(View.VISIBLE);
            }
        });
        return cupFlyDownAnimator;
    }

    /**
     * Drops the cup, then fires star particles from the cup's centre with the fireworks sound.
     * When the fireworks end, a separate ray animation is started and left running; it is not part
     * of the returned sequence.
     */
    public AbstractAnimator buildWinnerSpectacleAnimation(final ImageView winnerCup, final SurfaceView winnerLayout, final View rays) {
        SequenceAnimator rewardSequence = new SequenceAnimator();

        rewardSequence.addAnimator(buildCupMoveAnimation(winnerCup));
        // The centre is read from the cup when this builder runs, so the cup must already be laid
        // out at its final place; the star bitmap is decoded anew on each call.
        ExplodeAnimation fireWorksAnimation = new ExplodeAnimation(winnerLayout.getHolder(), BitmapFactory.decodeResource(res, R.drawable.anim_spectacle_star), Locator.getCentralLocation(winnerCup));

        rewardSequence.addAnimator(fireWorksAnimation);

        fireWorksAnimation.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                soundManager.playFireworks();
            }
        });

        fireWorksAnimation.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // rays fade in and keep rotating behind the cup
                AnimationSet rayAnimationSet = new AnimationSet(false);

                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(20000);
                rotateAnimation.setRepeatMode(Animation.INFINITE);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rayAnimationSet.addAnimation(rotateAnimation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
                alphaAnimation.setDuration(3000);
                rayAnimationSet.addAnimation(alphaAnimation);

                // Rays rotate a full turn every 20000 ms with a linear interpolator, repeating
                // without end, while fading in over the first 3000 ms.
                AbstractAnimator winnerRayAnimator =  new ViewAnimator(rays,rayAnimationSet,false);
                winnerRayAnimator.addAnimationListener(new StartAnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        rays.setVisibility(View.VISIBLE);
                    }
                });
                // Played here rather than returned, so the rays keep rotating until something else
                // stops them on the rays view.
                winnerRayAnimator.play();
            }
        });
        return rewardSequence;
    }

    /**
     * Explodes 100 copies of object from the counter's centre over duration; at the start it plays
     * fireworks, shows the counter and its icon, and writes the reward.
     */
    public AbstractAnimator buildWinnerRewardAnimation(final Bitmap object, final TextView counter,
                                                       final View ivCounter, final SurfaceView winnerLayout, final double reward, final long duration){
        ExplodeAnimation screenExplosion = new ExplodeAnimation(winnerLayout.getHolder(), object, Locator.getCentralLocation(counter));
        screenExplosion.setParticleCount(100);
        screenExplosion.setDuration(duration);
        screenExplosion.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                soundManager.playFireworks();
                ivCounter.setVisibility(View.VISIBLE);
                counter.setVisibility(View.VISIBLE);
                // Whole rewards are shown without a decimal part: 5.0 shows "5", 2.5 shows "2.5".
                String parse = reward == Math.round(reward) ? ""+Math.round(reward):""+reward;
                counter.setText(parse);
            }
        });
        return screenExplosion;

    }

    /**
     * Explodes count copies of object at toXY over duration, with the fireworks sound at the
     * start; unlike the reward version it shows no counter.
     */
    public AbstractAnimator buildTournamentWizardTokensAnimation(final Bitmap object,final int[] toXY, final SurfaceView winnerLayout, final int count, final long duration){
        ExplodeAnimation cloudExplosion = new ExplodeAnimation(winnerLayout.getHolder(), object, toXY);
        cloudExplosion.setParticleCount(count);
        cloudExplosion.setDuration((long) (duration));
        cloudExplosion.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                soundManager.playFireworks();
            }
        });

        return cloudExplosion;

    }

    /**
     * Like the token explosion but with several bitmaps via MultiExplodeAnimation, placed around
     * showAroundXY.
     */
    public AbstractAnimator buildTournamentWinnerRewardAnimation(final Bitmap[] objects ,final int[] showAroundXY, final SurfaceView winnerLayout, final int particleCount, final long duration )
    {

        ExplodeAnimation starExplosion = new MultiExplodeAnimation(winnerLayout.getHolder(), objects, showAroundXY);
        starExplosion.setParticleCount(particleCount);
        starExplosion.setDuration((long) (duration));
        starExplosion.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                soundManager.playFireworks();
            }
        });

        return starExplosion;
    }


    /**
     * Sums side margin, title margin and icon width plus half the star width for x, and takes half
     * the toolbar height for y, then rounds. With 16, 8, 48 and a 24 px star, x is 84.
     */
    private int[] starPosition(){
        int[] xy = new int[2];
        double starX = res.getDimension(R.dimen.toolbar_margine_side) + res.getDimension(R.dimen.toolbar_title_margin) + res.getDimension(R.dimen.toolbar_icon) + res.getDimension(R.dimen.toolbar_star_size)/2f;
        double starY = res.getDimension(R.dimen.toolbar_height)/2f;

        xy[0] = (int) Math.round(starX);
        xy[1] = (int) Math.round(starY);
        return xy;
    }

    /**
     * Same sum as starPosition but with the version-two title margin, icon and star sizes, so the
     * point matches that toolbar layout.
     */
    private int[] starPositionVersion2(){
        int[] xy = new int[2];
        double starX = res.getDimension(R.dimen.toolbar_margine_side) + res.getDimension(R.dimen.toolbar_title_margin_version_2) + res.getDimension(R.dimen.toolbar_icon_version_2) + res.getDimension(R.dimen.toolbar_star_size_version_2)/2f;
        double starY = res.getDimension(R.dimen.toolbar_height)/2f;

        xy[0] = (int) Math.round(starX);
        xy[1] = (int) Math.round(starY);
        return xy;
    }

    /**
     * Adds the title bar to the layout, slides it down, then in parallel flies ten star copies to
     * the bar's star, runs the score text from gained down to 0, counts the bar's rating text and
     * fills its progress bar, all over 2000 ms, and finally slides the bar back up and hides it.
     */
    public AbstractAnimator buildRatingChangeAnimationVersion2(ViewGroup activityLayout, ImageView starImage, int[] starImageXY, TextView scoreText, final TitleBarVersion2 titlebar
            ,int toRank ,int oldScore, int gained){

        // The bar is added as soon as this builder runs, not when the animation starts, and stays
        // INVISIBLE in the layout until then.
        addTitlebarToLayoutVersion2(activityLayout,titlebar);

        SequenceAnimator ratingChange = new SequenceAnimator();

        ratingChange.addAnimator(buildShowTitleBarAnimationVersion2(activityLayout,titlebar));

        ParallelAnimator screenAnim = new ParallelAnimator() ;

        screenAnim.addAnimator(buildParticleFlyAnimation(activityLayout,starImage, starImageXY, starPositionVersion2(), 2000));

        // Counts from gained to 0, so the score text empties while the stars fly toward the bar.
        AbstractAnimator countUp = buildCountUpIntAnimator(scoreText, gained, 0, 2000);
        screenAnim.addAnimator(countUp);
        // The count and the fill split at the same rank boundary, so both show the same rank
        // change.
        screenAnim.addAnimator(buildTitleBarRatingCountUpAnimatorVersion2(titlebar, toRank,oldScore,oldScore+gained,((oldScore/100) +1)*100,2000));
        screenAnim.addAnimator(buildTitleBarRatingFillAnimator(titlebar.getProgressBar(),oldScore,gained,toRank,2000));
        ratingChange.addAnimator(screenAnim);

        ratingChange.addAnimator(buildHideTitleBarAnimationVersion2(activityLayout,titlebar));

        return ratingChange;
    }


    /**
     * Sizes the bar to the layout's current width, so activityLayout must already be laid out; a
     * layout of width 0 gives a bar of width 0.
     */
    private void addTitlebarToLayoutVersion2(ViewGroup activityLayout, TitleBarVersion2 titlebar) {
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(activityLayout.getWidth(), Math.round(-res.getDimension(R.dimen.toolbar_height)));
        parms.setMargins(0, 0, 0, 0);
        titlebar.setVisibility(View.INVISIBLE);
        titlebar.setLayoutParams(parms);

        activityLayout.addView(titlebar);
    }

    /**
     * Counts the rating text as "score / target". If newScore stays inside rank toRank, one count
     * runs toward (toRank + 1) * 100; otherwise the count stops at the boundary, pauses while the
     * titles switch, then continues toward the next boundary.
     */
    private AbstractAnimator buildTitleBarRatingCountUpAnimatorVersion2(final TitleBarVersion2 titlebar, int toRank, int oldScore, final int newScore, int nextScore,long duration){
        // Rank is the hundreds of the score: 230 gives rank 2. With toRank 1 and old score 180,
        // the text counts 180 to 200 as "/ 200", pauses, then 200 to 230 as "/ 300".
        int newRank = newScore/100;
        if(newRank<=toRank){
            return buildCountUpIntFractionAnimator(titlebar.getProgressText(),oldScore,newScore,(toRank+1)*100,duration);
        }else {
            SequenceAnimator twoParts = new SequenceAnimator();
            // The titles switch only when this pause ends, after the first count has reached the
            // boundary.
            Pause changePause = new Pause(globalTimer, duration/6);
            changePause.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    titlebar.setCurrentTitle(newRank);
                    titlebar.setNextTitle(newRank+1);
                }
            });

            // Each count takes duration / 3 and the pause duration / 6, so 2000 ms gives 666 + 333
            // + 666 = 1665 ms.
            twoParts.addAnimator(buildCountUpIntFractionAnimator(titlebar.getProgressText(),oldScore,newRank*100,newRank*100,duration/3));
            twoParts.addAnimator(changePause);
            twoParts.addAnimator(buildCountUpIntFractionAnimator(titlebar.getProgressText(),newRank*100,newScore,((newRank + 1)*100),duration/3));
            return twoParts;
        }
    }

    /**
     * Fills the progress bar from oldScore by gained. Inside one rank it is a single fill;
     * crossing into a new rank it fills to the boundary, raises the bar's max to the next rank's
     * top, and fills the rest.
     */
    private AbstractAnimator buildTitleBarRatingFillAnimator(final ProgressBar progressBar, double oldScore,double gained, final int toRank,final long duration){
        final int oldScoreInt = (int) oldScore;

        final int gainedInt = (int)gained;
        final int newScoreInt = oldScoreInt +gainedInt;
        final int newRank = newScoreInt/100;
        if(newRank<=toRank){
            return buildRatingFillAnimation(progressBar, oldScore, gained, duration);
        }else {
            SequenceAnimator twoParts = new SequenceAnimator();
            // firstPart is the points needed to reach the boundary: old 180 gaining 50 reaches
            // rank 2, so firstPart is 200 - 180 = 20 and secondPart below is 30.
            final int firstPart = newRank*100 - oldScoreInt;
            // Long division: 2000 gives 666 ms per fill.
            long firstPartDuration = duration/3;
            AbstractAnimator fillFirst = new CountDownAnimator(globalTimer, firstPartDuration, 50) {
                @Override
                public void onTick(long msUntilFinished) {
                    // firstPart times elapsed is long arithmetic divided by a long, so the step is
                    // truncated before it is added: at 333 ms left of 666, 180 + 20 * 333 / 666
                    // gives 190.
                    double points = oldScore + firstPart * (firstPartDuration - msUntilFinished) / firstPartDuration;
                    progressBar.setProgress((int) Math.round(points));
                }
            };
            fillFirst.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Snaps to the bar's current max, since the max is not raised until the pause
                    // that follows.
                    progressBar.setProgress(progressBar.getMax());
                }
            });


            final int secondPart = gainedInt - firstPart;
            AbstractAnimator fillSecond = new CountDownAnimator(globalTimer, firstPartDuration, 50) {
                @Override
                public void onTick(long msUntilFinished) {
                    double points = newRank*100 + secondPart * (firstPartDuration - msUntilFinished) / firstPartDuration;
                    progressBar.setProgress((int) Math.round(points));
                }
            };
            fillSecond.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    progressBar.setProgress((int) Math.round(oldScore + gained));
                }
            });

            // Both pauses last duration / 6; with 2000 ms the full branch is 666 + 333 + 333 + 666
            // = 1998 ms.
            long changeTime = duration/6;
            Pause changePause = new Pause(globalTimer, changeTime);
            changePause.addAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Raising the max here makes the second fill count against the next rank's
                    // top, (newRank + 1) * 100, for example 300.
                    progressBar.setMax((newRank + 1)*100);
                }
            });

            // Order matters: fill to the boundary, change the max, wait, then fill the remainder
            // from newRank * 100.
            twoParts.addAnimator(fillFirst);
            twoParts.addAnimator(changePause);
            twoParts.addAnimator(new Pause(globalTimer, changeTime));
            twoParts.addAnimator(fillSecond);

            return twoParts;
        }
    }

    /**
     * Slides the bar down from one toolbar height above its place over 500 ms; activityLayout is
     * not read.
     */
    private AbstractAnimator buildShowTitleBarAnimationVersion2(ViewGroup activityLayout, TitleBarVersion2 titlebar) {
        TranslateAnimation flyDownTransAnim = new TranslateAnimation(0, 0, -res.getDimension(R.dimen.toolbar_height), 0);
        AbstractAnimator flyDown = new ViewAnimator(titlebar, flyDownTransAnim);
        flyDown.setDuration(500);

        return flyDown;
    }

    /**
     * Slides the bar up by one toolbar height over 500 ms and sets it GONE at the end; it stays a
     * child of activityLayout.
     */
    private AbstractAnimator buildHideTitleBarAnimationVersion2(ViewGroup activityLayout, final TitleBarVersion2 titlebar) {
        TranslateAnimation flyDownTransAnim = new TranslateAnimation(0, 0, 0, -res.getDimension(R.dimen.toolbar_height));
        AbstractAnimator flyDown = new ViewAnimator(titlebar, flyDownTransAnim);
        flyDown.setDuration(500);
        flyDown.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                titlebar.setVisibility(View.GONE);
            }
        });
        return flyDown;
    }
    /**
     * Flies ten star copies toward the booster canvas while the change text counts from gained
     * down to 0, the canvas text counts from oldScore to the clamped new value, and the bar fills,
     * all over 2000 ms.
     */
    public AbstractAnimator buildBoosterChangeAnimation(ViewGroup activityLayout, ImageView fillStarImage, int[] starImageXY, int[] boosterCanvasXY, TextView boosterChangeText, final ProgressBar boosterBar, final TextView boosterCanvasText, double oldScore, double gained) {
            // The displayed target is kept within 1 to 4: old 3.5 plus 1.0 shows x 4.0, and old
            // 0.5 plus 0.2 shows x 1.0.
            double toScore = oldScore + gained;
            if (toScore < 1)
                toScore = 1;
            if (toScore > 4)
                toScore = 4;
            ParallelAnimator screenAnim = new ParallelAnimator();
            screenAnim.addAnimator(buildParticleFlyAnimation(activityLayout,fillStarImage , starImageXY, boosterCanvasXY,2000));

            // Counts in steps of 0.1 with an "x" prefix, so a gain of 0.5 shows x 0.4, x 0.3 and
            // so on, ending at x 0.0.
            AbstractAnimator countUp = buildCountUpDoubleAnimator(boosterChangeText, gained, 0, 0.1, 2000,"x");
            screenAnim.addAnimator(countUp);
            screenAnim.addAnimator(buildCountUpDoubleAnimator(boosterCanvasText, oldScore,toScore,0.1, 2000,"x"));
            screenAnim.addAnimator(buildBoosterFillAnimation( boosterBar, oldScore, gained, 2000));

            return screenAnim;
        }

    /**
     * Counts the booster text from oldScore toward oldScore + gained, capped at 4, while the bar
     * fills, both over 1000 ms.
     */
    public AbstractAnimator buildBuyBoosterAnimation( final ProgressBar boosterProgress, final TextView boosterText, double oldScore, double gained) {
        ParallelAnimator animation = new ParallelAnimator();
        animation.addAnimator(buildCountUpDoubleAnimator(boosterText, oldScore, (oldScore + gained)>4?4:(oldScore + gained), 0.1, 1000,"x"));
        animation.addAnimator(buildBoosterFillAnimation( boosterProgress, oldScore, gained, 1000));
        return animation;
    }
    /**
     * Each tick moves a booster value linearly from oldScore toward oldScore + gained, floors it
     * at 1, and maps the 0 to 4 range onto the bar's max; the end listener sets the exact final
     * value.
     */
    public AbstractAnimator buildBoosterFillAnimation(final ProgressBar boosterProgress, final double oldScore, final double gained, long duration){
        AbstractAnimator boosterFill = new CountDownAnimator(globalTimer, duration, 50) {
                @Override
                public void onTick(long msUntilFinished) {
                    double points = oldScore + gained * (duration - msUntilFinished) / duration;
                    if (points < 1)
                        points = 1;
                    // With max 100, a value of 2.5 gives 62.5, which rounds to 63.
                    boosterProgress.setProgress((int) Math.round(points * boosterProgress.getMax() / 4));
                }
            };
        boosterFill.addAnimationListener(
                new EndAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        double points = oldScore + gained;
                        if (points < 1)
                            points = 1;
                        boosterProgress.setProgress((int) Math.round(points * boosterProgress.getMax() / 4));
                    }

            });
        return boosterFill;
    }

    /**
     * Fills the bar linearly from oldScore to oldScore + gained in double arithmetic; with 0 to 50
     * over 2000 ms, 1500 ms left gives 12.5, rounded to 13. The end listener sets the exact sum.
     */
    public AbstractAnimator buildRatingFillAnimation(final ProgressBar progressRating,final double oldScore,final double gained,final long duration) {

        AbstractAnimator ratingFill = new CountDownAnimator(globalTimer, duration, 50) {
            @Override
            public void onTick(long msUntilFinished) {
                double points = oldScore + gained * (duration - msUntilFinished) / duration;
                progressRating.setProgress((int) Math.round(points));
            }
        };
        ratingFill.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                progressRating.setProgress((int) Math.round(oldScore + gained));
            }
        });
        return ratingFill;
    }

    /**
     * Makes ten copies of particleImage at its current spot and flies each by (to - from) over
     * half of duration, starting one-tenth of that half apart. Each copy is added to
     * activityLayout when its flight starts and set GONE when it ends; it is not removed from the
     * layout here.
     */
    public AbstractAnimator buildParticleFlyAnimation(final ViewGroup activityLayout,final ImageView particleImage, int[] from, int[] to, long duration) {

        ParallelAnimator animations = new ParallelAnimator();

        final ImageView[]star = new ImageView[10];

        for(int i=0;i<10;i++) {
            star[i] = new ImageView(particleImage.getContext());
            star[i].setImageDrawable(particleImage.getDrawable());
            // Every copy starts where the image is now, but the distance flown is to minus from,
            // so from should be that same spot for the copies to land on to.
            int[] topLeft = Locator.getLocation(particleImage);
            // FrameLayout params with TOP gravity and top-left margins place each copy over the
            // original; they match the image's current width and height.
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(particleImage.getWidth(), particleImage.getHeight(), Gravity.TOP);
            lp1.setMargins(topLeft[0], topLeft[1], 0, 0);
            star[i].setLayoutParams(lp1);



            BezierTranslateAnimation flyOff = new BezierTranslateAnimation(0f, to[0] - from[0], 0f, to[1] - from[1],0f, to[1] - from[1]);
            flyOff.setInterpolator(new AccelerateInterpolator(1f));
            flyOff.setDuration(duration/2);
            flyOff.setFillAfter(false);

            SequenceAnimator particleAnimation = new SequenceAnimator();
            // With duration 2000, each flight is 1000 ms and delays run 0, 100, ... 900 ms, so the
            // last copy lands at 1900 ms.
            particleAnimation.addAnimator(new Pause(globalTimer, (duration / 2) / 10 * i));
            // A fresh local copy of i is needed because the listener below can only capture an
            // effectively final variable.
            int ii = i;
            ViewAnimator starIn = new ViewAnimator(star[i], flyOff, false);
            starIn.addAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    activityLayout.addView(star[ii]);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    star[ii].setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            particleAnimation.addAnimator(starIn);
            animations.addAnimator(particleAnimation);
        }
        return animations;
    }


    /**
     * Counts a number down from countingFrom to 0 over duration, writing it every tick, and writes
     * 0 at the end.
     */
    public AbstractAnimator buildCountDownIntAnimator(final TextView counter, final int countingFrom, long duration ) {
        AbstractAnimator countDown = new CountDownAnimator(globalTimer, duration, 50) {
            @Override
            public void onTick(long msUntilFinished) {
                // countingFrom times the remaining time is long arithmetic, so the division
                // truncates before rounding: 10 with 1500 of 2000 ms left gives 15000 / 2000 = 7.
                double points = countingFrom * msUntilFinished / duration;
                counter.setText("" + Math.round(points));
            }
        };
        countDown.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                counter.setText("" + 0);
            }
        });
        return countDown;
    }

    /**
     * Counts linearly from fromNum to toNum, up or down, over duration; the end listener writes
     * toNum exactly, since ticks may not land on the last millisecond.
     */
    public AbstractAnimator buildCountUpIntAnimator(final TextView counter, final int fromNum, final int toNum, long duration) {
        AbstractAnimator countUp = new CountDownAnimator(globalTimer, duration, 50) {
            @Override
            public void onTick(long msUntilFinished) {
                // The double cast keeps fractions: 0 to 50 with 1500 of 2000 ms left gives 12.5,
                // shown as 13.
                double points = fromNum + (double)(toNum-fromNum)  * (duration - msUntilFinished) / duration;
                counter.setText("" + Math.round(points));
            }
        };
        countUp.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                counter.setText("" + toNum);
            }
        });
        return countUp;
    }

    /**
     * Like buildCountUpIntAnimator but writes "value / showTo"; 0 to 100 with showTo 200, halfway,
     * shows "50 / 200".
     */
    public  AbstractAnimator buildCountUpIntFractionAnimator(final TextView counter, final int fromNum, final int toNum, final int showTo, long duration ) {
        AbstractAnimator countUp = new CountDownAnimator(globalTimer, duration, 50) {
            @Override
            public void onTick(long msUntilFinished) {
                double points = fromNum + (double)(toNum-fromNum) * (duration - msUntilFinished) / duration;
                counter.setText(Math.round(points)+" / " + showTo);
            }
        };
        countUp.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                counter.setText(toNum+" / " + showTo);
            }
        });
        return countUp;
    }

    /**
     * Moves a decimal value from fromNum to toNum in steps of onePoint, written as the prefix, a
     * space and one decimal. At most one step is taken per tick, and the end listener writes toNum
     * exactly.
     */
    public AbstractAnimator buildCountUpDoubleAnimator(final TextView counter, final double fromNum, final double toNum, final double onePoint, long duration, final String preText ) {
        AbstractAnimator countUp = new CountDownAnimator(globalTimer, duration, 50) {
            private double i =fromNum;
            @Override
            public void onTick(long msUntilFinished) {
                // step only once the remaining time has caught up with the remaining distance
                double timePassed = Math.abs(((toNum-i)/(toNum-fromNum)));

                // A step is taken only when the fraction of time left has fallen to the fraction
                // of distance left. From 1.0 to 2.0 over 2000 ms, 1950 ms left (0.975 ≤ 1.0) steps
                // to 1.1; at 1900 ms left, 0.95 > 0.9 waits. If toNum equals fromNum the ratio is
                // NaN, no step is taken, and only the end value shows.
                if ((msUntilFinished * 1.0) / (duration) <= timePassed){
                    if (toNum > fromNum){
                        i+=onePoint;
                    }else {
                        i-=onePoint;
                    }
                    // Locale.US with a grouping comma and one decimal: 1234.56 shows "1,234.6" on
                    // any device locale.
                    counter.setText(preText+" "+String.format(Locale.US, "%1$,.1f", i));
                }
            }
        };
        countUp.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                counter.setVisibility(View.VISIBLE);
            }
        });
        countUp.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                counter.setText(preText+" "+String.format(Locale.US, "%1$,.1f", toNum));
            }
        });
        return countUp;
    }

    /**
     * Darkens the screen with lockView and brings canvas in over 150 ms. Both views are added to
     * wholeLayout when the animation starts, so they must not already have a parent. With flyUp
     * true the canvas drops in from one layout height above; with false it does not move.
     */
    public AbstractAnimator buildShowDialogAnimator(final ViewGroup wholeLayout, final View canvas, final View lockView, boolean flyUp){
        ParallelAnimator fromAbove = new ParallelAnimator();

        //SHOW BACKGROUND HERE
        AlphaAnimation alphaInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fromAbove.addAnimator(new ViewAnimator(lockView,alphaInAnimation));

        // wholeLayout.getHeight() is read at build time, so an unmeasured layout gives 0 and no
        // travel.
        TranslateAnimation animation = new TranslateAnimation(0, 0, flyUp?-wholeLayout.getHeight():0, 0);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);
        animation.setInterpolator(decelerateInterpolator);
        fromAbove.addAnimator(new ViewAnimator(canvas,animation));

        fromAbove.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The lock colour is black with alpha 0x90, drawn under the fading-in alpha.
                lockView.setBackgroundColor(Color.parseColor("#90000000"));
                wholeLayout.addView(lockView);
                wholeLayout.addView(canvas);
            }
        });
        // Setting the duration on the group times both children at 150 ms.
        fromAbove.setDuration(150);
        return fromAbove;
    }

    /**
     * Fades the lock out and drops the canvas down by one layout height over 150 ms, then removes
     * both from wholeLayout at the end, so they can be added again by a later show.
     */
    public AbstractAnimator buildHideDialogAnimator(final ViewGroup wholeLayout, final View canvas, final View lockView) {
        ParallelAnimator fromAbove = new ParallelAnimator();

        //HIDE BACKGROUND HERE
        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fromAbove.addAnimator(new ViewAnimator(lockView,alphaOutAnimation));

        TranslateAnimation animation = new TranslateAnimation(0, 0,  0, wholeLayout.getHeight());
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);
        animation.setInterpolator(decelerateInterpolator);
        fromAbove.addAnimator(new ViewAnimator(canvas,animation));

        fromAbove.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lockView.setBackgroundColor(Color.parseColor("#90000000"));
                wholeLayout.removeView(lockView);
                wholeLayout.removeView(canvas);
            }
        });
        fromAbove.setDuration(150);
        return fromAbove;
    }

    /**
     * Like buildShowDialogAnimator, but the canvas grows from nothing to full size about
     * xyAroundCenter, and the lock uses a darker alpha of 0xC0.
     */
    public  AbstractAnimator buildShowDialogOverAnimator(final ViewGroup wholeLayout, final View canvas, final View lockView, final int[] xyAroundCenter) {
        ParallelAnimator parallelAnimator = new ParallelAnimator();

        //SHOW BACKGROUND HERE
        AlphaAnimation alphaInAnimation = new AlphaAnimation(0.0f, 1.0f);
        parallelAnimator.addAnimator(new ViewAnimator(lockView,alphaInAnimation));

        // ABSOLUTE pivots are pixels from the canvas's own top-left, not screen coordinates; the
        // canvas grows out of that point.
        ScaleAnimation animation = new ScaleAnimation(0,1,0,1,Animation.ABSOLUTE, xyAroundCenter[0],Animation.ABSOLUTE, xyAroundCenter[1]);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);
        animation.setInterpolator(decelerateInterpolator);
        parallelAnimator.addAnimator(new ViewAnimator(canvas,animation));

        parallelAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lockView.setBackgroundColor(Color.parseColor("#C0000000"));
                wholeLayout.addView(lockView);
                wholeLayout.addView(canvas);
            }
        });
        parallelAnimator.setDuration(150);
        return parallelAnimator;
    }

    /**
     * Shrinks the canvas to nothing about the same pivot with an accelerating curve while the lock
     * fades, then removes both views at the end; use the same xyAroundCenter as the show call so
     * it shrinks back to the same point.
     */
    public AbstractAnimator buildHideDialogOverAnimator(final ViewGroup wholeLayout, final View canvas, final View lockView, final int[] xyAroundCenter) {
        ParallelAnimator animator = new ParallelAnimator();

        //HIDE BACKGROUND HERE
        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        animator.addAnimator(new ViewAnimator(lockView,alphaOutAnimation));


        ScaleAnimation animation = new ScaleAnimation(1,0,1,0,Animation.ABSOLUTE, xyAroundCenter[0],Animation.ABSOLUTE, xyAroundCenter[1]);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1f);
        animation.setInterpolator(accelerateInterpolator);
        animator.addAnimator(new ViewAnimator(canvas,animation));

        animator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                lockView.setBackgroundColor(Color.parseColor("#C0000000"));
                wholeLayout.removeView(lockView);
                wholeLayout.removeView(canvas);

            }
        });
        animator.setDuration(150);
        return animator;
    }

    /**
     * Flips a card about its vertical axis: v1 turns in from -180 to 0 degrees while v2 turns out
     * from 0 to 180, both over duration. v1 is made clickable when the flip starts.
     */
    public AnimatorSet buildLeftCardFlipAnimator( final View v1, final View v2, int duration) {
        AnimatorSet flipFirstHalf = new AnimatorSet();
        // v1 is made clear at once so its back face is not seen while it is past edge-on.
        ObjectAnimator flipOutHalf1 = ObjectAnimator.ofFloat(v1,"alpha" , 1f,0f);
        flipOutHalf1.setDuration(0);
        ObjectAnimator flipInHalf1 = ObjectAnimator.ofFloat(v1,"rotationY" , -180f,0f);
        flipInHalf1.setInterpolator(new AccelerateDecelerateInterpolator());
        flipInHalf1.setDuration(duration);
        // At duration / 2 both cards are edge-on, since the symmetric curve is at half its travel;
        // with 600 ms, at 300 ms v1 is at -90 and v2 at 90 degrees, and the 1 ms alpha changes
        // swap which one shows.
        ObjectAnimator flipOutHalf2 = ObjectAnimator.ofFloat(v1,"alpha" , 0f,1f);
        flipOutHalf2.setDuration(1);
        flipOutHalf2.setStartDelay(duration/2);
        flipFirstHalf.play(flipOutHalf1).with(flipInHalf1).with(flipOutHalf2);

        AnimatorSet flipSecondHalf = new AnimatorSet();
        ObjectAnimator flipInHalf2 = ObjectAnimator.ofFloat(v2,"rotationY" , 0f,180f);
        flipInHalf2.setInterpolator(new AccelerateDecelerateInterpolator());
        flipInHalf2.setDuration(duration);
        ObjectAnimator flipOutHalf3 = ObjectAnimator.ofFloat(v2,"alpha" , 1f,0f);
        flipOutHalf3.setStartDelay(duration/2);
        flipOutHalf3.setDuration(1);

        // Only the start callback acts; the end, cancel and repeat callbacks are empty.
        flipSecondHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                v1.setClickable(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The inner set for v1 is played with the outer animators, so all of them start together.
        flipSecondHalf.play(flipInHalf2).with(flipOutHalf3).with(flipFirstHalf);
        return flipSecondHalf;
    }

    /**
     * Mirrors the left flip: v2 turns in from 180 to 0 while v1 turns out to -180, swapping
     * visibility at duration / 2, and v1 is made unclickable when the flip ends.
     */
    public  AnimatorSet buildRightCardFlipAnimator(final View v1,final View v2, int duration) {
        AnimatorSet flipFirstHalf = new AnimatorSet();
        ObjectAnimator flipOutHalf1 = ObjectAnimator.ofFloat(v2,"alpha" , 1f,0f);
        flipOutHalf1.setDuration(0);
        ObjectAnimator flipInHalf1 = ObjectAnimator.ofFloat(v2,"rotationY" , 180f,0f);
        flipInHalf1.setInterpolator(new AccelerateDecelerateInterpolator());
        flipInHalf1.setDuration(duration);
        ObjectAnimator flipOutHalf2 = ObjectAnimator.ofFloat(v2,"alpha" , 0f,1f);
        flipOutHalf2.setDuration(1);
        flipOutHalf2.setStartDelay(duration/2);
        flipFirstHalf.play(flipOutHalf1).with(flipInHalf1).with(flipOutHalf2);

        AnimatorSet flipSecondHalf = new AnimatorSet();
        ObjectAnimator flipInHalf2 = ObjectAnimator.ofFloat(v1,"rotationY" , 0f,-180f);
        flipInHalf2.setInterpolator(new AccelerateDecelerateInterpolator());
        flipInHalf2.setDuration(duration);
        ObjectAnimator flipOutHalf3 = ObjectAnimator.ofFloat(v1,"alpha" , 1f,0f);
        flipOutHalf3.setStartDelay(duration/2);
        flipOutHalf3.setDuration(1);

        flipSecondHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                v1.setClickable(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        flipSecondHalf.play(flipInHalf2).with(flipOutHalf3).with(flipFirstHalf);
        return flipSecondHalf;
    }

    /**
     * Same as the left flip about the horizontal axis: v1 turns in from -180 on rotationX, v2
     * turns out to 180, and v1 becomes clickable at the start.
     */
    public  AnimatorSet buildTopCardFlipAnimator( final View v1, final View v2, int duration) {
        AnimatorSet flipFirstHalf = new AnimatorSet();
        ObjectAnimator flipOutHalf1 = ObjectAnimator.ofFloat(v1,"alpha" , 1f,0f);
        flipOutHalf1.setDuration(0);
        ObjectAnimator flipInHalf1 = ObjectAnimator.ofFloat(v1,"rotationX" , -180f,0f);
        flipInHalf1.setInterpolator(new AccelerateDecelerateInterpolator());
        flipInHalf1.setDuration(duration);
        ObjectAnimator flipOutHalf2 = ObjectAnimator.ofFloat(v1,"alpha" , 0f,1f);
        flipOutHalf2.setDuration(1);
        flipOutHalf2.setStartDelay(duration/2);
        flipFirstHalf.play(flipOutHalf1).with(flipInHalf1).with(flipOutHalf2);

        AnimatorSet flipSecondHalf = new AnimatorSet();
        ObjectAnimator flipInHalf2 = ObjectAnimator.ofFloat(v2,"rotationX" , 0f,180f);
        flipInHalf2.setInterpolator(new AccelerateDecelerateInterpolator());
        flipInHalf2.setDuration(duration);
        ObjectAnimator flipOutHalf3 = ObjectAnimator.ofFloat(v2,"alpha" , 1f,0f);
        flipOutHalf3.setStartDelay(duration/2);
        flipOutHalf3.setDuration(1);

        flipSecondHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                v1.setClickable(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        flipSecondHalf.play(flipInHalf2).with(flipOutHalf3).with(flipFirstHalf);
        return flipSecondHalf;
    }



    /**
     * Same as the right flip about the horizontal axis: v2 turns in from 180 on rotationX, v1
     * turns out to -180, and v1 becomes unclickable at the end.
     */
    public AnimatorSet buildBottomCardFlipAnimator(final View v1, final View v2, int duration) {
        AnimatorSet flipFirstHalf = new AnimatorSet();
        ObjectAnimator flipOutHalf1 = ObjectAnimator.ofFloat(v2,"alpha" , 1f,0f);
        flipOutHalf1.setDuration(0);
        ObjectAnimator flipInHalf1 = ObjectAnimator.ofFloat(v2,"rotationX" , 180f,0f);
        flipInHalf1.setInterpolator(new AccelerateDecelerateInterpolator());
        flipInHalf1.setDuration(duration);
        ObjectAnimator flipOutHalf2 = ObjectAnimator.ofFloat(v2,"alpha" , 0f,1f);
        flipOutHalf2.setDuration(1);
        flipOutHalf2.setStartDelay(duration/2);
        flipFirstHalf.play(flipOutHalf1).with(flipInHalf1).with(flipOutHalf2);

        AnimatorSet flipSecondHalf = new AnimatorSet();
        ObjectAnimator flipInHalf2 = ObjectAnimator.ofFloat(v1,"rotationX" , 0f,-180f);
        flipInHalf2.setInterpolator(new AccelerateDecelerateInterpolator());
        flipInHalf2.setDuration(duration);
        ObjectAnimator flipOutHalf3 = ObjectAnimator.ofFloat(v1,"alpha" , 1f,0f);
        flipOutHalf3.setStartDelay(duration/2);
        flipOutHalf3.setDuration(1);

        flipSecondHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                v1.setClickable(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        flipSecondHalf.play(flipInHalf2).with(flipOutHalf3).with(flipFirstHalf);
        return flipSecondHalf;
    }

    /**
     * Shows the view at the start and moves it from (fromX, fromY) pixels away to its place over
     * 1000 ms, fast at first then easing in.
     */
    public 
    AbstractAnimator getFlyInAnimator(final View viewToFlyIn, int fromX, int fromY) {
        TranslateAnimation flyInTransAnim = new TranslateAnimation(fromX, 0, fromY, 0);
        Interpolator interpolator = new FastOutSlowInInterpolator();
        flyInTransAnim.setInterpolator(interpolator);
        flyInTransAnim.setDuration(1000);
        AbstractAnimator flyIn = new ViewAnimator(viewToFlyIn, flyInTransAnim);
        flyIn.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewToFlyIn.setVisibility(View.VISIBLE);
            }
        });
        return flyIn;
    }

    /**
     * Moves the view by (toX, toY) over 500 ms, starting slowly and leaving fast, then hides it
     * with INVISIBLE so it keeps its layout space.
     */
    public AbstractAnimator getFlyOutAnimator(final View viewToFlyOut, int toX, int toY) {
        TranslateAnimation flyOutTransAnim = new TranslateAnimation(0, toX, 0, toY);
        Interpolator interpolator = new FastOutLinearInInterpolator();
        flyOutTransAnim.setInterpolator(interpolator);
        flyOutTransAnim.setDuration(500);
        AbstractAnimator flyOut = new ViewAnimator(viewToFlyOut, flyOutTransAnim);
        flyOut.addAnimationListener(new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                viewToFlyOut.setVisibility(View.INVISIBLE);
            }
        });
        return flyOut;
    }

    /**
     * Fades the tooltip out over 500 ms and hides it, then waits 250 ms, so the sequence lasts 750
     * ms.
     */
    public AbstractAnimator buildFadeTooltipAnimator(final TooltipVersion2 activeTooltip) {
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0);
        Interpolator interpolator = new FastOutSlowInInterpolator();
        fadeOutAnim.setInterpolator(interpolator);
        fadeOutAnim.setDuration(500);


        SequenceAnimator fadeSequence  = new SequenceAnimator();
        ViewAnimator anim =new ViewAnimator(activeTooltip, fadeOutAnim);
        anim.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                activeTooltip.setVisibility(View.INVISIBLE);
            }
        });
        fadeSequence.addAnimator(anim);
        // The trailing pause delays whatever follows this sequence until a quarter second after
        // the tooltip is gone.
        fadeSequence.addAnimator(new Pause(globalTimer,250));
        return fadeSequence;
    }

}
