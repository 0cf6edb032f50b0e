/*
 * Builds and drives the main lobby screen: it inflates the layout, wires click, swipe and tooltip
 * handlers, and fills the token counters, rank progress, booster bar, friends strip and promotion
 * stickers from state cached in PlayerController. The constructor registers this view as a
 * controller listener and runs each refresh method once, and the handlers registered in
 * buildHandlers map incoming server messages onto the same refresh and show methods so the screen
 * follows later updates. Player actions send messages through the controller and hand dialogs,
 * tooltips and room animations to LobbyActivity. One-shot items such as the daily reward, league
 * result and birthday are shown and then reset in the controller so they appear once.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.ads.InterstitialBuilder;
import rs.dorbevia.selvavik.android.ads.RewardedVideoLoader;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.gui.ControlledView;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.EndAnimationListener;
import rs.dorbevia.selvavik.android.gui.animation.Pause;
import rs.dorbevia.selvavik.android.gui.animation.SequenceAnimator;
import rs.dorbevia.selvavik.android.gui.animation.StartAnimationListener;
import rs.dorbevia.selvavik.android.gui.dialog.BoosterRewardDialog;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.DialogDailyTokensVersion2;
import rs.dorbevia.selvavik.android.gui.dialog.DialogEnterFriendLink;
import rs.dorbevia.selvavik.android.gui.dialog.DialogFriendInvite;
import rs.dorbevia.selvavik.android.gui.dialog.DiscountCounterTask;
import rs.dorbevia.selvavik.android.gui.dialog.FreeTokensRoomDialog;
import rs.dorbevia.selvavik.android.gui.games.GameActivity;
import rs.dorbevia.selvavik.android.gui.lobby.tournament.TournamentInfoWizard;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.promotion.Spot;
import rs.dorbevia.selvavik.android.promotion.SpotBuilder;
import rs.dorbevia.selvavik.android.util.FriendInviteLink;
import rs.dorbevia.selvavik.android.util.HorizontalListView;
import rs.dorbevia.selvavik.android.util.Locator;
import rs.dorbevia.selvavik.android.util.OnSwipeTouchListener;
import rs.dorbevia.selvavik.android.util.ShareUtil;
import rs.dorbevia.selvavik.android.util.TextViewUtil;
import rs.selvavik.communication.message.GameAvailable;
import rs.selvavik.credits.message.Discount;
import rs.selvavik.credits.message.RedeemResult;
import rs.selvavik.player.Notification;
import rs.selvavik.player.achievements.message.AchievementReward;
import rs.selvavik.player.commercialsurvey.message.CommercialSurveyCollection;
import rs.selvavik.player.friendgift.message.FriendGift;
import rs.selvavik.player.friendgift.message.FriendGiftList;
import rs.selvavik.player.league.message.ListPositionMaximum;
import rs.selvavik.player.league.message.PreviousLeagueInfo;
import rs.selvavik.player.message.CancelResumeGame;
import rs.selvavik.player.message.ChallengeResponse;
import rs.selvavik.player.message.DailyReward;
import rs.selvavik.player.message.DiscountResponse;
import rs.selvavik.player.message.FriendChallengeRequest;
import rs.selvavik.player.message.FriendChallengeResponse;
import rs.selvavik.player.message.FriendStatusUpdate;
import rs.selvavik.player.message.FriendsStatus;
import rs.selvavik.player.message.MakeFriend;
import rs.selvavik.player.message.NotifNew;
import rs.selvavik.player.message.NotifRead;
import rs.selvavik.player.message.NotificationsResponse;
import rs.selvavik.player.message.PaymentGatewayForTournament;
import rs.selvavik.player.message.PlayNowRandom;
import rs.selvavik.player.message.PlayWithFriend;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.RewardedVideoPreferences;
import rs.selvavik.player.message.ServerStatus;
import rs.selvavik.player.message.TournamentPaymentStatus;
import rs.selvavik.player.reward.message.RankChanged;
import rs.selvavik.player.store.ItemDesc;
import rs.selvavik.player.store.message.BuyItem;
import rs.selvavik.player.tournament.message.AcceptFreeTournamentOffer;
import rs.selvavik.player.tournament.message.DeclineFreeTournamentOffer;
import rs.selvavik.player.tournament.message.FreeTournamentOffer;
import rs.selvavik.player.tournament.message.FreeTournamentOfferExpired;
import rs.selvavik.player.tournament.message.RequestTournamentInfo;
import rs.selvavik.player.tournament.message.TournamentInfo;

public class LobbyView extends ControlledView {

    /**
     * Tournament prices that get their own button background in showTournamentBrn's price check;
     * any other parsed price falls back to the regular background.
     */
    public static final int TOURNAMENT_COST_FREE = 0;
    public static final int TOURNAMENT_COST_40 = 40;

    private PlayerController playerController;
    private RelativeLayout toolbarContainer;

    private ImageView achievementsBtn;
    private ImageView leagueBtn;
    private RelativeLayout lobbyCenterContainer;
    private ImageView buyTokensBtn;
    private ImageView buyBoosterBtn;
    private View buyBoosterBtnFake;
    private ProgressBar boosterBar;
    private RelativeLayout startGameBtn;
    private FontTextView feathersCount;
    private RelativeLayout goldCoinsContainer;
    private FontTextView goldCoinsLabel;
    private ImageView goldCoinsIcon;
    private FontTextView silverCoinsLabel;
    private FontTextView boosterLabel;
    private RelativeLayout settingsContainer;
    private ImageView settingsButton;
    private ImageView statButton;
    private ImageView voucherButton;
    private RelativeLayout startTournamentBtn;

    private RelativeLayout friendsContainer;
    private HorizontalListView friendsList;
    private RelativeLayout topCardContainer;
    private FontTextView playersOnline;
    private RelativeLayout adsContainer;
    private FrameLayout discountSticker;
    private FontTextView discountTime;
    /**
     * Ticking task that updates the discount sticker's countdown text; showDiscountSticker cancels
     * it and builds a replacement each time it starts a new countdown.
     */
    private DiscountCounterTask discountTimer;
    private FriendsAdapter friendsAdapter;
    private ImageView boosterIcon;
    private ImageView currentTitleIcon;
    private ImageView nextTitleIcon;
    private ProgressBar titleProgress;
    private FontTextView titleBarProgressText;
    /**
     * Kept in a field so the listener can unregister itself on its first call, which makes the
     * first-layout setup run only once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private Toast toast;
    private ImageView friendInvite;
    /**
     * Looked up only inside setGuestView, so it stays null unless the guest layout was applied; it
     * is still passed to the show and start-game animation builders.
     */
    private ImageView fbLoginSticker;
    private RelativeLayout fbLoginBtn;

    /**
     * Created lazily on the first showTournamentInfoWizard call and then reused, so later calls
     * update or re-show the same instance.
     */
    private TournamentInfoWizard tournamentInfoWizard;

    private ImageView rewardedAdTokenBtn;
    private ImageView rewardedAdBoosterBtn;

    /**
     * The swipe detector consulted by onInterceptTouchEvent; setGuestView replaces it with one
     * whose swipe callbacks do nothing.
     */
    private OnSwipeTouchListener onSwipeTouchListener;


    public LobbyView(Context context) {
        super(context);
    }

    /**
     * Set the first time the start-game promotion spot is shown from startGameMatching; nothing
     * shown here resets it, so later taps on this view skip the promotion and go straight to
     * matching.
     */
    private boolean isOnStartGamePromotionOffered = false;
    /**
     * Screen bounds of the friends bar, cached by calculateFriendsBarPosition; an end X of 0 means
     * the bounds have not been measured yet.
     */
    private int friendsBarStartX = 0;
    private int friendsBarStartY = 0;
    private int friendsBarEndX = 0;
    private int friendsBarEndY = 0;

    /**
     * Passed by reference to each challenge tooltip built from the friends list, so every tooltip
     * shares this one map.
     */
    private HashMap<Long, Integer> invitations = new HashMap<>();

    /**
     * Read from the "from_loading" intent extra and used to choose which spot
     * showLobbyStartSpotPromotions builds.
     */
    private boolean startedFromLoadingActivity = false;

    public LobbyView(final LobbyActivity activity) {
        super(activity);

        inflate(activity, R.layout.lobby_main_version_2, this);

        // Must run before showLobbyStartSpotPromotions further down, which reads the flag this
        // call sets.
        checkBundleForExtras();

        playerController = getApp().getPlayerController();
        // Registering before the refresh calls at the end of the constructor lets later controller
        // updates reach this view; onDestroy undoes it.
        playerController.registerListener(this);

        toolbarContainer = (RelativeLayout) findViewById(R.id.lobby_main_toolbar);
        achievementsBtn = (ImageView) findViewById(R.id.achievements_btn);
        leagueBtn = (ImageView) findViewById(R.id.league_btn);
        lobbyCenterContainer = (RelativeLayout) findViewById(R.id.lobby_center_layout);

        buyTokensBtn = (ImageView) findViewById(R.id.buy_tokens_btn);
        buyBoosterBtn = (ImageView) findViewById(R.id.buy_booster_btn);
        buyBoosterBtnFake = findViewById(R.id.buy_booster_btn_fake);
        boosterBar = (ProgressBar) findViewById(R.id.booster_bar);
        startGameBtn = (RelativeLayout) findViewById(R.id.start_game_btn);
        feathersCount = (FontTextView) findViewById(R.id.feathers_count);
        goldCoinsContainer = (RelativeLayout) findViewById(R.id.gold_coins_container);
        goldCoinsLabel = (FontTextView) findViewById(R.id.gold_coins_count);
        goldCoinsIcon = (ImageView) findViewById(R.id.gold_coins_icon);
        silverCoinsLabel = (FontTextView) findViewById(R.id.silver_coins_count);
        boosterLabel = (FontTextView) findViewById(R.id.booster_count);
        settingsContainer = (RelativeLayout) findViewById(R.id.settings_container);
        settingsButton = (ImageView) findViewById(R.id.settings_btn);
        statButton = (ImageView) findViewById(R.id.statistics_btn);
        voucherButton = (ImageView) findViewById(R.id.voucher_btn);
        startTournamentBtn = (RelativeLayout) findViewById(R.id.start_tournament_btn);
        friendsContainer = (RelativeLayout) findViewById(R.id.lobby_main_friends_bar);
        friendsList = (HorizontalListView) findViewById(R.id.friends_list);
        topCardContainer = (RelativeLayout) findViewById(R.id.top_container);
        playersOnline = (FontTextView) findViewById(R.id.active_players_text);
        adsContainer = (RelativeLayout) findViewById(R.id.banner_container);
        discountSticker = (FrameLayout) findViewById(R.id.discount_sticker);
        discountTime = (FontTextView) findViewById(R.id.discount_sticker_time);
        // Created here so showDiscountSticker can always cancel an existing task before scheduling
        // a new one.
        discountTimer = new DiscountCounterTask(discountTime, playerController);

        friendsAdapter = new FriendsAdapter(activity);
        friendsList.setAdapter(friendsAdapter);
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The sorted list is fetched again at tap time and indexed by the clicked
                // position, which matches the adapter only while it was filled from this same
                // sorted list in refreshFriendsStatus.
                ArrayList<PlayerInfoBase> friends = LobbyView.this.getApp().getFriendsManager().getFriendsSorted();
                activity.showTooltip(new ChallangeFriendTooltipVersion2(activity,
                        view, friends.get(i), invitations));
            }
        });

        boosterIcon = (ImageView) findViewById(R.id.booster_icon);

        currentTitleIcon = (ImageView) findViewById(R.id.current_title);
        nextTitleIcon = (ImageView) findViewById(R.id.next_title);
        titleProgress = (ProgressBar) findViewById(R.id.title_progress);
        titleBarProgressText = (FontTextView) findViewById(R.id.title_progress_text);
        titleBarProgressText.setSelected(true);
        titleBarProgressText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showTooltip(new RatingInfoTooltip(activity, view));
            }
        });

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Removing the listener first means the sizing below runs for the first layout
                // pass only, not on every later relayout.
                removeGlobalListener();

                // When the center area is shorter than the minimum card container height, the
                // banner container is collapsed to zero height to give the cards room.
                if (lobbyCenterContainer.getHeight() < getResources().getDimension(R.dimen.card_container_min_height)) {
                    adsContainer.getLayoutParams().height = 0;
                }

                int leagueRadioTextWidth = getApp().getDimensionManager().getLeagueRadioTextWidth();
                int leagueRadioTextHeight = (int) (getResources().getDimension(R.dimen.toolbar_height) -
                        getResources().getDimension(R.dimen.league_radio_btn_margin) * 2);

                // Fits text into the league radio button area, whose height is the toolbar height
                // minus the radio margin on top and bottom; a throwaway FontTextView is used only
                // for the measurement.
                float adjustedSize = TextViewUtil.adjustTextSize(new FontTextView(LobbyView.this.getContext()), 10, leagueRadioTextWidth,
                        leagueRadioTextHeight, getApp().getDefaultFont());

                ((LobbyActivity)getParentActivity()).getLeagueView().setRadioTextSize(adjustedSize);

                // The center area is revealed only after the sizing above is done.
                lobbyCenterContainer.setVisibility(VISIBLE);

                // Posting defers hiding the mask until after the current layout pass has been
                // handled.
                post(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideMaskover();
                    }
                });
            }
        };

        lobbyCenterContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The settings dialog receives a logout handler that opens a second confirmation
                // dialog; only confirming that one calls logOut.
                activity.showDialog(getApp().getDialogBuilder().buildSettingsDialog(activity,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                OnClickListener confirmLogoutListener = new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        activity.logOut();
                                    }
                                };

                                getApp().getSoundManager().playClick();
                                activity.showDialog(getApp().getDialogBuilder().buildLogoutDialog(activity, confirmLogoutListener));
                                LobbyView.this.trackAction("user_pressed_logout");
                            }
                        }));
            }
        });

        statButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the stat field of the current player info; this assumes player info has
                // already been loaded when the button is tapped.
                activity.showDialog(getApp().getDialogBuilder().buildStatsDialog(activity, getApp().getPlayerController().getPlayerInfo().stat));
            }
        });

        currentTitleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same tooltip class serves both rank icons; 0 is passed for the current-rank
                // icon and 1 for the next-rank icon below.
                activity.showTooltip(new RankTitleTooltipVersion2(activity, currentTitleIcon, 0));
            }
        });

        nextTitleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showTooltip(new RankTitleTooltipVersion2(activity, nextTitleIcon, 1));
            }
        });

        boosterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showTooltip(new BoosterTooltipVersion2(activity, boosterIcon));
            }
        });

        boosterBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the bar shows the same tooltip as the icon and anchors it to the icon,
                // not to the bar.
                activity.showTooltip(new BoosterTooltipVersion2(activity, boosterIcon));
            }
        });

        RelativeLayout silverCoinsContainer = (RelativeLayout) findViewById(R.id.silver_coins_container);
        View.OnClickListener silverTokensClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.showTooltip(new SilverTokensTooltipVersion2(activity, findViewById(R.id.silver_token_icon)));
            }
        };

        discountSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The discount and its expiry are re-checked at tap time rather than relying on
                // the sticker being visible; a missing or past-expiry discount makes the tap do
                // nothing.
                Discount discount = getApp().getPlayerController().getDiscount();
                if (discount == null)
                    return;

                if (getApp().getPlayerController().getDiscountExpireTime() < System.currentTimeMillis())
                    return;

                LobbyView.this.trackAction("discount_dlg_opened");
                activity.showDialog(getApp().getDialogBuilder().buildDiscountsDialog(activity, discount));
            }

        });

        findViewById(R.id.silver_token_icon).setOnClickListener(silverTokensClickListener);
        silverCoinsContainer.setOnClickListener(silverTokensClickListener);

        achievementsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the swipe handler further down, the button also blocks user interaction
                // before the room animation plays.
                activity.disableUserInteraction();
                getApp().getSoundManager().playClick();

                AbstractAnimator activateAchievements = activity.getOpenAchievementsAnimator();
                activateAchievements.play();

                // interstitial placement for the achievements room
                if (!InterstitialBuilder.getInstance().isPrepared(4))
                    InterstitialBuilder.getInstance().prepareAdForPlacement(getParentActivity(), 4);

                LobbyView.this.trackAction("achievement_room_opened");
            }
        });

        leagueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.disableUserInteraction();

                getApp().getSoundManager().playClick();
                AbstractAnimator activateLeague = activity.getOpenLeagueAnimator();
                activateLeague.play();

                // interstitial placement for the league room
                if (!InterstitialBuilder.getInstance().isPrepared(5))
                    InterstitialBuilder.getInstance().prepareAdForPlacement(getParentActivity(), 5);

                LobbyView.this.trackAction("tournament_room_opened");
            }
        });

        // The button stays disabled until the TournamentInfo handler in buildHandlers re-enables
        // it, which prevents duplicate info requests from repeated taps.
        startTournamentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //PLAY click
                    getApp().getSoundManager().playClick();

                    startTournamentBtn.setEnabled(false);
                    playerController.sendMessage(new RequestTournamentInfo());
                    getParentActivity().getApp().getUserPreferences().resetLeavings();
                }
            });

        buyTokensBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getParentActivity().showBuyTokensDialog(false);
            }
        });

        goldCoinsContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getParentActivity().showBuyTokensDialog(false);
            }
        });

        goldCoinsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showTooltip(new GoldTokensTooltip(activity, view));
            }
        });

        OnClickListener buyBoosterClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When booster buying is not available, the tap shows a tooltip with the current
                // boost instead of the purchase dialog.
                if (playerController.isBoosterBuyingAvailable()) {
                    final OnClickListener buyBoosterConfirm = new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.getApp().getSoundManager().playClick();

                            final long BUY_BOOST_ID = 101000;

                            // The store item is looked up by this fixed id with second argument 0;
                            // if the store has no such item the confirm tap does nothing.
                            ItemDesc itemDesc = playerController.getStoreItemDesc(BUY_BOOST_ID, 0);
                            if (itemDesc == null) {
                                return;
                            }

                            int cost = itemDesc.cost;
                            long playersTokens = playerController.getPlayerInfo().getGoldTokens()
                                    + playerController.getPlayerInfo().getSilverTokens();
                            // The purchase is sent only when the cost is strictly below the
                            // combined gold and silver balance: with a cost of 20 and 12 gold plus
                            // 8 silver the total is 20, so the buy-tokens dialog opens instead.
                            if (cost < playersTokens) {
                                BuyItem buyItem = new BuyItem(itemDesc, itemDesc.getOffer(-1).id, true);
                                playerController.sendMessage(buyItem);
                                LobbyView.this.trackAction("buy_booster_confirmed");

                                // The animation is scheduled right after the buy message is sent
                                // and starts from the boost held before the purchase, without
                                // waiting for a server reply.
                                AbstractAnimator buyAnimation = getAnimBuilder().buildBuyBoosterAnimation(boosterBar, boosterLabel,
                                        playerController.getPlayerInfo().getBoost(), 1.0);
                                getAnimExecutor().scheduleAnimation(buyAnimation);
                            } else {
                                ((LobbyActivity) getParentActivity()).showBuyTokensDialog(true);
                                LobbyView.this.trackAction("buy_booster_close");
                            }
                        }
                    };

                    getApp().getSoundManager().playClick();
                    activity.showDialog(getApp().getDialogBuilder().buildBuyBoosterDialog(activity, buyBoosterConfirm));
                    LobbyView.this.trackAction("buy_booster_dlg_opened");
                } else {
                    activity.showTooltip(new BuyBoosterTooltipVersion2(activity, v, playerController.getPlayerInfo().getBoost()));
                }
            }
        };

        buyBoosterBtn.setOnClickListener(buyBoosterClickListener);
        // Both the real button and a separate fake view share one listener, so either one opens
        // the same flow.
        buyBoosterBtnFake.setOnClickListener(buyBoosterClickListener);


        startGameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                startGameMatching(activity);
                // Leavings are reset only after matching has been requested; the tournament button
                // does the same after asking for tournament info.
                getParentActivity().getApp().getUserPreferences().resetLeavings();
            }
        });

        friendInvite = (ImageView) findViewById(R.id.friend_invite);
        friendInvite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                final DialogFriendInvite dialog = new DialogFriendInvite(activity);
                activity.showDialog(dialog);
                dialog.addSendLinkButtonListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getApp().getSoundManager().playClick();
                        ShareUtil.sendInvite(activity);
                        trackAction("friend_invite");
                    }
                });
                dialog.addEnterLinkButtonListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getApp().getSoundManager().playClick();
                        activity.closeDialog(dialog);
                        final DialogEnterFriendLink dialogEnterLink = new DialogEnterFriendLink(activity);
                        dialogEnterLink.setTitle(R.string.friend_invite_enter_link_title);
                        dialogEnterLink.addCenterButton(R.string.ok, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The entered text has to be a valid link and carry a non-empty id
                                // that ShareUtil accepts; otherwise the dialog shows its error
                                // text and stays open.
                                FriendInviteLink inviteLink = new FriendInviteLink(dialogEnterLink.getCurrentText());
                                if (!inviteLink.getIsValidLink()) {
                                    dialogEnterLink.setErrorText();
                                    return;
                                }
                                String id = inviteLink.getId();
                                if (id.isEmpty() || !ShareUtil.isInvitationIdValid(id)) {
                                    dialogEnterLink.setErrorText();
                                    return;
                                }
                                // The friend id is derived from the invitation id by ShareUtil
                                // before the friend request is sent.
                                playerController.sendMessage(new MakeFriend(ShareUtil.getFriendId(id)));
                                dialogEnterLink.clearEditTextFocus(activity);
                                dialogEnterLink.close();
                            }
                        });
                        dialogEnterLink.addCloseButtonListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing the enter-link dialog reopens the invite dialog that was
                                // closed when this one was opened.
                                dialogEnterLink.clearEditTextFocus(activity);
                                dialogEnterLink.close();
                                activity.showDialog(dialog);
                            }
                        });
                        activity.showDialog(dialogEnterLink);
                    }
                });
            }
        });

        rewardedAdTokenBtn = (ImageView) findViewById(R.id.rewarded_ad_sticker_tokens);
        rewardedAdBoosterBtn = (ImageView) findViewById(R.id.rewarded_ad_sticker_booster);

        voucherButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBasic dialog = activity.getApp().getDialogBuilder().buildRedeemVoucherDialog(activity);
                activity.showDialog(dialog);
            }
        });

        // The listener is stored in a field because onInterceptTouchEvent forwards touches to it
        // rather than relying only on setOnTouchListener.
        setOnTouchListener(onSwipeTouchListener = new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {

                AbstractAnimator activateAchievements = activity.getOpenAchievementsAnimator();
                activateAchievements.play();

                if (!InterstitialBuilder.getInstance().isPrepared(4))
                    InterstitialBuilder.getInstance().prepareAdForPlacement(getParentActivity(), 4);

                LobbyView.this.trackAction("achievement_room_opened");
            }

            @Override
            public void onSwipeRight() {
                AbstractAnimator activateLeague = activity.getOpenLeagueAnimator();
                activateLeague.play();

                if (!InterstitialBuilder.getInstance().isPrepared(5))
                    InterstitialBuilder.getInstance().prepareAdForPlacement(getParentActivity(), 5);

                LobbyView.this.trackAction("tournament_room_opened");
            }
        });

        // Runs after all listeners are wired, so that setGuestView, called from refreshPlayerInfo
        // for guests, replaces the room and swipe listeners instead of being overwritten by them.
        refreshPlayerInfo();
        refreshFriendsStatus();
        refreshServerStatus();

        showLobbyStartSpotPromotions();
        refreshDailyReward();
        refreshGameAvailable(playerController.getGameAvailable());
        refreshPreviousLeagueInfo();
        refreshHappyBirthday();
        refreshRewardVideoBtns();

        showDiscountSticker();

        showTournamentBtn();

        // Pending friend challenges are skipped while a rematch is starting; the
        // FriendChallengeRequest handler applies the same rule.
        if (!playerController.isRematchStarting()) {
            showPendingInvitations();
        }
        showFooterBanners();
        showAllNotifications();

        if (playerController.showGuestConversionDialog())
            showGuestAccountConversionDialog();

        // Both side-room placements are prepared up front; the room handlers only prepare again if
        // the placement is not ready.
        InterstitialBuilder.getInstance().prepareAdForPlacement(parentActivity, 4);
        InterstitialBuilder.getInstance().prepareAdForPlacement(parentActivity, 5);
    }

    /**
     * The controller list is read twice, once for the null check and once for the loop;
     * showNotification skips entries already marked read.
     */
    private void showAllNotifications() {
        if (playerController.getAllNotifications() != null) {
            for(Notification notification : playerController.getAllNotifications())
                showNotification(notification);
        }
    }

    private void showLobbyStartSpotPromotions() {
        // No start promotion is shown while a rematch starts or while a game is available to
        // resume, which refreshGameAvailable handles instead.
        if (playerController.isRematchStarting()) {
            return;
        }

        if (playerController.getGameAvailable() != null && playerController.getGameAvailable().gameInfo != null)
            return;

        Spot lobbyStartSpot;
        // The spot id depends on whether the lobby was opened from the loading screen: 3 when it
        // was, 0 otherwise.
        if (startedFromLoadingActivity) {
            lobbyStartSpot = SpotBuilder.build(parentActivity, 3);
        } else {
            lobbyStartSpot = SpotBuilder.build(parentActivity, 0);
        }
        lobbyStartSpot.showPromotion();
    }

    private void showGuestAccountConversionDialog() {
        getParentActivity().showDialog(getApp().getDialogBuilder().buildGuestAccountConversionDialog(getParentActivity()));
    }

    private void showFooterBanners() {
        Spot footerBanners = SpotBuilder.buildLobbyFooterBannerSpot(parentActivity, adsContainer, getAdView());
        footerBanners.showPromotion();
    }

    /**
     * The button is shown only when tournament payment is available, and its background follows
     * the parsed price: "0" picks the free background, "40" the 40 background and any other number
     * the regular one. A price string that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void showTournamentBtn() {
        if (!playerController.isTournamentPaymentAvailable())
            return;

        int backgroundResource;
        int tournamentPrice = Integer.parseInt(playerController.getPaymentGatewayForTournament().getPrice());

        if (tournamentPrice == TOURNAMENT_COST_FREE)
            backgroundResource = R.drawable.start_tournament_btn_tokens_free;
        else if (tournamentPrice == TOURNAMENT_COST_40)
            backgroundResource = R.drawable.start_tournament_btn_tokens_40;
        else
            backgroundResource = R.drawable.start_tournament_btn_tokens_regular;

        startTournamentBtn.setBackgroundResource(backgroundResource);
        startTournamentBtn.setVisibility(VISIBLE);
    }

    /**
     * Checks run in order: the interstitials for placements 3 and 1 are dropped, then maintenance
     * blocks the game, then a token shortage opens an insufficient-tokens dialog, then the
     * start-game promotion may be offered once; only when all pass does the matching animation
     * start.
     */
    private void startGameMatching(LobbyActivity activity) {

        InterstitialBuilder.getInstance().removeAdForPlacement(parentActivity, 3);
        InterstitialBuilder.getInstance().removeAdForPlacement(parentActivity, 1);

        if (playerController.getServerStatus().isMaintaingPeriod) {
            activity.showDialog(getApp().getDialogBuilder().buildMaintainingDialog(activity));
            return;
        }

        // Guest players, whose type is 1, get a guest-specific dialog; everyone else gets the
        // general out-of-tokens dialog with its message text.
        if (!playerController.hasEnoughTokensForGame(1)) {

            // guest players get a different dialog
            if (getApp().getPlayerController().getPlayerInfo().getType() == 1) {
                activity.showDialog(getApp().getDialogBuilder().buildInsufficientTokensGuestInfoDialog(activity));
            } else {
                String message = activity.getResources().getString(R.string.out_of_tokens_game);
                activity.showDialog(getApp().getDialogBuilder().buildInsufficientTokensDialog(activity, message));
            }
            LobbyView.this.trackAction("notokens_play_game_clicked");

            return;
        }

        Spot startNewGame = SpotBuilder.build(parentActivity, 6);
        // When the promotion is shown, this tap ends here and the player has to tap again to reach
        // matching; the flag keeps that second tap from showing the promotion again.
        if (!isOnStartGamePromotionOffered && startNewGame.hasAvailablePromotion()) {
            isOnStartGamePromotionOffered = true;
            startNewGame.showPromotion();
            return;
        }

        startMatchingAnimator();
    }

    /**
     * Plays the lobby start-game animation first and the matching view animation after it, all in
     * one sequence with input disabled.
     */
    private void startMatchingAnimator() {
        trackAction("play_game_clicked");
        ((LobbyActivity) parentActivity).disableUserInteraction();
        AbstractAnimator startMatchingAnimator = ((LobbyActivity) parentActivity).getOpenMatchingViewAnimator();
        SequenceAnimator startGameAnimator = new SequenceAnimator();
        startGameAnimator.addAnimator(getStartGameAnimation());
        // PlayNowRandom is sent and the search animation started only when the matching view
        // begins animating, that is after the lobby hide animation has finished.
        startMatchingAnimator.addAnimationListener(new StartAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                playerController.sendMessage(new PlayNowRandom());
                ((LobbyActivity) parentActivity).getSearchAnimator().play();
            }
        });
        startGameAnimator.addAnimator(startMatchingAnimator);
        // Input is re-enabled only when the whole sequence ends, so the player cannot tap lobby
        // controls while it runs.
        startGameAnimator.addAnimationListener(new EndAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                ((LobbyActivity) parentActivity).enableUserInteraction();
            }
        });
        parentActivity.getAnimExecutor().scheduleAnimation(startGameAnimator);
    }

    /**
     * Gathers every lobby element that animates out when a game starts; fbLoginSticker is null
     * here unless the guest view was set.
     */
    public AbstractAnimator getStartGameAnimation() {
        AbstractAnimator startGameAnimation = getAnimBuilder().buildStartGameAnimation(
                (LobbyActivity) getParentActivity(), this, toolbarContainer,
                lobbyCenterContainer, settingsContainer, friendsContainer, adsContainer,
                leagueBtn, achievementsBtn, fbLoginSticker, discountSticker, statButton, voucherButton,
                rewardedAdTokenBtn, rewardedAdBoosterBtn);

        return startGameAnimation;
    }

    /**
     * Returns without changes when player info has not arrived yet. Guests get the guest layout
     * before the counters are filled.
     */
    protected void refreshPlayerInfo() {

        PlayerInfo playerInfo = playerController.getPlayerInfo();

        if (playerInfo == null)
            return;

        if (playerInfo.getType() == 1) {
            setGuestView();
        }

        goldCoinsLabel.setText("" + playerInfo.getGoldTokens());
        silverCoinsLabel.setText("" + playerInfo.getSilverTokens());

        // Only entries flagged as today's maximum update the feathers count; if none is flagged
        // the text keeps its previous value, and if several are flagged the last one wins.
        for (ListPositionMaximum listPositionMaximum : playerInfo.getWeeklyHighScores()) {
            if (listPositionMaximum.isTodayMaximum) {
                feathersCount.setText("" + listPositionMaximum.maximum);
            }
        }

        currentTitleIcon.setImageResource(RankRegistry.instance().getLargeIconResource(playerInfo.rank));
        nextTitleIcon.setImageResource(RankRegistry.instance().getLargeIconResource(playerInfo.rank + 1));

        // The next rank needs (rank + 1) * 100 points: with rank 2 and 150 ranking points the text
        // reads "150 / 300" and the bar's maximum is 300.
        titleBarProgressText.setText(playerInfo.rankingPoints + " / " + (playerInfo.rank + 1) * 100);
        titleProgress.setMax((playerInfo.rank + 1) * 100);
        titleProgress.setProgress(playerInfo.rankingPoints);

        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        boosterLabel.setText("x " + String.format("%.1f", playerInfo.getBoost()));
        boosterBar.setMax(100);
        // The bar scales a boost of 0 to 4.0 onto 0 to 100: a boost of 2.5 gives Math.round(2.5 *
        // 100 / 4.0) = Math.round(62.5) = 63.
        boosterBar.setProgress((int) Math.round(playerInfo.getBoost() * boosterBar.getMax() / 4.0));

        // The rewarded booster sticker is enabled only while booster buying is available, so it
        // follows the same rule as the buy-booster button.
        rewardedAdBoosterBtn.setEnabled(playerController.isBoosterBuyingAvailable());
    }

    protected void refreshServerStatus() {
        ServerStatus serverStatus = playerController.getServerStatus();

        if (serverStatus == null)
            return;

        // Shows the online count followed by a space and the localized label; nothing changes
        // while no server status is cached.
        playersOnline.setText(serverStatus.playersOnline + " " + getResources().getString(R.string.active_players_count));
    }

    protected void refreshFriendsStatus() {
        ArrayList<PlayerInfoBase> friends = getApp().getFriendsManager().getFriendsSorted();

        if (friends == null)
            return;

        // The friend-invite extra is checked only after a non-null friends list has been loaded.
        friendsAdapter.fill(friends);

        checkForFriendRequest();
    }

    protected void refreshGameAvailable(GameAvailable gameAvailable) {

        // Nothing happens without a game to resume.
        if (gameAvailable == null || gameAvailable.gameInfo == null)
            return;

        // tournament games reconnect directly
        if (gameAvailable.gameInfo.gameType == 3) {
            Intent intent = new Intent(getParentActivity(), GameActivity.class);
            intent.putExtra("reconnect", true);
            intent.putExtra("tournament", true);
            getParentActivity().startActivityWithTransition(intent);

            return;
        }

        OnClickListener resumeGameListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                Intent intent = new Intent(getParentActivity(), GameActivity.class);
                intent.putExtra("reconnect", true);
                getParentActivity().startActivityWithTransition(intent);
            }
        };

        // Cancelling tells the server not to resume and closes the dialog through the clicked
        // button; resuming instead opens GameActivity with only the reconnect extra.
        OnClickListener cancelGameListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                playerController.sendMessage(new CancelResumeGame());
                ((DialogButton) v).closeParentDialog();
            }
        };

        getParentActivity().showDialog(getApp().getDialogBuilder().buildResumeGameDialog(getParentActivity(),
                gameAvailable.estimatedFinish, resumeGameListener, cancelGameListener));
    }

    private void refreshPreviousLeagueInfo() {
        PreviousLeagueInfo previousLeagueInfo = playerController.getPreviousLeagueInfo();

        if (previousLeagueInfo == null)
            return;

        getParentActivity().showDialog(getApp().getDialogBuilder().buildWeeklyLeagueDialogVersion2(getParentActivity(), previousLeagueInfo));
        // The published place is the stored position plus one, so a stored position of 0 is
        // published as place 1. Resetting afterwards keeps the weekly league dialog from showing
        // again.
        getApp().getLoginManager().getCurrentAccount().publishLeagePlace(parentActivity, previousLeagueInfo.position + 1);
        playerController.resetPreviousLeagueInfo();

    }

    private void refreshHappyBirthday() {

        if (playerController.getHappyBirthday() == null)
            return;

        getParentActivity().showDialog(getApp().getDialogBuilder().buildBirthdayDialog(getParentActivity()));
        // Player info is requested again after the birthday dialog is shown, and the birthday flag
        // is reset so the dialog appears once.
        playerController.sendMessage(new RequestPlayerInfo());
        playerController.resetHappyBirthday();
    }

    /**
     * Shows the sticker only for a discount that has not expired yet. Any running countdown task
     * is cancelled and replaced, so repeated calls leave one new task that starts at once and
     * repeats every 100 ms.
     */
    protected void showDiscountSticker() {
        if (playerController.getDiscount() == null)
            return;

        if (playerController.getDiscountExpireTime() < System.currentTimeMillis())
            return;

        discountSticker.setVisibility(VISIBLE);
        trackAction("discount_shown");
        discountTimer.cancel();
        discountTimer = new DiscountCounterTask(discountTime, playerController);
        getApp().getGlobalTimer().scheduleAtFixedRate(discountTimer, 0, 100);
    }

    private void refreshDailyReward() {
        DailyReward dailyReward = playerController.getDailyReward();
        if (dailyReward == null)
            return;
        DialogDailyTokensVersion2 dialog = getApp().getDialogBuilder()
                .buildDailyTokensDialogVersion2(getParentActivity(), dailyReward);

        // Closing the daily reward dialog is what shows the spot 1 promotion, so the two never
        // appear at the same time.
        dialog.setOnClosed(new DialogBasic.OnClosedCallback() {
            @Override
            public void onClosed() {
                SpotBuilder.build(parentActivity, 1).showPromotion();
            }
        });

        getParentActivity().showDialog(dialog);
        dialog.animateSelected();
        // The reward is reset after the dialog is shown so the next refresh does not show it
        // again.
        playerController.resetDailyReward();
    }

    /**
     * The token sticker is shown when at least one preference from set 2 is enabled or when
     * commercial surveys exist; with two preferences of which one is enabled it is visible, and
     * with no preferences and no surveys it is hidden. The booster sticker depends only on whether
     * the first preference from set 3 is enabled. The tracking event is sent on every call
     * whichever stickers ended up visible.
     */
    public void refreshRewardVideoBtns() {
        boolean isRewardVideoBtnVisible = false;

        ArrayList<RewardedVideoPreferences> preferences = playerController.getRewardedVideoPreferences(2);

        // Starts as true and flips to false at the first enabled entry; an empty list leaves it
        // true, which is why the check below also needs the list to be non-empty.
        boolean allRewardedVideoButtonsExpired = true;
        for (RewardedVideoPreferences rewardedVideoPreferences : preferences) {
            if (rewardedVideoPreferences.enabled)
                allRewardedVideoButtonsExpired = false;
        }

        if ((!preferences.isEmpty() && !allRewardedVideoButtonsExpired) ||
                (!playerController.getCommercialSurveys().isEmpty())) {

            preferences = playerController.getRewardedVideoPreferences(2);
            isRewardVideoBtnVisible = true;
        }

        if (isRewardVideoBtnVisible) {
            rewardedAdTokenBtn.setVisibility(VISIBLE);
            rewardedAdTokenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parentActivity.showDialog(new FreeTokensRoomDialog(parentActivity, 21));
                }
            });
        } else {
            rewardedAdTokenBtn.setVisibility(INVISIBLE);
        }

        preferences = playerController.getRewardedVideoPreferences(3);
        if (!preferences.isEmpty() && preferences.get(0).enabled) {
            rewardedAdBoosterBtn.setVisibility(VISIBLE);
            rewardedAdBoosterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRewardedBoosterStickerClick();
                    // Enabled state is re-evaluated after each tap, because a booster granted
                    // through the dialog can change whether buying is available.
                    rewardedAdBoosterBtn.setEnabled(playerController.isBoosterBuyingAvailable());
                }
            });
            rewardedAdBoosterBtn.setEnabled(playerController.isBoosterBuyingAvailable());

        } else {
            rewardedAdBoosterBtn.setVisibility(INVISIBLE);
        }
        getApp().getTracker().trackAction("rewarded_ad_video_btn_shown");
    }

    /**
     * Shows an error toast when no ads preferences are cached or when the first set 3 preference
     * is missing or disabled. Otherwise it opens the booster reward dialog, marking the ad as
     * failed to load when no videos remain, and tracks the item as shown.
     */
    private void onRewardedBoosterStickerClick() {
        if (playerController.getAdsPreferences() == null) {
            parentActivity.showToast(R.string.error_occurred, Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<RewardedVideoPreferences> videoBoosterPrefs = playerController.getRewardedVideoPreferences(3);

        if (videoBoosterPrefs.isEmpty() || videoBoosterPrefs.get(0) == null || !videoBoosterPrefs.get(0).enabled) {
            parentActivity.showToast(R.string.error_occurred, Toast.LENGTH_SHORT);
        } else {
            BoosterRewardDialog boosterDialog = new BoosterRewardDialog(parentActivity, videoBoosterPrefs.get(0),
                    "FreeBoosterBtnClick");
            if (videoBoosterPrefs.get(0).remainingVideos <= 0) {
                boosterDialog.setAdFailedToLoad();
            }
            parentActivity.showDialog(boosterDialog);
            RewardedVideoLoader.trackAction(parentActivity, "FreeBoosterBtnClick", videoBoosterPrefs.get(0).type,
                    videoBoosterPrefs.get(0).price, "freeBoosterDialog",
                    "ad_rewarded_video_item_shown");
        }
    }

    @Override
    public void buildHandlers() {
        super.buildHandlers();

        registerHandler(PlayerInfo.class, new MessageHandler<PlayerInfo>() {

            @Override
            public void onMessage(PlayerInfo message) {
                // Player info messages about other players are ignored; for this player the screen
                // is rebuilt from the controller's cached info, not from the message itself.
                if (!message.isForMe())
                    return;

                refreshPlayerInfo();
            }
        });

        registerHandler(ServerStatus.class, new MessageHandler<ServerStatus>() {

            @Override
            public void onMessage(ServerStatus message) {
                refreshServerStatus();
            }
        });

        registerHandler(CommercialSurveyCollection.class, new MessageHandler<CommercialSurveyCollection>() {

            @Override
            public void onMessage(CommercialSurveyCollection message) {
                refreshRewardVideoBtns();
            }
        });

        registerHandler(FriendsStatus.class, new MessageHandler<FriendsStatus>() {

            @Override
            public void onMessage(FriendsStatus message) {
                refreshFriendsStatus();
            }
        });

        registerHandler(FriendStatusUpdate.class, new MessageHandler<FriendStatusUpdate>() {

            @Override
            public void onMessage(FriendStatusUpdate message) {
                ((LobbyActivity) getParentActivity()).closeChallangeFriendTooltip();
                refreshFriendsStatus();
            }
        });

        registerHandler(GameAvailable.class, new MessageHandler<GameAvailable>() {

            @Override
            public void onMessage(GameAvailable message) {
                refreshGameAvailable(message);
            }
        });

        registerHandler(AchievementReward.class, new MessageHandler<AchievementReward>() {

            @Override
            public void onMessage(AchievementReward message) {
                getParentActivity().showDialog(getApp().getDialogBuilder()
                        .buildAchievementWonDialogVersion2(getParentActivity(), message));
            }
        });


        registerHandler(NotificationsResponse.class, new MessageHandler<NotificationsResponse>() {

            @Override
            public void onMessage(NotificationsResponse message) {
                // Notifications are only stored in the controller here; showing them is left to
                // showAllNotifications and the NotifNew handler.
                playerController.setNotifications(message);
            }
        });

        registerHandler(NotifNew.class, new MessageHandler<NotifNew>() {

            @Override
            public void onMessage(NotifNew message) {
                showNotification(message.notification);
            }
        });

        registerHandler(FriendGiftList.class, new MessageHandler<FriendGiftList>() {

            @Override
            public void onMessage(FriendGiftList message) {
                showFriendGifts(message);
            }
        });

        registerHandler(FriendChallengeRequest.class, new MessageHandler<FriendChallengeRequest>() {

            @Override
            public void onMessage(FriendChallengeRequest message) {

                // Challenge requests are not shown while matching or the tournament screen is open
                // or while a rematch starts. Otherwise a dialog appears for every invitation still
                // pending, not only the one in this message.
                if (((LobbyActivity) getParentActivity()).isMatchingOpen() ||
                        ((LobbyActivity) getParentActivity()).isTournamentOpen() ||
                        playerController.isRematchStarting())
                    return;
                showPendingInvitations();
            }
        });

        registerHandler(FriendChallengeResponse.class, new MessageHandler<FriendChallengeResponse>() {

            @Override
            public void onMessage(FriendChallengeResponse message) {
                // A PlayWithFriend request follows only an accepted challenge that is not a
                // rematch challenge.
                if (message.response == ChallengeResponse.Accept && !playerController.isChallengeRematch())
                    playerController.sendMessage(new PlayWithFriend(message.challengedPlayerId));
            }
        });

        registerHandler(RankChanged.class, new MessageHandler<RankChanged>() {

            @Override
            public void onMessage(RankChanged message) {
                getApp().getLoginManager().getCurrentAccount().publishNewTitle(parentActivity, message.newRank);
            }
        });

        registerHandler(DiscountResponse.class, new MessageHandler<DiscountResponse>() {

            @Override
            public void onMessage(DiscountResponse message) {
                showDiscountSticker();
            }
        });

        registerHandler(RedeemResult.class, new MessageHandler<RedeemResult>() {

            @Override
            public void onMessage(RedeemResult message) {
                String message_t;

                // The success text is formatted with the number of tokens from the result; any
                // status other than the wrong-code status is treated as success.
                if (message.status == RedeemResult.StatusWrongCode)
                    message_t = getResources().getString(R.string.wrong_status_code_voucher);
                else
                    message_t = getResources().getString(R.string.correct_status_code_voucher, message.tokens);

                parentActivity.showToast(message_t, Toast.LENGTH_LONG);
            }
        });

        registerHandler(FreeTournamentOffer.class, new MessageHandler<FreeTournamentOffer>() {

            @Override
            public void onMessage(FreeTournamentOffer message) {

                final DialogBasic dialog = getApp().getDialogBuilder().buildTournamentDialogOffer(parentActivity);

                dialog.addLeftButton(R.string.yes, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Accepting closes the dialog, sends the acceptance and schedules the
                        // tournament variant of the close-matching animation; declining only
                        // closes and sends the decline.
                        dialog.close();
                        playerController.sendMessage(new AcceptFreeTournamentOffer());
                        AbstractAnimator playMatchingAnimator = ((LobbyActivity) parentActivity).getCloseMatchingViewAnimatorForTournament();
                        getAnimExecutor().scheduleAnimation(playMatchingAnimator);
                    }
                });

                dialog.addRightButton(R.string.no, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.close();
                        playerController.sendMessage(new DeclineFreeTournamentOffer());
                    }
                });

                parentActivity.showDialog(dialog);
            }
        });


        registerHandler(FreeTournamentOfferExpired.class, new MessageHandler<FreeTournamentOfferExpired>() {

            @Override
            public void onMessage(FreeTournamentOfferExpired message) {

                final DialogBasic dialog = getApp().getDialogBuilder().buildTournamentDialogInfo(parentActivity,
                        R.string.tournament_offer_expired);
                dialog.addCenterButton(R.string.ok, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // After the expiry notice the player is sent into ordinary matching, which
                        // goes through the same maintenance, token and promotion checks as the
                        // play button.
                        startGameMatching((LobbyActivity) parentActivity);
                    }
                });
                parentActivity.showDialog(dialog);

            }
        });

        registerHandler(TournamentInfo.class, new MessageHandler<TournamentInfo>() {
            @Override
            public void onMessage(TournamentInfo message) {

                // When tournament payment is not available the handler returns before touching the
                // button.
                if (!playerController.isTournamentPaymentAvailable())
                    return;

                startTournamentBtn.setVisibility(VISIBLE);

                // Status 1 opens the wizard; any other status shows an unavailable dialog with the
                // server's message, or the default text when the message is null.
                if (message.status == 1) {
                    showTournamentInfoWizard();
                } else {
                    parentActivity.showDialog(getApp().getDialogBuilder().
                            buildTournamentDialogUnavailable(parentActivity,
                                    (message.message != null ? message.message :
                                            getResources().getString(R.string.tournament_not_available))));
                }
                // Re-enables the button that the tournament button's click handler disabled while
                // waiting for this reply.
                startTournamentBtn.setEnabled(true);
            }
        });

        registerHandler(PaymentGatewayForTournament.class, new MessageHandler<PaymentGatewayForTournament>() {

            @Override
            public void onMessage(PaymentGatewayForTournament message) {
                showTournamentBtn();
            }
        });

        registerHandler(TournamentPaymentStatus.class, new MessageHandler<TournamentPaymentStatus>() {

            @Override
            public void onMessage(TournamentPaymentStatus message) {
                // The wizard is opened only for a payment still in progress and only when the
                // tournament screen is not already open.
                if (!message.isInProgress())
                    return;

                if (((LobbyActivity)parentActivity).isTournamentOpen())
                    return;

                showTournamentInfoWizard();
            }
        });
    }

    private void showFriendGifts(FriendGiftList message) {
        if (message.giftList == null)
            return;

        for (FriendGift gift : message.giftList) {
            showFriendGift(gift);
        }
    }

    /**
     * Skips null and already-read notifications. A successful tournament payment opens the wizard
     * and is marked read locally and on the server without any dialog. Every other type gets a
     * dialog picked by type and is marked read locally after the dialog is shown, while the server
     * is told only when the dialog button is tapped.
     */
    private void showNotification(final Notification notification) {
        if (notification == null)
            return;

        if (notification.fStatus == Notification.STATUS_READ)
            return;

        OnClickListener notificationClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                ((DialogButton) v).closeParentDialog();

                NotifRead notifRead = new NotifRead();
                notifRead.notifId = notification.fId;
                notifRead.readMarker = true;
                playerController.sendMessage(notifRead);
            }
        };

        //open wizard if payment was successful
        if (notification.fType == rs.selvavik.player.Notification.TYPE_TOURNAMENT_PAYMENT_SUCCESFULL) {
            showTournamentInfoWizard();

            // Marking the local copy read keeps showAllNotifications from handling it again when
            // the lobby is rebuilt.
            notification.fStatus = rs.selvavik.player.Notification.STATUS_READ;

            NotifRead notifRead = new NotifRead();
            notifRead.notifId = notification.fId;
            notifRead.readMarker = true;
            playerController.sendMessage(notifRead);

            return;
        }

        DialogBasic dialog;

        if (notification.fType == Notification.TYPE_TOURNAMENT_FINISHED) {
            dialog = getApp().getDialogBuilder().buildTournamentNotificationDialog(getParentActivity(),
                    notification.fText, notificationClickListener);

        } else if (notification.fType == rs.selvavik.player.Notification.TYPE_TOURNAMENT_PAYMENT_UNSUCCESFULL) {
            // The failed-payment dialog receives the wizard field, which is still null when no
            // wizard has been opened on this view.
            dialog = getApp().getDialogBuilder().buildTournamentDialogPaymentFailed(getParentActivity(),
                    tournamentInfoWizard, notification.fText, notificationClickListener);
        }
        else {
            dialog = getApp().getDialogBuilder()
                    .buildNotificationDialog(getParentActivity(), notification.fText, notification.fType,
                            notification.fTitle, notificationClickListener);
        }

        getParentActivity().showDialog(dialog);

        notification.fStatus = rs.selvavik.player.Notification.STATUS_READ;
    }

    private void showFriendGift(FriendGift gift) {
        if (gift == null)
            return;

        OnClickListener giftClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                getApp().getSoundManager().playClick();
                ((DialogButton) v).closeParentDialog();
            }
        };

        getParentActivity().showDialog(getApp().getDialogBuilder().buildFriendGiftDialog(getParentActivity(), gift));
    }

    /**
     * Builds one challenge dialog per pending invitation from the friends manager; an invitation
     * is removed only on accept or decline, so one that is not answered stays pending.
     */
    private void showPendingInvitations() {
        for (final PlayerInfoBase friend : getApp().getFriendsManager().getPendingInvitations()) {
            OnClickListener onClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getApp().getSoundManager().playClick();
                    // With neither side room open, a Pause of 10 on the global timer stands in for
                    // a close animation, so the accept path always waits for some animation to
                    // end.
                    AbstractAnimator closeAnimator = new Pause(getApp().getGlobalTimer(), 10);

                    if (((LobbyActivity) getParentActivity()).isAchievementsOpen()) {
                        closeAnimator = ((LobbyActivity) getParentActivity()).getCloseAchievementsAnimator();
                    } else if (((LobbyActivity) getParentActivity()).isLeagueOpen()) {
                        closeAnimator = ((LobbyActivity) getParentActivity()).getCloseLeagueAnimator();
                    }

                    closeAnimator.addAnimationListener(new EndAnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // The token check runs after the side room has closed: without enough
                            // tokens the dialog closes and the buy-tokens dialog opens, and the
                            // challenge stays pending and unanswered.
                            if (!getApp().getPlayerController().hasEnoughTokensForGame(0)) {
                                ((DialogButton) v).closeParentDialog();
                                ((LobbyActivity) getParentActivity()).showBuyTokensDialog(true);
                                return;
                            }

                            playerController.sendMessage(
                                    new ChallengeResponse(friend.id, ChallengeResponse.Accept));

                            getApp().getFriendsManager().removeInvitation(friend);
                            ((DialogButton) v).closeParentDialog();
                        }
                    });
                    closeAnimator.play();
                }
            };

            OnClickListener declineClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getApp().getSoundManager().playClick();
                    playerController.sendMessage(
                            new ChallengeResponse(friend.id, ChallengeResponse.Decline));

                    getApp().getFriendsManager().removeInvitation(friend);
                    ((DialogButton) v).closeParentDialog();
                }
            };
            getParentActivity().showDialog(getApp().getDialogBuilder().buildFriendChallangeDialog(getParentActivity(),
                    friend, onClickListener, declineClickListener));
        }
    }

    /**
     * Replaces the room button listeners with tooltips, hides the friends strip and invite button,
     * shows the login sticker and button, and disables swiping. It must run after the constructor
     * wires the normal listeners, or those would overwrite these.
     */
    protected void setGuestView() {

        achievementsBtn.setImageResource(R.drawable.achievements_btn_disabled_version_2);
        leagueBtn.setImageResource(R.drawable.league_btn_disabled_version_2);


        achievementsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LobbyActivity)getParentActivity()).showTooltip(new GuestNoRoomsTooltipVersion2(
                        (LobbyActivity)getParentActivity(), achievementsBtn, 1));
            }
        });


        leagueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LobbyActivity)getParentActivity()).showTooltip(new GuestNoRoomsTooltipVersion2(
                        (LobbyActivity)getParentActivity(), leagueBtn, 0));
            }
        });

        friendsList.setVisibility(INVISIBLE);
        friendInvite.setVisibility(INVISIBLE);

        fbLoginSticker = (ImageView) findViewById(R.id.fb_sticker_free_tokens);
        fbLoginSticker.setVisibility(VISIBLE);
        // The sticker forwards to the login button's click; the field is read at tap time, so
        // assigning fbLoginBtn just below is soon enough.
        fbLoginSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fbLoginBtn.performClick();
            }
        });

        fbLoginBtn = (RelativeLayout) findViewById(R.id.login_facebook_btn);
        fbLoginBtn.setVisibility(VISIBLE);
        fbLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getApp().getSoundManager().playClick();
                ((LobbyActivity) getParentActivity()).logOut();
            }
        });

        friendsContainer.setBackgroundResource(0);

        // guests cannot swipe to the side rooms
        setOnTouchListener(onSwipeTouchListener = new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }
        });
    }


    /**
     * Brings the lobby elements back on screen by reusing the cancel-game animation with the same
     * set of views the start-game animation hides.
     */
    public AbstractAnimator buildShowAnimator() {
        AbstractAnimator showAnimator = getAnimBuilder().buildCancelGameAnimation(
                getParentActivity(), toolbarContainer, lobbyCenterContainer, settingsContainer,
                fbLoginSticker, friendsContainer, adsContainer, leagueBtn, achievementsBtn, discountSticker,
                statButton, voucherButton, rewardedAdTokenBtn, rewardedAdBoosterBtn);

        return showAnimator;
    }

    public void removeGlobalListener() {
        ViewTreeObserver observer = lobbyCenterContainer.getViewTreeObserver();
        // Removing from an observer that is no longer alive throws IllegalStateException, so
        // removal is attempted only while it is alive.
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the parent teardown stops controller updates from reaching a view
        // that is being destroyed.
        playerController.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The parent's result is ignored; touches inside the friends bar are never intercepted so
        // the horizontal list keeps its own scrolling, and elsewhere the swipe detector's answer
        // decides whether the lobby takes the gesture from its children.
        super.onInterceptTouchEvent(event);

        if (isTouchOnFriendsList(event)) {
            return false;
        }
        return onSwipeTouchListener.onTouch(this, event);
    }

    private boolean isTouchOnFriendsList(MotionEvent event) {
        // Bounds are measured on first use and then cached; if the bar's end X still comes out as
        // 0, for example before it is laid out at the left edge, it is measured again on the next
        // touch.
        if (friendsBarEndX == 0) {
            calculateFriendsBarPosition();
        }
        // All four bounds are strict: with the bar at x 0, y 1500 and size 1080 by 200, a touch at
        // x 540, y 1600 counts as inside, while one exactly at y 1500 does not.
        return event.getX() > friendsBarStartX && event.getY() > friendsBarStartY &&
                event.getX() < friendsBarEndX && event.getY() < friendsBarEndY;
    }

    private void calculateFriendsBarPosition() {
        int[] location = Locator.getLocation(friendsContainer);
        friendsBarStartX = location[0];
        friendsBarStartY = location[1];
        friendsBarEndX = friendsBarStartX + friendsContainer.getWidth();
        friendsBarEndY = friendsBarStartY + friendsContainer.getHeight();
    }

    public void showTournamentInfoWizard() {

        // When the wizard is already open it is only updated; this also relies on the wizard field
        // having been set by an earlier call.
        if (((LobbyActivity) parentActivity).isTournamentWizardOpen()) {
            tournamentInfoWizard.updateWizard();
            return;
        }

        if (tournamentInfoWizard == null) {
            tournamentInfoWizard = new TournamentInfoWizard(getParentActivity(),
                    getApp().getDimensionManager().getScreenWidth(),
                    getApp().getDimensionManager().getScreenHeight(),
                    getApp().getUserPreferences().hasSeenWizardFewTimes());
        }

        tournamentInfoWizard.prepareWizard(parentActivity);

        ((LobbyActivity)parentActivity).showTournamentInfoWizard(tournamentInfoWizard);

        // The intro, sticker and button animations are queued in that order only for players who
        // have not seen the wizard several times, have no tournaments and have no tournament
        // payment in progress.
        if (!parentActivity.getApp().getUserPreferences().hasSeenWizardFewTimes() &&
                playerController.getPlayerInfo().getTournamentsCount() <= 0 &&
                (getApp().getSessionUser().getTournamentPaymentStatus() == null ||
                !getApp().getSessionUser().getTournamentPaymentStatus().isInProgress())) {
            tournamentInfoWizard.prepareIntroAnimation(parentActivity);
            getAnimExecutor().scheduleAnimation(tournamentInfoWizard.getIntroAnimation(parentActivity));
            getAnimExecutor().scheduleAnimation(tournamentInfoWizard.getStickerAnimation(parentActivity));
            getAnimExecutor().scheduleAnimation(tournamentInfoWizard.getShowButtonsAnimator());
        }
    }

    public void closeTournamentInfoWizard() {
        // Closes only a wizard that exists and is still attached to a parent view.
        if (tournamentInfoWizard != null && tournamentInfoWizard.getParent() != null) {
            ((LobbyActivity)parentActivity).closeTournamentInfoWizard(tournamentInfoWizard);
        }
    }

    public TournamentInfoWizard getTournamentInfoWizard() {
        return tournamentInfoWizard;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (tournamentInfoWizard != null)
            tournamentInfoWizard.updateWizard();
    }

    private void checkBundleForExtras() {
        Intent intent = getParentActivity().getIntent();

        Bundle bundle = intent.getExtras();

        if (bundle == null)
            return;

        // A missing "from_loading" extra reads as false.
        startedFromLoadingActivity = bundle.getBoolean("from_loading");
    }

    private void checkForFriendRequest() {

        Intent intent = parentActivity.getIntent();

        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        // A missing "friend_invite" extra reads as an empty string, which skips the request.
        String invitationId = bundle.getString("friend_invite", "");
        if (!invitationId.isEmpty()) {

            // A friend request is sent only for an id that ShareUtil accepts and that differs from
            // the last inviter id stored in preferences; storing the id afterwards keeps the same
            // link from sending a second request on later refreshes.
            if (ShareUtil.isInvitationIdValid(invitationId) &&
                    !getApp().getUserPreferences().getLatestInviterId().equals(invitationId)) {
                playerController.sendMessage(new MakeFriend(ShareUtil.getFriendId(invitationId)));
                getApp().getUserPreferences().setLatestInviterId(invitationId);
                bundle.putString("friend_invite", "");
            }
        }
    }

    private void showFriendConfirmationDialog() {
        getParentActivity().showDialog(getApp().getDialogBuilder().buildFriendConfirmationDialog(parentActivity));
    }

    /**
     * Looks the ad view up on each call rather than caching it.
     */
    public AdView getAdView() {
        return ((AdView)findViewById(R.id.adView));
    }
}
