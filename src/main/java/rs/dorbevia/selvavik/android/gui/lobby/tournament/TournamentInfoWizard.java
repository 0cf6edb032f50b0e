/*
 * Builds the full-screen tournament entry panel shown over the lobby and drives its state and
 * reveal animations. The constructor inflates the layout, reads the tournament price from the
 * player controller's payment gateway as an integer, and wires the play, decline and info buttons.
 * Callers run prepareWizard, which sets up the token payment button and then picks the intro or
 * ready-to-play state through updateWizard. For the animated entry, prepareIntroAnimation hides
 * every piece, and the animators from getIntroAnimation, getStickerAnimation and
 * getShowButtonsAnimator reveal them again: each child animator's start listener sets its view
 * VISIBLE. startTournamentBtn stays null until setupTournamentPaymentByTokens assigns it, so
 * setIntro and updateWizard need prepareWizard to have run first.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBuilder;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.widget.DialogButtonGreen;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.message.TournamentTokensPaymentRequest;
import rs.selvavik.player.tournament.message.PlayTournamentGame;

/**
 * Clickable so taps on the backdrop are consumed by this overlay rather than reaching lobby views
 * underneath it.
 */
public class TournamentInfoWizard extends RelativeLayout {

    private final BaseActivity activity;

    private final ImageView topTitle;

    private final FrameLayout tournamentBtnHolder;

    private final RelativeLayout tournamentIntroHolder;

    private final RelativeLayout tournamentReadyHolder;

    private final FrameLayout tournamentMoreInfoHolder;

    private final ImageView tournamentSticker;

    private final ImageView raysImage;

    private final ImageView goldTokensIcon;

    private final Button declineButton;

    private final Button moreInfoBtn;

    private final DialogButtonGreen playTournamentBtn;

    /**
     * Not final because it is looked up only in setupTournamentPaymentByTokens; until then it is
     * null, and setIntro dereferences it.
     */
    private DialogButtonGreen startTournamentBtn;

    /**
     * Bracket slots revealed in order by getIntroAnimation; only topLeft, topSemi and finale get
     * images from setBracketsInfo, and their selection views are the ones that blink.
     */
    private final TournamentWizardMatchView topLeft, topRight, topSemi;
    private final TournamentWizardMatchView bottomLeft, bottomRight, bottomSemi;
    private final TournamentWizardMatchViewFinale finale;
    /**
     * Connector views between bracket slots, each faded in separately during the intro animation.
     */
    private final View topLeftLines, topRightLines, topSemiLines;
    private final View bottomSemiLines, bottomLeftLines, bottomRightLines;
    private final RelativeLayout bracketsLayout;
    private final ImageView trophyImage;

    /**
     * Gold-token price of entry, parsed once at construction; zero switches the holder background,
     * button label, icon and font size to their free variants.
     */
    private final int tournamentAccessCost;

