/*
 * Shows the pairs game as eight rows of two buttons, A and B, and drives them from server
 * messages. PairsGameQuestion sets the title and a ready state. SendPairsQuestion fills in and
 * enables one row, then starts either the player's answer timer or an opponent wait. PairsResult
 * colours that row, shows tooltips with both values, and schedules a points animation. A click or
 * a timeout sends a PairsAnswer through sendResponse. currentIndex holds the row of the latest
 * SendPairsQuestion and is shared by the click handlers, the timeout and the result handler, so
 * each result must follow the question for its row.
 */
package rs.dorbevia.selvavik.android.gui.games.pairs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import java.util.Timer;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.games.GameView;
import rs.dorbevia.selvavik.android.gui.games.ScoreBoardVersion2;
import rs.dorbevia.selvavik.android.gui.games.StatusBar;
import rs.dorbevia.selvavik.android.gui.lobby.TooltipVersion2;
import rs.dorbevia.selvavik.android.gui.widget.AutoResizeTextView;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.android.util.TextViewUtil;
import rs.selvavik.games.pairs.message.PairsAnswer;
import rs.selvavik.games.pairs.message.PairsGameQuestion;
import rs.selvavik.games.pairs.message.PairsResult;
import rs.selvavik.games.pairs.message.SendPairsQuestion;

public class PairsView extends GameView {

	/**
	 * Indexed by the row id sent by the server; A is answer option 0 and B is option 1.
	 */
	private TextButton[] fieldsA = new TextButton[8];
	private TextButton[] fieldsB = new TextButton[8];
	/**
	 * Stays -1 until the first SendPairsQuestion. Every answer sends this row, whichever button
	 * was clicked.
	 */
	private int currentIndex = -1;
	private AutoResizeTextView titleQuestion;
	private String answerA, answerB;
	/**
	 * Pixel size chosen in recalculateDimensions; two-line mode later reuses 0.7 of it.
	 */
	private int textSize;
	private int colorWhite;
	
	/**
	 * Null until the first PairsResult, which is why closeTooltips checks for null.
	 */
	private TooltipVersion2 tooltipA, tooltipB;

	public PairsView(Context context) {
		super(context);
	}
	
	public PairsView(GameActivity context, ScoreBoardVersion2 scoreBoard, StatusBar statusBar) {
		super(context, scoreBoard, statusBar);
		// The layout must be inflated before initViews looks up views by id.
		inflate(context, R.layout.pairs_view, this);
		initViews();
	}

	private void initViews() {
		
		titleQuestion = (AutoResizeTextView) findViewById(R.id.title_question);
		
		fieldsA[0] = (TextButton) findViewById(R.id.field_a_1);
		fieldsA[1] = (TextButton) findViewById(R.id.field_a_2);
		fieldsA[2] = (TextButton) findViewById(R.id.field_a_3);
		fieldsA[3] = (TextButton) findViewById(R.id.field_a_4);
		fieldsA[4] = (TextButton) findViewById(R.id.field_a_5);
		fieldsA[5] = (TextButton) findViewById(R.id.field_a_6);
		fieldsA[6] = (TextButton) findViewById(R.id.field_a_7);
		fieldsA[7] = (TextButton) findViewById(R.id.field_a_8);

		fieldsB[0] = (TextButton) findViewById(R.id.field_b_1);
		fieldsB[1] = (TextButton) findViewById(R.id.field_b_2);
		fieldsB[2] = (TextButton) findViewById(R.id.field_b_3);
		fieldsB[3] = (TextButton) findViewById(R.id.field_b_4);
		fieldsB[4] = (TextButton) findViewById(R.id.field_b_5);
		fieldsB[5] = (TextButton) findViewById(R.id.field_b_6);
		fieldsB[6] = (TextButton) findViewById(R.id.field_b_7);
		fieldsB[7] = (TextButton) findViewById(R.id.field_b_8);

		for (int i = 0; i < 8; i++) {
			// Final copy of the loop index, so each listener keeps its own button.
			final int fieldIndex = i;
			fieldsA[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					fieldsA[fieldIndex].markYellow();
					// Option 0 means the A side; the row comes from currentIndex.
					sendResponse(0, currentIndex);
					animateDisableGameInteraction(2, false);
					getApp().getSoundManager().playClick();
				}
			});

