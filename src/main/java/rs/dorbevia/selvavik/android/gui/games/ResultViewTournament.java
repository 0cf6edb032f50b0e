/*
 * Tournament result screen: the winner flag picks the image and sticker, and the view later
 * returns to the lobby on a timer. Winner and loser spectacles build one sequence: look up the
 * round size of the player's current tournament game, pick the win text from it, pause one second,
 * animate the badge, and at the end start a three-second return timer. setGameResults separately
 * starts a six-second return timer, and both go through the same lazily created GameTimer.
 */
package rs.dorbevia.selvavik.android.gui.games;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimerHandlerIF;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.message.GameSequenceFinished;

public class ResultViewTournament extends ResultViewVersion2 {

	/**
	 * In milliseconds; setGameResults uses double this, 6000 ms.
	 */
	private static final int VISUALIZATION_TIMEOUT = 3 * 1000;
	private ImageView resultImage;
	private ImageView resultSticker;
	private FontTextView resultText;
	private GameTimer timer;

	public ResultViewTournament(Context context) {
		super(context);
	}

	public ResultViewTournament(GameActivity activity, ScoreBoardVersion2 scoreBoard, StatusBar statusBar, View backgroundOverlay,
			GameSequenceFinished message) {
		super(activity, scoreBoard, statusBar, backgroundOverlay, message);
	}

	@Override
	protected void initViews(GameActivity activity, ScoreBoardVersion2 scoreBoard, GameSequenceFinished message) {
		inflate(activity, R.layout.result_view_tournament, this);

		resultImage = (ImageView) findViewById(R.id.result_image);
		resultText = (FontTextView) findViewById(R.id.result_text);
		resultSticker = (ImageView) findViewById(R.id.result_sticker);

		resultImage.setImageResource(message.winner ? R.drawable.tournament_matching_image : R.drawable.tournament_lost_image);
		resultSticker.setImageResource(message.winner ? R.drawable.tournament_victory_sticker : R.drawable.tournament_defeat_sticker);
	}

	@Override
	protected void setGameResults(GameSequenceFinished message) {
		startReturnToLobbyTimer(VISUALIZATION_TIMEOUT * 2);
	}

	@Override
	protected void buildAfterAnimationResultSpot() {

	}

	@Override
	public AbstractAnimator buildWinnerSpectacleAnimation(GameSequenceFinished message) {
		return buildEndingSpectacleAnimation(message);
	}

	@Override
	public AbstractAnimator buildLooserSpectacleAnimation(GameSequenceFinished message) {
		return buildEndingSpectacleAnimation(message);
	}

	/**
	 * The game is looked up by the player's id and the id of the game sequence started event.
	 */
	private AbstractAnimator buildEndingSpectacleAnimation(GameSequenceFinished message) {
		long id = getApp().getPlayerController().getPlayerInfo().getId();

		int roundOf = getApp().getPlayerController().getTournament().getGame(
				id,
				getApp().getPlayerController().getGameSequenceStartedEvent().getId()
			).getRoundOf();

		// roundOf 2 selects result_win_text, 4 selects result_win_finale, and any other value,
		// e.g. 8, the semi-finale text; losers always get result_lost_text.
		int finishText = roundOf == 2 ? R.string.result_win_text :
			roundOf == 4 ? R.string.result_win_finale : R.string.result_win_semi_finale;

		resultText.setText(message.winner ? finishText : R.string.result_lost_text);

		SequenceAnimator animator = new SequenceAnimator();

		// Waits 1000 ms on the global timer before the badge animation on the sticker, built with
		// argument 5.
		animator.addAnimator(new Pause(
				getApp().getGlobalTimer(),
				1000));

		animator.addAnimator(
				getApp().getAnimationBuilder().buildBadgeAnimator(
						resultSticker,
						resultSticker,
						5
					)
			);

		// Starting the shorter return timer only at animation end keeps the screen up for the full
		// spectacle.
		animator.addAnimationListener(new EndAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				startReturnToLobbyTimer(VISUALIZATION_TIMEOUT);
			}
		});

		return animator;
	}

	@Override
	protected void showAfterAnimationResultSpot() {

	}

	/**
	 * Creates the timer once and reuses it; on timeout it returns to the lobby and then cancels
	 * the timer, and ticks are ignored.
	 */
	private void startReturnToLobbyTimer(int timeout) {
		if (timer == null) {
			timer = new GameTimer();
		}

		timer.startTimer(timeout, new TimerHandlerIF() {
			@Override
			public void onTimeout() {
				returnToLobby();
				timer.cancel();
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		});
	}
}