    public TournamentInfoWizard(final BaseActivity activity, int level, int points, boolean coldStart) {
        super(activity);
        this.activity = activity;
        View.inflate(activity, R.layout.tournament_info_wizard, this);
        setBackgroundColor(getResources().getColor(R.color.tournament_wizard_background_color));
        setClickable(true);

        topTitle = findViewById(R.id.top_title);
        tournamentBtnHolder = findViewById(R.id.tournament_btn_holder);

        // Integer.parseInt throws NumberFormatException if the gateway price is not a plain
        // decimal integer, so construction fails on such a value.
        tournamentAccessCost = Integer.parseInt(activity.getApp().getPlayerController().getPaymentGatewayForTournament().getPrice());

        // For example, a price of 0 selects the free holder drawable and a price of 50 selects the
        // standard one.
        tournamentBtnHolder.setBackgroundResource(tournamentAccessCost == 0 ? R.drawable.tournament_free_dialog_start_btn_holder
                : R.drawable.tournament_dialog_start_btn_holder);
        goldTokensIcon = findViewById(R.id.start_tournament_button_gold_tokens_icon);

        declineButton = findViewById(R.id.decline_button);

        moreInfoBtn = findViewById(R.id.tournament_more_info);

        final DialogButtonGreen exitInfoBtn = findViewById(R.id.exit_info_btn);

        bracketsLayout = findViewById(R.id.brackets_layout_info);

        tournamentMoreInfoHolder = findViewById(R.id.tournament_more_info_holder);
        tournamentIntroHolder = findViewById(R.id.tournament_intro_holder);
        tournamentReadyHolder = findViewById(R.id.tournament_ready_holder);

        topLeft = findViewById(R.id.top_left);
        topRight = findViewById(R.id.top_right);
        topSemi = findViewById(R.id.top_semi);
        bottomLeft = findViewById(R.id.bottom_left);
        bottomRight = findViewById(R.id.bottom_right);
        bottomSemi = findViewById(R.id.bottom_semi);
        finale = findViewById(R.id.finale);

        topLeftLines = findViewById(R.id.top_left_lines);
        topRightLines = findViewById(R.id.top_right_lines);
        topSemiLines = findViewById(R.id.top_semi_lines);
        bottomSemiLines = findViewById(R.id.bottom_semi_lines);
        bottomLeftLines = findViewById(R.id.bottom_left_lines);
        bottomRightLines = findViewById(R.id.bottom_right_lines);

        trophyImage = findViewById(R.id.wizard_brackets_trophy_image);

        tournamentSticker = findViewById(R.id.tournament_sticker);
        raysImage = findViewById(R.id.rays_image);

        playTournamentBtn = findViewById(R.id.play_tournament_btn);

        // Disabled before sending so a double tap cannot send PlayTournamentGame twice; only
        // setReadyToPlay turns it back on.
        playTournamentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playTournamentBtn.setEnabled(false);
                // Sends the play request only; this listener does not change the panel after the
                // send.
                activity.getApp().getPlayerController().sendMessage(new PlayTournamentGame());
            }
        });

        declineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled to block repeat closes; setIntro, setReadyToPlay and
                // prepareIntroAnimation re-enable it. The cast throws ClassCastException if the
                // activity is not a LobbyActivity.
                declineButton.setEnabled(false);
                ((LobbyActivity) activity).getLobbyView().closeTournamentInfoWizard();
            }
        });

        moreInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info overlay is toggled with VISIBLE and INVISIBLE rather than GONE, so its
                // layout space is kept either way.
                tournamentMoreInfoHolder.setVisibility(VISIBLE);
            }
        });

        exitInfoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tournamentMoreInfoHolder.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Loads images into the three slots on the highlighted path (first slot, semi, final); the
     * other slots keep what the layout gives them.
     */
    private void setBracketsInfo(BaseActivity activity) {
        topLeft.setImage(activity);
        topSemi.setImage(activity);
        finale.setImage(activity);
    }

    /**
     * Looks up the token payment button, sets the rules text and button label for paid or free
     * entry, and installs the click handler that checks maintenance and token balance before
     * sending a payment request.
     */
    private void setupTournamentPaymentByTokens() {
        startTournamentBtn = findViewById(R.id.start_tournament_button_gold_tokens);
        // Enabled and shown on each call, so calling prepareWizard again also resets a button left
        // disabled by an earlier tap.
        startTournamentBtn.setEnabled(true);
        startTournamentBtn.setVisibility(VISIBLE);

        ((FontTextView) findViewById(R.id.tournament_rules_text)).setText(R.string.tournament_rules_text_gold_tokens);

        // Captured once for the click listener below; the listener reads server status and balance
        // only when tapped, not at setup.
        final PlayerController playerController = activity.getApp().getPlayerController();
        final DialogBuilder dialogBuilder = activity.getApp().getDialogBuilder();

        // For example, a price of 30 gives the label "30", while 0 gives the localized free-game
        // string instead of a number.
        final String btnText = tournamentAccessCost == 0 ? activity.getApp().getResources().getString(R.string.start_free_tournament_game)
                : tournamentAccessCost + "";

        ((FontTextView) startTournamentBtn.findViewById(R.id.start_tournament_button_gold_tokens_text)).setText(btnText);

        // Free entry hides the token icon and shrinks the label to fit the longer text; nothing
        // here restores the icon or the size if the price later becomes nonzero.
        if (tournamentAccessCost == 0) {
            goldTokensIcon.setVisibility(GONE);
            ((FontTextView) startTournamentBtn.findViewById(R.id.start_tournament_button_gold_tokens_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources()
                    .getDimension(R.dimen.font_size_x_small));
        }

        startTournamentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled at tap time. If a maintenance or insufficient-tokens dialog is shown it
                // stays disabled until setIntro runs again.
                startTournamentBtn.setEnabled(false);
                // Recorded before any check, so the preference is set even when a dialog blocks
                // the payment.
                activity.getApp().getUserPreferences().setTournamentWizardSeenEnough();

                // Checks run in a fixed order: maintenance first, then token balance, and only
                // when both pass is the payment request sent.
                if (playerController.getServerStatus().isMaintaingPeriod) {
                    activity.showDialog(dialogBuilder.buildMaintainingDialog(activity));
                } else if (!playerController.hasEnoughGoldenTokens(tournamentAccessCost)) {
                    // For example, with a price of 30 and hasEnoughGoldenTokens returning false,
                    // the dialog text is out_of_tokens_tournament formatted with 30.
                    activity.showDialog(
                            dialogBuilder.buildInsufficientTokensDialog(activity,
                                    activity.getResources()
                                            .getString(R.string.out_of_tokens_tournament, tournamentAccessCost)));
                } else {
                    // Only the request is sent here; this class does not react to its result, and
                    // the button stays disabled afterwards.
                    activity.getApp().getPlayerController().sendMessage(new TournamentTokensPaymentRequest());
                }
            }
        });
    }

    /**
     * Must run before updateWizard or setIntro, because it assigns startTournamentBtn. The
     * activity argument is not read; the field is used instead.
     */
    public void prepareWizard(BaseActivity activity) {
        setupTournamentPaymentByTokens();

        updateWizard();
    }

    /**
     * Reads the player's tournament count on every call: a count of 2 shows the ready-to-play
     * state, and 0 shows the intro with the payment button.
     */
    public void updateWizard() {
        if (activity.getApp().getPlayerController().getPlayerInfo().getTournamentsCount() > 0) {
            setReadyToPlay();
        } else {
            setIntro();
        }
    }

    /**
     * Re-enables the three buttons that their click handlers disable, makes the intro pieces
     * visible, and hides the ready holder, which is kept INVISIBLE rather than GONE.
     */
    private void setIntro() {
        startTournamentBtn.setEnabled(true);
        declineButton.setEnabled(true);
        moreInfoBtn.setEnabled(true);

        tournamentSticker.setVisibility(VISIBLE);
        raysImage.setVisibility(VISIBLE);

        moreInfoBtn.setVisibility(VISIBLE);
        tournamentBtnHolder.setVisibility(VISIBLE);
        declineButton.setVisibility(VISIBLE);

        tournamentIntroHolder.setVisibility(VISIBLE);
        tournamentReadyHolder.setVisibility(INVISIBLE);
    }

    /**
     * Swaps only the two holders and the decline and play buttons; the sticker, rays, info button
     * and button holder keep whatever visibility they had.
     */
    private void setReadyToPlay() {
        declineButton.setVisibility(VISIBLE);
        declineButton.setEnabled(true);
        // Re-enables the play button that its own click handler disabled, so the player can start
        // again after returning to this state.
        playTournamentBtn.setEnabled(true);

        tournamentIntroHolder.setVisibility(INVISIBLE);
        tournamentReadyHolder.setVisibility(VISIBLE);
    }

    /**
     * Hides everything the intro, sticker and button animators later reveal. Their start listeners
     * set each view VISIBLE, so a view left visible here would appear before its fade or scale
     * begins. Call this before running getIntroAnimation.
     */
    public void prepareIntroAnimation(BaseActivity activity) {
        // wizard
        tournamentIntroHolder.setVisibility(INVISIBLE);
        topTitle.setVisibility(INVISIBLE);
        tournamentBtnHolder.setVisibility(INVISIBLE);
        declineButton.setVisibility(INVISIBLE);
        declineButton.setEnabled(true);
        moreInfoBtn.setVisibility(INVISIBLE);
        tournamentSticker.setVisibility(INVISIBLE);

        // brackets
        bracketsLayout.setVisibility(VISIBLE);
        // The brackets layout is made visible while its contents are hidden, because the intro
        // animation reveals the slots inside it and its final step fades the layout out.
        raysImage.setVisibility(INVISIBLE);

        topLeft.setVisibility(INVISIBLE);
        topRight.setVisibility(INVISIBLE);
        topSemi.setVisibility(INVISIBLE);

        bottomLeft.setVisibility(INVISIBLE);
        bottomRight.setVisibility(INVISIBLE);
        bottomSemi.setVisibility(INVISIBLE);

        finale.setVisibility(INVISIBLE);

        topLeftLines.setVisibility(INVISIBLE);
        topRightLines.setVisibility(INVISIBLE);
        topSemiLines.setVisibility(INVISIBLE);
        bottomSemiLines.setVisibility(INVISIBLE);
        bottomLeftLines.setVisibility(INVISIBLE);
        bottomRightLines.setVisibility(INVISIBLE);

        trophyImage.setVisibility(INVISIBLE);

        setBracketsInfo(activity);
    }

    /**
     * Builds one timeline: pause, title slide, then the bracket drawn slot by slot with blinks on
     * the highlighted path, the trophy, a token burst from screen center, and finally a fade-out
     * of the whole bracket. Each step starts after the previous one in the sequence ends.
     */
    public SequenceAnimator getIntroAnimation(BaseActivity activity) {
        // Decoded again on every call; the bitmap is handed to the tokens animation built near the
        // end of this method.
        final Bitmap goldTokenImage = BitmapFactory.decodeResource(getResources(), R.drawable.token_gold_small);

        final SequenceAnimator sequenceAnimator = new SequenceAnimator();
        sequenceAnimator.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 500));

        // Title starts half a screen height below its resting place and slides up over 750 ms; on
        // a 1920 px tall screen it starts 960 px lower.
        ViewAnimator topTitleAnimator = new ViewAnimator(topTitle,
                new TranslateAnimation(0, 0, activity.getApp().getDimensionManager().getScreenHeight() / 2, 0),
                750, true, true);
        topTitleAnimator.setInterpolator(new FastOutSlowInInterpolator());
        topTitleAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topTitle.setVisibility(VISIBLE);
            }
        });
        sequenceAnimator.addAnimator(topTitleAnimator);

        sequenceAnimator.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 500));

        final ViewAnimator topLeftAnimator = new ViewAnimator(topLeft, new AlphaAnimation(0, 1), 500, true, new FastOutSlowInInterpolator());
        topLeftAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topLeft.setVisibility(VISIBLE);
            }
        });
        sequenceAnimator.addAnimator(topLeftAnimator);

        // Blinks the first slot's selection view right after the slot fades in, before the lines
        // toward the semi appear.
        sequenceAnimator.addAnimator(getBlinkAnimator(topLeft.getSelection()));

        sequenceAnimator.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 500));

        // Runs the left connector fade (500 ms) alongside the right slot and its lines, which run
        // one after another (250 ms + 250 ms). Only after this group does the top semi fade in.
        final ParallelAnimator topRowParallel = new ParallelAnimator();

        final ViewAnimator topLeftLinesAnimator = new ViewAnimator(topLeftLines, new AlphaAnimation(0, 1), 500, true, new FastOutSlowInInterpolator());
        topLeftLinesAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topLeftLines.setVisibility(VISIBLE);
            }
        });

        // Right-side pieces reach only half opacity, so they look dimmer than the full-opacity
        // pieces on the highlighted path.
        final ViewAnimator topRightAnimator = new ViewAnimator(topRight, new AlphaAnimation(0, 0.5f), 250, true, new FastOutSlowInInterpolator());
        topRightAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topRight.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator topRightLinesAnimator = new ViewAnimator(topRightLines, new AlphaAnimation(0, 0.5f), 250, true,
                new FastOutSlowInInterpolator());
        topRightLinesAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topRightLines.setVisibility(VISIBLE);
            }
        });

        final SequenceAnimator topRightSequence = new SequenceAnimator();
        topRightSequence.addAnimator(topRightAnimator);
        topRightSequence.addAnimator(topRightLinesAnimator);

        final ViewAnimator topSemiAnimator = new ViewAnimator(topSemi, new AlphaAnimation(0, 1), 500, true, new FastOutSlowInInterpolator());
        topSemiAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topSemi.setVisibility(VISIBLE);
            }
        });

        topRowParallel.addAnimator(topLeftLinesAnimator);
        topRowParallel.addAnimator(topRightSequence);
        sequenceAnimator.addAnimator(topRowParallel);
        sequenceAnimator.addAnimator(topSemiAnimator);

        // A short 150 ms gap lets the semi settle before its selection blinks, followed by a 400
        // ms gap before the lower half starts.
        sequenceAnimator.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 150));

        sequenceAnimator.addAnimator(getBlinkAnimator(topSemi.getSelection()));

        sequenceAnimator.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 400));

        // Two branches run together: the path to the final (200 ms pause, 300 ms semi lines, 300
        // ms finale, 800 ms in all) and the lower corners (125 + 150 + 200 + 175 = 650 ms), so the
        // corners finish first.
        final ParallelAnimator bottomRowParallel = new ParallelAnimator();

        final ViewAnimator topSemiLinesAnimator = new ViewAnimator(topSemiLines, new AlphaAnimation(0, 1), 300, true, new FastOutSlowInInterpolator());
        topSemiLinesAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topSemiLines.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator finaleAnimator = new ViewAnimator(finale, new AlphaAnimation(0, 1), 300, true, new FastOutSlowInInterpolator());
        finaleAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                finale.setVisibility(VISIBLE);
            }
        });

        // The lower half of the bracket also stops at half opacity, like the top-right pieces,
        // leaving only the path to the final at full strength.
        final ViewAnimator bottomSemiAnimator = new ViewAnimator(bottomSemi, new AlphaAnimation(0, 0.5f), 200, true, new FastOutSlowInInterpolator());
        bottomSemiAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomSemi.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator bottomSemiLinesAnimator = new ViewAnimator(bottomSemiLines, new AlphaAnimation(0, 0.5f), 175, true,
                new FastOutSlowInInterpolator());
        bottomSemiLinesAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomSemiLines.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator bottomLeftLinesAnimator = new ViewAnimator(bottomLeftLines, new AlphaAnimation(0, 0.5f), 150, true,
                new FastOutSlowInInterpolator());
        bottomLeftLinesAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomLeftLines.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator bottomRightLinesAnimator = new ViewAnimator(bottomRightLines, new AlphaAnimation(0, 0.5f), 150, true,
                new FastOutSlowInInterpolator());
        bottomRightLinesAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomRightLines.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator bottomLeftAnimator = new ViewAnimator(bottomLeft, new AlphaAnimation(0, 0.5f), 125, true,
                new FastOutSlowInInterpolator());
        bottomLeftAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomLeft.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator bottomRightAnimator = new ViewAnimator(bottomRight, new AlphaAnimation(0, 0.5f), 125, true,
                new FastOutSlowInInterpolator());
        bottomRightAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomRight.setVisibility(VISIBLE);
            }
        });

        // Lower corner slots fade in together, then their lines together, then the lower semi and
        // its lines, each step after the previous one.
        final SequenceAnimator allCornersSequence = new SequenceAnimator();

        final ParallelAnimator cornersAnimationsParallel = new ParallelAnimator();
        cornersAnimationsParallel.addAnimator(bottomLeftAnimator);
        cornersAnimationsParallel.addAnimator(bottomRightAnimator);

        allCornersSequence.addAnimator(cornersAnimationsParallel);

        final ParallelAnimator cornersLinesAnimationsParallel = new ParallelAnimator();
        cornersLinesAnimationsParallel.addAnimator(bottomLeftLinesAnimator);
        cornersLinesAnimationsParallel.addAnimator(bottomRightLinesAnimator);

        allCornersSequence.addAnimator(cornersLinesAnimationsParallel);
        allCornersSequence.addAnimator(bottomSemiAnimator);
        allCornersSequence.addAnimator(bottomSemiLinesAnimator);

        final SequenceAnimator bottomRowSequence = new SequenceAnimator();

        bottomRowSequence.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 200));
        bottomRowSequence.addAnimator(topSemiLinesAnimator);
        bottomRowSequence.addAnimator(finaleAnimator);

        bottomRowParallel.addAnimator(bottomRowSequence);
        bottomRowParallel.addAnimator(allCornersSequence);

        sequenceAnimator.addAnimator(bottomRowParallel);

        final ViewAnimator trophyImageAnimator = new ViewAnimator(trophyImage, new AlphaAnimation(0, 1), 200, true, new FastOutSlowInInterpolator());
        trophyImageAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                trophyImage.setVisibility(VISIBLE);
            }
        });

        // Trophy fades in only after the whole bracket is drawn, and the final's selection blinks
        // after it.
        sequenceAnimator.addAnimator(trophyImageAnimator);

        sequenceAnimator.addAnimator(getBlinkAnimator(finale.getSelection()));

        // The token burst starts at screen center; on a 1080 by 1920 screen the origin passed is
        // {540, 960}. It plays on the activity's animation surface.
        sequenceAnimator.addAnimator(activity.getApp().getAnimationBuilder()
                .buildTournamentWizardTokensAnimation(goldTokenImage, new int[] { activity.getApp().getDimensionManager().getScreenWidth() / 2,
                                activity.getApp().getDimensionManager().getScreenHeight() / 2 },
                        activity.getAnimationSurface(), 100, 1500));

        sequenceAnimator.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 1000));

        // Fades the bracket from full to zero opacity with acceleration, so the fade starts slowly
        // and speeds up toward the end.
        final ViewAnimator bracketsAnimator = new ViewAnimator(bracketsLayout, new AlphaAnimation(1, 0), 500, true, new AccelerateInterpolator());

        bracketsAnimator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets INVISIBLE when the fade ends so the bracket stays hidden once the alpha
                // animation is no longer applied.
                bracketsLayout.setVisibility(INVISIBLE);
            }
        });

        sequenceAnimator.addAnimator(bracketsAnimator);
        // A trailing 200 ms pause makes the returned sequence end a little after the bracket
        // disappears, so whatever the caller chains next starts after a short gap.
        sequenceAnimator.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 200));

        return sequenceAnimator;
    }

    /**
     * Pops the sticker and the rays behind it in parallel, waits 500 ms, then records that the
     * wizard has been seen. When their scale-in ends, the rays get an endless rotation.
     */
    public AbstractAnimator getStickerAnimation(final BaseActivity activity) {
        final SequenceAnimator stickerAnimatorSequence = new SequenceAnimator();

        // Sticker grows from 25% to full size around its center in 250 ms; the rays grow from zero
        // in 350 ms, so they finish after the sticker.
        final ViewAnimator stickerAnimation = new ViewAnimator(tournamentSticker, new ScaleAnimation(0.25f, 1, 0.25f, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f), 250, true, new DecelerateInterpolator());

        stickerAnimation.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tournamentSticker.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator raysAnimation = new ViewAnimator(raysImage, new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), 350, true, new DecelerateInterpolator());

        raysAnimation.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                raysImage.setVisibility(VISIBLE);
            }
        });

        raysAnimation.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // One full turn every 20 seconds with a linear interpolator, so the spin speed
                // stays constant. The repeat count is infinite, and nothing in this class stops
                // it.
                final RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(20000);
                rotateAnimation.setRepeatMode(Animation.INFINITE);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                raysImage.startAnimation(rotateAnimation);
            }
        });

        final ParallelAnimator stickerAnimatorParallel = new ParallelAnimator();
        stickerAnimatorParallel.addAnimator(stickerAnimation);
        stickerAnimatorParallel.addAnimator(raysAnimation);

        stickerAnimatorSequence.addAnimator(stickerAnimatorParallel);
        stickerAnimatorSequence.addAnimator(new Pause(activity.getApp().getGlobalTimer(), 500));

        // The listener is on the outer sequence, so the preference is written only after both
        // scale-ins and the 500 ms pause have finished.
        stickerAnimatorSequence.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                activity.getApp().getUserPreferences().setTournamentWizardSeen();
            }
        });

        return stickerAnimatorSequence;
    }

    /**
     * Scales in the intro holder (250 ms), then the payment button holder (350 ms), then the
     * decline and info buttons together (400 ms). Each view becomes visible only when its own
     * animation starts.
     */
    public SequenceAnimator getShowButtonsAnimator() {
        final SequenceAnimator showButtonsAnimation = new SequenceAnimator();
        final ViewAnimator introStateAnimation = new ViewAnimator(tournamentIntroHolder, new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f), 250, false, new DecelerateInterpolator());
        introStateAnimation.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tournamentIntroHolder.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator showButtonAnimation = new ViewAnimator(tournamentBtnHolder, new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f), 350, false, new DecelerateInterpolator());

        showButtonAnimation.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tournamentBtnHolder.setVisibility(VISIBLE);
            }
        });

        showButtonsAnimation.addAnimator(introStateAnimation);
        showButtonsAnimation.addAnimator(showButtonAnimation);

        final ParallelAnimator buttonsParallel = new ParallelAnimator();

        // Pivot Y of 0 anchors the decline button's growth at its top edge; the info button below
        // uses pivot Y of 1, so it grows up from its bottom edge.
        final ViewAnimator declineButtonScaleAnimation = new ViewAnimator(declineButton, new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0), 400, false, new DecelerateInterpolator());

        declineButtonScaleAnimation.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                declineButton.setVisibility(VISIBLE);
            }
        });

        final ViewAnimator moreInfoBtnScaleAnimation = new ViewAnimator(moreInfoBtn, new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1), 400, false, new DecelerateInterpolator());

        moreInfoBtnScaleAnimation.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                moreInfoBtn.setVisibility(VISIBLE);
            }
        });

        buttonsParallel.addAnimator(declineButtonScaleAnimation);
        buttonsParallel.addAnimator(moreInfoBtnScaleAnimation);

        showButtonsAnimation.addAnimator(buttonsParallel);

        return showButtonsAnimation;
    }

    /**
     * Blinks a selection view: four passes of 175 ms (one run plus three repeats, about 700 ms)
     * that alternate direction, so the view ends faded out. It is shown at the start and hidden at
     * the end.
     */
    private ViewAnimator getBlinkAnimator(final View view) {
        final AlphaAnimation blinkAnimation = new AlphaAnimation(0, 1);
        blinkAnimation.setDuration(175);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        // Three repeats in REVERSE mode run 0 to 1, 1 to 0, 0 to 1 and 1 to 0; an even number of
        // passes is what makes the blink end at zero opacity.
        blinkAnimation.setRepeatCount(3);

        final ViewAnimator blinkAnimator = new ViewAnimator(view, blinkAnimation);

        blinkAnimator.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(VISIBLE);
            }
        });

        blinkAnimator.addAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden afterwards, so the selection view does not stay on screen once the blink
                // is over.
                view.setVisibility(INVISIBLE);
            }
        });

        return blinkAnimator;
    }
}