			fieldsB[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					fieldsB[fieldIndex].markYellow();
					sendResponse(1, currentIndex);
					animateDisableGameInteraction(2, false);
					getApp().getSoundManager().playClick();
				}
			});
		}

		// Needs both arrays filled, since it sets text size and padding on all 16 buttons.
		recalculateDimensions();
		colorWhite = getContext().getResources().getColor(R.color.default_white);
	}
	
	private void recalculateDimensions() {
		
		int height = getApp().getDimensionManager().getMatchingItemHeight();
		// Example: height 100 gives large 40 and small 50. Heights under the minimum item height
		// use height/2, so a 60-pixel item gets 30 rather than 24.
		int textSizeLarge = height * 4 / 10;
		int textSizeSmall = height / 2;
		textSize = height < (int) getResources().getDimension(R.dimen.matching_minimum_item_height) ?
				textSizeSmall : textSizeLarge;
		int padding = (int) getResources().getDimension(R.dimen.matching_item_vertical_padding);
		
		for (int i = 0; i < 8; i++) {
			fieldsA[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			fieldsB[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			fieldsA[i].setPadding(padding, 0, padding, 0);
			fieldsB[i].setPadding(padding, 0, padding, 0);
		}
	}

	@Override
	protected void buildHandlers() {
		// The base handlers are registered first, then the pairs messages are added.
		super.buildHandlers();

		registerHandler(PairsGameQuestion.class, new MessageHandler<PairsGameQuestion>() {
			public void onMessage(PairsGameQuestion msg) {
				titleQuestion.setText(msg.question);
				// The waiting state uses the client timeout the controller derives from the
				// message.
				setGameState(getResources().getString(R.string.matching_ready), controller.calculateClientTimeout(msg), 2, false);
			}
		});

		registerHandler(SendPairsQuestion.class, new MessageHandler<SendPairsQuestion>() {
			public void onMessage(SendPairsQuestion msg) {
				// Old tooltips are closed before this row is filled in.
				currentIndex = msg.id;
				answerA = msg.a;
				answerB = msg.b;
				closeTooltips();

				int width = getApp().getDimensionManager().getMatchingItemWidth();

				// Text that would overflow one line at the item width switches the button to two
				// lines at 0.7 of textSize (40 becomes 28). This must happen before setText.
				if (TextViewUtil.isMarqueed(answerA, fieldsA[currentIndex].getTextView(), width, 1)) {
					fieldsA[currentIndex].setTwoLinesMode(textSize * 0.7f);
				}
				fieldsA[currentIndex].setText(answerA);

				if (TextViewUtil.isMarqueed(answerB, fieldsB[currentIndex].getTextView(), width, 1)) {
					fieldsB[currentIndex].setTwoLinesMode(textSize * 0.7f);
				}
				fieldsB[currentIndex].setText(answerB);
				
				fieldsA[currentIndex].setVisibility(View.VISIBLE);
				fieldsB[currentIndex].setVisibility(View.VISIBLE);
				
				fieldsA[currentIndex].setEnabled(true);
				fieldsB[currentIndex].setEnabled(true);
				
				if (msg.isForMe()) {
					// On the player's own turn, expiry disables the board and sends option -1 for
					// the current row; otherwise the board stays disabled while the opponent
					// moves.
					setGameState(getResources().getString(R.string.pairs_choose_answer), controller.calculateClientTimeout(msg), 0,
							new TimeoutHandlerIF() {
								@Override
								public void onTimeout() {
									animateDisableGameInteraction(1, false);
									sendResponse(-1, currentIndex);
								}
							}, true);
					animateEnableGameInteraction(0);
				} else {
					setGameState(getResources().getString(R.string.pairs_opp_move), controller.calculateClientTimeout(msg), 1, false);
					animateDisableGameInteraction(1, true);
				}
			}
		});

		registerHandler(PairsResult.class, new MessageHandler<PairsResult>() {
			public void onMessage(PairsResult msg) {
				scoreBoard.stopTimerIfRunning();
				closeTooltips();

				// New tooltips take the row from msg.id, one for each column.
				tooltipA = new PairsTooltip(getParentActivity(), PairsView.this, msg.valueA, new int[] {msg.id, 0});
				tooltipB = new PairsTooltip(getParentActivity(), PairsView.this, msg.valueB, new int[] {msg.id, 1});
				
				// Board position of whoever answered; position 0 colours the chosen side blue and
				// any other colours it red.
				int position = msg.isForMe() ? scoreBoard.getMyPosition() : scoreBoard.getOpponentPosition();

				if (msg.isCorrect) {

					if (msg.isForMe()) {
						getApp().getSoundManager().playCorrect();
					}

					if (position == 0) {
						if (msg.answerIndex == 0) {
							fieldsA[currentIndex].markBlue();
							fieldsB[currentIndex].markDisabledIntenseAlternate();
						} else {
							fieldsA[currentIndex].markDisabledIntenseAlternate();
							fieldsB[currentIndex].markBlue();
						}
					} else {
						if (msg.answerIndex == 0) {
							fieldsA[currentIndex].markRed();
							fieldsB[currentIndex].markDisabledIntenseAlternate();
						} else {
							fieldsA[currentIndex].markDisabledIntenseAlternate();
							fieldsB[currentIndex].markRed();
						}
					}
					
					// Both sides get white text over their new backgrounds.
					fieldsA[currentIndex].setTextColor(colorWhite);
					fieldsB[currentIndex].setTextColor(colorWhite);
					
					showTooltips();
				} else {

					if (msg.isForMe()) {
						getApp().getSoundManager().playWrong();
					}

					// After more than one try, the correct side is marked yellow and tooltips are
					// shown. On a first wrong try both sides only turn yellow.
					if (msg.numOfTries > 1) {
						if (msg.correctAnswerIndex == 0) {
							fieldsA[currentIndex].markYellow();
							fieldsB[currentIndex].markDisabledIntenseAlternate();
							fieldsB[currentIndex].setTextColor(colorWhite);
						} else {
							fieldsA[currentIndex].markDisabledIntenseAlternate();
							fieldsA[currentIndex].setTextColor(colorWhite);
							fieldsB[currentIndex].markYellow();
						}
						showTooltips();
					} else {
						fieldsA[currentIndex].markYellow();
						fieldsB[currentIndex].markYellow();
					}
				}

				Timer timer = getApp().getGlobalTimer();
				// Default 50 ms pause, so an animation is still scheduled when no points are
				// shown: a wrong answer, or a position other than 0 or 1.
				AbstractAnimator animator = new Pause(timer, 50L);

				// Points start from the correct side of row msg.id.
				TextButton selected = msg.correctAnswerIndex == 0 ? fieldsA[msg.id] : fieldsB[msg.id];

				if (msg.isCorrect) {
					// Position 0 always gets the blue points animator and position 1 the red one,
					// whatever isPlayingAsBlue returns.
					if (position == 0) {
						if (scoreBoard.isPlayingAsBlue()) {
							animator = getBluePointsAnimator(getPointsPosition(selected), msg.myLastPoints);
						} else {
							animator = getBluePointsAnimator(getPointsPosition(selected), msg.myLastPoints);
						}
					} else if (position == 1) {
						if (scoreBoard.isPlayingAsBlue()) {
							animator = getRedPointsAnimator(getPointsPosition(selected), msg.myLastPoints);
						} else {
							animator = getRedPointsAnimator(getPointsPosition(selected), msg.myLastPoints);
						}
					}
				}

				animationExecutor.scheduleAnimation(animator);
			}
		});

	}

	/**
	 * option is 0 for A, 1 for B or -1 on timeout. Sending also stops the score timer and clears
	 * the status bar.
	 */
	private void sendResponse(int option, int index) {
		controller.sendMessage(new PairsAnswer(option, index));
		scoreBoard.stopTimerIfRunning();
		statusBar.resetStatus();
	}
	
	private int[] getPointsPosition(View field) {
		return getPointsRightPosition(field);
	}

	private void showTooltips() {
		// Only called from the result handler after both tooltips were built, so neither is null
		// here.
		tooltipA.show();
		tooltipB.show();
	}

	private void closeTooltips() {
		if (tooltipA != null) tooltipA.close();
		if (tooltipB != null) tooltipB.close();
	}

	@Override
	protected void onGameFinished() {
		// At game end, leftover tooltips are closed and the board is disabled.
		closeTooltips();
		animateDisableGameInteraction(-1, false);
	}
	
}
