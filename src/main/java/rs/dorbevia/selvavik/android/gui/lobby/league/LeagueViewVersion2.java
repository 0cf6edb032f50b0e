/*
 * Shows a league screen with two seven-row lists, the league ranking and the player's friends, in
 * the same slots, and flips each row card from one list to the other when a radio button is
 * picked. The constructor registers the view with the PlayerController and fills both lists. The
 * RangList and FriendsStatus handlers registered in buildHandlers then re-read the controller's
 * current data through the two refresh methods. Tapping a row opens a tooltip for that entry or
 * for the player's own row. The back button and a left swipe both play the activity's close
 * animator, and onDestroy drops the listener registration.
 */
package rs.dorbevia.selvavik.android.gui.lobby.league;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.ControlledView;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.OnSwipeTouchListener;
import rs.selvavik.player.message.FriendsStatus;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.RangList;

public class LeagueViewVersion2 extends ControlledView {

    private PlayerController playerController;

    private LeagueListVersion2 friendsList;
    private LeagueListVersion2 leagueList;

    private ImageView leagueIcon;
    private RadioButton friendsCheckedBtn;
    private RadioButton leagueCheckedBtn;
    private ImageView backBtn;

    private RelativeLayout adsContainer;

    /**
     * Seven placeholder rows, one per list slot; playFlipItemsAnimation flips row i of this array
     * into row i of the checked list, and setPreAnimationAlpha resets them.
     */
    private RelativeLayout emptyItems[] = new RelativeLayout[7];

    /**
     * Kept as a field so onInterceptTouchEvent can feed it events headed for child views, not only
     * touches on this view's own background.
     */
    private OnSwipeTouchListener onSwipeTouchListener;

    /**
     * This constructor inflates no layout and sets no field, so the views, lists and controller
     * stay null; only the activity constructor builds a working screen.
     */
    public LeagueViewVersion2(Context context) {
        super(context);
    }

