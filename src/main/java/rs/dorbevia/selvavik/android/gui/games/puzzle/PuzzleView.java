package rs.dorbevia.selvavik.android.gui.games.puzzle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimerTask;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.games.GameView;
import rs.dorbevia.selvavik.android.gui.games.ScoreBoardVersion2;
import rs.dorbevia.selvavik.android.gui.games.StatusBar;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.android.gui.widget.TextIconButton;
import rs.dorbevia.selvavik.android.util.BannerBuilder;
import rs.dorbevia.selvavik.android.util.LocaleManager;
import rs.selvavik.games.puzzle.message.CheckWord;
import rs.selvavik.games.puzzle.message.ChooseLetters;
import rs.selvavik.games.puzzle.message.PuzzleStatus;
import rs.selvavik.games.puzzle.message.SolutionAck;
import rs.selvavik.games.puzzle.message.SolutionProvided;
import rs.selvavik.games.puzzle.message.StartChoosingLetters;
import rs.selvavik.games.puzzle.message.StartSolving;
import rs.selvavik.games.puzzle.message.WordStatus;
import rs.selvavik.player.message.LeavingInfoPuzzle;
import rs.selvavik.player.message.OpponentLeavingInfoPuzzle;
import rs.selvavik.player.message.PromotionAdsPreferences;

public class PuzzleView extends GameView {
	/** Text views and buttons for: my words, opponent's words, computer's words and status. */
	private FontTextView myWord;
	private FontTextView opponentsWord;
	private FontTextView opponentsLabel;
	private ProgressBar opponentsProgress;
	private FontTextView computersWord;
	private FontTextView computerLabel;
	private TextIconButton chooseLetters;
	private DialogButton submitWord;
	private ImageView backspaceBtn;
	private ProgressBar wordCheckProgress;
	private FontTextView wordStatus;
	private ImageView wordStatusImage;
	/**
	 * Exactly 12 slots; setButtonsEnabled and hideGameButtons loop to a literal 12, and setLetters
	 * indexes this array by the incoming letter position, so more than 12 letters would overflow
	 * it.
	 */
	private TextButton[] letterBtn = new TextButton[12];
	private AbstractAnimator scrambleLetters;
	private boolean areLettersSet = false;
	private TimeoutHandlerIF confirmTimeout;
	/**
	 * Indices into letterBtn in tap order, so backspace knows which button to re-enable and how
	 * many characters to cut.
	 */
	private ArrayList<Integer> currentSolution = new ArrayList<Integer>();
	private TimerTask checkWordTask;
	private RelativeLayout adsContainer;
	
	public PuzzleView(Context context) {
		// This constructor only calls the superclass, so no layout is inflated and every view
		// field stays null.
		super(context);
	}

	public PuzzleView(GameActivity parentActivity, ScoreBoardVersion2 scoreBoard, StatusBar statusBar) {
		super(parentActivity, scoreBoard, statusBar);
		inflate(parentActivity, R.layout.puzzle_view, this);
		initViews();
		// Must run after initViews(), which assigns adsContainer.
		showBottomBanner();
	}
	
	/** Check word with a little delay. */
	private void checkWordDelayed() {
		// Cancel previous check task anyway
		cancelCheckingWord();
		// And schedule the new one
		checkWordTask = new TimerTask() {
			@Override
			public void run() {
				checkWord();
			}
		};
		// The check runs 2000 ms after the latest edit; each new edit cancels and reschedules it,
		// so fast typing sends only one CheckWord.
		getApp().getGlobalTimer().schedule(checkWordTask, 2000L);
	}
	
	/** Cancel sending check word to the server. */
	private void cancelCheckingWord() {
		if (checkWordTask == null) {
			return;
		}
		checkWordTask.cancel();
		// Nulled so a second cancel is a no-op and the null check above stays meaningful.
		checkWordTask = null;
	}
	
