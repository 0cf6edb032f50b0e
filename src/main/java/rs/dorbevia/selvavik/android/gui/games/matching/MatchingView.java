/*
 * Runs the on-screen matching round: eight question fields in one column and eight answer buttons
 * in the other, driven by four server message handlers registered in buildHandlers.
 * MatchingContent fills both columns. MatchRequest highlights the question in play and, on this
 * player's turn, enables the buttons with a timeout. A button click or that timeout sends a
 * MatchingResponse, MatchingResult colours a correct pair or marks a wrong answer and animates
 * points, and MatchingFinal clears temporary marks and plays the solving animation. The shared
 * currentIndex ties these steps together, so a MatchRequest must arrive before any click or
 * result.
 */
package rs.dorbevia.selvavik.android.gui.games.matching;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.games.GameView;
import rs.dorbevia.selvavik.android.gui.games.ScoreBoardVersion2;
import rs.dorbevia.selvavik.android.gui.games.StatusBar;
import rs.dorbevia.selvavik.android.gui.widget.AutoResizeTextView;
import rs.dorbevia.selvavik.android.gui.widget.FieldTextView;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.android.util.TextViewUtil;
import rs.selvavik.games.matching.message.MatchRequest;
import rs.selvavik.games.matching.message.MatchingContent;
import rs.selvavik.games.matching.message.MatchingFinal;
import rs.selvavik.games.matching.message.MatchingResponse;
import rs.selvavik.games.matching.message.MatchingResult;

public class MatchingView extends GameView {

    /**
     * Parallel arrays of eight: slot i of questionWords and matchWords is filled from position i
     * of the message's columnA and columnB.
     */
    private FieldTextView[] questionWords;
    private TextButton[] matchWords;
    private AutoResizeTextView titleQuestion;
    private int colorWhite;
    /**
     * Cached base text size in pixels; getTextSizeFor scales the two-line sizes from it.
     */
    private int textSize;
    /**
     * Question index set by the latest MatchRequest, and -1 until the first one arrives; the click
     * listeners, the timeout handler and MatchingResult all read it.
     */
    private int currentIndex;

    /**
     * Passed to animateDisableGameInteraction when no answer is involved; the timeout response
     * uses the same -1 as its answer index.
     */
    public static final int NO_ANSWER = -1;
    /**
     * Field state that resetAllTemporarlyMarkedQuestions returns to default; fields in states 1 or
     * 2 are left untouched by every reset helper here.
     */
    public static final int OPENED_BY_ENGINE = 3;

    /**
     * Sets up only the arrays and the index; it neither inflates the layout nor calls initViews,
     * so the arrays hold no views.
     */
    public MatchingView(Context context) {
        super(context);
        questionWords = new FieldTextView[8];
        matchWords = new TextButton[8];
        currentIndex = -1;
    }


    public MatchingView(GameActivity activity, ScoreBoardVersion2 scoreBoard, StatusBar statusBar) {
        super(activity, scoreBoard, statusBar);
        questionWords = new FieldTextView[8];
        matchWords = new TextButton[8];
        currentIndex = -1;
        // The layout must be inflated before initViews, because its findViewById lookups need the
        // child views to exist.
        inflate(activity, R.layout.matching_view_version_2, this);
        initViews();
    }

