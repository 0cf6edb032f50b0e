package rs.dorbevia.selvavik.android.gui.games.mynumber;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.games.GameView;
import rs.dorbevia.selvavik.android.gui.games.ScoreBoardVersion2;
import rs.dorbevia.selvavik.android.gui.games.StatusBar;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.android.gui.widget.TextIconButton;
import rs.selvavik.games.mynumber.message.ChooseNumbers;
import rs.selvavik.games.mynumber.message.MyNumberStatus;
import rs.selvavik.games.mynumber.message.SolutionAck;
import rs.selvavik.games.mynumber.message.SolutionProvided;
import rs.selvavik.games.mynumber.message.StartChoosingNumbers;
import rs.selvavik.games.mynumber.message.StartSolving;

/**
 * The view for the &quot;My Number&quot; module.
 */
public class MyNumberView extends GameView {

    /**
     * Textual fields for the target number and the red- and blue-team results.
     */
    private FontTextView targetNumber, redNumber, blueNumber;

    /**
     * Edit fields for my number and opponents number.
     */
    private FontTextView myEditField, oppEditField;

    /**
     * Opponents progress for solving the &quot;My Number&quot; problem.
     */
    private ProgressBar opponentsProgress;

    /**
     * The buttons for the numbers, operators and the clear and stop button.
     */
    private ImageView clearBtn;
    /**
     * The six number buttons: each can go into a solution once, because a click marks it and only
     * clear or long clear enables it again.
     */
    private TextButton digit1, digit2, digit3, digit4;
    private TextButton offer1, offer2;
    /**
     * Operator and bracket buttons stay enabled after a click, so they can be entered any number
     * of times.
     */
    private TextButton opPlus, opMinus, opMult, opDiv;
    private TextButton bracketLft, bracketRgt;
    private TextIconButton stopBtn;
    private DialogButton submitBtn;

    /**
     * The indicators for the red and blue teams.
     */
    private ImageView redNumberSurface;
    private ImageView blueNumberSurface;

    /**
     * The buttons added to the current solution, in order of entry.
     */
    private ArrayList<TextButton> currentSolution = new ArrayList<TextButton>();

    /**
     * The animator for scrambling numbers before they are fixed.
     */
    private AbstractAnimator scrambleNumbers;

    /**
     * If the problem is set then this is set to true. Otherwise it is false.
     */
    private boolean areNumbersSet = false;

    /**
     * The timeout handler for the submit button. When this handler is executed,
     * the users solution will be sent.
     */
    private TimeoutHandlerIF submitTimeout;

    /**
     * The basic constructor.
     */
    public MyNumberView(Context context) {
        // No layout is inflated and initViews is not called here, so every view field stays null.
        super(context);
    }

    /**
     * The constructor with parameters.
     *
     * @param activity   The game activity which holds this view.
     * @param scoreboard The scoreboard from the game activity.
     * @param statusbar  The status bar from the game activity.
     */
    public MyNumberView(GameActivity activity, ScoreBoardVersion2 scoreboard, StatusBar statusbar) {
        super(activity, scoreboard, statusbar);
        // The layout must be inflated before initViews, since every findViewById there looks up a
        // child of this layout.
        inflate(activity, R.layout.my_number_view_version_2, this);
        initViews();
    }

