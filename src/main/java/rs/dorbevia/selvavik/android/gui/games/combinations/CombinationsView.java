/*
 * Runs the combination-guessing game screen. The player puts signs into a four-slot row and
 * confirms it to the server, and server messages then draw the results, unlock the next row and
 * reveal the solution. Indices 0 to 6 refer to the same row in the combinations, results and
 * confirmBtn arrays, and combinations[7] alone holds the solution. activeCombinationIndex is the
 * one shared cursor: the sign buttons, slot taps and every confirm button act on it, and -1 means
 * no row accepts input.
 */
package rs.dorbevia.selvavik.android.gui.games.combinations;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.games.GameView;
import rs.dorbevia.selvavik.android.gui.games.ScoreBoardVersion2;
import rs.dorbevia.selvavik.android.gui.games.StatusBar;
import rs.dorbevia.selvavik.android.gui.widget.IconButton;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.selvavik.games.combinations.message.CombinationResult;
import rs.selvavik.games.combinations.message.CombinationsStatus;
import rs.selvavik.games.combinations.message.PlayerCombination;
import rs.selvavik.games.combinations.message.StartSolving;
import rs.selvavik.player.message.PromotionAdsPreferences;

public class CombinationsView extends GameView {

	/**
	 * Indices 0-5 are the player's own guess rows, 6 is the opponent's row and 7 is the solution
	 * row, as initViews assigns them from the layout ids.
	 */
	private CombinationHolder[] combinations = new CombinationHolder[8];
	/**
	 * One entry per guess row 0-6, because the solution row has no result display and no confirm
	 * button.
	 */
	private ResultHolder[] results = new ResultHolder[7];
	private TextButton[] confirmBtn = new TextButton[7];
	
	private IconButton heartBtn, spadeBtn, diamondBtn, clubBtn, starBtn, logoBtn;
	
	/**
	 * The row that currently accepts input, or -1 when none does; it changes only through
	 * setActiveCombination and is 0 by Java default before the first StartSolving.
	 */
	private int activeCombinationIndex;
	
	/**
	 * Builds no child views, so the arrays and buttons stay empty; only the three-argument
	 * constructor inflates the layout.
	 */
	public CombinationsView(Context context) {
		super(context);
	}

	public CombinationsView(GameActivity parentActivity, ScoreBoardVersion2 scoreboard, StatusBar statusBar) {
		super(parentActivity, scoreboard, statusBar);
		// The layout must be inflated before initViews looks up its children, and initViews must
		// run before updateLogoImage, which iterates the filled combinations array.
		inflate(parentActivity, R.layout.combinations_view, this);
		initViews();
		updateLogoImage();
	}