	/** Initialize all view objects and animations. */
	private void initViews() {
		// Views
		myWord = (FontTextView) findViewById(R.id.puzzle_edit_field);
		
		// Buttons
		chooseLetters = (TextIconButton) findViewById(R.id.stop_letters_button);
		submitWord = (DialogButton) findViewById(R.id.check_button);
		backspaceBtn = (ImageView) findViewById(R.id.backspace_btn);
		// Nothing to erase until the first letter is tapped.
		backspaceBtn.setEnabled(false);
		
		// Word check
		wordCheckProgress = (ProgressBar) findViewById(R.id.word_status_progress);
		wordStatus = (FontTextView) findViewById(R.id.word_status);
		wordStatusImage = (ImageView) findViewById(R.id.word_status_image);
		
		// Opponent
		opponentsWord = (FontTextView) findViewById(R.id.opponent_edit_field);
		opponentsLabel = (FontTextView) findViewById(R.id.text_opponent);
		opponentsProgress = (ProgressBar) findViewById(R.id.opponent_progress);
		computersWord = (FontTextView) findViewById(R.id.computers_word);
		computerLabel = (FontTextView) findViewById(R.id.text_computer);
		
		// Letter buttons
		letterBtn[0] = (TextButton) findViewById(R.id.letter_btn_1);
		letterBtn[1] = (TextButton) findViewById(R.id.letter_btn_2);
		letterBtn[2] = (TextButton) findViewById(R.id.letter_btn_3);
		letterBtn[3] = (TextButton) findViewById(R.id.letter_btn_4);
		letterBtn[4] = (TextButton) findViewById(R.id.letter_btn_5);
		letterBtn[5] = (TextButton) findViewById(R.id.letter_btn_6);
		letterBtn[6] = (TextButton) findViewById(R.id.letter_btn_7);
		letterBtn[7] = (TextButton) findViewById(R.id.letter_btn_8);
		letterBtn[8] = (TextButton) findViewById(R.id.letter_btn_9);
		letterBtn[9] = (TextButton) findViewById(R.id.letter_btn_10);
		letterBtn[10] = (TextButton) findViewById(R.id.letter_btn_11);
		letterBtn[11] = (TextButton) findViewById(R.id.letter_btn_12);
		
		// Listeners
		chooseLetters.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before sending so a second tap cannot send ChooseLetters twice.
				chooseLetters.setEnabled(false);
				chooseLetters.setVisibility(INVISIBLE);
				statusBar.resetStatus(); // Hide it explicitly
				scoreBoard.stopTimer();
				controller.sendMessage(new ChooseLetters());
				getApp().getSoundManager().playClick();
			}
		});
		submitWord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmTimeout != null) {
					// Stops the auto-submit timeout so the solution is not sent a second time by
					// the timer.
					confirmTimeout.cancel();
				}
				submitSolution();
				backspaceBtn.setVisibility(INVISIBLE);
				getApp().getSoundManager().playClick();
				scoreBoard.setSoundsEnabled(false);
			}
		});
		OnClickListener backspaceClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				eraseLetter();
				getApp().getSoundManager().playClick();
			}
		};
		OnLongClickListener backspaceLongClickListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				getApp().getSoundManager().playClick();
				eraseAllLetters();
				return true;
			}
		};
		backspaceBtn.setOnClickListener(backspaceClickListener);
		backspaceBtn.setOnLongClickListener(backspaceLongClickListener);
		// The area under the backspace icon shares both listeners, so it acts as a larger touch
		// target.
		View under_backspace = findViewById(R.id.under_backspace_btn);
		under_backspace.setOnClickListener(backspaceClickListener);
		under_backspace.setOnLongClickListener(backspaceLongClickListener);
		
		// Disable all game buttons until letters are chosen
		setButtonsEnabled(false);
		
		// Init animations
		scrambleLetters = getAnimBuilder().buildScrambleLettersAnimation(letterBtn);
		
		adsContainer = (RelativeLayout)findViewById(R.id.banner_container);
	}

	/** Setup messages -> handlers mapping. */
	@Override
	protected void buildHandlers() {
		super.buildHandlers();
		registerHandler(StartSolving.class, new MessageHandler<StartSolving>() {
			@Override
			public void onMessage(StartSolving message) {
				// Stop scrambling letters
				if (scrambleLetters != null) {
					// Ends the scramble so the real letters set below are not overwritten by a
					// still-running frame.
					scrambleLetters.cancel(AbstractAnimator.END_PLAYING_ANIMATIONS);
				} else {
					getAnimExecutor().cancel();
				}
				// Set and enable all the buttons
				setLetters(message.letters);
				setButtonsEnabled(true);
				submitWord.setVisibility(VISIBLE);
				// Visible but disabled until the first letter is tapped.
				submitWord.setEnabled(false);
				animateEnableGameInteraction(-1);
				// Set timeout for confirming solution if player takes too long
				confirmTimeout = new TimeoutHandlerIF() {
					@Override
					public void onTimeout() {
						submitSolution();
					}
				};
				// Activate timer which will have the default action of confirming a solution
				setGameState(getResources().getString(R.string.puzzle_find_word),
						controller.calculateClientTimeout(message),
						-1, confirmTimeout, true);
			}
		});
		registerHandler(StartChoosingLetters.class, new MessageHandler<StartChoosingLetters>() {
			@Override
			public void onMessage(StartChoosingLetters message) {
				// Once setLetters has run, this flag is never cleared here, so later
				// StartChoosingLetters messages are ignored.
				if (!areLettersSet) { // Ignore messages if we already have letters set
					animateDisableGameInteraction(-1, false);
					
					if (message.isForMe()) {
						// Explain what to do
						animateEnableGameInteraction(-1);
						setGameState(getResources().getString(R.string.puzzle_choose_letters),
								controller.calculateClientTimeout(message),
								0, new TimeoutHandlerIF() {
									@Override
									public void onTimeout() {
										// If player fails to input letters in allotted time, let server choose them
										scoreBoard.stopTimerIfRunning(); // Stop timer
										statusBar.resetStatus(); // Remove timer
										chooseLetters.setVisibility(GONE);
										controller.sendMessage(new ChooseLetters());
									}
						}, true);
						// Enable "Stop" button
						chooseLetters.setEnabled(true);
						chooseLetters.setVisibility(VISIBLE);
					} else {
						// Explain what is happening
						setGameState(getResources().getString(R.string.puzzle_opp_move),
								controller.calculateClientTimeout(message), 1, false);
					}
					// Starts the scramble only once, even when this message arrives for both
					// players' turns.
					if (scrambleLetters != null && !scrambleLetters.isPlaying()) {
						// Start scrambling the letters
						playAnimation(scrambleLetters);
					}
				}
			}
		});
		registerHandler(WordStatus.class, new MessageHandler<WordStatus>() {
			@Override
			public void onMessage(WordStatus message) {
				// If info is informative for current word, display it
				if (message.word == null
						|| message.word.length < 0
						|| message.word.length > 12 // All invalid words --- word or client-server communication issue
						|| !LocaleManager.instance().getAlfabet()
								.intArrayToStringWord(message.word).toUpperCase(Locale.getDefault())
								.equals(myWord.getText().toString())) {
					return;
				}
				wordStatus.setText(message.isCorrect ?
						getResources().getString(R.string.word_is_correct) :
						getResources().getString(R.string.word_is_incorrect));
				wordStatus.setVisibility(VISIBLE);
				wordCheckProgress.setVisibility(INVISIBLE);
				wordStatusImage.setImageResource(message.isCorrect ? R.drawable.word_correct : R.drawable.word_incorrect);
				wordStatusImage.setVisibility(VISIBLE);
				// The result for the current word is in, so a still-pending check for the same
				// word is not sent again.
				cancelCheckingWord();
			}
		});
		registerHandler(SolutionAck.class, new MessageHandler<SolutionAck>() {
			@Override
			public void onMessage(SolutionAck message) {
				// Accept word as your answer and hide all controls
				if (!message.isForMe()) {
					return;
				}
				animateDisableGameInteraction(-1, false);
				setButtonsEnabled(false);
				hideGameButtons();
				if (chooseLetters.getVisibility() == VISIBLE) { // Well, this should be invisible too
					chooseLetters.setVisibility(GONE);
				}
				opponentsLabel.setVisibility(VISIBLE);
				opponentsWord.setText(R.string.puzzle_opponent_solving);
				opponentsWord.setVisibility(VISIBLE);
				opponentsProgress.setVisibility(VISIBLE);
				// The word shown is replaced with the one the server acknowledged.
				myWord.setText(LocaleManager.instance().getAlfabet().intArrayToStringWord(message.word).toUpperCase());
			}
		});
		registerHandler(PuzzleStatus.class, new MessageHandler<PuzzleStatus>() {
			@Override
			public void onMessage(PuzzleStatus message) {
				// Display answers for both players and target word
				// Disable or hide every button
				animateDisableGameInteraction(-1, false);
				setButtonsEnabled(false);
				hideGameButtons();
				wordStatus.setVisibility(INVISIBLE);
				wordStatusImage.setVisibility(INVISIBLE);
				wordCheckProgress.setVisibility(INVISIBLE);
				opponentsLabel.setVisibility(VISIBLE);
				opponentsWord.setVisibility(VISIBLE);
				opponentsProgress.setVisibility(INVISIBLE);
				opponentsWord.setText("");
				// The opponent's answer is the one of the other colour.
				int[] enemysWord = scoreBoard.isPlayingAsBlue() ? message.redAnswer : message.blueAnswer;
				String enemysWordStr = LocaleManager.instance().getAlfabet().intArrayToStringWord(enemysWord).toUpperCase();
				computerLabel.setVisibility(VISIBLE);
				computersWord.setVisibility(VISIBLE);
				computersWord.setText(LocaleManager.instance().getAlfabet().intArrayToStringWord(message.targetWord).toUpperCase());
				ParallelAnimator pointsAnimator = new ParallelAnimator();
				if (message.blueLengthPoints > 0) {
					pointsAnimator.addAnimator(getBluePointsAnimator(getBluePointsPosition(), message.blueLengthPoints));
				}
				if (message.redLengthPoints > 0) {
					pointsAnimator.addAnimator(getRedPointsAnimator(getRedPointsPosition(), message.redLengthPoints));
				}
				// The opponent's word is written only when the opponent earned length points;
				// otherwise the field stays blank.
				if (scoreBoard.isPlayingAsBlue() ? message.redLengthPoints > 0 : message.blueLengthPoints > 0) {
					// Write into empty field
					animationExecutor.scheduleAnimation(getAnimBuilder()
							.buildWriteIntoFieldAnimator(opponentsWord, enemysWordStr));
				}
				// Regular points
				animationExecutor.scheduleAnimation(new Pause(getApp().getGlobalTimer(), 500L));
				animationExecutor.scheduleAnimation(pointsAnimator);
				isMyLongerOrMyGame(message, scoreBoard.isPlayingAsBlue());
				// Longer than or equal to comp
				animationExecutor.scheduleAnimation(new Pause(getApp().getGlobalTimer(), 500L));
				isLongerOrEqualToComputer(message, scoreBoard.isPlayingAsBlue());
				playStatusSound(message);
				// Send the puzzle left count to the server
				controller.sendMessage(new LeavingInfoPuzzle(getApp().getUserPreferences().getPuzzleLeftCount()));
			}
		});
		registerHandler(OpponentLeavingInfoPuzzle.class, new MessageHandler<OpponentLeavingInfoPuzzle>() {
			@Override
			public void onMessage(OpponentLeavingInfoPuzzle message) {
				getApp().getUserPreferences().setOpponentPuzzleLeftCount(message.leftCount);
			}
		});
	}
	
	private void playStatusSound(PuzzleStatus message){
		// Any result other than a win for the player's own colour plays the losing sound.
		if ((scoreBoard.isPlayingAsBlue() && message.winResult == PuzzleStatus.BlueWins)
				|| (!scoreBoard.isPlayingAsBlue()) && message.winResult == PuzzleStatus.RedWins)
			getApp().getSoundManager().playWinning();
		else
			getApp().getSoundManager().playLosing();
	}
	
	/** @return Position where points for blue player should be displayed. */
	private int[] getBluePointsPosition() {
	return scoreBoard.isPlayingAsBlue() ? getMyAddedPointsPosition() : getOpponentAddedPointsPosition();
	}
	
	/** @return Position where points for red player should be displayed. */
	private int[] getRedPointsPosition() {
		return !scoreBoard.isPlayingAsBlue() ? getMyAddedPointsPosition() : getOpponentAddedPointsPosition();
	}
	
	/** Set specified letters to letter buttons. */
	private void setLetters(int[] letters) {
		for (int i = 0; i < letters.length; i++) {
			// A letter may be more than one character long; eraseLetter relies on that length when
			// cutting text.
			final String letter = LocaleManager.instance().getAlfabet().codeIntToString(letters[i]).toUpperCase();
			letterBtn[i].setText(letter);
			letterBtn[i].invalidate();
			// Copy of the index, because the anonymous listener can only capture an effectively
			// final variable.
			final int j = i;
			letterBtn[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is disabled so each letter can be used only once per word.
					letterBtn[j].markDiabledIntense();
					myWord.setText(myWord.getText() + letter);
					currentSolution.add(j);
					submitWord.setEnabled(true);
		            backspaceBtn.setEnabled(true);
		            scheduleCheckWord();
		            getApp().getSoundManager().playClick();
				}
			});
		}
		// Also re-enables buttons that the scramble phase or setButtonsEnabled(false) turned off.
		setLettersEnabled(true);
		areLettersSet = true;
	}
	
	/** En- or disable all letter buttons (provide visual feedback for the current state). **/
	private void setLettersEnabled(boolean enable) {
		for (TextButton textBtn : letterBtn) {
			textBtn.setEnabled(enable);
		}
	}
	
	/** Erase all letters from current solution. **/
	private void eraseAllLetters() {
		myWord.setText("");
		currentSolution.clear();
		for (int i = 0; i < letterBtn.length; i++) {
			letterBtn[i].setEnabled(true);
		}
		// Disable backspace and submit buttons
		backspaceBtn.setEnabled(false);
		submitWord.setEnabled(false);
		// And do not display anything about the last presumed solution
		wordStatus.setVisibility(INVISIBLE);
		wordStatusImage.setVisibility(INVISIBLE);
		wordCheckProgress.setVisibility(INVISIBLE);
		// Cancel sending solution to the server
		cancelCheckingWord();
	}
	
	/** Erase last entered letter. **/
	private void eraseLetter() {
		int index = currentSolution.size() - 1;
		if (index < 0) { // No more to remove
			return;
		}
		// Characters to cut for the last letter: 2 if its button text is longer than one
		// character, else 1. Example: text of length 5 whose last letter came from a two-character
		// button keeps the first 3 characters.
		int lastLetterLength = (letterBtn[currentSolution.get(index)].getTextView().getText().toString().length() > 1) ? 2 : 1;
		String currText = myWord.getText().toString();
		// remove last one char, or two if there is a special char
		if (currText.length() == lastLetterLength) {
			myWord.setText("");
		} else {
			myWord.setText(currText.substring(0, currText.length() - lastLetterLength));
		}
		// Re-enable the button
		letterBtn[currentSolution.get(index)].setEnabled(true);
		currentSolution.remove(index);
		  
		// index 0 means the list is now empty, so nothing can be erased or submitted.
		if (index == 0) {
			backspaceBtn.setEnabled(false);
			submitWord.setEnabled(false);
			wordStatus.setVisibility(INVISIBLE);
		    wordStatusImage.setVisibility(INVISIBLE);
		    wordCheckProgress.setVisibility(INVISIBLE);
		} 
		 
		// With an empty solution this only cancels the pending check.
		scheduleCheckWord();
	}
	
	/** Schedule checking of current word. */
	private void scheduleCheckWord() {
		// No request is sent for an empty word; any pending one is cancelled.
		if (currentSolution.size() == 0) {
			// Empty solution can be defined as not being valid
			cancelCheckingWord();
			return;
		}
		wordStatus.setText(getResources().getString(R.string.checking));
		wordStatus.setVisibility(VISIBLE);
		wordCheckProgress.setVisibility(VISIBLE);
		wordStatusImage.setVisibility(INVISIBLE);
		checkWordDelayed();
	}
	
	/** Send request for checking word to the server. */
	private void checkWord() {
		// Runs on the global timer's thread, 2000 ms after the last edit, and sends whatever
		// myWord holds at that moment.
		controller.sendMessage(new CheckWord(codeWord(myWord.getText().toString())));
	}
	
	/** Send current solution as ultimate one. */
	private void submitSolution() {
		animateDisableGameInteraction(-1, false);
		setButtonsEnabled(false);
		hideGameButtons();
		// Explain what the user is waiting for
		opponentsLabel.setVisibility(VISIBLE);
		opponentsWord.setText(R.string.puzzle_opponent_solving);
		opponentsWord.setVisibility(VISIBLE);
		opponentsProgress.setVisibility(VISIBLE);
		// Send the word
		controller.sendMessage(new SolutionProvided(codeWord(myWord.getText().toString())));
	}
	
	/** En- or disable all game buttons. */
	private void setButtonsEnabled(boolean enable) {
		submitWord.setEnabled(enable);
		for (int i = 0; i < 12; i++) {
			letterBtn[i].setEnabled(enable);
		}
		myWord.setEnabled(enable);
	}
	
	// Hide the submit, letter and backspace buttons
	private void hideGameButtons() {
		submitWord.setVisibility(INVISIBLE);
		for (int i = 0; i < 12; i++) {
			letterBtn[i].setVisibility(INVISIBLE);
		}
		backspaceBtn.setVisibility(INVISIBLE);
	}
	
	/** Performs coding for target word/solution. */
	private int[] codeWord(String word) {
		// Lower-cased because myWord holds upper-case text.
		return LocaleManager.instance().getAlfabet().performTargetWordCoding(word.toLowerCase());
	}
	
	/** Displays badge "my game" or "longer word" for the player with the game bonus. */
	private void isMyLongerOrMyGame(PuzzleStatus finalStatus, boolean myView) {
		// Only one player's game bonus is shown; blue is checked first. The "my game" badge is
		// used when both answers are equally long and the other side also scored length points,
		// otherwise "longer word".
		if (finalStatus.blueGameBonus > 0) {
			// myView is true when playing as blue, so blue's badge goes next to the player's own
			// word.
			setLongerBadge(myView, 
					(finalStatus.blueAnswer.length == finalStatus.redAnswer.length
						// Other player also has a solution of the same length.
						&& finalStatus.redLengthPoints > 0)
					? R.drawable.badge_my_game : R.drawable.badge_longer_word);
			animationExecutor.scheduleAnimation(getBluePointsAnimator(getBluePointsPosition(), finalStatus.blueGameBonus));
		} else if (finalStatus.redGameBonus > 0) {
			setLongerBadge(!myView,
					(finalStatus.blueAnswer.length == finalStatus.redAnswer.length
						// Other player has a solution of the same length.
						&& finalStatus.blueLengthPoints > 0)
					? R.drawable.badge_my_game : R.drawable.badge_longer_word);
			animationExecutor.scheduleAnimation(getRedPointsAnimator(getRedPointsPosition(), finalStatus.redGameBonus));
		}
	}
	
	/** Displays badge "better than computer" or "equal as computer" and animates the extra bonus. */
	private void isLongerOrEqualToComputer(PuzzleStatus finalStatus, boolean myView) {
		// Both players can get an extra bonus; the badge is shown only when the answer is longer
		// than or as long as the target word, while the points animate either way.
		if (finalStatus.blueExtraBonus > 0) {
			if (finalStatus.blueAnswer.length > finalStatus.targetWord.length) {
				setLongestBadge(myView, R.drawable.badge_better_than_comp);
			} else if (finalStatus.blueAnswer.length == finalStatus.targetWord.length) {
				setLongestBadge(myView, R.drawable.badge_equal_as_comp);
			}
			animationExecutor.scheduleAnimation(getBluePointsAnimator(getBluePointsPosition(), finalStatus.blueExtraBonus));
		}
		if (finalStatus.redExtraBonus > 0) {
			if (finalStatus.redAnswer.length > finalStatus.targetWord.length) {
				setLongestBadge(!myView, R.drawable.badge_better_than_comp);
			} else if (finalStatus.redAnswer.length == finalStatus.targetWord.length) {
				setLongestBadge(!myView, R.drawable.badge_equal_as_comp);
			}
			animationExecutor.scheduleAnimation(getRedPointsAnimator(getRedPointsPosition(), finalStatus.redExtraBonus));
		}
	}

	/** Displays badge "my/your game" and animate it.
	 * @param myView if true show the badge next to the user's own word, otherwise next to the opponent's.
	 * @param src badge's image resource. **/
	private void setLongerBadge(boolean myView, int src) {
		final ImageView currLongerWordBadge = (ImageView) findViewById(myView ? R.id.my_longer_word_badge : R.id.your_longer_word_badge);
		final FontTextView currWord = myView ? myWord : opponentsWord;
		currLongerWordBadge.setImageResource(src);
		animationExecutor.scheduleAnimation(getAnimBuilder().buildBadgeAnimator(currLongerWordBadge, currWord, 20));
	}
	
	/** Displays badge "equal as computer", "better than computer", "your/my longest word".
	 * @param myView if true show the badge next to the user's own word, otherwise next to the opponent's.
	 * @param src badge's image resource. **/
	private void setLongestBadge(boolean myView, int src) {
		final ImageView currLongestWordBadge = (ImageView) findViewById(myView ? R.id.my_longest_word_badge : R.id.your_longest_word_badge);
		final FontTextView currWord = myView ? myWord : opponentsWord;
		currLongestWordBadge.setImageResource(src);
		animationExecutor.scheduleAnimation(getAnimBuilder().buildBadgeAnimator(currLongestWordBadge, currWord, 20));
	}
	
	private int[] getMyAddedPointsPosition() {
		return getPointsRightPosition(myWord, -getDimen(R.dimen.anim_points_extra_space));
	}
	
	private int[] getOpponentAddedPointsPosition() {
		return getPointsRightPosition(opponentsWord, -getDimen(R.dimen.anim_points_extra_space));
	}
	  
	/** Update the puzzle left counter. **/
	@Override
	public void onPause() {
		getApp().getUserPreferences().updatePuzzleLeftCount();
	}
	
	private void showBottomBanner(){
		PromotionAdsPreferences  promotionAdsPreferences=getApp().getPlayerController().getPromotionAdsPreferences();
		// The banner is shown only with active preferences that carry a puzzle image URL;
		// otherwise the container keeps its layout visibility.
		if(promotionAdsPreferences == null || !promotionAdsPreferences.isActive || promotionAdsPreferences.imgUrlPuzzle == null) return;
		adsContainer.setVisibility(View.VISIBLE);
		BannerBuilder.setImageBanner(getParentActivity(), adsContainer, "", promotionAdsPreferences.imgUrlPuzzle, 0, "", null);
		parentActivity.getApp().getTracker().trackAction("promotion_ad_banner_shown_puzzle");

	}
}