    /**
     * Initialize the views for the &quot;My Number&quot; module and connect
     * them to the corresponding XML objects.
     */
    private void initViews() {
        // text fields
        this.targetNumber = (FontTextView) this.findViewById(R.id.target_number);
        this.blueNumber = (FontTextView) this.findViewById(R.id.blue_number);
        this.redNumber = (FontTextView) this.findViewById(R.id.red_number);
        this.myEditField = (FontTextView) this.findViewById(R.id.my_number_edit_field);
        this.oppEditField = (FontTextView) this.findViewById(R.id.opponent_edit_field);

        // progress
        this.opponentsProgress = (ProgressBar) this.findViewById(R.id.opponent_progress);

        // buttons
        this.clearBtn = (ImageView) this.findViewById(R.id.backspace_btn);
        // Clear stays disabled until the first entry is added.
        this.clearBtn.setEnabled(false);

        this.blueNumberSurface = (ImageView) this.findViewById(R.id.blue_number_frame);
        this.redNumberSurface = (ImageView) this.findViewById(R.id.red_number_frame);
        this.stopBtn = (TextIconButton) this.findViewById(R.id.stop_numbers_button);
        this.submitBtn = (DialogButton) this.findViewById(R.id.confirm_button);

        this.digit1 = (TextButton) this.findViewById(R.id.number_1);
        this.digit2 = (TextButton) this.findViewById(R.id.number_2);
        this.digit3 = (TextButton) this.findViewById(R.id.number_3);
        this.digit4 = (TextButton) this.findViewById(R.id.number_4);
        this.offer1 = (TextButton) this.findViewById(R.id.number_5);
        this.offer2 = (TextButton) this.findViewById(R.id.number_6);

        this.opPlus = (TextButton) this.findViewById(R.id.op_1);
        this.opMinus = (TextButton) this.findViewById(R.id.op_2);
        this.opMult = (TextButton) this.findViewById(R.id.op_3);
        this.opDiv = (TextButton) this.findViewById(R.id.op_4);
        this.bracketLft = (TextButton) this.findViewById(R.id.op_5);
        this.bracketRgt = (TextButton) this.findViewById(R.id.op_6);

        // Click handlers and isValueAcceptable read these labels, so changing a label changes the
        // accepted input; "x" is mapped to "*" for the rules and the server.
        opPlus.setText("+");
        opMinus.setText("-");
        opMult.setText("x");
        opDiv.setText("/");
        bracketLft.setText("(");
        bracketRgt.setText(")");

        // Shown until a MyNumberStatus arrives.
        this.blueNumber.setText("???");
        this.redNumber.setText("???");

        // set the possible operator values
        this.setOperatorOnClick(opPlus);
        this.setOperatorOnClick(opMinus);
        this.setOperatorOnClick(opMult);
        this.setOperatorOnClick(opDiv);
        this.setOperatorOnClick(bracketLft);
        this.setOperatorOnClick(bracketRgt);

        // set the possible number values
        this.setNumberOnClick(digit1);
        this.setNumberOnClick(digit2);
        this.setNumberOnClick(digit3);
        this.setNumberOnClick(digit4);
        this.setNumberOnClick(offer1);
        this.setNumberOnClick(offer2);

        // removes the last entry when clicking the clear button
        final View.OnClickListener clearBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to remove when the solution is empty.
                if (currentSolution.size() < 1) {
                    return;
                }

                // remove the last item from the current solution and
                // enable the button again
                TextButton btn = currentSolution.remove(currentSolution.size() - 1);
                // Re-enables a used number button; operators are already enabled.
                btn.setEnabled(true);
                // With an empty solution the submit button is disabled; the solving timeout can
                // still send an empty solution.
                if (currentSolution.size() == 0) {
                    clearBtn.setEnabled(false);
                    submitBtn.setEnabled(false);
                }

                // finally, refresh solution !!!
                refreshCurrentSolution();
                getApp().getSoundManager().playClick();
            }
        };

        // long click clears all items
        final View.OnLongClickListener clearBtnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Every input button is re-enabled, including number buttons already used in the
                // solution.
                setButtonsEnabled(true);
                currentSolution.clear();
                clearBtn.setEnabled(false);
                submitBtn.setEnabled(false);

                refreshCurrentSolution();
                getApp().getSoundManager().playClick();
                return true;
            }
        };

        // add the two listeners for the two possible buttons
        clearBtn.setOnClickListener(clearBtnClickListener);
        clearBtn.setOnLongClickListener(clearBtnLongClickListener);

        // The label under the backspace button takes both listeners, so tapping it acts like the
        // button.
        View clearBtnText = this.findViewById(R.id.under_backspace_btn);
        clearBtnText.setOnClickListener(clearBtnClickListener);
        clearBtnText.setOnLongClickListener(clearBtnLongClickListener);

        // set the listeners
        this.stopBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The timer is stopped before ChooseNumbers is sent; the choosing timeout handler
                // sends the same message.
                scoreBoard.stopTimerIfRunning();
                controller.sendMessage(new ChooseNumbers());
                statusBar.setStatus("");
                stopBtn.setVisibility(View.INVISIBLE);
                getApp().getSoundManager().playClick();
            }
        });

        this.submitBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // cancel the timeout. We will send the solution
                // now based on the button trigger
                if (submitTimeout != null) {
                    submitTimeout.cancel();
                }

                submitSolution();
                getApp().getSoundManager().playClick();

                // turn off the scoreboard sounds
                scoreBoard.setSoundsEnabled(false);
            }
        });

        // Input buttons start disabled and are enabled only once StartSolving sets the problem.
        recalculateDimensions();
        setButtonsEnabled(false);

        // create the animations
        scrambleNumbers = getAnimBuilder().buildScrambleNumbersAnimation(targetNumber, digit1, digit2, digit3, digit4,
                offer1, offer2);
    }

    /**
     * Recalculates all dimensions for all sections
     */
    private void recalculateDimensions() {
        this.findViewById(R.id.top_space).getLayoutParams().height = getApp().getDimensionManager()
                .getMyNumberTopHeight();
        this.findViewById(R.id.middle_space).getLayoutParams().height = getApp().getDimensionManager()
                .getMyNumberMiddleHeight();
        this.findViewById(R.id.bottom_space).getLayoutParams().height = getApp().getDimensionManager()
                .getMyNumberBottomHeight();

        // set dimensions for the target container
        this.findViewById(R.id.my_number_target_container).getLayoutParams().height = getApp().getDimensionManager()
                .getMyNumberTargetHeight();
    }

    /**
     * Sets the handlers for the messages sent from the server.
     */
    @Override
    protected void buildHandlers() {
        super.buildHandlers();

        // sent when the choosing of numbers is started
        registerHandler(StartChoosingNumbers.class, new MessageHandler<StartChoosingNumbers>() {
            @Override
            public void onMessage(StartChoosingNumbers msg) {
                // Once the problem is set, a later StartChoosingNumbers is ignored so the fixed
                // numbers are not scrambled again.
                if (areNumbersSet) {
                    return;
                }

                // Interaction is disabled for both players and re-enabled only for the one who
                // chooses.
                animateDisableGameInteraction(-1, false);

                // check if I'm the one who choose
                if (msg.isForMe()) {
                    animateEnableGameInteraction(-1);

                    // reveal the stop button and set the timeout
                    stopBtn.setVisibility(View.VISIBLE);
                    // The chooser's timeout sends ChooseNumbers automatically, so choosing ends
                    // even without a press on stop.
                    setGameState(getResources().getString(R.string.my_number_choose), controller.calculateClientTimeout(msg),
                            0, new TimeoutHandlerIF() {
                        @Override
                        public void onTimeout() {
                            // send the message and update the GUI
                            controller.sendMessage(new ChooseNumbers());
                            statusBar.resetStatus();
                            stopBtn.setVisibility(View.INVISIBLE);
                        }
                    }, true);
                } else {
                    setGameState(getResources().getString(R.string.my_number_opp_choose),
                            controller.calculateClientTimeout(msg), 1, false);
                }

                // if the animation is not running, then we should play it
                if (scrambleNumbers != null && !scrambleNumbers.isPlaying()) {
                    playAnimation(scrambleNumbers);
                }
            }
        });

        // Sent when the numbers are selected and the number target is
        // fixed.
        registerHandler(StartSolving.class, new MessageHandler<StartSolving>() {
            @Override
            public void onMessage(StartSolving msg) {
                // stop the animation for the scrambling effect.
                if (scrambleNumbers != null) {
                    // The scramble is cancelled before setProblem writes the real values into the
                    // same views.
                    scrambleNumbers.cancel(AbstractAnimator.END_PLAYING_ANIMATIONS);
                } else {
                    getAnimExecutor().cancel();
                }

                scoreBoard.stopTimerIfRunning();
                animateEnableGameInteraction(-1);

                // START THE GAME!
                setProblem(msg);

                // hide the stop button and display the submit button
                stopBtn.setVisibility(View.INVISIBLE);
                submitBtn.setVisibility(View.VISIBLE);
                // Submit stays disabled until the first entry is made.
                submitBtn.setEnabled(false);

                // set the listener and create the message that should
                // be sent upon finishing.
                submitTimeout = new TimeoutHandlerIF() {
                    @Override
                    public void onTimeout() {
                        submitSolution();
                    }
                };

                setGameState(getResources().getString(R.string.my_number_find),
                        controller.calculateClientTimeout(msg), -1, submitTimeout, true);
                // Buttons are enabled only after setProblem has filled in the numbers.
                setButtonsEnabled(true);
            }
        });

        // Contains the status for the game (e.g. who won, the answers,
        // points, etc.)
        registerHandler(MyNumberStatus.class, new MessageHandler<MyNumberStatus>() {
            @Override
            public void onMessage(MyNumberStatus msg) {
                // Input is locked before the results are shown.
                animateDisableGameInteraction(-1, false);
                setButtonsEnabled(false);
                setGameStatus(msg);

                ParallelAnimator scoreAnimator = new ParallelAnimator();

                // my points
                if (msg.myLastPoints != 0) {
                    if (scoreBoard.isPlayingAsBlue()) {
                        scoreAnimator.addAnimator(getBluePointsAnimator(getMyAddedPointsPosition(), msg.myLastPoints));
                        scoreAnimator.addAnimator(getAnimBuilder().buildAlphaEffectAnimation(blueNumberSurface, 200L, 11));
                    } else {
                        scoreAnimator.addAnimator(getRedPointsAnimator(getMyAddedPointsPosition(), msg.myLastPoints));
                        scoreAnimator.addAnimator(getAnimBuilder().buildAlphaEffectAnimation(redNumberSurface, 200L, 11));
                    }
                }

                // opponents points
                if (msg.opponentLastPoints != 0) {
                    if (scoreBoard.isPlayingAsBlue()) {
                        scoreAnimator.addAnimator(getRedPointsAnimator(getOpponentAddedPointsPosition(), msg.opponentLastPoints));
                        scoreAnimator.addAnimator(getAnimBuilder().buildAlphaEffectAnimation(redNumberSurface, 200L, 11));
                    } else {
                        scoreAnimator.addAnimator(getBluePointsAnimator(getOpponentAddedPointsPosition(), msg.opponentLastPoints));
                        scoreAnimator.addAnimator(getAnimBuilder().buildAlphaEffectAnimation(blueNumberSurface, 200L, 11));
                    }
                }

                // The sound plays at once, while the score animation is only scheduled.
                playStatusSound(msg);
                animationExecutor.scheduleAnimation(scoreAnimator);
            }
        });

        // Acknowledge the solution sent.
        registerHandler(SolutionAck.class, new MessageHandler<SolutionAck>() {
            @Override
            public void onMessage(SolutionAck msg) {
                // Only the acknowledgement of my own solution changes the screen; the opponent's
                // is ignored here.
                if (msg.isForMe()) {
                    animateDisableGameInteraction(-1, false);
                    submitBtn.setVisibility(View.INVISIBLE);
                    clearBtn.setVisibility(View.INVISIBLE);
                    stopBtn.setVisibility(View.INVISIBLE);

                    setButtonsEnabled(false);
                    // Buttons are hidden only when the bottom space is under the minimum height; a
                    // view not yet laid out reports height 0 and so counts as too small.
                    if (findViewById(R.id.bottom_space).getHeight() < (int) getResources().getDimension(
                            R.dimen.my_number_minimum_bottom_height)) {
                        hideButtons();
                    }

                    // Shows the solution as the server echoed it, with "*" displayed as "x".
                    myEditField.setText(replaceAsteriskWithX(msg.solution));
                    ((FontTextView) findViewById(R.id.text_opponent)).setVisibility(View.VISIBLE);
                    oppEditField.setVisibility(View.VISIBLE);
                    oppEditField.setText(R.string.puzzle_opponent_solving);
                    opponentsProgress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Plays a positive or a negative sound if you have won or not.
     */
    private void playStatusSound(MyNumberStatus status) {
        // Any winResult other than a win for my colour, including a draw, plays the losing sound.
        if ((scoreBoard.isPlayingAsBlue() && status.winResult == MyNumberStatus.BlueWins)
                || (!scoreBoard.isPlayingAsBlue() && status.winResult == MyNumberStatus.RedWins)) {
            getApp().getSoundManager().playWinning();
        } else {
            getApp().getSoundManager().playLosing();
        }
    }

    /**
     * Sets the problem numbers for this game interface. Once this is set,
     * players can start entering their numbers.
     *
     * @param msg The message from the server containing the target number and
     *            the offers from the server.
     */
    private void setProblem(StartSolving msg) {
        // set the numbers
        this.targetNumber.setText("" + msg.targetNumber);
        this.digit1.setText("" + msg.digit1);
        this.digit2.setText("" + msg.digit2);
        this.digit3.setText("" + msg.digit3);
        this.digit4.setText("" + msg.digit4);
        this.offer1.setText("" + msg.offer1);
        this.offer2.setText("" + msg.offer2);

        // Never reset in this class, so choosing messages stay ignored from here on.
        this.areNumbersSet = true;
    }

    /**
     * Sets the game status for the &quot;My Number&quot; module.
     *
     * @param msg The status for this module (e.g. opponents answer, points from
     *            this game, etc.)
     */
    private void setGameStatus(MyNumberStatus msg) {
        // The "opponent solving" text and progress are removed before the opponent's answer is
        // shown.
        this.opponentsProgress.setVisibility(View.INVISIBLE);
        this.oppEditField.setText("");

        if (scoreBoard.isPlayingAsBlue()) {
            setOpponentSolution(msg.redAnswer);
        } else {
            setOpponentSolution(msg.blueAnswer);
        }

        // show the results of both teams
        this.blueNumber.setText(msg.blueResult == null ? "?" : "" + msg.blueResult);
        // A null result shows "?" for either team, unlike the initial "???".
        this.redNumber.setText(msg.redResult == null ? "?" : "" + msg.redResult);
    }

    /**
     * Sets the opponents solution to be displayed in the proper textview on
     * the screen.
     *
     * @param solution The solution to the equation provided by the opponent.
     */
    private void setOpponentSolution(String solution) {
        // A null opponent answer shows as an empty field.
        String text = solution == null ? "" : solution;
        this.oppEditField.setText(replaceAsteriskWithX(text));
    }

    /**
     * Formatting function to build a string that will be sent to the server.
     * It replaces every occurrence of &quot;x&quot; with the multiply
     * operator.
     *
     * @return The current solution inputed by the user.
     */
    private String getCurrentSolution() {
        // The field shows "x" for multiply and the server gets "*", e.g. "(3+4)x25" is sent as
        // "(3+4)*25".
        String buildResult = myEditField.getText().toString();
        while (buildResult.indexOf("x") >= 0) {
            buildResult = buildResult.replace("x", "*");
        }
        return buildResult;
    }

    /**
     * Formatting function to build a string that will be displayed in the GUI.
     * This one does just the opposite from {@link #getCurrentSolution()}.
     *
     * @param input The String to be formatted.
     * @return A string representing the input where all the occurrences
     * replaced.
     */
    private String replaceAsteriskWithX(String input) {
        // input must not be null.
        String result = input;
        while (result.indexOf("*") >= 0) {
            result = result.replace("*", "x");
        }
        return result;
    }

    /**
     * Submits the solution and locks all other buttons on the screen. Can be
     * called when the timeout expires and the solution should be sent to the
     * server.
     */
    private void submitSolution() {
        animateDisableGameInteraction(-1, false);
        submitBtn.setVisibility(View.INVISIBLE);
        clearBtn.setVisibility(View.INVISIBLE);

        // The same lock-down as on SolutionAck, so the screen looks the same whether the button or
        // the timeout submitted.
        setButtonsEnabled(false);
        if (findViewById(R.id.bottom_space).getHeight() < (int) getResources().getDimension(
                R.dimen.my_number_minimum_bottom_height)) {
            hideButtons();
        }

        ((FontTextView) findViewById(R.id.text_opponent)).setVisibility(View.VISIBLE);
        oppEditField.setVisibility(View.VISIBLE);
        oppEditField.setText(R.string.puzzle_opponent_solving);
        opponentsProgress.setVisibility(View.VISIBLE);

        // The solution is read from the edit field only now, after input is locked, so nothing can
        // be added between reading and sending.
        controller.sendMessage(new SolutionProvided(getCurrentSolution()));
    }

    /**
     * Tests if the value can be entered in the equation based on the previous
     * values entered by the user. For example, the &quot;)&quot; operator can
     * be only entered if there is one or more &quot;(&quot; brackets, where the
     * equality should be as following:
     * <br/>
     * <code>(number of "(" brackets entered) &gt; (number of ")" brackets
	 * entered)</code>
     *
     * @param value The value to be tested.
     * @return True if the given value can be entered, false otherwise.
     */
    private boolean isValueAcceptable(String value) {
        // Null or empty values are never accepted.
        if (value == null || value.length() == 0) {
            return false;
        } else {
            String lastValue;
            String solution = myEditField.getText().toString().trim();

            // if there is nothing in the field
            if (solution.length() == 0) {
                // Only a number or "(" may start the solution.
                if (value.equals("+") || value.equals("-") || value.equals("*") || value.equals("/")
                        || value.equals(")")) {
                    // this is a start position, so these operators
                    // cannot be entered
                    return false;
                } else {
                    return true;
                }
            } else {
                // Only the last character of the trimmed field counts; a multi-digit number like
                // "25" is seen as "5", which is enough because any digit is a non-operator.
                lastValue = String.valueOf(solution.charAt(solution.length() - 1));
                // The field shows "x", but the rules compare against "*".
                if (lastValue.equals("x")) {
                    lastValue = "*";
                }

                // An operator after another operator or "(" is rejected, so "3+-" and "(-" cannot
                // be built and there is no unary minus.
                if (value.equals("+") || value.equals("-") || value.equals("*") || value.equals("/")) {
                    if (lastValue.equals("+") || lastValue.equals("-") || lastValue.equals("*") || lastValue.equals("/")
                            || lastValue.equals("(")) {
                        // operator cannot be entered because the last value is
                        // an operator or (
                        return false;
                    }
                } else if (value.equals(")")) {
                    // ")" may not close right after an operator or "(", so "()" and "(3+)" are
                    // impossible.
                    if (lastValue.equals("+") || lastValue.equals("-") || lastValue.equals("*") || lastValue.equals("/")
                            || lastValue.equals("(")) {
                        // bracket cannot be closed because the last value is
                        // an operator or (
                        return false;
                    }

                    // E.g. "((3+4)" has two "(" and one ")", so ")" is allowed; "(3+4)" has one of
                    // each, so it is rejected.
                    if (countCharacterInWord("(", solution) <= countCharacterInWord(value, solution)) {
                        // not more (, than )
                        return false;
                    }
                } else {
                    // A number or "(" may follow only an operator or "(", so "3(", ")5" and two
                    // numbers side by side are rejected.
                    if (lastValue.equals("+") || lastValue.equals("-") || lastValue.equals("*") || lastValue.equals("/")
                            || lastValue.equals("(")) {
                        // numbers and ( may follow an operator or (
                    } else {
                        // there can be no numbers or ( entered after a number
                        // or ")"
                        return false;
                    }
                }
            }

            // Reached when no rule above rejects the value.
            return true;
        }
    }

    /**
     * Counts the number of occurrences of the first attribute in the second
     * attribute.
     *
     * @param character The character to be counted in the word. It should be a
     *                  one character string.
     * @param word      The word in which the character should be counted.
     */
    private int countCharacterInWord(String character, String word) {
        // Returns 0 for null or empty input or a character string that is not exactly one
        // character long.
        if (character == null || word == null || character.length() != 1 || word.length() == 0) {
            return 0;
        }

        int occurs = 0;
        for (int i = 0; i < word.length(); i++) {
            String matchedString = String.valueOf(word.charAt(i));
            if (matchedString.equals(character)) {
                occurs++;
            }
        }

        return occurs;
    }

    /**
     * Adds all the values from the current solution list to the text field. It
     * should be called every time that the list changes.
     */
    private void refreshCurrentSolution() {
        String buildResult = "";
        for (int i = 0; i < currentSolution.size(); i++) {
            // The field is rebuilt from the list every time, so removing from the list only needs
            // this call to update the display.
            String item = currentSolution.get(i).getTextView().getText().toString();
            buildResult += item.equals("*") ? "x" : item;
        }

        myEditField.setText(buildResult);
    }

    /**
     * Sets the onClick handler for the operators button.
     *
     * @param operator The operator button.
     */
    private void setOperatorOnClick(final TextButton operator) {
        operator.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // get the value and check if it can be inserted
                String value = operator.getTextView().getText().toString();

                // handle the multiply with x
                if (value.equals("x")) {
                    value = "*";
                }

                // check if the value is eligible for insertion
                if (!isValueAcceptable(value)) {
                    return;
                } else {
                    // enable the clear button
                    clearBtn.setEnabled(true);
                    submitBtn.setEnabled(true);
                    currentSolution.add(operator);

                    // refresh the current solution shown on the screen
                    refreshCurrentSolution();
                    getApp().getSoundManager().playClick();
                }
            }
        });
    }

    /**
     * Sets the onClick handler for the number buttons.
     *
     * @param number The number button on which the onClick evet should be
     *               handled.
     */
    private void setNumberOnClick(final TextButton number) {
        number.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String value = number.getTextView().getText().toString();
                // can this value be entered?
                if (!isValueAcceptable(value)) {
                    return;
                }
                // enable the clear button
                clearBtn.setEnabled(true);
                submitBtn.setEnabled(true);

                // Marks the number as used; clear or long clear enables it again.
                number.markDiabledIntense();
                currentSolution.add(number);

                // refresh the current solution shown on the screen
                refreshCurrentSolution();
                getApp().getSoundManager().playClick();
            }
        });
    }

    /**
     * Enables or disables all the buttons in this module's interface.
     *
     * @param enabled True if the buttons must be enabled, false otherwise.
     */
    private void setButtonsEnabled(boolean enabled) {
        // Only the twelve input buttons; clear, stop and submit are managed separately.
        digit1.setEnabled(enabled);
        digit2.setEnabled(enabled);
        digit3.setEnabled(enabled);
        digit4.setEnabled(enabled);

        offer1.setEnabled(enabled);
        offer2.setEnabled(enabled);

        opPlus.setEnabled(enabled);
        opMinus.setEnabled(enabled);
        opMult.setEnabled(enabled);
        opDiv.setEnabled(enabled);

        bracketLft.setEnabled(enabled);
        bracketRgt.setEnabled(enabled);
    }

    /**
     * Turns all the buttons into an <i>INVISIBLE</i> state. Used when the
     * height of the bottom space is too small to display all of the buttons.
     */
    private void hideButtons() {
        // Submit is not hidden here; both callers hide it themselves.
        digit1.setVisibility(View.INVISIBLE);
        digit2.setVisibility(View.INVISIBLE);
        digit3.setVisibility(View.INVISIBLE);
        digit4.setVisibility(View.INVISIBLE);

        offer1.setVisibility(View.INVISIBLE);
        offer2.setVisibility(View.INVISIBLE);

        opPlus.setVisibility(View.INVISIBLE);
        opMinus.setVisibility(View.INVISIBLE);
        opMult.setVisibility(View.INVISIBLE);
        opDiv.setVisibility(View.INVISIBLE);

        bracketLft.setVisibility(View.INVISIBLE);
        bracketRgt.setVisibility(View.INVISIBLE);

        clearBtn.setVisibility(View.INVISIBLE);
        stopBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Gets the position for the points animation. These points apply to your
     * team.
     *
     * @return The position next to the right side of my edit field.
     */
    private int[] getMyAddedPointsPosition() {
        return getPointsRightPosition(myEditField, -getDimen(R.dimen.anim_points_extra_space));
    }

    /**
     * Gets the position for the points animation. These points apply to your
     * opponent.
     *
     * @return The position next to the right side of the opponent edit field.
     */
    private int[] getOpponentAddedPointsPosition() {
        return getPointsRightPosition(oppEditField, -getDimen(R.dimen.anim_points_extra_space));
    }
}
