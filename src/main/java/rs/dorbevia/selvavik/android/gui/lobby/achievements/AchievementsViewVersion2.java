/*
 * Builds the lobby's achievements screen: a 5 by 5 grid of icons, season labels, background panels
 * and an ad banner, all driven by state held in the player controller. The constructor inflates
 * the layout, registers for player-controller messages and wires the click and swipe listeners. It
 * then sizes every panel once, after the first layout pass, from the measured width of the first
 * icon. updateAchievementInfo runs at the end of the constructor and again on each AchievementInfo
 * or LeagueHistoryResponse message. It unlocks icons for completed achievements of the current
 * cycle and sends at most one reward request per id and level for this view's lifetime. Callers
 * play the fade-in and row-flip animations built by the public animation methods, and onDestroy
 * must run to unregister from the controller.
 */
package rs.dorbevia.selvavik.android.gui.lobby.achievements;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.ControlledView;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ParallelAnimator;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.ViewAnimator;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.OnSwipeTouchListener;
import rs.dorbevia.selvavik.android.util.SelvavikUtil;
import rs.selvavik.player.achievements.message.Achievement;
import rs.selvavik.player.achievements.message.AchievementInfo;
import rs.selvavik.player.achievements.message.AchievementTargetValue;
import rs.selvavik.player.achievements.message.AchievementTargetValuesCollection;
import rs.selvavik.player.achievements.message.GetAchievementReward;
import rs.selvavik.player.history.message.Cycle;
import rs.selvavik.player.history.message.LeagueHistoryResponse;

/**
 * Holds info for achievements
 */
public class AchievementsViewVersion2 extends ControlledView {
	
	/**
	 * Source of achievement info, the current cycle, target values and player type; this view
	 * registers with it in the constructor and must unregister in onDestroy.
	 */
	private PlayerController playerController;
	
	//list with achievement objects which will be send for reward
	private ArrayList<Achievement> newAchievements = new ArrayList<>();
	
	//grid of achievement icons, 5 rows of 5
	private ImageView[] achievementsIcons = new ImageView[25];
	private ImageView backBtn;
	private View achievementsBackgroundImageTop;
	private View achievementsBackgroundImageMiddle;
	private View achievementsBackgroundImageBottom;
	private View achievementsGridBackground;
	private FontTextView gameSeason;
	private FontTextView seasonPeriod;
	private FontTextView seasonTimeLeft;
	/**
	 * Front faces of the five grid rows; backRows holds the matching back faces, and index i pairs
	 * the two for the flip animations. Both heights are set in the global layout listener.
	 */
	private LinearLayout[] rows = new LinearLayout[5];
	private LinearLayout[] backRows = new LinearLayout[5];
	
	/**
	 * Icon height is the measured icon width times this ratio, e.g. a 96 px wide icon gives
	 * (int)(1.0625 * 96) = 102 px.
	 */
	private static float imageIconRatio = 1.0625F;
	
	/**
	 * Collapsed to zero height when the screen is too short for the banner; clicking it opens the
	 * market.
	 */
	private RelativeLayout adsContainer;
	
	/**
	 * Kept in a field because onInterceptTouchEvent feeds it every event, in addition to it being
	 * this view's own touch listener.
	 */
	private OnSwipeTouchListener onSwipeTouchListener;
	
	/**
	 * Sets no views, listeners or player controller, so every other method of this class depends
	 * on the LobbyActivity constructor having run instead.
	 */
	public AchievementsViewVersion2(Context context) {
		super(context);
	}

