/*
 * Lobby screen that shows a seven-row league ranking and a seven-row friends ranking as the two
 * faces of flipping cards, with radio buttons to switch between them. It registers with the
 * PlayerController, and its RangList and FriendsStatus handlers redraw the matching list whenever
 * such a message arrives; the constructor also draws whatever data is already cached. Tapping a
 * row opens either the own-player tooltip or another player's tooltip. The back button, a left
 * swipe and a tap on the ad area each act on the activity, and onDestroy unregisters from the
 * controller.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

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

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.analytics.EventTracker;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.ControlledView;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.lobby.RankRegistry;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.OnSwipeTouchListener;
import rs.selvavik.player.message.FriendsStatus;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.RangList;

public class TournamentViewVersion2 extends ControlledView {
    private TournamentListVersion2 leagueList;
    private TournamentListVersion2 friendsList;
    /**
     * Seven placeholder rows that playFlipItemsAnimation flips to reveal the rows of whichever
     * list is checked.
     */
    private RelativeLayout[] emptyItems = new RelativeLayout[7];
    private RadioButton friendsCheckedBtn;
    private RadioButton leagueCheckedBtn;
    private ImageView leagueIcon;
    private ImageView backBtn;
    private RelativeLayout adsContainer;
    private PlayerController playerController;
    /**
     * Kept as a field because it is this view's own touch listener and onInterceptTouchEvent also
     * passes every touch event to it.
     */
    private OnSwipeTouchListener onSwipeTouchListener;

    public TournamentViewVersion2(Context context) {
        super(context);
    }

    public TournamentViewVersion2(final LobbyActivity activity) {
        super(activity);

        inflate(activity, R.layout.tournament_view_version_2, this);

        playerController = getApp().getPlayerController();
        // Paired with unregisterListener in onDestroy.
        playerController.registerListener(this);

        backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                activity.getCloseTournamentAnimator().play();
            }
        });

        adsContainer = (RelativeLayout) findViewById(R.id.ads_container);
        leagueIcon = (ImageView) findViewById(R.id.league_icon);

        friendsList = (TournamentListVersion2) findViewById(R.id.friends_list);
        leagueList = (TournamentListVersion2) findViewById(R.id.league_list);
        friendsCheckedBtn = (RadioButton) findViewById(R.id.tournament_friends_btn);
        leagueCheckedBtn = (RadioButton) findViewById(R.id.tournament_league_btn);
        friendsCheckedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioButtonClicked(friendsCheckedBtn);
                getApp().getSoundManager().playClick();
            }
        });
        leagueCheckedBtn.setOnClickListener(new OnClickListener() {
            @Override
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

        final TournamentItemVersion2[] tList = leagueList.getListItems();
        final TournamentItemVersion2[] fList = friendsList.getListItems();

        // Both lists are read at indices 0..6 here, so each getListItems array must hold at least
        // seven items.
        for (int i = 0; i < 7; i++) {
            final int j = i;

            tList[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's tag is its position in the data list. The player's own row opens
                    // the own-player tooltip for any tag 0..6. Another player's row opens a
                    // tooltip only for tags 0..5, reading that entry from the current RangList, so
                    // tag 6 on such a row opens nothing.
                    int tag = (Integer) v.getTag();
                    if (tList[j].isMe() && tag >= 0 && tag <= 6) {
                        activity.showTooltip(new TournamentMyTooltipVersion2(activity, v));
                    } else if (tag >= 0 && tag < 6) {
                        activity.showTooltip(new TournamentTooltipVersion2(activity, v, playerController.getRangList().list.get(tag)));
                    }
                }
            });

            fList[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as for the league rows, but the other player is looked up by tag
                    // in the friends list.
                    int tag = (Integer) v.getTag();
                    if (fList[j].isMe() && tag >= 0 && tag <= 6) {
                        activity.showTooltip(new TournamentMyTooltipVersion2(activity, v));
                    } else if (tag >= 0 && tag < 6) {
                        activity.showTooltip(new TournamentTooltipVersion2(activity, v, playerController.getFriendsList().get(tag)));
                    }
                }
            });
        }

        // Swiping left on the content part also closes the tournament view
        findViewById(R.id.tournament_content_container).setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                activity.getCloseTournamentAnimator().play();
            }
        });

        // A second listener, set on the view itself, so that left swipes starting outside the
        // content container also play the close animation.
        onSwipeTouchListener = new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {
                activity.getCloseTournamentAnimator().play();
            }
        };

        setOnTouchListener(onSwipeTouchListener);

        adsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                activity.goToPinkPanterMarket();
                trackAction("tournament_ad_click");
            }
        });

        friendsList.setStartAlpha(0.f);

        // Fills both lists from data the controller already holds; later updates arrive through
        // the handlers registered in buildHandlers.
        refreshRangList();
        refreshFriendsStatus();
    }

    /**
     * Does nothing while the controller has no RangList yet.
     */
    protected void refreshRangList() {
        RangList list = playerController.getRangList();
        if (list != null) {
            leagueList.updateList(getApp(), list, getApp().getSessionUser().getInfo());
            leagueIcon.setImageResource(RankRegistry.instance().getSmallIconResource(list.leagueInfo.getRank()));

            // The label is the league string, a newline and the league's title. The spans split at
            // the fixed index 4, not at the newline: characters 0-3 keep full size, and everything
            // from index 4 to the end, newline and title included, is drawn at 70 percent size;
            // both ranges get the normal style.
            SpannableString leagueName = new SpannableString(getContext().getResources().getString(R.string.league) + "\n" +
                    getContext().getResources().getString(RankRegistry.instance().getRangDescriptor(list.leagueInfo.getRank()).getTitleLeagueResource()));
            leagueName.setSpan(new StyleSpan(Typeface.NORMAL), 0, 4, 0);
            leagueName.setSpan(new RelativeSizeSpan(0.7f), 4, leagueName.length(), 0);
            leagueName.setSpan(new StyleSpan(Typeface.NORMAL), 4, leagueName.length(), 0);

            FontTextView radioTextLeague = (FontTextView) findViewById(R.id.tournament_radio_text_league);
            radioTextLeague.setText(leagueName);
        }
    }

    protected void refreshFriendsStatus()
    {
        // Skipped while no friends list is cached. The player's own position in the friends
        // ranking is passed along with the list.
        ArrayList<PlayerInfoBase> list = playerController.getFriendsList();
        if (list != null)
        {
            friendsList.updateList(getApp(), list, getApp().getSessionUser().getInfo(), playerController.getMyPositionInFriends());
        }
    }

    @Override
    protected void buildHandlers()
    {
        super.buildHandlers();
        // Both handlers ignore the event object and redraw from the controller's cached RangList
        // or friends list.
        registerHandler(RangList.class, new MessageHandler<RangList>()
        {
            @Override
            public void onMessage(RangList event)
            {
                refreshRangList();
            }
        });
        registerHandler(FriendsStatus.class, new MessageHandler<FriendsStatus>()
        {
            @Override
            public void onMessage(FriendsStatus event)
            {
                refreshFriendsStatus();
            }
        });

    }

    @Override
    public void onDestroy()
    {
        // Unregisters before the base teardown, undoing the registration made in the constructor.
        playerController.unregisterListener(this);
        super.onDestroy();
    }

    public void onRadioButtonClicked(View view) {
        // Only a button that has just become checked starts a flip. The pressed button is
        // disabled, and only the end of the flip started from the other button enables it again.
        // For example, choosing friends disables the friends button, and the end of
        // performLeagueFlip enables the league button. During a flip both buttons are disabled,
        // and after each switch only the button for the hidden list can be pressed.
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.tournament_friends_btn:
                if (checked) {
                    friendsCheckedBtn.setEnabled(false);
                    performLeagueFlip();
                }
                break;
            case R.id.tournament_league_btn:
                if (checked) {
                    leagueCheckedBtn.setEnabled(false);
                    performFriendsFlip();
                }
                break;
        }
    }

    /**
     * Plays the seven per-row card flips between league and friends items as one set. Row i starts
     * i * 50 ms late, so with 500 ms flips the last row starts at 300 ms and the set ends at 800
     * ms; the end enables the friends button.
     */
    private void performFriendsFlip() {
        AnimatorSet setMain = new AnimatorSet();

        for (int i = 0; i < 7; i++) {
            AnimatorSet set = getApp().getAnimationBuilder().buildTopCardFlipAnimator(leagueList.getItem(i), friendsList.getItem(i), 500);
            set.setStartDelay(i * 50);
            setMain.playTogether(set);
        }
        setMain.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                friendsCheckedBtn.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });

        setMain.start();
    }

    /**
     * Same staggering as performFriendsFlip, but with the bottom-flip animator; the end enables
     * the league button.
     */
    private void performLeagueFlip() {
        AnimatorSet setMain = new AnimatorSet();

        for (int i = 0; i < 7; i++) {
            AnimatorSet set = getApp().getAnimationBuilder().buildBottomCardFlipAnimator(leagueList.getItem(i), friendsList.getItem(i), 500);
            set.setStartDelay(i * 50);
            setMain.playTogether(set);
        }
        setMain.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                leagueCheckedBtn.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });

        setMain.start();
    }

    /**
     * Flips every placeholder to the matching row of the currently checked list. The delay (i % 6)
     * * 50 gives rows 0-5 delays of 0 to 250 ms and wraps row 6 back to 0 ms, so the last row
     * flips together with the first.
     */
    public void playFlipItemsAnimation() {
        AnimatorSet setMain = new AnimatorSet();

        for (int i = 0; i < 7; i++) {
            AnimatorSet set = getApp().getAnimationBuilder().buildBottomCardFlipAnimator(emptyItems[i], leagueCheckedBtn.isChecked() ? leagueList.getItem(i) : friendsList.getItem(i), 500);
            set.setStartDelay(((i % 6) * 50));
            setMain.playTogether(set);
        }

        setMain.start();
    }

    /**
     * Puts each placeholder at full opacity and no X rotation, using 1 ms animators that start and
     * end on the same value.
     */
    public void setPreAnimationAlpha() {
        AnimatorSet preAlpha = new AnimatorSet();

        for (int i = 0; i < 7; i++) {
            ObjectAnimator alp = ObjectAnimator.ofFloat(emptyItems[i], "alpha", 1.f, 1.f);
            alp.setDuration(1);
            ObjectAnimator rot = ObjectAnimator.ofFloat(emptyItems[i], "rotationX", 0.f, 0.f);
            rot.setDuration(1);
            preAlpha.playTogether(alp, rot);
        }
        preAlpha.start();
    }

    public TournamentListVersion2 getLeagueList() {
        return leagueList;
    }

    public void setLeagueChecked() {
        // performClick leaves a radio button checked and runs its click listener. The click sound
        // plays and onRadioButtonClicked starts the league-side flip, just as for a user tap.
        leagueCheckedBtn.performClick();
    }

    public void setRadioTextSize(float size) {
        FontTextView radioTextFriends = (FontTextView) findViewById(R.id.tournament_radio_text_friends);
        FontTextView radioTextLeague = (FontTextView) findViewById(R.id.tournament_radio_text_league);

        // The size is taken in raw pixels, not scaled units.
        radioTextFriends.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        radioTextLeague.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The base result is ignored, and the swipe listener's return value decides the
        // interception. When it returns true, the rest of the gesture goes to this view instead of
        // its rows, under the standard intercept contract.
        super.onInterceptTouchEvent(event);
        return onSwipeTouchListener.onTouch(this, event);
    }
}