	private void initViews() {
		combinations[0] = (CombinationHolder) findViewById(R.id.combination_1);
		combinations[1] = (CombinationHolder) findViewById(R.id.combination_2);
		combinations[2] = (CombinationHolder) findViewById(R.id.combination_3);
		combinations[3] = (CombinationHolder) findViewById(R.id.combination_4);
		combinations[4] = (CombinationHolder) findViewById(R.id.combination_5);
		combinations[5] = (CombinationHolder) findViewById(R.id.combination_6);
		combinations[6] = (CombinationHolder) findViewById(R.id.combination_opponent);
		combinations[7] = (CombinationHolder) findViewById(R.id.combination_solution);
		
		results[0]= (ResultHolder) findViewById(R.id.result_1);
		results[1]= (ResultHolder) findViewById(R.id.result_2);
		results[2]= (ResultHolder) findViewById(R.id.result_3);
		results[3]= (ResultHolder) findViewById(R.id.result_4);
		results[4]= (ResultHolder) findViewById(R.id.result_5);
		results[5]= (ResultHolder) findViewById(R.id.result_6);
		results[6]= (ResultHolder) findViewById(R.id.result_opponent);
		
		confirmBtn[0] = (TextButton) findViewById(R.id.confirm_1);
		confirmBtn[1] = (TextButton) findViewById(R.id.confirm_2);
		confirmBtn[2] = (TextButton) findViewById(R.id.confirm_3);
		confirmBtn[3] = (TextButton) findViewById(R.id.confirm_4);
		confirmBtn[4] = (TextButton) findViewById(R.id.confirm_5);
		confirmBtn[5] = (TextButton) findViewById(R.id.confirm_6);
		confirmBtn[6] = (TextButton) findViewById(R.id.confirm_opponent);
		
		heartBtn = (IconButton) findViewById(R.id.heart_btn);
		spadeBtn = (IconButton) findViewById(R.id.spade_btn);
		diamondBtn = (IconButton) findViewById(R.id.diamond_btn);
		clubBtn = (IconButton) findViewById(R.id.club_btn);
		starBtn = (IconButton) findViewById(R.id.star_btn);
		logoBtn = (IconButton) findViewById(R.id.logo_btn);
		
		for(TextButton button : confirmBtn){
			// All seven confirm buttons act on the active row, not on the row the button sits in.
			// A valid row is sent as a PlayerCombination and its button is hidden and disabled.
			// Every row is then locked through setActiveCombination(-1) until a CombinationResult
			// unlocks the next one.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(activeCombinationIndex >= 0 && activeCombinationIndex <= combinations.length - 1){
						if(combinations[activeCombinationIndex] != null){
							if(combinations[activeCombinationIndex].isCombinationValid()){
								controller.sendMessage(new PlayerCombination( combinations[activeCombinationIndex].getCurrentSequence()));
								confirmBtn[activeCombinationIndex].setEnabled(false);
								confirmBtn[activeCombinationIndex].setVisibility(View.INVISIBLE);
								setActiveCombination(-1);
								getApp().getSoundManager().playClick();
							}
						}
					}
				}
			});
		}
		
		// Every row starts locked, and only a StartSolving message unlocks one.
		for(CombinationHolder holder : combinations){
			holder.setEnabled(false);
		}
		
		setActionButtonHandler(heartBtn, SignHolder.HEART);
		setActionButtonHandler(spadeBtn, SignHolder.SPADE);
		setActionButtonHandler(diamondBtn, SignHolder.DIAMOND);
		setActionButtonHandler(clubBtn, SignHolder.CLUB);
		setActionButtonHandler(starBtn, SignHolder.STAR);
		setActionButtonHandler(logoBtn, SignHolder.LOGO);
		
		setSignButtonsEnabled(false);
	}
	
	private void updateLogoImage(){
		PromotionAdsPreferences promotionAdsPreferences = parentActivity.getApp().getPlayerController().getPromotionAdsPreferences();
		// The logo button and every row get the remote image only when preferences exist, carry a
		// replacement URL and have the logo promotion active; otherwise the default logo stays.
		if(promotionAdsPreferences != null && promotionAdsPreferences.owlReplacementImageUrl != null){
			if(promotionAdsPreferences.isLogoPromotionActive){
				Uri uri = Uri.parse(promotionAdsPreferences.owlReplacementImageUrl);
				logoBtn.setIconImageUri(uri);
				for(CombinationHolder holder : combinations){
					holder.setLogoUri(uri);
				}
			}
		}
	}
	
	@Override
	protected void buildHandlers() {
		super.buildHandlers();
		
		// On this player's turn it starts the timer with a timeout that locks input, then unlocks
		// row 0 in the player's own game or the opponent row 6 otherwise. On the opponent's turn
		// input is locked and only the countdown runs.
		registerHandler(StartSolving.class, new MessageHandler<StartSolving>() {
			@Override
			public void onMessage(StartSolving message) {
				scoreBoard.stopTimerIfRunning();
				if(message.isForMe()){
					scoreBoard.stopTimerIfRunning();
					setGameState(getResources().getString(R.string.combination_find), controller.calculateClientTimeout(message), 0, new TimeoutHandlerIF() {
						@Override
						public void onTimeout() {
							animateDisableGameInteraction(1, true);
						}
					}, true);
					animateEnableGameInteraction(0);
					
					if(controller.isMyGame()){
						setActiveCombination(0);
					}else{
						// the opponent's row
						setActiveCombination(6);
					}
				}else{
					animateDisableGameInteraction(1, true);
					setGameState(getResources().getString(R.string.combination_opp_move), controller.calculateClientTimeout(message), 1, false);
				}
			}
		});
		registerHandler(CombinationResult.class, new MessageHandler<CombinationResult>() {
			@Override
			public void onMessage(CombinationResult message) {
				// Red spots count exact hits and yellow spots the remaining hits in wrong
				// positions, so hitCount 3 with hitOnPlaceCount 1 gives 1 red and 2 yellow.
				// Results for both players are drawn; isForMe gates only the sounds and the row
				// advance.
				results[message.index].setState(message.hitOnPlaceCount, message.hitCount - message.hitOnPlaceCount);
				combinations[message.index].setState(message.userCombination);
				
				if(message.isForMe()){
					// The index < 5 check makes row 5 the last row unlocked, so a result on row 5
					// unlocks nothing further.
					if(controller.isMyGame() && message.index < 5){
						setActiveCombination(message.index + 1);
					}
					if(message.isResolved()){
						scoreBoard.stopTimerIfRunning();
						getApp().getSoundManager().playCorrect();
					}else{
						getApp().getSoundManager().playWrong();
					}
				}

				combinations[message.index].setAsEvaluated();
				
				// A row solved by either player ends interaction and animates the points beside
				// that row's result.
				if(message.isResolved()){
					animateDisableGameInteraction(2, false);
					displayPoints(message);
				}
			}
		});
		registerHandler(CombinationsStatus.class, new MessageHandler<CombinationsStatus>() {
			@Override
			public void onMessage(CombinationsStatus message) {
				// The round is over, so the correct combination is shown in solution row 7.
				scoreBoard.stopTimer();
				animateDisableGameInteraction(2, false);
				combinations[7].setState(message.correctCombination);
			}
		});
	}
	
	/**
	 * Indices 0-6 enable the sign buttons and wire that row's slot taps; any other value, such as
	 * -1, disables the sign buttons. In both cases every row except the one at index is disabled,
	 * so at most one row is editable.
	 */
	private void setActiveCombination(int index){
		if(index >= 0 && index <= 6){
			setSignButtonsEnabled(true);
			setCombinationHolderButtonHandlers(index);
		}else{
			setSignButtonsEnabled(false);
		}
		for(int i = 0; i < combinations.length; i++){
			if(i == index){
				combinations[i].setEnabled(true);
			}else{
				combinations[i].setEnabled(false);
			}
		}
		activeCombinationIndex = index;
	}
	
	public int getActiveCombinationIndex(){
		return activeCombinationIndex;
	}
	
	/**
	 * Only the first four slots are wired. A tap clears that slot and re-checks the confirm
	 * button, and the handler reads the active index at tap time, not the index it was installed
	 * for.
	 */
	private void setCombinationHolderButtonHandlers(int index){
		final SignHolder[] signHolders = combinations[index].getSignHolders();
		for(int i = 0; i < 4; i++){
			final int signIndex = i;
			signHolders[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					signHolders[signIndex].setState(SignHolder.NONE);
					updateConfirmButtonVisibility(combinations[getActiveCombinationIndex()]);
					getApp().getSoundManager().playClick();
				}
			});
		}
	}
	
	private void setSignButtonsEnabled(boolean enabled){
		heartBtn.setEnabled(enabled);
		spadeBtn.setEnabled(enabled);
		diamondBtn.setEnabled(enabled);
		clubBtn.setEnabled(enabled);
		starBtn.setEnabled(enabled);
		logoBtn.setEnabled(enabled);
	}
	
	
	public void setSignValue(int value){
		// An out-of-range index such as -1 makes this a no-op, so the sign buttons do nothing
		// while no row is active.
		if(activeCombinationIndex >= 0 && activeCombinationIndex <= combinations.length - 1){
			CombinationHolder combinationHolder = combinations[activeCombinationIndex];
			combinationHolder.setSignToFirstEmptyHolder(value);
			updateConfirmButtonVisibility(combinationHolder);
		}
	}
	
	/**
	 * The button shown or hidden is the active row's, not necessarily the holder's; both callers
	 * pass the active row, and the button stays visible only while that row holds a valid
	 * combination.
	 */
	private void updateConfirmButtonVisibility(CombinationHolder holder){
		if(holder.isCombinationValid()){
			confirmBtn[activeCombinationIndex].setVisibility(View.VISIBLE);
		}else{
			confirmBtn[activeCombinationIndex].setVisibility(View.INVISIBLE);
		}
	}
	
	private void setActionButtonHandler(IconButton button, final int value){
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSignValue(value);
				getApp().getSoundManager().playClick();
			}
		});
	}
	
	private void displayPoints(CombinationResult message){
		// Whichever player scored has the larger of the two last-point values.
		int points = Math.max(message.myLastPoints, message.opponentLastPoints);
		AbstractAnimator animator;
		// A result for me while playing blue, or for the opponent while playing red, shows blue
		// points; the other two cases show red.
		if(message.isForMe() == scoreBoard.isPlayingAsBlue()){
			animator = getBluePointsAnimator(getAddedPointsPosition(message.index), points);
		}else{
			animator = getRedPointsAnimator(getAddedPointsPosition(message.index), points);
		}
		animationExecutor.scheduleAnimation(animator);
	}
	
	/**
	 * The points appear to the right of the solved row's result holder.
	 */
	private int[] getAddedPointsPosition(int i){
		return getPointsRightPosition(results[i]);
	}
}
