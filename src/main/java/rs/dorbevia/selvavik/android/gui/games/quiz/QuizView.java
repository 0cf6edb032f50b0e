/*
 * A two-player quiz screen: it inflates a layout of four answer buttons, ten question circles,
 * blue and red time labels for each answer, a skip button and a question label, then reacts to
 * server messages. A SendTheQuestion message fills in the texts, advances currentQuestion and the
 * circles, and arms a timeout that sends a NO_ANSWER Answer if the player does nothing. Clicking
 * an answer or skip sends an Answer carrying the milliseconds elapsed since
 * currentQuestionStartTimestamp. An AnswerResult meant for this player colours the buttons and the
 * current circle and schedules one parallel animation. currentQuestion and waitForAnswer are
 * shared by these handlers, so a question must arrive before its result.
 */
package rs.dorbevia.selvavik.android.gui.games.quiz;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Date;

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
import rs.dorbevia.selvavik.android.gui.widget.AutoResizeTextView;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.BannerBuilder;
import rs.dorbevia.selvavik.android.util.TextViewUtil;
import rs.selvavik.games.quiz.message.Answer;
import rs.selvavik.games.quiz.message.AnswerResult;
import rs.selvavik.games.quiz.message.SendTheQuestion;
import rs.selvavik.player.message.PromotionAdsPreferences;

public class QuizView extends GameView {

	/**
	 * Indices 0 to 3 match positions in answerBtns and in a question's answer list; NO_ANSWER is
	 * what skip and the timeout send.
	 */
	public static final int NO_ANSWER = -1;
	public static final int ANSWER_A = 0;
	public static final int ANSWER_B = 1;
	public static final int ANSWER_C = 2;
	public static final int ANSWER_D = 3;
	
	/**
	 * Buttons and both time-label arrays share the answer index. quizCircles has ten slots and is
	 * indexed by currentQuestion - 1, so a game here holds at most ten questions.
	 */
	private QuizButton answerBtns[] = new QuizButton[4];
	private QuizCircleVersion2[] quizCircles = new QuizCircleVersion2[10];
	private FontTextView[] blueAnswerTime = new FontTextView[4];
	private FontTextView[] redAnswerTime =  new FontTextView[4];
	private FrameLayout skipBtn;
	private AutoResizeTextView questionView;
	private RelativeLayout adsContainer;
	/**
	 * Wall-clock milliseconds at which the current question is taken to have started, backdated by
	 * the question's delay; click times are measured from it.
	 */
	private long currentQuestionStartTimestamp;
	/**
	 * 1-based number of the question on screen, 0 before the first; it is incremented on every
	 * SendTheQuestion and not reset in this class.
	 */
	private int currentQuestion = 0;
	/**
	 * Timeout for the current question; cancelled in sendAnswerToServer so it cannot send a second
	 * answer.
	 */
	private TimeoutHandlerIF waitForAnswer;

	public QuizView(Context context) {
		super(context);	
	}
	
	/**
	 * Inflation must precede initViews, which looks children up by id, and showBottomBanner needs
	 * the adsContainer set by initViews.
	 */
	public QuizView(GameActivity parent, ScoreBoardVersion2 scoreBoard,StatusBar statusBar){

		super(parent,scoreBoard,statusBar);			
		View.inflate(parent, R.layout.quiz_view_version_2,this);													
		initViews();
		showBottomBanner();
	}
	