	/**
	 * Order matters: the layout must be inflated before any findViewById, and
	 * updateAchievementInfo comes last because it writes into the icon and text views looked up
	 * here.
	 */
	public AchievementsViewVersion2(final LobbyActivity activity) {
		super(activity);
		
		inflate(activity, R.layout.achievements_view_version_2, this);
		
		//init player controller
		playerController = getApp().getPlayerController();
		// Registration lets the handlers added in buildHandlers receive AchievementInfo and
		// LeagueHistoryResponse messages.
		playerController.registerListener(this);
		
		backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				//play btn click sound
				getApp().getSoundManager().playClick();
				// Closing is delegated to the activity's animator, the same one the swipe-right
				// gestures play.
				activity.getCloseAchievementsAnimator().play();
			}
		});
		
		// Layout id ach_RC goes to array index 5*(R-1)+(C-1), e.g. ach_34 becomes index 13, which
		// matches getAchievementIconIndex(2, 3); other code relies on this row-major order.
		achievementsIcons[0] = (ImageView)findViewById(R.id.ach_11);
		achievementsIcons[1] = (ImageView)findViewById(R.id.ach_12);
		achievementsIcons[2] = (ImageView)findViewById(R.id.ach_13);
		achievementsIcons[3] = (ImageView)findViewById(R.id.ach_14);
		achievementsIcons[4] = (ImageView)findViewById(R.id.ach_15);
		
		achievementsIcons[5] = (ImageView)findViewById(R.id.ach_21);
		achievementsIcons[6] = (ImageView)findViewById(R.id.ach_22);
		achievementsIcons[7] = (ImageView)findViewById(R.id.ach_23);
		achievementsIcons[8] = (ImageView)findViewById(R.id.ach_24);
		achievementsIcons[9] = (ImageView)findViewById(R.id.ach_25);
		
		achievementsIcons[10] = (ImageView)findViewById(R.id.ach_31);
		achievementsIcons[11] = (ImageView)findViewById(R.id.ach_32);
		achievementsIcons[12] = (ImageView)findViewById(R.id.ach_33);
		achievementsIcons[13] = (ImageView)findViewById(R.id.ach_34);
		achievementsIcons[14] = (ImageView)findViewById(R.id.ach_35);
		
		achievementsIcons[15] = (ImageView)findViewById(R.id.ach_41);
		achievementsIcons[16] = (ImageView)findViewById(R.id.ach_42);
		achievementsIcons[17] = (ImageView)findViewById(R.id.ach_43);
		achievementsIcons[18] = (ImageView)findViewById(R.id.ach_44);
		achievementsIcons[19] = (ImageView)findViewById(R.id.ach_45);
		
		achievementsIcons[20] = (ImageView)findViewById(R.id.ach_51);
		achievementsIcons[21] = (ImageView)findViewById(R.id.ach_52);
		achievementsIcons[22] = (ImageView)findViewById(R.id.ach_53);
		achievementsIcons[23] = (ImageView)findViewById(R.id.ach_54);
		achievementsIcons[24] = (ImageView)findViewById(R.id.ach_55);
		
		// Front row containers, looked up so their heights can be set once the icon size is known.
		rows[0] = (LinearLayout)findViewById(R.id.row_1);
		rows[1] = (LinearLayout)findViewById(R.id.row_2);
		rows[2] = (LinearLayout)findViewById(R.id.row_3);
		rows[3] = (LinearLayout)findViewById(R.id.row_4);
		rows[4] = (LinearLayout)findViewById(R.id.row_5);
		
		backRows[0] = (LinearLayout)findViewById(R.id.row_1_back);
		backRows[1] = (LinearLayout)findViewById(R.id.row_2_back);
		backRows[2] = (LinearLayout)findViewById(R.id.row_3_back);
		backRows[3] = (LinearLayout)findViewById(R.id.row_4_back);
		backRows[4] = (LinearLayout)findViewById(R.id.row_5_back);
		
		gameSeason = (FontTextView) findViewById(R.id.game_season);
		seasonPeriod = (FontTextView) findViewById(R.id.season_period);
		seasonTimeLeft = (FontTextView) findViewById(R.id.season_time_left);
		achievementsBackgroundImageTop = (View) findViewById(R.id.achievements_background_image_top);
		achievementsBackgroundImageMiddle = (View) findViewById(R.id.achievements_background_image_middle);
		achievementsBackgroundImageBottom = (View) findViewById(R.id.achievements_background_image_bottom);
		achievementsGridBackground = (View) findViewById(R.id.achievements_grid_background);
		
		adsContainer = (RelativeLayout) findViewById(R.id.ads_view);
		
		// Sizes cannot be computed in the constructor because the icon width is still zero before
		// measuring. The listener removes itself first, since the layout params it changes cause
		// further layout passes that would otherwise call it again.
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		    @Override
		    public void onGlobalLayout() {
		        // gets called after layout has been done, so sizes can be
		        // computed from the measured icon width
		    	
		    	removeGlobalListener(achievementsIcons[0].getViewTreeObserver(), this);
		    	
		    	int imageSize = achievementsIcons[0].getWidth();
		    	// Example used below: width 96 gives imageIconHeight 102.
		    	int imageIconHeight = (int)(AchievementsViewVersion2.imageIconRatio * imageSize);
		    	
		    	int rowMargin = (int) getResources().getDimension(R.dimen.achivements_icon_row_margins);
		    	
		    	// One row is an icon plus a margin above and below, e.g. rowMargin 8 gives 102 +
		    	// 16 = 118 px, and both front and back rows get it so the flips line up.
		    	int rowHeight = imageIconHeight + rowMargin*2;
				for (int i = 0; i <= 4; i++) {
					rows[i].getLayoutParams().height = rowHeight;
					backRows[i].getLayoutParams().height = rowHeight;
				}
				
				int verticalMargin = (int) getResources().getDimension(R.dimen.achievements_vertical_margin);
				View separatorView = findViewById(R.id.separator_view);
				// The separator spans one icon height plus the vertical margin.
				separatorView.getLayoutParams().height = verticalMargin + imageIconHeight;
				
				//achievemetsBackgroundTop
				int achievemetsBackgroundTopHeight = rowMargin*2 + imageIconHeight;
				// The top panel is exactly one row high (118 px in the example) and sits below the
				// toolbar with margins on the left, top and right.
				RelativeLayout.LayoutParams relativeParamsTop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, achievemetsBackgroundTopHeight);
				relativeParamsTop.addRule(RelativeLayout.BELOW, R.id.achievements_toolbar);
				relativeParamsTop.setMargins(verticalMargin, verticalMargin, verticalMargin, 0);
				achievementsBackgroundImageTop.setLayoutParams(relativeParamsTop);
				achievementsBackgroundImageTop.setBackgroundResource(R.drawable.achievements_image_background_top);
				
				//achievementsBackgroundMiddle
				int achievemetsBackgroundMiddleHeight = achievemetsBackgroundTopHeight * 5;
				// The middle panel spans five row heights, e.g. 5 * 118 = 590 px, and stacks
				// directly under the top panel.
				RelativeLayout.LayoutParams relativeParamsMiddle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, achievemetsBackgroundMiddleHeight);
				relativeParamsMiddle.addRule(RelativeLayout.BELOW, R.id.achievements_background_image_top);
				relativeParamsMiddle.setMargins(verticalMargin, 0, verticalMargin, 0);
				achievementsBackgroundImageMiddle.setLayoutParams(relativeParamsMiddle);
				achievementsBackgroundImageMiddle.setBackgroundResource(R.drawable.achievements_image_background_middle);
				achievementsBackgroundImageMiddle.setPadding(0, 0, 0, 0);
				
				
				//achievementsBackgroundBottom
				int achievemetsBackgroundBottomHeight = (int)(achievemetsBackgroundTopHeight * 0.8f);
				// The bottom panel is 0.8 of a row, truncated: 118 * 0.8 = 94.4 becomes 94 px.
				RelativeLayout.LayoutParams relativeParamsBottom = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, achievemetsBackgroundBottomHeight);
				relativeParamsBottom.addRule(RelativeLayout.BELOW, R.id.achievements_background_image_middle);
				relativeParamsBottom.setMargins(verticalMargin, 0, verticalMargin, 0);
				achievementsBackgroundImageBottom.setLayoutParams(relativeParamsBottom);
				achievementsBackgroundImageBottom.setBackgroundResource(R.drawable.achievements_image_background_bottom);
				
				//achievementsGridBackground
				int gridHeight = (imageIconHeight*5) + (rowMargin*14);
				// Five icon heights plus fourteen margins, e.g. 5*102 + 14*8 = 622 px.
				achievementsGridBackground.getLayoutParams().height = gridHeight;
				
				//set season_info height
				LinearLayout seasonInfoLayout = (LinearLayout)findViewById(R.id.season_info);
				// Integer division halves the icon height, e.g. 102 / 2 = 51 px.
				int seasonInfoHeight = (int)(imageIconHeight / 2);
				seasonInfoLayout.getLayoutParams().height = seasonInfoHeight;
				
				//set text sizes
				float fontSize = imageIconHeight * 0.16f;
				// Sizes are given in raw pixels, so they scale with the icon rather than with the
				// user's font setting, e.g. 102 * 0.16 = 16.32 px.
				gameSeason.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				seasonPeriod.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				seasonTimeLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				
				//hide advertising when there is not enough space for the banner
				float totalHeight = achievemetsBackgroundTopHeight*6.8f + getResources().getDimension(R.dimen.toolbar_height) + getResources().getDimension(R.dimen.achievements_vertical_margin);
				// The 6.8 factor is the top panel (1) plus the middle (5) plus the bottom (0.8) in
				// row heights. If the screen height left after these, the toolbar and one margin
				// is less than the banner height, the banner is collapsed. Nothing here restores
				// it later.
				if(getApp().getDimensionManager().getScreenHeight() - totalHeight < getResources().getDimension(R.dimen.banner_container_height)) {
					adsContainer.getLayoutParams().height=0;
				}
		    }
		};
		// The listener is attached to the same observer it later removes itself from.
		achievementsIcons[0].getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		
		// Every one of the 25 icons opens a tooltip for its own cell; iconIndex is copied to a
		// final local so each listener keeps its own value.
		for (int i = 0; i < 25; i++) {
			final int iconIndex = i; 
			achievementsIcons[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Row and column come back from the row-major index, e.g. index 13 gives x =
					// 2, y = 3.
					int x = iconIndex / 5;
					int y = iconIndex % 5;
					// The row is passed to getAchievementValue as section and the column as index.
					activity.showTooltip(new AchievementsTooltipVersion2(activity, achievementsIcons[iconIndex], x, y, getAchievementValue(x, y)));
				}
			});
		}
		
		// The content container consumes its own touches, so it needs its own swipe listener to
		// close the screen on a right swipe.
		findViewById(R.id.achievements_content_container).setOnTouchListener(new OnSwipeTouchListener(getContext()) {
			@Override
			public void onSwipeRight() {
				activity.getCloseAchievementsAnimator().play();
			}
		});
		
		// A second listener with the same close action covers this view itself and is reused in
		// onInterceptTouchEvent.
		onSwipeTouchListener = new OnSwipeTouchListener(getContext()) {
			@Override
			public void onSwipeRight() {
				activity.getCloseAchievementsAnimator().play();
			}
		};
		setOnTouchListener(onSwipeTouchListener);
		
		adsContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//play btn click sound
				getApp().getSoundManager().playClick();
				activity.goToPinkPanterMarket();
				// Recorded under this action label after the market is opened.
				trackAction("achievement_ad_click");
			}
		});
		
		updateAchievementInfo();
	}
	
	/**
	 * Looks for the first target value whose id modulo 5 equals section modulo 5 and whose level
	 * equals index, e.g. section 2, index 3 matches an entry with id 7 and level 3. If there is no
	 * collection or no match, it falls back to the registry's default for that cell.
	 */
	public int getAchievementValue(int section, int index) {
		AchievementTargetValuesCollection collection = playerController.getAchievementTargetValues();
		if (collection != null) {
			for (AchievementTargetValue atv : collection.values) {
				if (atv.id % 5 == section % 5 && atv.level == index) {
					return atv.value;
				}
			}
		}
		
		// Reached when the controller has no target values yet or none fits this cell.
		return AchievementRegistry.instance().getAchievementDescriptor(section, index).getDefaultValue();
	}
	
	@Override
	protected void buildHandlers() {
		// The parent's handlers are built first, then both message types refresh the grid and
		// season labels.
		super.buildHandlers();
		
		registerHandler(AchievementInfo.class, new MessageHandler<AchievementInfo>() {
			@Override
			public void onMessage(AchievementInfo message) {
				updateAchievementInfo();
			}
		});
		
		registerHandler(LeagueHistoryResponse.class, new MessageHandler<LeagueHistoryResponse>() {
			@Override
			public void onMessage(LeagueHistoryResponse message) {
				updateAchievementInfo();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Stops message delivery to this view before the parent's teardown.
		playerController.unregisterListener(this);
		super.onDestroy();
	}
	
	/**
	 * Does nothing until both achievement info and the current cycle are present, so the labels
	 * keep their layout defaults until then. Icons are only ever switched to unlocked here, never
	 * back.
	 */
	private void updateAchievementInfo() {
		AchievementInfo achievementInfo = playerController.getAchievementInfo();
		Cycle currentCycle = playerController.getCycle();
		if(achievementInfo == null || currentCycle == null) {
			return;
		}
		
		for (Achievement achievement : achievementInfo.achievements) {
			// Only ids of the current cycle count: for cycleId 3 that is 300 to 304. The id modulo
			// 100 gives the grid row and the level gives the column, e.g. id 302 at level 1 maps
			// to icon 11. Level must be 0 to 4 for the index to fall inside the grid.
			if (achievement.id >= (currentCycle.cycleId * 100) && achievement.id <= (currentCycle.cycleId * 100 + 4)) {
				if(achievement.isCompleted()) {
					//show unlocked icon for completed achievement
					achievementsIcons[getAchievementIconIndex(achievement.id % 100, achievement.level)].setBackgroundResource(R.drawable.achievements_unlocked_background);
					// The unlocked image comes from the registry entry for the same row and level
					// used to pick the icon.
					achievementsIcons[getAchievementIconIndex(achievement.id % 100, achievement.level)].setImageResource(AchievementRegistry.instance()
							.getAchievementDescriptor(achievement.id % 100, achievement.level).getImageResource());
					
					//players of type 2 or 0 automatically get reward -> call GetAchievementReward
					//unless it was already requested
					boolean canClaim = (playerController.getPlayerInfo().getType() == 2 || playerController.getPlayerInfo().getType() == 0) ? true : false;
					// Because this method runs on every message, the request list stops a second
					// GetAchievementReward for the same id and level while the server has not yet
					// marked it awarded. newAchievements only ever grows.
					if(!achievement.isAwarded() && canClaim && !isAchievementRewardRequested(achievement)) {
						newAchievements.add(achievement);
						
						//send message to server for new AchievementReward based on achievement id and level
						application.getPlayerController().sendMessage(new GetAchievementReward(achievement.id, achievement.level));
					}
				}

			}
		}
		
		// The fixed English locale keeps the day.month.year output independent of the device
		// locale.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH );
		
		// The cycle id goes through SelvavikUtil.romanize and is followed by the localized cycle
		// word.
		gameSeason.setText(SelvavikUtil.romanize(currentCycle.cycleId) + " " + getResources().getString(R.string.cycle));
		String seasonTimePeriod = format.format(currentCycle.dateStarted) + " - " + format.format(currentCycle.expectedEnd);
		seasonPeriod.setText(seasonTimePeriod);
		// remainingDays fills the argument of the days_remaining format string.
		seasonTimeLeft.setText(getResources().getString(R.string.days_remaining, currentCycle.remainingDays));
	}
	
	/**
	 * Removing a listener from an observer that is no longer alive throws IllegalStateException,
	 * so the check guards the removal.
	 */
	public void removeGlobalListener(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener) {
	    if (obs.isAlive()) {
	    	obs.removeOnGlobalLayoutListener(listener);
	    }
	}
	
	/*
	 * Check if GetReward command sended for this achievement
	 * */
	private boolean isAchievementRewardRequested(Achievement achievement) {
		// Linear scan matching on both id and level, since one achievement id appears once per
		// level.
		for(Achievement ach : newAchievements) {
			if(ach.id == achievement.id && ach.level == achievement.level) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Row-major index into achievementsIcons; row and column must each be 0 to 4, giving 0 to 24,
	 * e.g. (4, 4) gives 24.
	 */
	private int getAchievementIconIndex(int row, int column) {
		int result = 5 * row + column;
		return result;
	}
	
	/**
	 * Builds a fade-in that moves from the bottom-right corner to the top-left. Four sequences run
	 * in parallel, staggered by pauses of 0, 50, 100 and 150 ms. If each sequence starts a child
	 * when the previous one ends, the anti-diagonals with row plus column from 8 down to 0 start
	 * at 0, 50, 100 ms and so on up to 400 ms. The animator is only returned; the caller plays it.
	 */
	public AbstractAnimator getAchievementFadeInAnimator() {
		
		ParallelAnimator animator = new ParallelAnimator();

		//anti-diagonals of the grid, bottom right corner towards top left corner
		ParallelAnimator diagonal1 = new ParallelAnimator();
		ParallelAnimator diagonal2 = new ParallelAnimator();
		ParallelAnimator diagonal3 = new ParallelAnimator();
		ParallelAnimator diagonal4 = new ParallelAnimator();
		ParallelAnimator diagonal5 = new ParallelAnimator();
		ParallelAnimator diagonal6 = new ParallelAnimator();
		ParallelAnimator diagonal7 = new ParallelAnimator();

		// Each icon fades from transparent to opaque over 200 ms; four 50 ms pauses span one fade,
		// which is why four sequences cover every diagonal.
		long animationDuration = 200L;
		
		diagonal1.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(4, 3)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal1.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(3, 4)], new AlphaAnimation(0F, 1F), animationDuration, false));

		diagonal2.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(4, 2)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal2.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(3, 3)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal2.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(2, 4)], new AlphaAnimation(0F, 1F), animationDuration, false));

		diagonal3.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(4, 1)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal3.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(3, 2)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal3.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(2, 3)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal3.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(1, 4)], new AlphaAnimation(0F, 1F), animationDuration, false));

		diagonal4.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(4, 0)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal4.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(3, 1)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal4.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(2, 2)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal4.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(1, 3)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal4.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(0, 4)], new AlphaAnimation(0F, 1F), animationDuration, false));

		diagonal5.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(3, 0)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal5.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(2, 1)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal5.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(1, 2)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal5.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(0, 3)], new AlphaAnimation(0F, 1F), animationDuration, false));

		diagonal6.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(2, 0)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal6.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(1, 1)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal6.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(0, 2)], new AlphaAnimation(0F, 1F), animationDuration, false));

		diagonal7.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(1, 0)], new AlphaAnimation(0F, 1F), animationDuration, false));
		diagonal7.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(0, 1)], new AlphaAnimation(0F, 1F), animationDuration, false));

		// Corners and main diagonal
		SequenceAnimator col1 = new SequenceAnimator();
		// The (4,4) corner, the five-cell middle anti-diagonal and the (0,0) corner take the 0,
		// 200 and 400 ms slots.
		col1.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(4, 4)], new AlphaAnimation(0F, 1F), animationDuration, false));
		col1.addAnimator(diagonal4);
		col1.addAnimator(new ViewAnimator(achievementsIcons[getAchievementIconIndex(0, 0)], new AlphaAnimation(0F, 1F), animationDuration, false));

		SequenceAnimator col2 = new SequenceAnimator();
		// A 50 ms offset places the cells with row plus column 7, then 3.
		col2.addAnimator(new Pause(getApp().getGlobalTimer(), 50L));
		col2.addAnimator(diagonal1);
		col2.addAnimator(diagonal5);

		SequenceAnimator col3 = new SequenceAnimator();
		// A 100 ms offset places the cells with row plus column 6, then 2.
		col3.addAnimator(new Pause(getApp().getGlobalTimer(), 100L));
		col3.addAnimator(diagonal2);
		col3.addAnimator(diagonal6);

		SequenceAnimator col4 = new SequenceAnimator();
		// A 150 ms offset places the cells with row plus column 5, then 1.
		col4.addAnimator(new Pause(getApp().getGlobalTimer(), 150L));
		col4.addAnimator(diagonal3);
		col4.addAnimator(diagonal7);

		// All four sequences start together, and the pauses alone create the stagger.
		animator.addAnimator(col1);
		animator.addAnimator(col2);
		animator.addAnimator(col3);
		animator.addAnimator(col4);

		return animator;
	}
	
	//flips each row from its back side, rows start 50ms apart
	public void playFlipItemsAnimation() {
		// Each loop pass adds one row's 500 ms flip to the set with a delay of 0, 50, 100, 150 or
		// 200 ms, so the last row finishes about 700 ms after start.
		AnimatorSet backFlipSet = new AnimatorSet();
        
        for (int i = 0; i < 5; i++) {
			AnimatorSet a = getApp().getAnimationBuilder().buildBottomCardFlipAnimator(backRows[i], rows[i], 500);
			a.setStartDelay((i % 5) * 50);

			backFlipSet.playTogether(a);
        }
        
        backFlipSet.start();
	}
	
	/**
	 * Uses 1 ms animators whose start and end values are equal to put every back row at full
	 * opacity and zero X rotation. This puts the back faces in place before playFlipItemsAnimation
	 * runs.
	 */
	public void setPreAnimationAlpha() {
		AnimatorSet backFlipSet = new AnimatorSet();
		ObjectAnimator backAlphaAnimator;
		ObjectAnimator backRotateAnimator;
        
		for (int i = 0; i < 5; i++) {
			backAlphaAnimator = ObjectAnimator.ofFloat(backRows[i], "alpha", new float[]{ 1f, 1f });
			backAlphaAnimator.setDuration(1L);
			backRotateAnimator = ObjectAnimator.ofFloat(backRows[i], "rotationX", new float[]{ 0f, 0f });
			backRotateAnimator.setDuration(1L);
			
			backFlipSet.playTogether(backAlphaAnimator, backRotateAnimator);
        }
        
        backFlipSet.start();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		//intercept swipe gestures made over child views
		super.onInterceptTouchEvent(event);
		
		if(onSwipeTouchListener.onTouch(this, event)) {			
			return true;
		}
        return false;
    }
	
}