    private void initViews() {
        titleQuestion = (AutoResizeTextView) findViewById(R.id.title_question);
        questionWords[0] = (FieldTextView) findViewById(R.id.question_1);
        questionWords[1] = (FieldTextView) findViewById(R.id.question_2);
        questionWords[2] = (FieldTextView) findViewById(R.id.question_3);
        questionWords[3] = (FieldTextView) findViewById(R.id.question_4);
        questionWords[4] = (FieldTextView) findViewById(R.id.question_5);
        questionWords[5] = (FieldTextView) findViewById(R.id.question_6);
        questionWords[6] = (FieldTextView) findViewById(R.id.question_7);
        questionWords[7] = (FieldTextView) findViewById(R.id.question_8);

        matchWords[0] = (TextButton) findViewById(R.id.match_1);
        matchWords[1] = (TextButton) findViewById(R.id.match_2);
        matchWords[2] = (TextButton) findViewById(R.id.match_3);
        matchWords[3] = (TextButton) findViewById(R.id.match_4);
        matchWords[4] = (TextButton) findViewById(R.id.match_5);
        matchWords[5] = (TextButton) findViewById(R.id.match_6);
        matchWords[6] = (TextButton) findViewById(R.id.match_7);
        matchWords[7] = (TextButton) findViewById(R.id.match_8);


        // Each listener captures its own copy of i, so the button index is fixed while
        // currentIndex is read at click time.
        for (int i = 0; i < 8; i++) {
            final int index = i;
            matchWords[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click marks the chosen button yellow, sends the pair for the current
                    // question, then blocks further input and plays the click sound.
                    matchWords[index].markYellow();
                    sendResponse(currentIndex, index);
                    animateDisableGameInteraction(2, false);
                    getApp().getSoundManager().playClick();
                }
            });
        }
        // Runs after all sixteen views are found, because recalculateDimensions sets size and
        // padding on each of them.
        recalculateDimensions();
        Resources res = getContext().getResources();
        colorWhite = res.getColor(R.color.default_white);

    }

    private void recalculateDimensions() {
        int height = getApp().getDimensionManager().getMatchingItemHeight();
        // Text takes 40% of the item height: for a 100 px item textSize is 40.
        int textSize = height * 4 / 10;
        int padding = height / 2;
        this.textSize = textSize;
        // The matching_item_vertical_padding resource replaces the height/2 value and is applied
        // as left and right padding.
        padding = (int) getResources().getDimension(R.dimen.matching_item_vertical_padding);
        for (int i = 0; i < 8; i++) {
            questionWords[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            matchWords[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            questionWords[i].setPadding(padding, 0, padding, 0);
            matchWords[i].setPadding(padding, 0, padding, 0);
        }
    }


    @Override
    protected void buildHandlers() {
        super.buildHandlers();
        registerHandler(MatchingContent.class, new MessageHandler<MatchingContent>() {
            @Override
            public void onMessage(MatchingContent msg) {
                // The title size is reset to the normal dimension each time new content arrives.
                titleQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matching_question_text_size_normal));
                titleQuestion.setText(msg.question);
                int width = getApp().getDimensionManager().getMatchingItemWidth();
                // Two border widths are summed and then doubled, so a 3 px border trims 12 px from
                // the width used for the fit test.
                int paddingBorder = (int) getResources().getDimension(R.dimen.text_button_border_width) + (int) getResources().getDimension(R.dimen.text_button_border_width);
                width-=2 * paddingBorder;
                for (int i = 0; i < 8; i++) {
                    String name = msg.columnA.get(i);
                    // When isMarqueed reports true for this text on one line at this width, the
                    // field switches to two lines at a size picked from the text length.
                    if(TextViewUtil.isMarqueed(name,MatchingView.this.questionWords[i],width,1)){
                        questionWords[i].setTwoLinesMode(getTextSizeFor(name));
                    }
                    questionWords[i].setText(name);
                    String matchName = msg.columnB.get(i);
                    if(TextViewUtil.isMarqueed(matchName,matchWords[i].getTextView(),width,1)){
                        matchWords[i].setTwoLinesMode(getTextSizeFor(matchName));
                    }
                    matchWords[i].setText(matchName );
                }
                // Input stays disabled after the content arrives; only a MatchRequest naming this
                // player enables it.
                animateDisableGameInteraction(NO_ANSWER, false);
                setGameState(getResources().getString(R.string.matching_ready), controller.calculateClientTimeout(msg), 2, false);
            }
        });

        registerHandler(MatchRequest.class, new MessageHandler<MatchRequest>() {
            @Override
            public void onMessage(final MatchRequest msg) {
                // Stops the previous turn's timer and re-enables every button whose state is
                // neither 1 nor 2 before the new question is shown.
                scoreBoard.stopTimerIfRunning();
                resetAllTemporarlyMarkedAnswers();
                // The previous question loses its highlight unless its state is 1 or 2; the
                // currentIndex >= 0 check skips this on the first request.
                if (currentIndex >= 0 && questionWords[currentIndex].getState() != 1 &&
                        questionWords[currentIndex].getState() != 2) {
                    questionWords[currentIndex].unMark();
                }
                currentIndex = msg.questionIndex;
                questionWords[currentIndex].mark();
                questionWords[currentIndex].markYellow();


                // On this player's turn a timeout handler is attached; if it fires, it sends
                // answer -1 for whichever question is current at that moment.
                if (msg.isForMe()) {
                    setGameState(getResources().getString(R.string.matching_find), controller.calculateClientTimeout(msg), 0, new TimeoutHandlerIF() {
                        @Override
                        public void onTimeout() {
                            animateDisableGameInteraction(1, false);
                            controller.sendMessage(new MatchingResponse(currentIndex, -1));
                        }
                    }, true);
                    animateEnableGameInteraction(0);
                } else {
                    // On the opponent's turn input is disabled and this side attaches no timeout
                    // response.
                    setGameState(getResources().getString(R.string.matching_opp_move), controller.calculateClientTimeout(msg), 1, false);
                    animateDisableGameInteraction(1, true);
                }

            }

        });

        registerHandler(MatchingResult.class, new MessageHandler<MatchingResult>() {
            @Override
            public void onMessage(final MatchingResult msg) {
                scoreBoard.stopTimerIfRunning();
                int position;
                // position is the scoreboard side of whoever answered; position 0 colours the pair
                // blue, any other value colours it red.
                if (msg.isForMe()) {
                    position = scoreBoard.getMyPosition();
                } else {
                    position = scoreBoard.getOpponentPosition();
                }
                if (msg.correct) {
                    if (msg.isForMe()) {
                        getApp().getSoundManager().playCorrect();
                    }
                    if (position == 0) {
                        matchWords[msg.answerIndex].markBlue();
                        questionWords[currentIndex].markBlue();
                    } else {
                        matchWords[msg.answerIndex].markRed();
                        questionWords[currentIndex].markRed();
                    }
                    matchWords[msg.answerIndex].setTextColor(colorWhite);
                    questionWords[currentIndex].setTextColor(colorWhite);

                } else {
                    // A negative answerIndex, as sent on timeout, marks no button.
                    if (msg.answerIndex >= 0) {
                        if (msg.isForMe()) {
                            getApp().getSoundManager().playWrong();
                        }
                        matchWords[msg.answerIndex].markYellow();
                    }
                }

                // The short pause is the default, so an incorrect result still schedules an
                // animation; a correct one at position 0 or 1 replaces it with a points animator
                // placed right of the matched button.
                AbstractAnimator anim = new Pause(getApp().getGlobalTimer(), 50);
                if (msg.correct) {
                    if (position == 0) {
                        if (scoreBoard.isPlayingAsBlue()) {
                            anim = getBluePointsAnimator(getPointsPosition(msg.answerIndex), msg.myLastPoints);
                        } else {
                            anim = getBluePointsAnimator(getPointsPosition(msg.answerIndex), msg.myLastPoints);
                        }
                    } else if (position == 1) {
                        if (scoreBoard.isPlayingAsBlue()) {
                            anim = getRedPointsAnimator(getPointsPosition(msg.answerIndex), msg.myLastPoints);
                        } else {
                            anim = getRedPointsAnimator(getPointsPosition(msg.answerIndex), msg.myLastPoints);
                        }
                    }
                }
                animationExecutor.scheduleAnimation(anim);
            }

        });


        registerHandler(MatchingFinal.class, new MessageHandler<MatchingFinal>() {
            @Override
            public void onMessage(final MatchingFinal msg) {
                scoreBoard.stopTimerIfRunning();
                // Cleanup order: re-enable open buttons, return engine-opened questions to
                // default, block input, then mark every field outside states 1 and 2 yellow before
                // the solving animation uses msg.mapping.
                resetAllTemporarlyMarkedAnswers();
                resetAllTemporarlyMarkedQuestions();
                animateDisableGameInteraction(NO_ANSWER, false);
                markUnansweredFieldsToYellow();
                animationExecutor.scheduleAnimation(getAnimBuilder().buildMatchingSolvingAnimation(matchWords, msg.mapping));
            }

        });
    }

    /**
     * Used by the click listener; after sending it stops the scoreboard timer and clears the
     * status bar. The timeout path sends directly and skips this.
     */
    private void sendResponse(int questionIndex, int answerIndex) {
        controller.sendMessage(new MatchingResponse(questionIndex, answerIndex));
        scoreBoard.stopTimerIfRunning();
        statusBar.resetStatus();

    }

    /**
     * Only fields in OPENED_BY_ENGINE state go back to default; all others keep their marks.
     */
    private void resetAllTemporarlyMarkedQuestions() {
        for (FieldTextView b : questionWords) {
            if (b.getState() == OPENED_BY_ENGINE) {
                b.markDefault();
            }
        }
    }

    /**
     * Re-enables buttons outside states 1 and 2 without changing their colours.
     */
    private void resetAllTemporarlyMarkedAnswers() {
        for (TextButton b : matchWords) {
            if (b.getState() != 1 &&
                    b.getState() != 2) {
                b.setEnabled(true);
            }
        }
    }

    /**
     * Covers both columns, so every field outside states 1 and 2 turns yellow before the solution
     * is shown.
     */
    private void markUnansweredFieldsToYellow() {
        for (TextButton t : matchWords) {
            if (t.getState() != 1 &&
                    t.getState() != 2) {
                t.markYellow();
            }
        }
        for (FieldTextView f : questionWords) {
            if (f.getState() != 1 &&
                    f.getState() != 2) {
                f.markYellow();
            }
        }
    }

    /**
     * The points animation anchors to the right side of the answer button, so answerIndex must lie
     * between 0 and 7.
     */
    private int[] getPointsPosition(int answerIndex) {
        return getPointsRightPosition(matchWords[answerIndex]);
    }

    /**
     * Longer texts get smaller two-line sizes: with textSize 40, a 30-character name is over 27
     * but not over 35, giving 0.6 × 40 = 24 px, while 20 or fewer characters give 28 px.
     */
    private float getTextSizeFor(String name) {

        if (name.length() > 35) {
            return 0.55f * textSize;
        }
        if (name.length() > 27) {
            return 0.6f * textSize;
        }
        if (name.length() > 20) {
            return 0.65f * textSize;

        }
        return 0.7f * textSize;
    }
}
