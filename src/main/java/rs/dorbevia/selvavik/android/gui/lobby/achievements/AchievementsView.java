/*
 * Shows a five-by-five grid of achievement icons for the current cycle plus a season header, and
 * refreshes when the player controller delivers achievement or league history messages. The
 * constructor binds all views and sizes the rows and ribbons once layout gives the icons a width.
 * It then wires taps to tooltips and right swipes to the close animator before running the first
 * refresh. updateAchievementInfo is the refresh used by the constructor and both message handlers:
 * it marks completed cells and requests rewards, with newAchievements remembering requests across
 * calls. The fade-in, flip and pre-alpha methods animate the same icon and row arrays.
 */
package rs.dorbevia.selvavik.android.gui.lobby.achievements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.analytics.EventTracker;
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
import rs.selvavik.player.message.PlayerInfoBase;

public class AchievementsView extends ControlledView
{
    /**
     * Source of achievement, cycle, target-value and player data; this view registers with it on
     * construction and unregisters in onDestroy.
     */
    private PlayerController playerController;

    /**
     * Achievements whose reward this view has already requested; isAchievementRewardRequested
     * checks it so repeated refreshes send each request once.
     */
    private ArrayList<Achievement> newAchievements = new ArrayList<Achievement>();

    private ImageView backBtn;

    /**
     * Grid icons in row-major order, index = 5 * row + column, so ach_34 (third row, fourth
     * column) sits at index 13.
     */
    private ImageView[] achievementsIcons = new ImageView[25];

    /**
     * Front and back layout of each grid row, paired by index and handed together to the card flip
     * builder.
     */
    private LinearLayout[] rows = new LinearLayout[5];
    private LinearLayout[] backRows = new LinearLayout[5];

    private FontTextView gameSeason;
    private FontTextView seasonPeriod;
    private FontTextView seasonTimeLeft;

    private ImageView lentaTopLeft;
    private ImageView lentaBottomRight;

    //used to calculate ratio of on-screen ribbon to/from original export distance ratio
    private static float lentaRatioMultiplier = 1.1f;
    /**
     * Height-to-width ratio of each row, applied once the icon width is known, e.g. a 96-pixel
     * width gives a 102-pixel height.
     */
    private static float imageIconRatio = 1.0625f;

    private RelativeLayout adsContainer;
    /**
     * Kept in a field because onInterceptTouchEvent feeds every touch through it.
     */
    private OnSwipeTouchListener onSwipeTouchListener;

    public AchievementsView(Context context)
    {
        super(context);
    }

