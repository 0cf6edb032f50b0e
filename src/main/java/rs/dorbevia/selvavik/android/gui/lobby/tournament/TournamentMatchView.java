/*
 * Renders one tournament pairing as two player slots, blue on the left and red on the right,
 * beneath a status line. Each slot has a photo, a name, a placeholder label, a spinner and a fade
 * mask. initViews inflates the layout and caches the child views, and updateDimensions sizes them
 * from a DimensionManager. setInfo then sets visibility per slot from a TournamentGame and
 * finishes in setGameStatus. That method writes the status text, marks the loser and starts or
 * stops the countdown through the TournamentView given to setTournamentView. That view must be set
 * before a ready game with a start delay or a game in progress reaches setInfo.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.DimensionManager;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.facebook.ImageManager;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;
import rs.selvavik.player.tournament.message.TournamentGame;

public class TournamentMatchView extends RelativeLayout {
    /**
     * Overlay placed over a slot to mark the player who lost a finished game.
     */
    protected View blueFadeMask;
    protected View redFadeMask;
    protected RoundedImageView blueImage;
    protected RoundedImageView redImage;
    protected View blueImageBackground;
    protected View redImageBackground;
    /**
     * Frame that fades in when the local player is in a game that is ready to start.
     */
    protected View selectionFrame;
    protected ProgressBar blueProgress;
    protected ProgressBar redProgress;
    /**
     * Placeholder labels shown in slots that have no player yet; they get the same square as the
     * photos.
     */
    protected FontTextView blueQuestionLabel;
    protected FontTextView redQuestionLabel;
    protected FontTextView blueName;
    protected FontTextView redName;
    protected FontTextView statusLabel;
    protected FontTextView vsLabel;

    /**
     * Strips along the bottom edge of each photo, behind the lower part of the name label.
     */
    protected View blueImageBottomFade;
    protected View redImageBottomFade;

	/**
	 * Supplies isMyGame and the countdown timer; it stays null until setTournamentView is called.
	 */
	protected TournamentView tournamentView;

    public TournamentMatchView(final Context context) {
        super(context);

        // Both constructors inflate the layout and cache the children, so the fields are filled
        // before any other method runs.
        initViews(context);
    }

    public TournamentMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    protected void initViews(Context context) {
        // Inflates with this view as the parent so the children attach directly to it; any id
        // missing from the layout leaves its field null.
        View.inflate(context, R.layout.tournament_match_view, this);

        blueImage = (RoundedImageView) findViewById(R.id.tournament_match_blue_image);
        redImage = (RoundedImageView) findViewById(R.id.tournament_match_red_image);

        blueImageBackground = findViewById(R.id.tournament_match_blue_image_background);
        redImageBackground = findViewById(R.id.tournament_match_red_image_background);

        blueProgress = (ProgressBar) findViewById(R.id.tournament_match_blue_progress);
        redProgress = (ProgressBar) findViewById(R.id.tournament_match_red_progress);

        blueFadeMask = findViewById(R.id.tournament_match_blue_image_fade_mask);
        redFadeMask = findViewById(R.id.tournament_match_red_image_fade_mask);

        blueQuestionLabel = (FontTextView) findViewById(R.id.tournament_match_blue_question_label);
        redQuestionLabel = (FontTextView) findViewById(R.id.tournament_match_red_question_label);

        blueName = (FontTextView) findViewById(R.id.tournament_match_blue_name);
        redName = (FontTextView) findViewById(R.id.tournament_match_red_name);

        blueImageBottomFade = findViewById(R.id.blue_image_bottom_fade);
        redImageBottomFade = findViewById(R.id.red_image_bottom_fade);

        statusLabel = (FontTextView) findViewById(R.id.tournament_match_status);
        vsLabel = (FontTextView) findViewById(R.id.tournament_match_vs_label);
        selectionFrame = findViewById(R.id.tournament_match_selection_frame);
    }

    protected void updateDimensions(DimensionManager dimensionManager) {
        // The status line spans the full width at the manager's height; with a margin of 10, the
        // side margins are 20 and the top margin is 10 plus the panel frame width.
        RelativeLayout.LayoutParams statusLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimensionManager.getTournamentMatchStatusHeight());
        statusLayoutParams.setMargins(dimensionManager.getTournamentMatchMargin() * 2, dimensionManager.getTournamentMatchMargin() + (int) getResources().getDimension(R.dimen.tournament_match_panel_frame_width), dimensionManager.getTournamentMatchMargin() * 2, 0);
        statusLabel.setLayoutParams(statusLayoutParams);
        statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentMatchStatusText());

        // One params object positions the photo, its background, the spinner, the fade mask and
        // the question label, so all five stack on the same square below the status line.
        RelativeLayout.LayoutParams blueImageLayoutParams = new RelativeLayout.LayoutParams(dimensionManager.getTournamentMatchImage(), dimensionManager.getTournamentMatchImage());
        blueImageLayoutParams.setMargins(dimensionManager.getTournamentMatchMargin() * 2, dimensionManager.getTournamentMatchMargin(), 0, 0);
        blueImageLayoutParams.addRule(RelativeLayout.BELOW, statusLabel.getId());
        blueImage.setLayoutParams(blueImageLayoutParams);
        blueImageBackground.setLayoutParams(blueImageLayoutParams);
        blueProgress.setLayoutParams(blueImageLayoutParams);
        blueFadeMask.setLayoutParams(blueImageLayoutParams);
        blueQuestionLabel.setLayoutParams(blueImageLayoutParams);
        // The question label text is four times the status text size, e.g. 12 px gives 48 px.
        blueQuestionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,dimensionManager.getTournamentMatchStatusText() * 4);

        RelativeLayout.LayoutParams redImageLayoutParams = new RelativeLayout.LayoutParams(dimensionManager.getTournamentMatchImage(), dimensionManager.getTournamentMatchImage());
        redImageLayoutParams.setMargins(0, dimensionManager.getTournamentMatchMargin(), dimensionManager.getTournamentMatchMargin() * 2, 0);
        // Red mirrors blue: it is aligned to the parent's right edge, and the doubled margin is on
        // the right instead of the left.
        redImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        redImageLayoutParams.addRule(RelativeLayout.BELOW, statusLabel.getId());
        redImage.setLayoutParams(redImageLayoutParams);
        redImageBackground.setLayoutParams(redImageLayoutParams);
        redProgress.setLayoutParams(redImageLayoutParams);
        redFadeMask.setLayoutParams(redImageLayoutParams);
        redQuestionLabel.setLayoutParams(redImageLayoutParams);
        redQuestionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,dimensionManager.getTournamentMatchStatusText() * 4);

        int imageStrokeWidth = (int) getResources().getDimension(R.dimen.tournament_match_image_frame_width);
        // The name width is the photo size minus the frame stroke on both sides, e.g. 100 - 2*4 =
        // 92.
        RelativeLayout.LayoutParams blueNameLayoutParams = new RelativeLayout.LayoutParams(dimensionManager.getTournamentMatchImage() - 2 * imageStrokeWidth, dimensionManager.getTournamentMatchNameHeight());
        // With ALIGN_BOTTOM, a negative bottom margin moves the label down; a name height of 30
        // gives -15, so half the label hangs below the photo.
        blueNameLayoutParams.setMargins(0, 0, 0, -dimensionManager.getTournamentMatchNameHeight() / 2);
        blueNameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, blueImage.getId());
        blueNameLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, blueImage.getId());
        blueName.setLayoutParams(blueNameLayoutParams);
        blueName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentMatchNameTextSize());
        blueName.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams redNameLayoutParams = new RelativeLayout.LayoutParams(dimensionManager.getTournamentMatchImage() - 2 * imageStrokeWidth, dimensionManager.getTournamentMatchNameHeight());
        redNameLayoutParams.setMargins(0, 0, 0, -dimensionManager.getTournamentMatchNameHeight() / 2);
        redNameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, redImage.getId());
        redNameLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, redImage.getId());
        redName.setLayoutParams(redNameLayoutParams);
        redName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentMatchNameTextSize());
        redName.setGravity(Gravity.CENTER);

        // The vs label is a photo-sized square placed below the status line, between the two
        // photos.
        RelativeLayout.LayoutParams vsParams = new RelativeLayout.LayoutParams(dimensionManager.getTournamentMatchImage(), dimensionManager.getTournamentMatchImage());
        vsParams.addRule(RelativeLayout.BELOW, statusLabel.getId());
        vsParams.addRule(RelativeLayout.RIGHT_OF, blueImage.getId());
        vsParams.addRule(RelativeLayout.LEFT_OF, redImage.getId());
        vsLabel.setLayoutParams(vsParams);
        vsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentMatchVsText());

        // The bottom strip is as wide as the photo and half the name height tall, e.g. 15 for 30,
        // and sits on the photo's bottom edge.
        RelativeLayout.LayoutParams blueFadeParams = new RelativeLayout.LayoutParams(dimensionManager.getTournamentMatchImage(), dimensionManager.getTournamentMatchNameHeight() / 2);
        blueFadeParams.addRule(RelativeLayout.ALIGN_BOTTOM, blueImage.getId());
        blueFadeParams.addRule(RelativeLayout.ALIGN_LEFT, blueImage.getId());
        blueImageBottomFade.setLayoutParams(blueFadeParams);

        RelativeLayout.LayoutParams redFadeParams = new RelativeLayout.LayoutParams(dimensionManager.getTournamentMatchImage(), dimensionManager.getTournamentMatchNameHeight() / 2);
        redFadeParams.addRule(RelativeLayout.ALIGN_BOTTOM, redImage.getId());
        redFadeParams.addRule(RelativeLayout.ALIGN_LEFT, redImage.getId());
        redImageBottomFade.setLayoutParams(redFadeParams);
    }

    /**
     * A null game falls back to the empty placeholders. myPlayerId is compared with both players'
     * ids to decide whether to fade in the selection frame.
     */
    public void setInfo(final TournamentGame tournamentGame, ImageManager imageManager, long myPlayerId) {
        if (tournamentGame == null) {
            setNoInfo();
            return;
        }

        // Spinners and fade masks are reset first; later steps turn on only the ones this game
        // needs, and setGameStatus shows the loser's mask again for a finished game.
        blueProgress.setVisibility(INVISIBLE);
        redProgress.setVisibility(INVISIBLE);
        blueFadeMask.setVisibility(INVISIBLE);
        redFadeMask.setVisibility(INVISIBLE);

        // Both photos are requested at the blue photo's width, which depends on updateDimensions
        // giving both sides the same square.
        int imageSize = blueImage.getLayoutParams().width;
        // With no players at all, both slots show the question label and the selection frame is
        // hidden.
        if (tournamentGame.playerBlue == null && tournamentGame.playerRed == null) {
            blueQuestionLabel.setVisibility(VISIBLE);
            redQuestionLabel.setVisibility(VISIBLE);
            blueImage.setVisibility(INVISIBLE);
            redImage.setVisibility(INVISIBLE);
            blueImageBottomFade.setVisibility(INVISIBLE);
            redImageBottomFade.setVisibility(INVISIBLE);
            selectionFrame.setVisibility(INVISIBLE);
            
        } else {
        	// Each side is handled separately; when only one player is known, the empty opponent
        	// slot shows its spinner instead of the question label.
        	if (tournamentGame.playerBlue != null) {
        		blueQuestionLabel.setVisibility(INVISIBLE);
        		blueImage.setVisibility(VISIBLE);
                blueName.setVisibility(VISIBLE);
                blueImageBottomFade.setVisibility(VISIBLE);
                blueName.setText(tournamentGame.playerBlue.getNameShort());
                imageManager.displayImage(tournamentGame.playerBlue, blueImage, imageSize, imageSize);
                
                // Example: blue known and red null leaves the red slot with only its spinner
                // visible.
                if (tournamentGame.playerRed == null) {
                	redQuestionLabel.setVisibility(INVISIBLE);
                	redProgress.setVisibility(VISIBLE);
                	redImage.setVisibility(INVISIBLE);
                	redImageBottomFade.setVisibility(INVISIBLE);
                }
            }
        	
        	if (tournamentGame.playerRed != null) {
        		redQuestionLabel.setVisibility(INVISIBLE);
        		redImage.setVisibility(VISIBLE);
                redImageBottomFade.setVisibility(VISIBLE);
        		redName.setVisibility(VISIBLE);
        		redName.setText(tournamentGame.playerRed.getNameShort());
        		imageManager.displayImage(tournamentGame.playerRed, redImage, imageSize, imageSize);
        		
        		if (tournamentGame.playerBlue == null) {
        			blueQuestionLabel.setVisibility(INVISIBLE);
        			blueProgress.setVisibility(VISIBLE);
            		blueImage.setVisibility(INVISIBLE);
                    blueImageBottomFade.setVisibility(INVISIBLE);
            	}
        	}

            // A null side never counts as the user.
            boolean userIsBlue = tournamentGame.playerBlue != null && tournamentGame.playerBlue.getId() == myPlayerId;
            boolean userIsRed = tournamentGame.playerRed != null && tournamentGame.playerRed.getId() == myPlayerId;
            // status 0: game is ready and about to start
            if (tournamentGame.playerRed != null && tournamentGame.playerBlue != null && tournamentGame.gameStatus == 0 && (userIsBlue || userIsRed) && selectionFrame.getVisibility() != VISIBLE) {
                animateSelectionFrame();
            }
        }
    	
        // Runs for every non-null game, including the no-player case, after slot visibility has
        // been settled.
        setGameStatus(tournamentGame);
    }

    /**
     * Fades the frame from 0 to 1 in 175 ms passes, 11 in total, alternating direction; the 11th
     * pass ends at full opacity after 1925 ms, and fillAfter holds it there.
     */
    private void animateSelectionFrame() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(175);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(10);
        animation.setFillAfter(true);

        selectionFrame.setVisibility(View.VISIBLE);
        selectionFrame.startAnimation(animation);
    }

    /**
     * Resets both slots to question labels and clears the status text; photos, names and the
     * selection frame keep whatever a previous game set.
     */
    private void setNoInfo() {
		blueQuestionLabel.setVisibility(VISIBLE);
		redQuestionLabel.setVisibility(VISIBLE);

		blueProgress.setVisibility(INVISIBLE);
		redProgress.setVisibility(INVISIBLE);

		blueFadeMask.setVisibility(INVISIBLE);
		redFadeMask.setVisibility(INVISIBLE);
		
		statusLabel.setText("");
	}
	
	/**
	 * Values outside 0 to 3 leave the status label unchanged.
	 */
	private void setGameStatus(final TournamentGame tournamentGame) {
        // 0: ready, 1: in progress, 2: complete, 3: waiting for players
        switch(tournamentGame.gameStatus) {
            case 0:
                // The countdown starts only when the delay is above zero and the game is the
                // user's, e.g. 30 s is passed as 30000 ms along with the label and the starts-in
                // text. Because of the short-circuit, tournamentView is not read when the delay is
                // zero or less.
                if (tournamentGame.startsInSec > 0 && tournamentView.isMyGame(tournamentGame)) {
                    tournamentView.startTimer(tournamentGame.startsInSec * 1000, statusLabel, getResources().getString(R.string.starts_in));
                } else {
                    statusLabel.setText(getResources().getString(R.string.tournament_game_status_ready));
                }
				break;
			case 1:
                // stopTimer is called on every in-progress update, so tournamentView must be set
                // by then.
                tournamentView.stopTimer();
				statusLabel.setText(getResources().getString(R.string.tournament_game_status_playing));
				break;
			case 2:
				statusLabel.setText(getResources().getString(R.string.tournament_game_status_finished));
				
				// Reads playerBlue and winner() without null checks, so a finished game must have
				// both; the mask goes over whichever side did not win.
				if (tournamentGame.winner().getId() == tournamentGame.playerBlue.getId()) {
					redFadeMask.setVisibility(VISIBLE);
				} else {
					blueFadeMask.setVisibility(VISIBLE);
				}
				
				break;
			case 3:
				// With no players yet, the label is left as it was; otherwise it shows the waiting
				// text.
				if (tournamentGame.playerBlue == null && tournamentGame.playerRed == null)
					break;
				statusLabel.setText(getResources().getString(R.string.tournament_game_status_waiting));
				break;
		}
	}

    /**
     * Must be called before setInfo handles a ready game with a start delay or a game in progress,
     * since both paths dereference this field.
     */
    public void setTournamentView(TournamentView tournamentView) {
        this.tournamentView = tournamentView;
    }
}