    public LeagueViewVersion2(final LobbyActivity activity) {
        super(activity);
        // The layout must be inflated before any findViewById call below, or each lookup returns
        // null.
        inflate(activity, R.layout.league_view_version_2, this);

        playerController = getApp().getPlayerController();

        // Paired with unregisterListener in onDestroy.
        playerController.registerListener(this);

        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                activity.getCloseLeagueAnimator().play();
            }
        });

        adsContainer = (RelativeLayout) findViewById(R.id.ads_container);

        leagueIcon = (ImageView) findViewById(R.id.league_icon);
        friendsList = (LeagueListVersion2) findViewById(R.id.friends_list);
        leagueList = (LeagueListVersion2) findViewById(R.id.league_list);

        friendsCheckedBtn = (RadioButton) findViewById(R.id.league_friends_btn);
        leagueCheckedBtn = (RadioButton) findViewById(R.id.league_league_btn);
        friendsCheckedBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onRadioButtonClicked(friendsCheckedBtn);
                getApp().getSoundManager().playClick();
            }
        });

        leagueCheckedBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onRadioButtonClicked(leagueCheckedBtn);
                getApp().getSoundManager().playClick();
            }
        });

        emptyItems[0] = (RelativeLayout) findViewById(R.id.empty_item_1);
        emptyItems[1] = (RelativeLayout) findViewById(R.id.empty_item_2);
        emptyItems[2] = (RelativeLayout) findViewById(R.id.empty_item_3);
        emptyItems[3] = (RelativeLayout) findViewById(R.id.empty_item_4);
        emptyItems[4] = (RelativeLayout) findViewById(R.id.empty_item_5);
        emptyItems[5] = (RelativeLayout) findViewById(R.id.empty_item_6);
        emptyItems[6] = (RelativeLayout) findViewById(R.id.empty_item_7);

        // Both lists must expose at least seven items, because indices 0 to 6 are wired below.
        final LeagueItemVersion2[] tList = leagueList.getListItems();
        final LeagueItemVersion2[] fList = friendsList.getListItems();

        for (int i = 0; i < 7; i++) {
            // Final copy of the loop index, so each anonymous listener keeps its own row number
            // rather than the changing i.
            final int j = i;
            tList[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is unboxed as the entry's index into the list the controller
                    // currently holds; a tag that is not an Integer fails the cast.
                    int rangPosition = (Integer) v.getTag();

                    // The player's own row accepts positions 0 to 6, while other rows need 0 to 5.
                    // For example, a non-own row tagged 6 opens nothing, and neither does any row
                    // tagged -1.
                    if (tList[j].isMe() && rangPosition >= 0 && rangPosition <= 6) {
                        activity.showTooltip(new LeagueMyTooltipVersion2(activity, v));
                    } else {
                        // The entry is looked up at tap time, so the tooltip shows the
                        // controller's current ranking even if the list has not been redrawn.
                        if (rangPosition >= 0 && rangPosition < 6)
                            activity.showTooltip(new LeagueTooltipVersion2(activity, v, playerController.getRangList().list.get(rangPosition)));
                    }

                }
            });
            fList[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int rangPosition = (Integer) v.getTag();

                    if (fList[j].isMe() && rangPosition >= 0 && rangPosition <= 6) {
                        activity.showTooltip(new LeagueMyTooltipVersion2(activity, v));
                    } else {
                        if (rangPosition >= 0 && rangPosition < 6)
                            activity.showTooltip(new LeagueTooltipVersion2(activity, v, playerController.getFriendsList().get(rangPosition)));
                    }

                }
            });
        }

        // The content container gets its own swipe listener instance, so a left swipe over the
        // lists also closes the league.
        findViewById(R.id.league_content_container).setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                activity.getCloseLeagueAnimator().play();
            }
        });

        onSwipeTouchListener = new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                activity.getCloseLeagueAnimator().play();
            }
        };

        setOnTouchListener(onSwipeTouchListener);

        // An ad tap plays the click sound, opens the market screen and records the
        // "tournament_ad_click" action, in that order.
        adsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                activity.goToPinkPanterMarket();
                trackAction("tournament_ad_click");
            }
        });

        friendsList.setStartAlpha(0.0f);

        // Fills both lists from whatever the controller already holds; later changes arrive
        // through the handlers in buildHandlers.
        refreshRangList();
        refreshFriendsStatus();
    }

    /**
     * Returns without changes when the ranking or its leagueInfo is missing. Otherwise it updates
     * the list against the session user's info, picks the small rank icon from RankRegistry, and
     * builds a two-line label: the league string, a newline, then the rank's title.
     */
    protected void refreshRangList() {
        RangList rangList = playerController.getRangList();
        if (rangList == null || rangList.leagueInfo == null)
            return;
        leagueList.updateList(getApp(), rangList, getApp().getSessionUser().getInfo());

        leagueIcon.setImageResource(RankRegistry.instance().getSmallIconResource(rangList.leagueInfo.getRank()));

        String titleLeagueString = getContext().getResources().getString(R.string.league);
        titleLeagueString += "\n" + getContext().getResources().getString(RankRegistry.instance().getRangDescriptor(rangList.leagueInfo.getRank()).getTitleLeagueResource());
        SpannableString titleLeagueSpan = new SpannableString(titleLeagueString);

        // The split point is the fixed index 4, whatever the first string's length. Characters 0
        // to 3 keep normal size, and everything from index 4 to the end is drawn at 70% size with
        // normal style.
        titleLeagueSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, 4, 0);

        titleLeagueSpan.setSpan(new RelativeSizeSpan(0.7f), 4, titleLeagueSpan.length(), 0);
        titleLeagueSpan.setSpan(new StyleSpan(Typeface.NORMAL), 4, titleLeagueSpan.length(), 0);
        FontTextView lbl = (FontTextView) findViewById(R.id.league_radio_text_league);
        lbl.setText(titleLeagueSpan);
    }

    /**
     * A null friends list leaves the previous rows in place. Otherwise the player's position among
     * friends is passed along with the session user's info.
     */
    protected void refreshFriendsStatus() {
        ArrayList<PlayerInfoBase> friendsList = playerController.getFriendsList();
        if (friendsList == null)
            return;
        this.friendsList.updateList(getApp(), friendsList, getApp().getSessionUser().getInfo(), playerController.getMyPositionInFriends());
    }

    @Override
    protected void buildHandlers() {
        super.buildHandlers();

        registerHandler(RangList.class, new MessageHandler<RangList>() {
            @Override
            public void onMessage(RangList message) {
                refreshRangList();
            }
        });

        registerHandler(FriendsStatus.class, new MessageHandler<FriendsStatus>() {
            @Override
            public void onMessage(FriendsStatus message) {
                refreshFriendsStatus();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown runs.
        playerController.unregisterListener(this);

        super.onDestroy();
    }

    /**
     * Acts only when the tapped button is now checked. The friends button disables itself and runs
     * performLeagueFlip, and the league button disables itself and runs performFriendsFlip.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.league_friends_btn:
                if (checked) {
                    friendsCheckedBtn.setEnabled(false);
                    performLeagueFlip();
                }
                break;
            case R.id.league_league_btn:
                if (checked) {
                    leagueCheckedBtn.setEnabled(false);
                    performFriendsFlip();
                }
                break;
        }
    }

    /**
     * Builds seven top-flip animators from league row i to friends row i, passing 500 to each and
     * staggering starts by 50 ms: rows 0 to 6 start at 0, 50 and so on up to 300 ms. All play
     * together as one set, and its end re-enables the friends button.
     */
    private void performFriendsFlip() {
        AnimatorSet set = new AnimatorSet();

        AnimatorSet animatorSet;
        for (int i = 0; i < 7; i++) {
            animatorSet = getApp().getAnimationBuilder().buildTopCardFlipAnimator(leagueList.getItem(i), friendsList.getItem(i), 500);
            animatorSet.setStartDelay(i * 50);
            set.playTogether(animatorSet);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                friendsCheckedBtn.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Same seven-row stagger as performFriendsFlip, using the bottom-flip animator between the
     * same row pairs; the set's end re-enables the league button.
     */
    private void performLeagueFlip() {
        AnimatorSet set = new AnimatorSet();

        AnimatorSet animatorSet;
        for (int i = 0; i < 7; i++) {
            animatorSet = getApp().getAnimationBuilder().buildBottomCardFlipAnimator(leagueList.getItem(i), friendsList.getItem(i), 500);
            animatorSet.setStartDelay(i * 50);
            set.playTogether(animatorSet);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                leagueCheckedBtn.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Flips each placeholder into the row of the list whose radio is checked: league rows if the
     * league button is checked, friends rows otherwise. The delay i % 6 * 50 gives rows 0 to 5
     * delays of 0 to 250 ms, and row 6 wraps to 0 and starts together with row 0.
     */
    public void playFlipItemsAnimation() {
        AnimatorSet set = new AnimatorSet();

        AnimatorSet animatorSet;
        for (int i = 0; i < 7; i++) {
            animatorSet = getApp().getAnimationBuilder().buildBottomCardFlipAnimator(emptyItems[i], (leagueCheckedBtn.isChecked() ? leagueList.getItem(i) : friendsList.getItem(i)), 500);
            animatorSet.setStartDelay(i % 6 * 50);
            set.playTogether(animatorSet);
        }

        set.start();
    }

    /**
     * Runs 1 ms animators that hold each placeholder at alpha 1 and rotationX 0. The values are
     * applied when the set runs, not when this method returns.
     */
    public void setPreAnimationAlpha() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator;
        for (int i = 0; i < 7; i++) {
            animator = ObjectAnimator.ofFloat(emptyItems[i], "alpha", 1, 1);
            animator.setDuration(1);
            set.playTogether(animator);
            animator = ObjectAnimator.ofFloat(emptyItems[i], "rotationX", 0, 0);
            animator.setDuration(1);
            set.playTogether(animator);
        }

        set.start();
    }

    public LeagueListVersion2 getLeagueList() {
        return leagueList;
    }

    public void setLeagueChecked() {
        // performClick goes through the normal tap path, so the checked state changes and the
        // listener runs, including the click sound and the flip.
        leagueCheckedBtn.performClick();
    }

    public void setRadioTextSize(float size){
        FontTextView lblFriends = (FontTextView) findViewById(R.id.league_radio_text_friends);
        FontTextView lblLeague = (FontTextView) findViewById(R.id.league_radio_text_league);

        // The size is taken in raw pixels, and both radio labels always get the same value.
        lblFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        lblLeague.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        if(onSwipeTouchListener.onTouch(this, ev))
            return true;
        return false;
    }
}