    /**
     * Binds every view before installing the listeners that read them, and calls
     * updateAchievementInfo last so the grid and season texts show data the controller already
     * holds.
     */
    public AchievementsView(final LobbyActivity activity)
    {
        super(activity);

        inflate(activity, R.layout.achievements_view, this);

        playerController = getApp().getPlayerController();
        playerController.registerListener(this);

        backBtn = (ImageView)findViewById(R.id.back_btn);
        // The back button and a right swipe both play the activity's close animator.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                activity.getCloseAchievementsAnimator().play();
            }
        });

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


        gameSeason = (FontTextView)findViewById(R.id.game_season);
        seasonPeriod = (FontTextView)findViewById(R.id.season_period);
        seasonTimeLeft = (FontTextView)findViewById(R.id.season_time_left);

        lentaTopLeft = (ImageView)findViewById(R.id.lenta_top_left);
        lentaBottomRight = (ImageView)findViewById(R.id.lenta_bottom_right);

        adsContainer = (RelativeLayout)findViewById(R.id.ads_view);

        // Sizing needs the laid-out icon width, which is zero before layout, so this runs on a
        // global layout pass.
        ViewTreeObserver.OnGlobalLayoutListener achImageGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the body run once, so later layout passes,
                // including those caused by the changes below, do not repeat it.
                removeGlobalListener(achievementsIcons[0].getViewTreeObserver(), this);

                // adjust height of the view by height of the achievement image to achieve more square like icon shape
                int iconWidth = achievementsIcons[0].getWidth();
                int iconHeight = (int) (imageIconRatio * iconWidth);

                // All five front rows, their back rows and the separator row get the same derived
                // height.
                for(int i = 0; i <= 4; i++) {
                    rows[i].getLayoutParams().height = iconHeight;
                    backRows[i].getLayoutParams().height = iconHeight;
                }

                findViewById(R.id.separator_row).getLayoutParams().height = iconHeight;

                // Ribbons are 1.1 times the icon size, and their margin is the vertical margin
                // minus the extra width, e.g. icon width 96 gives a ribbon 105 wide and a 20-pixel
                // margin dimension becomes 10 (10.4 truncated).
                RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams((int)(lentaRatioMultiplier * iconWidth), (int)(lentaRatioMultiplier * iconHeight));
                tparams.addRule(RelativeLayout.ABOVE, R.id.row_2);
                tparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tparams.setMargins((int)(getResources().getDimension(R.dimen.achievements_vertical_margin) - (lentaRatioMultiplier-1)*iconWidth), 0, 0, 0);
                lentaTopLeft.setLayoutParams(tparams);

                RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams((int)(lentaRatioMultiplier * iconWidth), (int)(lentaRatioMultiplier * iconHeight));
                bparams.addRule(RelativeLayout.BELOW, R.id.row_4);
                bparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bparams.setMargins(0, 0, (int)(getResources().getDimension(R.dimen.achievements_vertical_margin) - (lentaRatioMultiplier-1)*iconWidth), 0);
                lentaBottomRight.setLayoutParams(bparams);

                // Free height is the screen height minus five icon rows, the toolbar, its top
                // margin and the stand container, plus the stand inflation margin; e.g. a 1920
                // screen with rows of 510 and other terms of 1300 leaves 110, which collapses a
                // 150 banner.
                if(getApp().getDimensionManager().getScreenHeight() - (iconHeight * 5 + getResources().getDimension(R.dimen.toolbar_height) + getResources().getDimension(R.dimen.achievements_toolbar_margin_top) + getResources().getDimension(R.dimen.stand_container_height) - getResources().getDimension(R.dimen.stand_inflation_margin)) < getResources().getDimension(R.dimen.banner_container_height))
                    adsContainer.getLayoutParams().height = 0; // hide ads container height in case there is not enough space on the screen to place it below buttons
            }
        };
        achievementsIcons[0].getViewTreeObserver().addOnGlobalLayoutListener(achImageGlobalLayoutListener);

        // Each icon's tooltip gets row j / 5 and column j % 5, e.g. j = 13 gives row 2, column 3,
        // plus that cell's target value; j is copied because the anonymous listener cannot capture
        // the changing loop variable.
        for(int i = 0;i<25;i++) {
            final int j = i;
            achievementsIcons[j].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showTooltip(new AchievementsTooltipVersion2(activity,achievementsIcons[j],j / 5,j % 5,getAchievementValue(j / 5,j % 5)));
                }
            });
        }

        // A right swipe closes the screen through either of two listeners, one on the content
        // container and one on this view, the latter also fed from onInterceptTouchEvent.
        findViewById(R.id.achievements_content_container).setOnTouchListener(new OnSwipeTouchListener(getContext())
        {
            @Override
            public void onSwipeRight() {
                activity.getCloseAchievementsAnimator().play();
            }
        });

        onSwipeTouchListener = new OnSwipeTouchListener(getContext())
        {
            @Override
            public void onSwipeRight() {
                activity.getCloseAchievementsAnimator().play();
            }
        };

        setOnTouchListener(onSwipeTouchListener);

        adsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApp().getSoundManager().playClick();
                activity.goToPinkPanterMarket();
                trackAction("achievement_ad_click");
            }
        });

        updateAchievementInfo();
    }

    /**
     * Both message types trigger the same full refresh, which reads the achievement info and cycle
     * from the controller rather than from the message.
     */
    @Override
    protected void buildHandlers()
    {
        super.buildHandlers();

        registerHandler(AchievementInfo.class,new MessageHandler<AchievementInfo>()
        {
            @Override
            public void onMessage(AchievementInfo message)
            {
                updateAchievementInfo();
            }
        });

        registerHandler(LeagueHistoryResponse.class, new MessageHandler<LeagueHistoryResponse>() {
            @Override
            public void onMessage(LeagueHistoryResponse message)
            {
                updateAchievementInfo();
            }
        });
    }

    /**
     * Unregisters before the superclass teardown so the controller stops delivering messages to
     * this view.
     */
    @Override
    public void onDestroy()
    {
        playerController.unregisterListener(this);

        super.onDestroy();
    }

    /**
     * Refreshes the grid and the season header from the controller; if either the achievement info
     * or the current cycle is null, nothing changes.
     */
    private void updateAchievementInfo()
    {
        AchievementInfo achievementsInfo = playerController.getAchievementInfo();
        Cycle cycle = playerController.getCycle();

        if(achievementsInfo!=null && cycle != null) {
            for(Achievement achievement:achievementsInfo.achievements) {
                // Current-cycle ids run from cycleId * 100 to cycleId * 100 + 4; id % 100 is the
                // grid row and level the column, e.g. cycle 12, id 1203, level 2 lands on index
                // 17.
                if(achievement.id >= cycle.cycleId * 100 && achievement.id <= cycle.cycleId * 100 + 4) { // show achievements for current cycle only
                    if(achievement.isCompleted()) {
                        // Only completed cells change here, getting the unlocked background and
                        // their image; other cells keep their current look.
                        achievementsIcons[getAchievementIconIndex(achievement.id % 100, achievement.level)].setBackgroundResource(R.drawable.achievements_unlocked_background);

                        achievementsIcons[getAchievementIconIndex(achievement.id % 100, achievement.level)].setImageResource(AchievementRegistry.instance().getAchievementDescriptor(achievement.id % 100, achievement.level).getImageResource());

                        // A reward is requested only for a completed, not yet awarded achievement
                        // of the one player type tested here. The entry is recorded before
                        // sending, so each id and level pair is requested at most once by this
                        // view.
                        if (!achievement.isAwarded() && playerController.getPlayerInfo().getType() == PlayerInfoBase.TypeFacebook && !isAchievementRewardRequested(achievement)) { // grant new achievements
                            newAchievements.add(achievement);
                            application.getPlayerController().sendMessage(new GetAchievementReward(achievement.id, achievement.level));
                        }
                    }
                }
            }

            // Dates show as two-digit day, two-digit month and four-digit year with dots, using a
            // fixed English locale rather than the device's.
            Format formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
            gameSeason.setText(SelvavikUtil.romanize(cycle.cycleId) + " " + getResources().getString(R.string.cycle));
            seasonPeriod.setText(formatter.format(cycle.dateStarted) + " - " + formatter.format(cycle.expectedEnd));
            seasonTimeLeft.setText(getResources().getString(R.string.days_remaining, cycle.remainingDays));
        }
    }

    /**
     * Removing from an observer that is no longer alive throws, so that case is skipped; below API
     * 16 only the older method name exists, and the lint suppression covers the newer call.
     */
    @SuppressLint("NewApi")
    public void removeGlobalListener(ViewTreeObserver vObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        if(vObserver.isAlive()){
            if(Build.VERSION.SDK_INT < 16)
                vObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
            else
                vObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Linear search that matches only when both id and level are equal.
     */
    private boolean isAchievementRewardRequested(Achievement achievement)
    {
        boolean result = false;

        for(Achievement ach:newAchievements) {
            if(ach.id == achievement.id && ach.level == achievement.level) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the first target whose id % 5 equals section % 5 and whose level equals index, e.g.
     * section 2, index 3 matches id 1202 with level 3. With no collection or no match, it falls
     * back to the registry's default value for that cell.
     */
    private int getAchievementValue(int section, int index)
    {
        AchievementTargetValuesCollection collection = playerController.getAchievementTargetValues();
        if (collection != null) {
            for (AchievementTargetValue atv : collection.values) {
                if (atv.id % 5 == section % 5 && atv.level == index) {
                    return atv.value;
                }
            }
        }
        return AchievementRegistry.instance().getAchievementDescriptor(section, index).getDefaultValue();
    }

    /**
     * Row-major icon index; cells in 0..4 for both i and j map to 0..24, e.g. row 4, column 4
     * gives 24, the last icon.
     */
    private int getAchievementIconIndex(int i, int j)
    {
        return 5 * i + j;
    }

    /**
     * Fades the icons in along anti-diagonals from the bottom-right corner to the top-left. Four
     * parallel branches start after pauses of 0, 50, 100 and 150, then run steps of 200. Diagonals
     * with row + column 8, 7, 6, 5 start at 0, 50, 100, 150, diagonals 4, 3, 2, 1 at 200 to 350,
     * and corner icon 0 last at 400.
     */
    public AbstractAnimator getAchievementFadeInAnimator()
    {
        ParallelAnimator paral = new ParallelAnimator();

        ParallelAnimator paral2 = new ParallelAnimator();
        ParallelAnimator paral3 = new ParallelAnimator();
        ParallelAnimator paral4 = new ParallelAnimator();
        ParallelAnimator paral5 = new ParallelAnimator();
        ParallelAnimator paral6 = new ParallelAnimator();
        ParallelAnimator paral7 = new ParallelAnimator();
        ParallelAnimator paral8 = new ParallelAnimator();

        paral2.addAnimator(new ViewAnimator(achievementsIcons[23], new AlphaAnimation(0,1),200,false));
        paral2.addAnimator(new ViewAnimator(achievementsIcons[19], new AlphaAnimation(0,1),200,false));

        paral3.addAnimator(new ViewAnimator(achievementsIcons[22], new AlphaAnimation(0,1),200,false));
        paral3.addAnimator(new ViewAnimator(achievementsIcons[18], new AlphaAnimation(0,1),200,false));
        paral3.addAnimator(new ViewAnimator(achievementsIcons[14], new AlphaAnimation(0,1),200,false));
        
        paral4.addAnimator(new ViewAnimator(achievementsIcons[21], new AlphaAnimation(0,1),200,false));
        paral4.addAnimator(new ViewAnimator(achievementsIcons[17], new AlphaAnimation(0,1),200,false));
        paral4.addAnimator(new ViewAnimator(achievementsIcons[13], new AlphaAnimation(0,1),200,false));
        paral4.addAnimator(new ViewAnimator(achievementsIcons[9], new AlphaAnimation(0,1),200,false));

        paral5.addAnimator(new ViewAnimator(achievementsIcons[20], new AlphaAnimation(0,1),200,false));
        paral5.addAnimator(new ViewAnimator(achievementsIcons[16], new AlphaAnimation(0,1),200,false));
        paral5.addAnimator(new ViewAnimator(achievementsIcons[12], new AlphaAnimation(0,1),200,false));
        paral5.addAnimator(new ViewAnimator(achievementsIcons[8], new AlphaAnimation(0,1),200,false));
        paral5.addAnimator(new ViewAnimator(achievementsIcons[4], new AlphaAnimation(0,1),200,false));

        paral6.addAnimator(new ViewAnimator(achievementsIcons[15], new AlphaAnimation(0,1),200,false));
        paral6.addAnimator(new ViewAnimator(achievementsIcons[11], new AlphaAnimation(0,1),200,false));
        paral6.addAnimator(new ViewAnimator(achievementsIcons[7], new AlphaAnimation(0,1),200,false));
        paral6.addAnimator(new ViewAnimator(achievementsIcons[3], new AlphaAnimation(0,1),200,false));

        paral7.addAnimator(new ViewAnimator(achievementsIcons[10], new AlphaAnimation(0,1),200,false));
        paral7.addAnimator(new ViewAnimator(achievementsIcons[6], new AlphaAnimation(0,1),200,false));
        paral7.addAnimator(new ViewAnimator(achievementsIcons[2], new AlphaAnimation(0,1),200,false));

        paral8.addAnimator(new ViewAnimator(achievementsIcons[5], new AlphaAnimation(0,1),200,false));
        paral8.addAnimator(new ViewAnimator(achievementsIcons[1], new AlphaAnimation(0,1),200,false));

        SequenceAnimator aSeq = new SequenceAnimator();
        aSeq.addAnimator(new ViewAnimator(achievementsIcons[24], new AlphaAnimation(0,1),200,false));
        aSeq.addAnimator(paral5);
        aSeq.addAnimator(new ViewAnimator(achievementsIcons[0], new AlphaAnimation(0,1),200,false));

        SequenceAnimator bSeq = new SequenceAnimator();
        bSeq.addAnimator(new Pause(getApp().getGlobalTimer(),50));
        bSeq.addAnimator(paral2);
        bSeq.addAnimator(paral6);

        SequenceAnimator cSeq = new SequenceAnimator();
        cSeq.addAnimator(new Pause(getApp().getGlobalTimer(),100));
        cSeq.addAnimator(paral3);
        cSeq.addAnimator(paral7);

        SequenceAnimator dSeq = new SequenceAnimator();
        dSeq.addAnimator(new Pause(getApp().getGlobalTimer(),150));
        dSeq.addAnimator(paral4);
        dSeq.addAnimator(paral8);

        paral.addAnimator(aSeq);
        paral.addAnimator(bSeq);
        paral.addAnimator(cSeq);
        paral.addAnimator(dSeq);

        return paral;
    }

    /**
     * Plays the card flip on all five rows together, each 500 long, with start delays of 50 per
     * row index: row 0 at 0, row 4 at 200.
     */
    public void playFlipItemsAnimation()
    {
        AnimatorSet setMain = new AnimatorSet();

        for(int i=0;i<5;i++) { // rows
            AnimatorSet set = getApp().getAnimationBuilder().buildBottomCardFlipAnimator(backRows[i], rows[i], 500);
            set.setStartDelay(((i)%5) * 50);
            setMain.playTogether(set);
        }

        setMain.start();
    }

    /**
     * Animators that start and end on the same value and last 1 leave every back row fully opaque
     * and with no X rotation.
     */
    public void setPreAnimationAlpha()
    {
        AnimatorSet preAlpha = new AnimatorSet();

        for(int i=0;i<5;i++) { // rows
            ObjectAnimator alp = ObjectAnimator.ofFloat(backRows[i], "alpha", 1, 1);
            alp.setDuration(1);
            ObjectAnimator rot = ObjectAnimator.ofFloat(backRows[i], "rotationX", 0, 0);
            rot.setDuration(1);
            preAlpha.playTogether(alp, rot);
        }

        preAlpha.start();
    }

    /**
     * Every touch passes through the swipe listener before children see it; returning true takes
     * the rest of the gesture from the children, while false lets them keep receiving it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        super.onInterceptTouchEvent(event);

        return onSwipeTouchListener.onTouch(this,event);
    }
}