	private void initViews(){
		answerBtns[0] = (QuizButton) findViewById(R.id.answer_1);
		answerBtns[1] = (QuizButton) findViewById(R.id.answer_2);
		answerBtns[2] = (QuizButton) findViewById(R.id.answer_3);
		answerBtns[3] = (QuizButton) findViewById(R.id.answer_4);
		
		quizCircles[0] = (QuizCircleVersion2) findViewById(R.id.circle_1);
		quizCircles[1] = (QuizCircleVersion2) findViewById(R.id.circle_2);
		quizCircles[2] = (QuizCircleVersion2) findViewById(R.id.circle_3);
		quizCircles[3] = (QuizCircleVersion2) findViewById(R.id.circle_4);
		quizCircles[4] = (QuizCircleVersion2) findViewById(R.id.circle_5);
		quizCircles[5] = (QuizCircleVersion2) findViewById(R.id.circle_6);
		quizCircles[6] = (QuizCircleVersion2) findViewById(R.id.circle_7);
		quizCircles[7] = (QuizCircleVersion2) findViewById(R.id.circle_8);
		quizCircles[8] = (QuizCircleVersion2) findViewById(R.id.circle_9);
		quizCircles[9] = (QuizCircleVersion2) findViewById(R.id.circle_10);
		
		blueAnswerTime[0] = (FontTextView) findViewById(R.id.answer_1_blue);
		blueAnswerTime[1] = (FontTextView) findViewById(R.id.answer_2_blue);
		blueAnswerTime[2] = (FontTextView) findViewById(R.id.answer_3_blue);
		blueAnswerTime[3] = (FontTextView) findViewById(R.id.answer_4_blue);

		redAnswerTime[0] =  (FontTextView) findViewById(R.id.answer_1_red);
		redAnswerTime[1] =  (FontTextView) findViewById(R.id.answer_2_red);
		redAnswerTime[2] =  (FontTextView) findViewById(R.id.answer_3_red);
		redAnswerTime[3] =  (FontTextView) findViewById(R.id.answer_4_red);
		
		skipBtn = (FrameLayout) findViewById(R.id.skip_btn);
		questionView = (AutoResizeTextView) findViewById(R.id.title_question);
				
		// Each handler captures its own index, which becomes the answer index sent to the server.
		for(int i=0;i<4;i++){
			setAnswerButtonHandler(answerBtns[i], i);
		}
		
		// Skip sends NO_ANSWER with time 0, dims all buttons and the skip button and silences
		// scoreboard sounds.
		skipBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendAnswerToServer(QuizView.NO_ANSWER, 0);
				setAnswerButtonsEnabled(false,true);
				getApp().getSoundManager().playClick();
				scoreBoard.setSoundsEnabled(false);
			}
		});
		adsContainer=(RelativeLayout)findViewById(R.id.banner_container);
		recalculateDimensions();
	}	
	
	/**
	 * Sizes come from the dimension manager rather than the layout, and text size is derived from
	 * button height. Ellipsizing is turned off because overflow is handled by the one- or two-line
	 * mode chosen in setAnswer.
	 */
	private void recalculateDimensions(){
		for(int i=0;i<4;i++){
			int height=getApp().getDimensionManager().getQuizAnswerBtnHeight();
			answerBtns[i].getLayoutParams().height=height;
			answerBtns[i].getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX,getAnswerBtnTextSize());
			answerBtns[i].getLabel().setEllipsize(null);
			answerBtns[i].getLabel().setGravity(Gravity.CENTER);
		}
		
		View skipContainer=findViewById(R.id.skip_btn_container);
		skipContainer.getLayoutParams().height=getApp().getDimensionManager().getQuizSkipContainerHeight();
		
		findViewById(R.id.skip_btn).getLayoutParams().height=getApp().getDimensionManager().getQuizSkipBtnHeight();
	}
	
	@Override
	protected void buildHandlers(){
		super.buildHandlers();
		
		registerHandler(SendTheQuestion.class, new MessageHandler<SendTheQuestion>() {
			// Old frames are hidden and new texts set before the counter moves. Example: on the
			// first question currentQuestion becomes 1 and circle 0 is marked current with 1. On
			// the second, circle 0 is marked passed and circle 1 current.
			public void onMessage(final SendTheQuestion question) {
				resetCorrectAnswerBackground();
				setQuestion(question);
				
				currentQuestion++;
				
				if(currentQuestion-1 > 0)
					quizCircles[currentQuestion -2].setAsPassed();
				quizCircles[currentQuestion-1].setAsCurrent(currentQuestion);
				
				animateEnableGameInteraction(-1);
								
				// On timeout the scoreboard timer stops, the status clears, buttons are disabled
				// without dimming, and an Answer with NO_ANSWER and no time is sent.
				waitForAnswer = new TimeoutHandlerIF() {					
					@Override
					public void onTimeout() {
						scoreBoard.stopTimerIfRunning();
						statusBar.resetStatus();
						setAnswerButtonsEnabled(false, false);
						controller.sendMessage(new Answer(QuizView.NO_ANSWER));					
					}
				};
				
				// The client timeout comes from the controller for this question, and
				// waitForAnswer is passed as its handler.
				setGameState(getResources().getString(R.string.quiz_choose_answer),  controller.calculateClientTimeout(question), -1,waitForAnswer,true);
				// delays of 30 seconds or more are ignored
				currentQuestionStartTimestamp = new Date().getTime() - (question.delay < 30000L ? question.delay : 0);
			}
		});
		
		registerHandler(AnswerResult.class, new MessageHandler<AnswerResult>() {			
			@Override
			public void onMessage(AnswerResult answerResult) {
				// Results not flagged for this player are ignored.
				if(answerResult.isForMe())
					displayAnswer(answerResult);				
			}
		});	
	}
	
	/**
	 * The question text is always replaced, but unless there are exactly four answers the buttons
	 * keep their previous texts and state and the times are not cleared.
	 */
	private void setQuestion(SendTheQuestion question){
		questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) getResources().getDimension(R.dimen.font_size_medium));		
		questionView.setText(question.question);
		if(question.answers.size() != 4)
			return;
		
		resetAnswerButtons();
		setAnswer(question.answers.get(0), 0);
		setAnswer(question.answers.get(1), 1);
		setAnswer(question.answers.get(2), 2);
		setAnswer(question.answers.get(3), 3);
	}

	/**
	 * Starts in one-line mode, then asks TextViewUtil whether the text overflows one line at the
	 * button width. If so and the button is in line mode 0, it switches to two lines at 75% size.
	 * The else branch returns a two-line button to one line.
	 */
	public void setAnswer(String text, int btnPos) {
		answerBtns[btnPos].setOneLineMode((int) getAnswerBtnTextSize());
				
		boolean isMarqueed = TextViewUtil.isMarqueed(text, answerBtns[btnPos].getLabel(), getApp().getDimensionManager().getQuizAnswerBtnWidth(), 1);
		if (isMarqueed && answerBtns[btnPos].getLineMode() == 0) {
            answerBtns[btnPos].setTwoLinesMode((int) (getAnswerBtnTextSize() * 0.75f));
        } else if (!isMarqueed && answerBtns[btnPos].getLineMode() == 1) {
        	answerBtns[btnPos].setOneLineMode((int) getAnswerBtnTextSize());
        }
		answerBtns[btnPos].setText(text);
		answerBtns[btnPos].invalidate();
	}
	
	/**
	 * Re-enables every answer (dimmed state lifted) and skip, and clears the time labels left from
	 * the previous result.
	 */
	private void resetAnswerButtons(){
		for (int i=0; i<4; i++)
			answerBtns[i].setEnabled(true,true);
		skipBtn.setEnabled(true);		

		resetTimes();
	}
	
	/**
	 * The timeout is cancelled before sending so it cannot also send NO_ANSWER. The null check
	 * covers a skip before any question has armed one.
	 */
	private void sendAnswerToServer(int answerIndex, long time){
		animateDisableGameInteraction(-1,false);
		statusBar.setStatus("");
        if(waitForAnswer != null)
        	waitForAnswer.cancel();		
		controller.sendMessage(new Answer(answerIndex, time));		
	}
	
	private void setAnswerButtonHandler(QuizButton btn, final int index){			
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because the start timestamp is backdated, this time includes the server's
				// reported delay when it was under 30 seconds.
				long time= (new Date().getTime() - currentQuestionStartTimestamp);
				getApp().getSoundManager().playClick();
				// Other buttons are dimmed, and the chosen one immediately shows the player's own
				// colour and time, before the result arrives.
				for(int i=0; i<4; i++){
					if(i != index)
						answerBtns[i].setEnabled(false,true);
					else {
						if(scoreBoard.isPlayingAsBlue())
							setAnsweredByBlue(i,time);
						else
							setAnsweredByRed(i,time);							
					}
				}
				skipBtn.setEnabled(false);	
				sendAnswerToServer(index,time);
				scoreBoard.setSoundsEnabled(false);
			}
		});
	}	
	
	private void setAnswerButtonsEnabled(boolean enabled,boolean alpha){
		for(int i=0; i<4;i++){
			answerBtns[i].setEnabled(enabled,alpha);
		}
		skipBtn.setEnabled(enabled);	
	}
	
	/**
	 * Builds one ParallelAnimator per result. A 50 ms Pause stands in for the winning animation
	 * unless both sides picked the correct answer.
	 */
	private void displayAnswer(AnswerResult answerResult){
		ParallelAnimator animator = new ParallelAnimator();
		AbstractAnimator winningAnimation = new Pause(getApp().getGlobalTimer(),50);
		
		// When playing as red the my/opponent fields are swapped. From here on myAnswer and myTime
		// go to the blue marks and opponentAnswer and opTime to the red ones.
		int myAnswer = scoreBoard.isPlayingAsBlue() ? answerResult.myAnswerIndex : answerResult.opponetAnswerIndex;  
		int opponentAnswer = scoreBoard.isPlayingAsBlue() ? answerResult.opponetAnswerIndex :  answerResult.myAnswerIndex;  
		int correctAnswer = answerResult.rightAnswerIndex;
		long myTime=scoreBoard.isPlayingAsBlue() ? answerResult.millisecondsElapsed : answerResult.opponentMillisElapsed;
		long opTime=scoreBoard.isPlayingAsBlue() ? answerResult.opponentMillisElapsed : answerResult.millisecondsElapsed;
		
		boolean equal = false;
		// A shared real answer splits the button and shows both times. If both sides sent
		// NO_ANSWER, the values are equal but negative, so neither branch marks anything.
		if(myAnswer >= 0 && myAnswer == opponentAnswer){
			setAnsweredByBoth(myAnswer,myTime,opTime);
			equal = true;
		}else if(myAnswer != opponentAnswer){
			if(myAnswer >= 0)
				setAnsweredByBlue(myAnswer,myTime);
			if(opponentAnswer >= 0)
				setAnsweredByRed(opponentAnswer,opTime);									
		}
		
		// If either side is correct, the winner flag picks the sound and whether the circle takes
		// the player's colour or the opponent's. The colour-overflow animation replaces the pause
		// only when both chose the same, and therefore correct, answer.
		if(myAnswer == correctAnswer || opponentAnswer == correctAnswer){
			if(answerResult.winner){
				getApp().getSoundManager().playCorrect();
				if(scoreBoard.isPlayingAsBlue()){
					quizCircles[currentQuestion-1].markBlue();
					if(equal)
						winningAnimation = getBlueWinning(correctAnswer,1000);					
				}else{
					quizCircles[currentQuestion-1].markRed();
					if(equal)
						winningAnimation = getRedWinning(correctAnswer,1000);					                    
				}
			}else{
				getApp().getSoundManager().playWrong();
				if(scoreBoard.isPlayingAsBlue()){
					quizCircles[currentQuestion-1].markRed();
					if(equal)
						winningAnimation = getRedWinning(correctAnswer,1000);					                    
				}else{
					quizCircles[currentQuestion-1].markBlue();
					if(equal)
						winningAnimation = getBlueWinning(correctAnswer,1000);									
				}
			}
		}else{
			// Neither side was correct: the correct button and the current circle turn yellow.
			setAnsweredByEngine(correctAnswer);
			getApp().getSoundManager().playWrong();
		}
		
		// Everything added here runs in parallel: the winning animation or pause, a 1000 ms frame
		// fade on the correct button, and a popup for each nonzero point change.
		animator.addAnimator(winningAnimation);
		animator.addAnimator(getCorrectAnswerAnimator(answerResult.rightAnswerIndex,1000));
						
		// Points are drawn in each side's colour, beside that side's chosen button. A negative
		// index yields position {0, 0}.
		if(answerResult.myLastPoints != 0){
			if(scoreBoard.isPlayingAsBlue())
				animator.addAnimator(getBluePointsAnimator(getBlueAddedPointsPosition(myAnswer), answerResult.myLastPoints));
			else
				animator.addAnimator(getRedPointsAnimator(getRedAddedPointsPosition(opponentAnswer), answerResult.myLastPoints));
		}
		
		if(answerResult.opponentLastPoints != 0){
			if(scoreBoard.isPlayingAsBlue())
				animator.addAnimator(getRedPointsAnimator(getRedAddedPointsPosition(opponentAnswer), answerResult.opponentLastPoints));
			else
				animator.addAnimator(getBluePointsAnimator(getBlueAddedPointsPosition(myAnswer), answerResult.opponentLastPoints));
		}
		
		animationExecutor.scheduleAnimation(animator);		
	}
	
	/**
	 * No range check: its only caller passes myAnswer after checking it is at least 0.
	 */
	private void setAnsweredByBoth(int answerIndex,long blue,long red){
		answerBtns[answerIndex].markSplit();
		showBlueTime(answerIndex, blue);
		showRedTime(answerIndex, red);		
	}
	
	private void setAnsweredByBlue(int answerIndex,long time){
		if(answerIndex >= 0 && answerIndex <=3 ){
			answerBtns[answerIndex].markBlue();
			showBlueTime(answerIndex, time);
		}							
	}
	
	private void setAnsweredByRed(int answerIndex,long time){
		if(answerIndex >= 0 && answerIndex <=3 ){
			answerBtns[answerIndex].markRed();
			showRedTime(answerIndex, time);
		}							
	}	
	
	/**
	 * Unlike the blue and red variants, the index is used without a range check.
	 */
	private void setAnsweredByEngine(int answerIndex){
		answerBtns[answerIndex].markYellow();	
		quizCircles[currentQuestion -1].markYellow();
		
	}
	
	private AbstractAnimator getCorrectAnswerAnimator(int index,int duration){		
		return answerBtns[index].getFrameAlphaAnimation(duration);
	}

	/**
	 * Hides the correct-answer frame shown by the previous result's animation.
	 */
	private void resetCorrectAnswerBackground() {
		for(int i=0; i<4; i++){			
			answerBtns[i].hideFrame();
		}		
	}

	/**
	 * The boolean chooses blue (true) or red (false); the overflow spans the configured answer
	 * button width.
	 */
	private AbstractAnimator getBlueWinning(int btnIndex, int duration){
		return answerBtns[btnIndex].getColorOverflow(true, getApp().getDimensionManager().getQuizAnswerBtnWidth(), duration);		
	}

	private AbstractAnimator getRedWinning(int btnIndex, int duration){ 
		return answerBtns[btnIndex].getColorOverflow(false, getApp().getDimensionManager().getQuizAnswerBtnWidth(), duration);		
	}

	/**
	 * Milliseconds are shown as seconds with two decimals, e.g. 1234 becomes "1.23". String.format
	 * uses the default locale, so the decimal mark may be a comma.
	 */
	private void showBlueTime(int index,long time){
		blueAnswerTime[index].setText(String.format("%.2f", (float)time/1000));
		blueAnswerTime[index].setVisibility(VISIBLE);		
	}
	
	private void showRedTime(int index,long time){
		redAnswerTime[index].setText(String.format("%.2f", (float)time/1000));
		redAnswerTime[index].setVisibility(VISIBLE);
	}	
	
	private void resetTimes(){
		for(int i=0;i<4; i++){
			blueAnswerTime[i].setVisibility(INVISIBLE);
			blueAnswerTime[i].setText("");
			redAnswerTime[i].setVisibility(INVISIBLE);
			redAnswerTime[i].setText("");			
		}
	}
	
	/**
	 * Blue points sit left of the button and red points right; an index outside 0 to 3 gives {0,
	 * 0}.
	 */
	private int[] getBlueAddedPointsPosition(int answerIndex){
		if(answerIndex > 3 || answerIndex < 0)
			return new int[]{0, 0};
		return getPointsLeftPosition(answerBtns[answerIndex]);	
	}	
	
	private int[] getRedAddedPointsPosition(int answerIndex){
		if(answerIndex > 3 || answerIndex < 0)
			return new int[]{0, 0};
		return getPointsRightPosition(answerBtns[answerIndex]);	
	}
	
	/**
	 * Text is two fifths of the button height, scaled by 0.8 when buttons are taller than the
	 * default dimension. Example: height 100 px with default 120 gives 40 px; height 150 px gives
	 * 0.8 × 150 × 2 / 5 = 48 px.
	 */
	private float getAnswerBtnTextSize(){
		float height=getApp().getDimensionManager().getQuizAnswerBtnHeight(); 
		float defaultHeight = getResources().getDimension(R.dimen.quiz_answer_btn_height);
		float adjustmentFactor = height > defaultHeight ? 0.8f : 1;
		return adjustmentFactor*height*2/5f;
	}
	/**
	 * The banner appears only when preferences exist, are active and carry a quiz image URL. Each
	 * time it appears, a tracking action is recorded.
	 */
	private void showBottomBanner(){
		PromotionAdsPreferences pma =getApp().getPlayerController().getPromotionAdsPreferences();
        if(pma!=null&&pma.isActive) {
        	if(pma.imgUrlQuiz!=null){
        		adsContainer.setVisibility(VISIBLE);
        		BannerBuilder.setImageBanner(getParentActivity(),adsContainer, "", pma.imgUrlQuiz,0 , "", null);
        		parentActivity.getApp().getTracker().trackAction("promotion_ad_banner_shown_quiz");
                
        	}
        }
	}
}
