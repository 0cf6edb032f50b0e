/*
 * Runs the association board game screen: a four-by-four grid of clue buttons in columns A to D,
 * one solution field per column and one final solution field. Server messages arrive through
 * handlers registered in buildHandlers, which enable or disable buttons and fields, start turn
 * timers and schedule reveal and score animations. User taps go back out as OpenField or
 * SolutionProvided messages. Answers are typed on an in-app keyboard (long or short layout).
 * Opening it focuses one result field, starts a blinking cursor, and may slide the whole pane up.
 * The shared focusedField and isMovedUp state ties the keyboard, cursor and pane movement
 * together.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.Locale;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.UserPreferences;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.games.GameView;
import rs.dorbevia.selvavik.android.gui.games.ScoreBoardVersion2;
import rs.dorbevia.selvavik.android.gui.games.StatusBar;
import rs.dorbevia.selvavik.android.gui.widget.AssociationResultField;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.android.util.TextViewUtil;
import rs.selvavik.games.association.message.OpenField;
import rs.selvavik.games.association.message.OpenedFieldContent;
import rs.selvavik.games.association.message.RequestOpenField;
import rs.selvavik.games.association.message.RequestSolution;
import rs.selvavik.games.association.message.SimpleUpdateContent;
import rs.selvavik.games.association.message.SolutionProvided;
import rs.selvavik.games.association.message.SolutionResult;
import rs.selvavik.player.message.LeavingInfoAssociation;
import rs.selvavik.player.message.OpponentLeavingInfoAssociation;
import rs.selvavik.player.message.PromotionAdsPreferences;

public class AssociationView extends GameView {

	/**
	 * Appended after the typed value in the focused field and drawn in the blinking cursor color.
	 */
	public static final String Cursor = "| ";
	/**
	 * Duration in milliseconds of the keyboard slide and of the pane shift up or down.
	 */
	public static final int KeyboadShowTime = 150;
	/**
	 * Column index used for the final solution in getTextField, getResultFieldId, isAllowedToOpen
	 * and resultPositions.
	 */
	public static final int FINAL = -1;
	/**
	 * Position value meaning "no answer": sent on skip or timeout, and makes the SolutionResult
	 * handler return early.
	 */
	public static final int NO_RESULT = -2;

	public static final int OPENED_BY_BLUE = 1;
	public static final int OPENED_BY_RED = 2;
	public static final int OPENED_BY_ENGINE = 3;

    /**
     * Column indexes shared with the OpenField messages, getButtonField, getTextField and
     * resultPositions.
     */
    public static final int A_COLUMN = 0;
    public static final int B_COLUMN = 1;
    public static final int C_COLUMN = 2;
    public static final int D_COLUMN = 3;

	private ImageView skipTurn;
	private AssociationResultField resultA, resultB, resultC, resultD, finalResult;
	private TextButton[] columnA = new TextButton[4];
	private TextButton[] columnB = new TextButton[4];
	private TextButton[] columnC = new TextButton[4];
	private TextButton[] columnD = new TextButton[4];
	// special layouts
	private ViewGroup associationContainer; 
	private ViewGroup associationContent;
	// keyboard
	private RelativeLayout closeKeyboardHandler;
	private FrameLayout.LayoutParams closeHandlerTop, closeHandlerBottom;
	/**
	 * The keyboard currently in associationContent; it is one of keyboardLong or keyboardShort,
	 * chosen by setKeyboard.
	 */
	private FrameLayout keyboard;
	private Keyboard keyboardLong;
	private KeyboardShort keyboardShort;
	private int keyboardType;
	// vars
	private String cursorColorText, cursorColor, cursorColorTransparent;
	/**
	 * Main-looper handler that drives the cursor blink.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set when the server asks this player to open a field, cleared once the player opens one. On
	 * timeout it decides whether an OpenField(-1, -1) is sent.
	 */
	private boolean requestedOpenField=false;
	/**
	 * True while associationContainer is translated up for the lower result fields.
	 */
	private boolean isMovedUp = false;
	/**
	 * The result field being edited; null exactly when no keyboard session is active. Most
	 * keyboard callbacks return early on null.
	 */
	private AssociationResultField focusedField = null;
	private KeyboardTooltip keyboardTooltip = new KeyboardTooltip(getContext(), this, this, 0, "");
	private RelativeLayout topFieldsLine;
	/**
	 * Height of the top row of fields, measured in the first layout pass. It is zero until then,
	 * so the keyboard and pane offsets derived from it are also zero before that pass.
	 */
	private int elementHeight;
	/**
	 * Maps a column index or FINAL to the screen point where score animations for that solution
	 * start. The points come from getPointsRightPosition.
	 */
	private Hashtable<Integer, int[]> resultPositions = new Hashtable<Integer, int[]>();
	 
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


	/**
	 * Blinks the cursor: every 500 ms it swaps cursorColor between the text color and the
	 * alternate color, redraws the focused field, and reposts itself until
	 * refreshCursorUpdater(false) removes it.
	 */
	private Runnable cursorUpdater = new Runnable() {
		public void run() {
			cursorColor = (cursorColor.equals(cursorColorText)) ? cursorColorTransparent : cursorColorText;
			updateResultField();
			handler.postDelayed(this, 500);
		}
	};

	/**
	 * Inflates the game layout into this view and wires every child.
	 */
	public AssociationView(GameActivity gameActivity, ScoreBoardVersion2 scoreboard, StatusBar statusBar) {
		super(gameActivity, scoreboard, statusBar);
		inflate(gameActivity, R.layout.association_view, this);
		initViews(gameActivity);
	}

	/**
	 * Only calls the superclass. It neither inflates the layout nor runs initViews, so the view
	 * fields stay null.
	 */
	public AssociationView(Context context) {
		super(context);
	}

	/**
	 * Looks up all board views and attaches their click handlers. It also builds both keyboards,
	 * applies the saved keyboard mode and registers a one-shot layout listener that sizes the
	 * keyboards and close handler.
	 */
	private void initViews(final Context context) {
		columnA[0] = (TextButton) findViewById(R.id.field_a1);
		columnA[1] = (TextButton) findViewById(R.id.field_a2);
		columnA[2] = (TextButton) findViewById(R.id.field_a3);
		columnA[3] = (TextButton) findViewById(R.id.field_a4);

		columnB[0] = (TextButton) findViewById(R.id.field_b1);
		columnB[1] = (TextButton) findViewById(R.id.field_b2);
		columnB[2] = (TextButton) findViewById(R.id.field_b3);
		columnB[3] = (TextButton) findViewById(R.id.field_b4);

		columnC[0] = (TextButton) findViewById(R.id.field_c1);
		columnC[1] = (TextButton) findViewById(R.id.field_c2);
		columnC[2] = (TextButton) findViewById(R.id.field_c3);
		columnC[3] = (TextButton) findViewById(R.id.field_c4);

		columnD[0] = (TextButton) findViewById(R.id.field_d1);
		columnD[1] = (TextButton) findViewById(R.id.field_d2);
		columnD[2] = (TextButton) findViewById(R.id.field_d3);
		columnD[3] = (TextButton) findViewById(R.id.field_d4);

		resultA = (AssociationResultField) findViewById(R.id.field_a);
		resultB = (AssociationResultField) findViewById(R.id.field_b);
		resultC = (AssociationResultField) findViewById(R.id.field_c);
		resultD = (AssociationResultField) findViewById(R.id.field_d);
		finalResult = (AssociationResultField) findViewById(R.id.field_final);

		skipTurn = (ImageView) findViewById(R.id.ass_next_button);

		// Each button starts out labeled with its grid name, e.g. B3 for columnB[2]. fixedIndex is
		// copied into a final local so each listener sends its own row.
		for (int i = 0; i < 4; i++) {
			columnA[i].setText("A" + (i + 1));
			columnB[i].setText("B" + (i + 1));
			columnC[i].setText("C" + (i + 1));
			columnD[i].setText("D" + (i + 1));

			final int fixedIndex = i;
			
			columnA[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendOpenFieldAction(new OpenField(A_COLUMN, fixedIndex));					
					getApp().getSoundManager().playClick();
				}
			});
			columnB[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendOpenFieldAction(new OpenField(B_COLUMN, fixedIndex));										
					getApp().getSoundManager().playClick();
				}
			});
			columnC[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendOpenFieldAction(new OpenField(C_COLUMN, fixedIndex));										
					getApp().getSoundManager().playClick();
				}
			});
			columnD[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendOpenFieldAction(new OpenField(D_COLUMN, fixedIndex));										
					getApp().getSoundManager().playClick();
				}
			});
		}

		initPromotionViews();
		
		// A and B open the keyboard without moving the pane; C and D pass true, which shifts the
		// pane up and places the close handler lower.
		resultA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openKeyboardIfClosed(resultA,false);
				getApp().getSoundManager().playClick();
			}
		});

		resultB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openKeyboardIfClosed(resultB,false);
				getApp().getSoundManager().playClick();
			}
		});

		resultC.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openKeyboardIfClosed(resultC,true);
				getApp().getSoundManager().playClick();
			}
		});

		resultD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openKeyboardIfClosed(resultD,true);
				getApp().getSoundManager().playClick();
			}
		});

		finalResult.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openKeyboardIfClosed(finalResult,false);
				getApp().getSoundManager().playClick();
			}
		});

		// Skipping sends the NO_RESULT position with an empty answer, the same message the turn
		// timeouts send.
		skipTurn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendResultMessage(new SolutionProvided(NO_RESULT, ""));
				getApp().getSoundManager().playClick();
			}
		});

		associationContent = (ViewGroup) findViewById(R.id.association_content);

		associationContainer = (ViewGroup) findViewById(R.id.association_pane);

		closeKeyboardHandler = (RelativeLayout) findViewById(R.id.keyboard_close_handler);
		// Closing by tapping outside drops the field's editing look (false) and shows the skip
		// button again, so the player can still skip.
		closeKeyboardHandler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeKeyboardIfOpen(false);
				setSkipEnabled(true);
			}
		});

		// Both keyboards are created up front but only one is attached at a time. The 100 px
		// height is a placeholder until the layout pass replaces it.
		keyboardLong = new Keyboard(this, new KeyboardListener());

		keyboardLong.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100, Gravity.BOTTOM));
		keyboardLong.setEnabled(false);
		keyboardLong.setVisibility(INVISIBLE);
		keyboardLong.setBackgroundColor(getResources().getColor(R.color.black_blue));

		keyboardShort = new KeyboardShort(getParentActivity(), new KeyboardListener(), getApp().getGlobalTimer());
		keyboardShort.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100, Gravity.BOTTOM));
		keyboardShort.setEnabled(false);
		keyboardShort.setVisibility(INVISIBLE);
		keyboardShort.setBackgroundColor(getResources().getColor(R.color.black_blue));

		// setKeyboard also writes the mode back into preferences.
		setKeyboard(getApp().getUserPreferences().getKeyboardMode());

		// Filled now and refilled inside the layout listener, once the fields have been measured.
		fillResultsPositions();
		
		topFieldsLine = (RelativeLayout) findViewById(R.id.top_fields_line);
		
		// Runs after layout, when topFieldsLine has a real height. Each keyboard is made four rows
		// tall. The bottom close handler is pushed down by three rows; the top one starts at 0.
		// The listener then removes itself, so these sizes are set once.
		onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				fillResultsPositions();
				elementHeight = topFieldsLine.getHeight();
				keyboardLong
						.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, elementHeight * 4, Gravity.BOTTOM));
				keyboardShort.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, elementHeight * 4, Gravity.BOTTOM));
				closeHandlerBottom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, elementHeight * 4, Gravity.TOP);
				closeHandlerBottom.setMargins(0, 3 * elementHeight, 0, 0);
				closeHandlerTop = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, elementHeight * 4, Gravity.TOP);
				closeHandlerTop.setMargins(0, 0, 0, 0);
				removeGlobalListener();
			}
		};
		
		topFieldsLine.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		
		// cursorColor starts equal to the text color, so the first blink tick switches it to the
		// alternate color.
		cursorColorText = "#06234D";
		cursorColorTransparent = "#FFFFFF";
		cursorColor = "#06234D";

		recalculateDimensions();

	}
	
	/**
	 * Marks promoted grid cells with an ad image and a white style. associationAdPositions is read
	 * as 16 flags, four per column in A, B, C, D order: index i is column A, i+4 is B, i+8 is C,
	 * i+12 is D. For example, index 9 marks columnC[1], shown as C2. The shown action is tracked
	 * once per call, whenever the ad is active.
	 */
	private void initPromotionViews(){
		PromotionAdsPreferences promotionPreferences = getApp().getPlayerController().getPromotionAdsPreferences();
		
		if(promotionPreferences != null ){
			if(promotionPreferences.isAssociationAdActive){
				for (int i = 0; i < 4; i++) {
					if(promotionPreferences.associationAdPositions[i]){
						columnA[i].showPromotionImage(promotionPreferences.associationAdImage);
						columnA[i].setWhite();
					}
					if(promotionPreferences.associationAdPositions[i + 4]){
						columnB[i].showPromotionImage(promotionPreferences.associationAdImage);
						columnB[i].setWhite();
					}
					if(promotionPreferences.associationAdPositions[i + 8]){
						columnC[i].showPromotionImage(promotionPreferences.associationAdImage);
						columnC[i].setWhite();
					}
					if(promotionPreferences.associationAdPositions[i + 12]){
						columnD[i].showPromotionImage(promotionPreferences.associationAdImage);
						columnD[i].setWhite();
					}
				}
				
				parentActivity.getApp().getTracker().trackAction("promotion_ad_banner_shown_ass");
			}
		}
		
	}
	
	/**
	 * Rebuilds the score-animation start points for the four columns and the final field.
	 */
	private void fillResultsPositions(){
		resultPositions.clear();
		resultPositions.put(0, getPointsRightPosition(getTextField(A_COLUMN)));
		resultPositions.put(1, getPointsRightPosition(getTextField(B_COLUMN)));
		resultPositions.put(2, getPointsRightPosition(getTextField(C_COLUMN)));
		resultPositions.put(3, getPointsRightPosition(getTextField(D_COLUMN)));
		resultPositions.put(FINAL, getPointsRightPosition(getTextField(FINAL)));
	}

	/**
	 * Swaps which keyboard is attached. The current one is removed from associationContent first,
	 * so only one is ever added. The chosen mode is stored in preferences so it persists.
	 */
	private void setKeyboard(int keyboardType) {
		if (keyboard != null) {
			associationContent.removeView(keyboard);
		}

		this.keyboardType = keyboardType;

		if (keyboardType == UserPreferences.KeyboardModeLong) {
			this.keyboard = keyboardLong;
			getApp().getUserPreferences().setKeyboardMode(UserPreferences.KeyboardModeLong);
			associationContent.addView(keyboardLong);
		} else {
			this.keyboard = keyboardShort;
			getApp().getUserPreferences().setKeyboardMode(UserPreferences.KeyboardModeShort);
			associationContent.addView(keyboardShort);
		}
	}

	/**
	 * Stops the cursor blink so the handler holds no pending callback after destruction.
	 */
	public void onDestroy() {
		refreshCursorUpdater(false);
		super.onDestroy();
	}

	/**
	 * Redraws the focused field as HTML: the value in the text color followed by the cursor in the
	 * current blink color. Width for the checks is the item width, or for the final field
	 * (itemWidth - margins) * 2; e.g. itemWidth 200 and margins 20 give 360. If the text would not
	 * fit on one line at that width, it is right-aligned so the end and the cursor stay visible;
	 * otherwise it is centered.
	 */
	private void updateResultField() {
		if (focusedField == null)
			return;
		String html = "<font color=" + cursorColorText + ">" + focusedField.getValue() + "</font><font color=" + cursorColor + ">" + Cursor
				+ "</font>";
				
		focusedField.setText(Html.fromHtml(html));
		int width = 0;
		if (focusedField != finalResult) {
			width = getApp().getDimensionManager().getAssociationItemWidth();
        }
		else {
			width = (int) ((getApp().getDimensionManager().getAssociationItemWidth() - getResources().getDimension(
					R.dimen.association_final_field_margins)) * 2);
		}
		if (TextViewUtil.isMarqueed(Html.fromHtml(html).toString(), focusedField, width, 1))
			focusedField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		else
			focusedField.setGravity(Gravity.CENTER);
	}

	/**
	 * Font size in pixels is 40% of the item height using integer math. For example, height 95
	 * gives 95 * 4 / 10 = 38 px.
	 */
	private void recalculateDimensions() {
		int fontSize = getApp().getDimensionManager().getAssociationItemHeight() * 4 / 10;
		for (int i = 0; i < 4; i++) {
			columnA[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			columnB[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			columnC[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			columnD[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}

		resultA.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		resultB.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		resultC.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		resultD.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		finalResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}
	
	/**
	 * Registers the game message handlers. Each turn handler stops the running scoreboard timer
	 * first, then branches on whether the message is addressed to this player.
	 */
	@Override
	protected void buildHandlers() {
		super.buildHandlers();

		registerHandler(RequestOpenField.class, new MessageHandler<RequestOpenField>() {
			public void onMessage(final RequestOpenField openField) {

				scoreBoard.stopTimerIfRunning();
				// This player's turn to open a field: enables the closed clue buttons and locks
				// the result fields. The timeout sends a placeholder OpenField(-1, -1) only if no
				// field was opened, then always skips the answer.
				if (openField.isForMe()) {

                    requestedOpenField = true;

                    animateEnableGameInteraction(0);
					TimeoutHandlerIF timeoutHandler = new TimeoutHandlerIF() {
						@Override
						public void onTimeout() {
							animateDisableGameInteraction(1,true);
							setSkipEnabled(false);
							if (requestedOpenField){
                                requestedOpenField = false;
								controller.sendMessage(new OpenField(-1, -1));
                            }
							sendResultMessage(new SolutionProvided(NO_RESULT, ""));
						}
					};

					setGameState(R.string.association_open, openField.timeoutForResponse, 0, timeoutHandler, true);
					setButtonFieldsEnabled(true);
					setTextFieldsEnabled(false);
				} else {
					animateDisableGameInteraction(1,true);
					setGameState(getContext().getResources().getString(R.string.association_opp_move), openField.timeoutForResponse, 1, false);
					closeKeyboardIfOpen(false);
					setTextFieldsEnabled(false);
					setSkipEnabled(false);
				}
			}
		});

		// Reveals one clue in yellow. The switch to answer entry happens only when this player
		// opened the field by choice (randomOpened false). Unknown column indexes yield a null
		// button and are ignored.
		registerHandler(OpenedFieldContent.class, new MessageHandler<OpenedFieldContent>() {
			public void onMessage(OpenedFieldContent message) {
				TextButton button = getButtonField(message.column, message.field);
				if (button != null) {
					checkFieldLines(message.fieldContent, button, getApp().getDimensionManager().getAssociationItemWidth());
					button.setText(message.fieldContent);
					button.markYellow();

					if (message.isForMe() && !message.randomOpened) {
						setGameState(getResources().getString(R.string.association_enter), message.timeoutForResponse, 2, true);
						animateEnableGameInteraction(2);
						setButtonFieldsEnabled(false);
						setTextFieldsEnabled(true);
						setSkipEnabled(true);
					} 
				}
			}
		});

		// Result of an answer attempt. A correct answer animates the whole column in the answering
		// side's color; a wrong one shows the answer uppercased in the device locale as false. A
		// NO_RESULT position returns right after locking the fields, before the status bar reset.
		registerHandler(SolutionResult.class, new MessageHandler<SolutionResult>() {
			public void onMessage(final SolutionResult message) {
				scoreBoard.stopTimerIfRunning();
				int who;

				if (message.isForMe())
					who = scoreBoard.getMyPosition();
				else
					who = scoreBoard.getOpponentPosition();

				setTextFieldsEnabled(false);
				if (message.position == NO_RESULT)
					return;

				AssociationResultField resultField = getTextField(message.position);
				if (message.result) {
					if (message.isForMe())
						getApp().getSoundManager().playCorrect();
					getAnimExecutor().scheduleAnimation(
							openColumn(who, message.position, message.column.columnResult, message.column.field1, message.column.field2,
									message.column.field3, message.column.field4));
				} else {
					if (message.isForMe())
						getApp().getSoundManager().playWrong();
					resultField.markAsFalse(message.answer.toUpperCase(Locale.getDefault()));
				}
				statusBar.resetStatus();
				
			}
		});

		// Asks a player for an answer. For this player, the text fields and skip are enabled and
		// the clue buttons locked. On timeout the keyboard is closed and an empty NO_RESULT answer
		// is sent.
		registerHandler(RequestSolution.class, new MessageHandler<RequestSolution>() {
			public void onMessage(RequestSolution message) {
				scoreBoard.stopTimerIfRunning();
				if (message.isForMe()) {
					TimeoutHandlerIF timeoutHandler = new TimeoutHandlerIF() {

						@Override
						public void onTimeout() {
						    closeKeyboardIfOpen(false);
							animateDisableGameInteraction(1,true);
							sendResultMessage(new SolutionProvided(NO_RESULT, ""));
							setTextFieldsEnabled(false);
							setSkipEnabled(false);
						}
					};

					setGameState(R.string.association_enter, message.timeoutForResponse, 0, timeoutHandler, true);
					animateEnableGameInteraction(0);
					setSkipEnabled(true);
					setTextFieldsEnabled(true);
					setButtonFieldsEnabled(false);
				} else {
					animateDisableGameInteraction(1,true);
					setGameState(getResources().getString(R.string.association_opp_move), message.timeoutForResponse, 1, false);
					closeKeyboardIfOpen(false);
					setTextFieldsEnabled(false);
				}

			}
		});

		// Final reveal of the whole board. who stays 3 unless the board was solved; if solved, it
		// becomes the solver's scoreboard position. All four columns animate in parallel. Columns
		// already resolved reduce to a short pause inside openColumn. The final answer follows 300
		// ms later in the same parallel group. Afterwards this player's leaving count is sent to
		// the opponent.
		registerHandler(SimpleUpdateContent.class, new MessageHandler<SimpleUpdateContent>() {
			public void onMessage(final SimpleUpdateContent event) {
				scoreBoard.stopTimerIfRunning();

				animateDisableGameInteraction(2,false);
				setSkipEnabled(false);
				refreshCursorUpdater(false);
				int who = 3; // by engine
				if (event.isSolved())
					if (event.isForMe())
						who = scoreBoard.getMyPosition();
					else
						who = scoreBoard.getOpponentPosition();

				ParallelAnimator on = new ParallelAnimator();
				
				on.addAnimator(openColumn(who, A_COLUMN, event.resultA.getWord(), event.getColoumnA().get(0).getWord(), event.getColoumnA().get(1).getWord(),
						event.getColoumnA().get(2).getWord(), event.getColoumnA().get(3).getWord()));

				on.addAnimator(openColumn(who, B_COLUMN, event.resultB.getWord(), event.getColoumnB().get(0).getWord(), event.getColoumnB().get(1).getWord(),
						event.getColoumnB().get(2).getWord(), event.getColoumnB().get(3).getWord()));

				on.addAnimator(openColumn(who, C_COLUMN, event.resultC.getWord(), event.getColoumnC().get(0).getWord(), event.getColoumnC().get(1).getWord(),
						event.getColoumnC().get(2).getWord(), event.getColoumnC().get(3).getWord()));

				on.addAnimator(openColumn(who, D_COLUMN, event.resultD.getWord(), event.getColoumnD().get(0).getWord(), event.getColoumnD().get(1).getWord(),
						event.getColoumnD().get(2).getWord(), event.getColoumnD().get(3).getWord()));

				SequenceAnimator sAnimators = new SequenceAnimator();
                sAnimators.addAnimator(new Pause(getApp().getGlobalTimer(), 300));
				sAnimators.addAnimator(openFinalSolution(who, FINAL, event.resultFinal.getWord()));

				on.addAnimator(sAnimators);
				
				on.addAnimationListener(new StartAnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (event.isForMe()) {
							getApp().getSoundManager().playCorrect();
						}
					}
				});

				getAnimExecutor().scheduleAnimation(on);

                controller.sendMessage(new LeavingInfoAssociation(getApp().getUserPreferences().getAssociationLeftCount()));
			}
		});

        // Stores the opponent's count in preferences.
        registerHandler(OpponentLeavingInfoAssociation.class,new MessageHandler<OpponentLeavingInfoAssociation>(){

            @Override
            public void onMessage(OpponentLeavingInfoAssociation message) {
                getApp().getUserPreferences().setOpponentAssociationLeftCount(message.leftCount);
            }
        });

	}
	
	/**
	 * Only buttons in state 0 are toggled, so buttons in any other state keep their enabled flag.
	 */
	private void setButtonFieldsEnabled(boolean enabled) {
		for (int i = 0; i < 4; i++) {
		    if (columnA[i].getState()== 0)
		        columnA[i].setEnabled(enabled);
		    if (columnB[i].getState()== 0)
		        columnB[i].setEnabled(enabled);
            if (columnC[i].getState()== 0)
		        columnC[i].setEnabled(enabled);
            if (columnD[i].getState()== 0)
		        columnD[i].setEnabled(enabled);

		}
	}

	/**
	 * Also starts or stops the cursor blink. Each field is made editable only if both enabled is
	 * true and isAllowedToOpen allows that column.
	 */
	private void setTextFieldsEnabled(boolean enabled) {
		refreshCursorUpdater(enabled);
		resultA.prepareForEditing(enabled && isAllowedToOpen(A_COLUMN));
		resultB.prepareForEditing(enabled && isAllowedToOpen(B_COLUMN));
		resultC.prepareForEditing(enabled && isAllowedToOpen(C_COLUMN));
		resultD.prepareForEditing(enabled && isAllowedToOpen(D_COLUMN));
		finalResult.prepareForEditing(enabled && isAllowedToOpen(FINAL));
	}
	
	/**
	 * Starting posts the blink once; from then on cursorUpdater reposts itself. Stopping removes
	 * any pending run.
	 */
	private void refreshCursorUpdater(boolean start) {
		if (start)
			handler.postDelayed(cursorUpdater, 500L);
		else
			handler.removeCallbacks(cursorUpdater);
	}

	/**
	 * A column's solution is allowed once at least one of its four buttons is in state 3. Any
	 * other value, including FINAL, is allowed once any result field, the final one included,
	 * reports resolved.
	 */
	private boolean isAllowedToOpen(int column) {
		switch (column) {
		case A_COLUMN:
			return (columnA[0].getState()==3 || columnA[1].getState()==3 || columnA[2].getState()==3 || columnA[3].getState()==3);
		case B_COLUMN:
			return (columnB[0].getState()==3 || columnB[1].getState()==3 || columnB[2].getState()==3 || columnB[3].getState()==3);
		case C_COLUMN:
			return (columnC[0].getState()==3 || columnC[1].getState()==3 || columnC[2].getState()==3 || columnC[3].getState()==3);
		case D_COLUMN:
			return (columnD[0].getState()==3 || columnD[1].getState()==3 || columnD[2].getState()==3 || columnD[3].getState()==3);
		default:
			return (resultA.isResolved() || resultB.isResolved() || resultC.isResolved() || resultD.isResolved() || finalResult.isResolved());
		}
	}

	/**
	 * Returns null for column indexes outside 0..3. The index is not range-checked.
	 */
	private TextButton getButtonField(int column, int index) {
		TextButton[] cc;
		switch (column) {
		case 0:
			cc = columnA;
			break;
		case 1:
			cc = columnB;
			break;
		case 2:
			cc = columnC;
			break;
		case 3:
			cc = columnD;
			break;
		default:
			return null;
		}
		return cc[index];
	}

	/**
	 * Returns null for anything other than 0..3 or FINAL.
	 */
	private AssociationResultField getTextField(int column) {
		switch (column) {
		case 0:
			return resultA;
		case 1:
			return resultB;
		case 2:
			return resultC;
		case 3:
			return resultD;
		case -1:
			return finalResult;
		}
		return null;
	}

	/**
	 * Builds the final-answer reveal. The final field is first switched to two lines if the answer
	 * would overflow its doubled width. For who 0 or 1 it is a 5-point blue or red score animation
	 * starting at the final field's point; for any other who it is a 20 ms pause. When that
	 * animation starts, the field is marked in the matching color, or as resolved by the engine.
	 */
	private AbstractAnimator openFinalSolution(final int who, final int pos, final String answer) {
		checkSolutionLines(answer, finalResult, (int) ((getApp().getDimensionManager().getAssociationItemWidth() - getResources().getDimension(
				R.dimen.association_final_field_margins)) * 2));
        AbstractAnimator result = new Pause(getApp().getGlobalTimer(),20);
		if (who == 0)
            result = getBluePointsAnimator(resultPositions.get(pos),5);
		else if (who == 1)
            result = getRedPointsAnimator(resultPositions.get(pos),5);

        result.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
        if (who == 0)
			getTextField(pos).markAsBlueAnswered(answer);
		else if (who == 1)
			getTextField(pos).markAsRedAnswered(answer);
		else
			getTextField(pos).markAsEngineResolved(answer);
            }
        });

		return result;
	}

	/**
	 * Builds the column reveal as a sequence: four 50 ms pauses reveal the clues one by one, then
	 * one pause fills the solution, then, for who 0 or 1 only, the score animation. Points are 2
	 * plus one per button in state 0 or 5, counted before the resolved check. For example, three
	 * such buttons give 5 points. An already resolved column returns a 50 ms pause and is left
	 * unchanged.
	 */
	private AbstractAnimator openColumn(final int who, final int pos, final String answer, final String field1, final String field2,
			final String field3, final String field4) {
		int points = 2;
		for (int i = 0; i < 4; i++)
			if (this.getButtonField(pos, i).getState()==0 || this.getButtonField(pos, i).getState() == 5)
				points++;
		if (getTextField(pos).isResolved()) {
            return new Pause(getApp().getGlobalTimer(), 50);
        }
		SequenceAnimator on = new SequenceAnimator();

		// Kept in an array so each listener picks its clue by fixedIndex.
		final String[] values = { field1, field2, field3, field4 };

		for (int i = 0; i < 4; i++) {

			Pause p = new Pause(getApp().getGlobalTimer(), 50);

            final int fixedIndex = i;

			p.addAnimationListener(new StartAnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (who == 0)
						getButtonField(pos, fixedIndex).markBlue();
					else if (who == 1)
						getButtonField(pos, fixedIndex).markRed();
					else
						getButtonField(pos, fixedIndex).markYellow();

					checkFieldLines(values[fixedIndex], getButtonField(pos, fixedIndex), getApp().getDimensionManager().getAssociationItemWidth());
					getButtonField(pos, fixedIndex).setText(values[fixedIndex]);
				}

			});
			on.addAnimator(p);
		}
		
		Pause r = new Pause(getApp().getGlobalTimer(),50);
		
		r.addAnimationListener(new StartAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
						
				checkSolutionLines(answer, getTextField(pos), getApp().getDimensionManager().getAssociationItemWidth());
				if (who == 0)
					getTextField(pos).markAsBlueAnswered(answer);
				else if (who == 1)
					getTextField(pos).markAsRedAnswered(answer);
				else
					getTextField(pos).markAsEngineResolved(answer);
			}

		});

		on.addAnimator(r);

		if (who == 0){
            on.addAnimator(getBluePointsAnimator(resultPositions.get(pos),points));
        }
		else if (who == 1) {
            on.addAnimator(getRedPointsAnimator(resultPositions.get(pos),points));
        }

		return on;
	}

	/**
	 * Maps a result field's view id to its column index or FINAL; any other id gives NO_RESULT.
	 */
	private int getResultFieldId(long id) {
		if (id == resultA.getId())
			return 0;
		else if (id == resultB.getId())
			return 1;
		else if (id == resultC.getId())
			return 2;
		else if (id == resultD.getId())
			return 3;
		else if (id == finalResult.getId()) {
			return FINAL;
		}
		return NO_RESULT; // no result
	}

	/**
	 * Clearing requestedOpenField stops the open-field timeout from also sending its placeholder
	 * OpenField.
	 */
	private void sendOpenFieldAction(OpenField field) {
        requestedOpenField = false;
		controller.sendMessage(field);
		statusBar.resetStatus();
		animateDisableGameInteraction(2,false);
	}

	/**
	 * Submits an answer or skip. Passing true when closing the keyboard skips markEnabled, so the
	 * submitted field keeps its editing look.
	 */
	private void sendResultMessage(SolutionProvided result) {
		scoreBoard.stopTimerIfRunning();
		controller.sendMessage(result);
		statusBar.resetStatus();
		animateDisableGameInteraction(2,false);
		setSkipEnabled(false);
		closeKeyboardIfOpen(true);
	}

	/**
	 * Tests the text with one extra character; if it would not fit on one line at the given width,
	 * the button switches to two-line mode (text height a third of the item height), unless its
	 * line mode is already 1.
	 */
	private void checkFieldLines(String text, TextButton button, int width) {
		if (TextViewUtil.isMarqueed(text + "0", button.getTextView(), width, 1)) {
			if (button.getLineMode() != 1) {
				button.setTwoLinesMode(getApp().getDimensionManager().getAssociationItemHeight() / 3);
			}
		}
	}

	/**
	 * Same one-extra-character overflow test as checkFieldLines, applied to a result field.
	 */
	private void checkSolutionLines(String text, AssociationResultField field, int width) {
		if (TextViewUtil.isMarqueed(text + "0", field, width, 1)) {
			if (field.getLineMode() != 1) {
				field.setTwoLinesMode(getApp().getDimensionManager().getAssociationItemHeight() / 3);
			}
		}
	}

	/**
	 * Removal is only attempted while the observer is alive.
	 */
	public void removeGlobalListener() {
		ViewTreeObserver viewTreeObserver = topFieldsLine.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
		}
	}
	
	/**
	 * Skip is hidden with INVISIBLE, not GONE, so the layout does not shift.
	 */
	private void setSkipEnabled(boolean enabled) {
		skipTurn.setVisibility(enabled?VISIBLE:INVISIBLE);
	}

	/**
	 * Returns true, and so consumes the back press, only while a field is being edited; the
	 * keyboard then closes and skip returns.
	 */
	public boolean onBackConsumed() {
		if (focusedField != null) {
			closeKeyboardIfOpen(false);
			setSkipEnabled(true);
			return true;
		}
		return false;
	}

	/**
	 * Ends the keyboard session: hides the tooltip, schedules the slide out (which moves the pane
	 * back down if it was up), hides the close handler and recenters the field. focusedField is
	 * cleared last because the steps before it still use it.
	 */
	private void closeKeyboardIfOpen(boolean keepFieldEditing){
		if (focusedField == null)
			return;
        hideTooltip();
        AbstractAnimator animation = getHideKeyboardAnimator();
		animation.addAnimationListener(new StartAnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if (isMovedUp)
					moveViewDown();
				isMovedUp = false;
			}
		});
		getAnimExecutor().scheduleAnimation(animation);
		if (!keepFieldEditing)
			focusedField.markEnabled();
		closeKeyboardHandler.setVisibility(INVISIBLE);
		focusedField.setGravity(Gravity.CENTER);
		focusedField = null;

	}

	/**
	 * Tapping the field already being edited does nothing. The pane is moved up or down to match
	 * topKeyboard, and the close handler is placed to suit. When switching between fields, the old
	 * one is restored and the keyboard stays up. Only a first open schedules the slide-in
	 * animation.
	 */
	private void openKeyboardIfClosed(AssociationResultField field, boolean topKeyboard) {
		if (focusedField != null && field == focusedField)	
			return;
		
		if (topKeyboard && !isMovedUp){
			isMovedUp = true;
			moveViewUp();
		}
		if (!topKeyboard && isMovedUp){
			isMovedUp = false;
			moveViewDown();
		}
		if (topKeyboard)
			closeKeyboardHandler.setLayoutParams(closeHandlerBottom);
		else
			closeKeyboardHandler.setLayoutParams(closeHandlerTop);

		closeKeyboardHandler.setVisibility(VISIBLE);
		if (focusedField != null)
			focusedField.markEnabled();
		else {
			getAnimExecutor().scheduleAnimation(getShowKeyboardAnimator());
		}
		focusedField = field;
		focusedField.markEditing();
	}

	/**
	 * Slides the pane from -4 row heights back to 0, then resets its layout params when the slide
	 * ends.
	 */
	private void moveViewDown() {
		ObjectAnimator down = ObjectAnimator.ofFloat(associationContainer, "translationY", -4 * elementHeight, 0);
		down.setDuration(KeyboadShowTime);
		down.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setDownLayoutParams();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		down.start();

	}

	/**
	 * Slides the pane up by four row heights, the same height the keyboards are given in the
	 * layout pass.
	 */
	private void moveViewUp() {
		ObjectAnimator up = ObjectAnimator.ofFloat(associationContainer, "translationY", 0, -4 * elementHeight);
		up.setDuration(KeyboadShowTime);
		up.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		up.start();
	}

	/**
	 * Pins the pane's height to its current measured height and clears its top margin.
	 */
	private void setDownLayoutParams() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) associationContainer.getLayoutParams();
		lp.height = associationContainer.getHeight();
		lp.topMargin = 0;
		associationContainer.setLayoutParams(lp);
	}

	/**
	 * Slides the keyboard in from its own height below. It is made visible and enabled at the
	 * start of the slide, and skip is hidden while typing.
	 */
	public AbstractAnimator getShowKeyboardAnimator() {
		Animation showKeyboardLong = new TranslateAnimation(0, 0, keyboard.getHeight(), 0);
		AbstractAnimator result = new ViewAnimator(keyboard,showKeyboardLong);
		result.setDuration(KeyboadShowTime);

        result.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keyboard.setVisibility(VISIBLE);
                keyboard.setEnabled(true);
                setSkipEnabled(false);
            }
        });

        return result;
	}

	/**
	 * Slides the keyboard down by its height. It is set to GONE and disabled as the animation
	 * starts.
	 */
	public AbstractAnimator getHideKeyboardAnimator() {
		Animation showKeyboardLong = new TranslateAnimation(0, 0, 0, keyboard.getHeight());
		AbstractAnimator result = new ViewAnimator(keyboard, showKeyboardLong);
		result.setDuration(KeyboadShowTime);

        result.addAnimationListener(new StartAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keyboard.setVisibility(GONE);
                keyboard.setEnabled(false);
            }
        });

        return result;
	}

	public void hideTooltip() {
		keyboardTooltip.setVisibility(GONE);
	}

	/**
	 * Positions the tooltip over the given view with the text, and shows it if it is not already
	 * on screen.
	 */
	public void showTooltip(View view, String text) {
		keyboardTooltip.setPosition(view, text);
		keyboardTooltip.setVisibility(VISIBLE);
		if (!keyboardTooltip.isShown())
			keyboardTooltip.show();
	}
	
	/**
	 * Only updates the association leaving count in preferences; the superclass onPause is not
	 * called.
	 */
	@Override
	public void onPause() {
		getApp().getUserPreferences().updateAssociationLeftCount();
	}

	/**
	 * Receives keystrokes from either keyboard and edits focusedField; every edit redraws it with
	 * the cursor.
	 */
	public class KeyboardListener implements KeyboardListenerIF {

		@Override
		public void onCharacter(String c) {
			if (focusedField == null)
				return;
			focusedField.setValue(focusedField.getValue() + c);
			updateResultField();
		}

		@Override
		public void onErase() {

			// Erase removes the last character; an empty value is left unchanged.
			if (focusedField != null) {
				String current = focusedField.getValue();
				if (current.length() > 0) {
					focusedField.setValue(current.substring(0, current.length() - 1));
					updateResultField();
				}
			}
		}

		@Override
		public void onEraseAll() {
			if (focusedField == null)
				return;
			focusedField.setValue("");
			updateResultField();
		}

		/**
		 * Submits the focused field's value under its column index from getResultFieldId.
		 */
		@Override
		public void onEnter() {
			if (focusedField == null)
				return;

			sendResultMessage(new SolutionProvided(getResultFieldId(focusedField.getId()), focusedField.getValue()));
		}

		/**
		 * Toggles between the short and long layouts. The incoming keyboard is made visible and
		 * enabled before it is attached, since it may have been hidden earlier.
		 */
		@Override
		public void onChangeMode() {
			if (keyboardType == UserPreferences.KeyboardModeShort) {
				keyboardLong.setVisibility(VISIBLE);
				keyboardLong.setEnabled(true);
				setKeyboard(UserPreferences.KeyboardModeLong);
			} else if (keyboardType == UserPreferences.KeyboardModeLong) {
				keyboardShort.setVisibility(VISIBLE);
				keyboardShort.setEnabled(true);
				setKeyboard(UserPreferences.KeyboardModeShort);
			}
		}
	}

}
