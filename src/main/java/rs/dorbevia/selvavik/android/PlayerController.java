/*
 * Keeps the client's copy of player state that the server pushes: each handler registered in
 * buildController stores or applies one message type, and the getters hand those values to the
 * rest of the app. A ping timer sends PlayerPing at a fixed rate and arms a one-shot watchdog that
 * forces a socket reconnect unless a ServerStatus arrives first; the ServerStatus and
 * SignInCompleted handlers cancel that watchdog. A successful sign-in requests the rank list,
 * league history, news and special info, then loads friend ids from the login account and asks the
 * server for those friends' status. gameCosts starts with default token prices, is overwritten by
 * SpecialInfo and tournament payment messages, and is read by hasEnoughTokensForGame.
 * finalizeController declines incoming invitations, withdraws outgoing ones and stops the ping
 * tasks before handing over to the superclass.
 */
package rs.dorbevia.selvavik.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rs.dorbevia.selvavik.android.ads.InterstitialBuilder;
import rs.dorbevia.selvavik.android.communication.Controller;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.facebook.FriendInfo;
import rs.dorbevia.selvavik.android.gui.lobby.achievements.AchievementRegistry;
import rs.dorbevia.selvavik.android.login.LoginAccountIF;
import rs.selvavik.analytics.message.AnalyticEvent;
import rs.selvavik.analytics.message.AnalyticEventCollection;
import rs.selvavik.analytics.message.AnalyticEventParamDouble;
import rs.selvavik.analytics.message.AnalyticEventParamInt;
import rs.selvavik.analytics.message.AnalyticEventParamString;
import rs.selvavik.communication.message.GameAvailable;
import rs.selvavik.communication.message.PurchaseRegistered;
import rs.selvavik.communication.message.SignInCompleted;
import rs.selvavik.credits.message.Discount;
import rs.selvavik.credits.message.PaymentConfiguration;
import rs.selvavik.player.Notification;
import rs.selvavik.player.achievements.message.AchievementInfo;
import rs.selvavik.player.achievements.message.AchievementRewardCollection;
import rs.selvavik.player.achievements.message.AchievementTargetValuesCollection;
import rs.selvavik.player.commercialsurvey.message.CommercialSurvey;
import rs.selvavik.player.commercialsurvey.message.CommercialSurveyCollection;
import rs.selvavik.player.history.message.Cycle;
import rs.selvavik.player.history.message.LeagueHistory;
import rs.selvavik.player.history.message.LeagueHistoryRequest;
import rs.selvavik.player.history.message.LeagueHistoryResponse;
import rs.selvavik.player.league.message.PreviousLeagueInfo;
import rs.selvavik.player.message.AcceptGame;
import rs.selvavik.player.message.AdsPreferences;
import rs.selvavik.player.message.CancelRequest;
import rs.selvavik.player.message.ChallengeResponse;
import rs.selvavik.player.message.DailyReward;
import rs.selvavik.player.message.DiscountResponse;
import rs.selvavik.player.message.FriendCancelRequest;
import rs.selvavik.player.message.FriendChallengeRequest;
import rs.selvavik.player.message.FriendChallengeResponse;
import rs.selvavik.player.message.FriendStatusUpdate;
import rs.selvavik.player.message.FriendsStatus;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.HappyBirthday;
import rs.selvavik.player.message.InterstitialPreferences;
import rs.selvavik.player.message.LoadFriends;
import rs.selvavik.player.message.LoadRangList;
import rs.selvavik.player.message.NewsRequest;
import rs.selvavik.player.message.NotificationsResponse;
import rs.selvavik.player.message.PaymentGatewayForTournament;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.PlayerPing;
import rs.selvavik.player.message.PlayerPingResponse;
import rs.selvavik.player.message.PlayerRatingPreferences;
import rs.selvavik.player.message.PromotionAdsPreferences;
import rs.selvavik.player.message.RangList;
import rs.selvavik.player.message.RewardedVideoPreferences;
import rs.selvavik.player.message.RoundTripTime;
import rs.selvavik.player.message.ServerStatus;
import rs.selvavik.player.message.SpotConfiguration;
import rs.selvavik.player.message.TournamentPaymentStatus;
import rs.selvavik.player.special.message.FunctionalityInfo;
import rs.selvavik.player.special.message.FunctionalityParam;
import rs.selvavik.player.special.message.SpecialInfo;
import rs.selvavik.player.special.message.SpecialInfoRequest;
import rs.selvavik.player.store.Item;
import rs.selvavik.player.store.ItemDesc;
import rs.selvavik.player.store.message.StorageContent;
import rs.selvavik.player.store.message.StoreContent;
import rs.selvavik.player.tournament.message.Tournament;

public class PlayerController extends Controller {

    /**
     * Delay in milliseconds between a ping and the watchdog's reconnect. It is shorter than
     * PingTime, so a watchdog armed by one ping fires 6 s later, before the next ping at 10 s
     * would replace it.
     */
    private static int AwaitServerStatus = 6000;
    private static int PingTime = 10000;

    /**
     * Sort order for survey status values: a survey ranks by the index of its status in this list,
     * so status 3 sorts before status 2. A status missing from the list gets indexOf -1 and sorts
     * ahead of every listed one.
     */
    private static final ArrayList<Integer> SURVEY_STATUS_PRIORITIES = new ArrayList<Integer>() {{
        add(0);
        add(1);
        add(3);
        add(2);
    }};

    /**
     * Rebuilt on every FriendsStatus from the friends plus the player's own info, then sorted by
     * rank points, highest first.
     */
    private ArrayList<PlayerInfoBase> friendsList = new ArrayList<>();
    private RangList rangList;
    private PlayerInfo playerInfo;
    private ServerStatus serverStatus;
    private GameAvailable gameAvailable;
    private GameSequenceStarted gameSequenceStartedEvent;
    /**
     * 1-based position of the player's own entry in friendsList. It is 0 before any FriendsStatus
     * arrives and when indexOf cannot find the entry (-1 + 1).
     */
    private int myPosition;
    private AchievementInfo achievementInfo;
    private AchievementTargetValuesCollection achievementTargetValues;
    private HappyBirthday happyBirthday;
    /**
     * awaitServerStatus is the watchdog currently armed, replaced after every ping.
     * playerPingSender is the fixed-rate ping task created once in the constructor.
     */
    private TimerTask awaitServerStatus, playerPingSender;
    /**
     * Both tasks run on this timer's thread but only post work to the main looper, so socket calls
     * and field writes from them happen on the main thread.
     */
    private Timer pingTimer = new Timer("ping-timer");
    private StoreContent storeContent;
    private StorageContent storageContent;

    private ArrayList<Notification> allNotifications;

    private PaymentConfiguration paymentConfig;
    private PaymentGatewayForTournament paymentGatewayForTournamet;
    /**
     * Stays Long.MAX_VALUE until a DiscountResponse carries a discount. After that it holds an
     * absolute expiry time in epoch milliseconds.
     */
    private long discountExpireTime = Long.MAX_VALUE;
    private Discount discount;
    private Tournament tournament;

    private Cycle cycle;
    private DailyReward dailyReward;
    private PreviousLeagueInfo previousLeagueInfo;
    private AcceptGame rematch;
    /**
     * 0 until a PlayerRatingPreferences message sets it.
     */
    private int playerRatingType = 0;
    private AdsPreferences adsPreferences;
    private SpotConfiguration spotConfiguration;
    private PromotionAdsPreferences promotionAdsPreferences;
    /**
     * Starts as a new collection rather than null, so getCommercialSurveys can dereference it
     * before the server sends one.
     */
    private CommercialSurveyCollection commercialSurveys = new CommercialSurveyCollection();
    private SpecialInfo specialInfo;
    private boolean challengeRematch = false;
    private boolean showGuestConversionDialog;
    private boolean matchingActive;
    /**
     * Token price per game type, keyed by FunctionalityInfo type. A type missing from the map
     * makes hasEnoughTokensForGame return false.
     */
    private HashMap<Integer, Integer> gameCosts = new HashMap<>();

    /**
     * Pinging starts here on construction, not in buildController. The first ping goes out after
     * 1000 ms and then every PingTime ms.
     */
    public PlayerController(String controllerName, ApplicationService app) {
        super(controllerName);
        setApplicationService(app);
        //default costs for regular and friends games
        gameCosts.put(FunctionalityInfo.TypeRegular, gameTokens);
        // Regular and friends games both default to gameTokens (40) until SpecialInfo supplies
        // prices.
        gameCosts.put(FunctionalityInfo.TypeFriends, gameTokens);

        playerPingSender = new TimerTask() {

            @Override
            public void run() {
                // TimerTask.run executes on the timer thread, so the socket check, the send and
                // the watchdog scheduling are posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // While disconnected, neither the ping nor a watchdog is created, so this
                        // path never forces a reconnect when already offline.
                        if (!getApp().getSocketAdapter().isConnected()) {
                            return;
                        }
                        sendMessage(new PlayerPing(System.currentTimeMillis()));

                        // Keeps at most one watchdog pending. Example: a ping at t=1000 arms a
                        // watchdog due at 7000; a ServerStatus at 3000 cancels it; the ping at
                        // 11000 arms a new one due at 17000.
                        if (awaitServerStatus != null) {
                            awaitServerStatus.cancel();
                        }

                        // A cancelled or already-run TimerTask cannot be scheduled again (Timer
                        // throws IllegalStateException), so each ping builds a fresh watchdog.
                        awaitServerStatus = createAwaitServerStatusTask();
                        pingTimer.schedule(awaitServerStatus, AwaitServerStatus);
                    }
                });
            }
        };
        // At a fixed rate, late runs are followed by quick catch-up runs, so the pings keep their
        // 10 s grid on average.
        pingTimer.scheduleAtFixedRate(playerPingSender, 1000, PingTime);
    }

    /**
     * Creates the one-shot watchdog. Cancelling it before it fires prevents the reconnect; once
     * its Runnable has been posted to the main looper, cancelling the task no longer stops it.
     */
    private TimerTask createAwaitServerStatusTask() {
        return new TimerTask() {

            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Log.w("Connection", "Server Status not received on time. Initiating reconnection...");
                        getApp().getSocketAdapter().reconnect();
                    }
                });
            }
        };
    }

    @Override
    public void buildController() {
        registerHandler(SignInCompleted.class, new MessageHandler<SignInCompleted>() {
            public void onMessage(final SignInCompleted message) {
                // Any status other than Successful is ignored: no requests are sent and no friends
                // are loaded.
                if (message.status != SignInCompleted.Successful) return;
                // After a reconnection, a ping lost with the old socket must not break the new one.
                if (awaitServerStatus != null) {
                    awaitServerStatus.cancel();
                }

                // Read later by showGuestConversionDialog, which also requires the player type to
                // be 1.
                showGuestConversionDialog = message.showGuestConversionDialog;

                // These four requests are fire-and-forget; their answers arrive through the
                // RangList, LeagueHistoryResponse, SpecialInfo and other handlers registered
                // below.
                sendMessage(new LoadRangList());
                sendMessage(new LeagueHistoryRequest());
                sendMessage(new NewsRequest());
                sendMessage(new SpecialInfoRequest());

                // Stores the friend ids on the session user, copies them into an array and asks
                // the server for their status, which comes back as FriendsStatus. A null id list
                // stores nothing and sends no LoadFriends.
                LoginAccountIF.UserFriendsLoaderCallback callback = new LoginAccountIF.UserFriendsLoaderCallback() {
                    public void onUserFriendsLoaded(ArrayList<FriendInfo> friendList, ArrayList<String> idList) {

                        if (idList == null) return;
                        getApp().getSessionUser().setFriendIds(idList);

                        final int iNumOfFriends = idList.size();
                        final String[] friends = new String[iNumOfFriends];
                        for (int i = 0; i < iNumOfFriends; i++) {
                            friends[i] = idList.get(i);
                        }

                        sendMessage(new LoadFriends(friends));
                    }
                };
                getApp().getLoginManager().getCurrentAccount().loadUserFriends(callback);
                // A second load is started if the session user still has no friend ids right after
                // the first call returns. That happens when the first call completes later or
                // delivers no list.
                if (getApp().getSessionUser().getFriendIds() == null || getApp().getSessionUser().getFriendIds().size() == 0) {
                    getApp().getLoginManager().getCurrentAccount().loadUserFriends(callback);
                }
            }
        });

        registerHandler(SpecialInfo.class, new MessageHandler<SpecialInfo>() {
            @Override
            public void onMessage(final SpecialInfo message) {
                // Must be assigned before the lookups below, because getSpecialInfoFuncParamByType
                // reads this field.
                specialInfo = message;

                FunctionalityParam tokensRegularFeat = getSpecialInfoFuncParamByType(FunctionalityInfo.TypeRegular, "token");
                FunctionalityParam tokensFriendFeat = getSpecialInfoFuncParamByType(FunctionalityInfo.TypeFriends, "token");

                if (tokensRegularFeat != null) {
                    // parseInt throws NumberFormatException for a value that is not a decimal
                    // integer, and the matching cost is then left unchanged. Prices are written
                    // under the literal keys 1 and 0.
                    gameCosts.put(1, Integer.parseInt(tokensRegularFeat.value));
                }

                if (tokensFriendFeat != null) {
                    gameCosts.put(0, Integer.parseInt(tokensFriendFeat.value));
                }
            }
        });

        registerHandler(GameSequenceStarted.class, new MessageHandler<GameSequenceStarted>() {
            public void onMessage(GameSequenceStarted message) {
                gameSequenceStartedEvent = message;
                // Snapshots the current playerInfo as the ranking at sequence start. It is null if
                // no PlayerInfo for this player has arrived yet.
                getApp().getSessionUser().setInitialRankingInfo(playerInfo);
            }
        });

        registerHandler(AchievementInfo.class, new MessageHandler<AchievementInfo>() {
            @Override
            public void onMessage(final AchievementInfo message) {
                achievementInfo = message;
            }
        });

        registerHandler(AchievementRewardCollection.class, new MessageHandler<AchievementRewardCollection>() {
            public void onMessage(AchievementRewardCollection message) {
                // Reward data goes to the AchievementRegistry singleton rather than to a field of
                // this controller.
                AchievementRegistry.instance().setRewardCollection(message);
            }
        });

        registerHandler(AchievementTargetValuesCollection.class, new MessageHandler<AchievementTargetValuesCollection>() {
            public void onMessage(AchievementTargetValuesCollection message) {
                achievementTargetValues = message;
            }
        });

        registerHandler(RangList.class, new MessageHandler<RangList>() {
            public void onMessage(RangList params) {
                rangList = params;
            }
        });

        registerHandler(LeagueHistoryResponse.class, new MessageHandler<LeagueHistoryResponse>() {
            public void onMessage(LeagueHistoryResponse message) {
                // Keeps the cycle with the highest cycleId across all responses, because cycle is
                // never reset. Example: entries with ids 3, 7, 5 leave 7, and a later response
                // whose highest id is 6 keeps 7. Null entries and null cycles are skipped.
                for (LeagueHistory leagueHistory : message.leagueHistory) {
                    if (null != leagueHistory) {
                        if (null != leagueHistory.cycle) {
                            if (null == cycle || leagueHistory.cycle.cycleId > cycle.cycleId) {
                                cycle = leagueHistory.cycle;
                            }
                        }
                    }
                }
            }
        });

        registerHandler(PlayerInfo.class, new MessageHandler<PlayerInfo>() {
            public void onMessage(PlayerInfo params) {
                // Only info about this player is stored; PlayerInfo messages about other players
                // are ignored here.
                if (params.isForMe()) {
                    playerInfo = params;
                    // Matching counts as active only while the stat's sequenceType is 0.
                    matchingActive = params.stat.sequenceType == 0;
                    getApp().getSessionUser().setInfo(params);
                }
            }
        });

        registerHandler(FriendsStatus.class, new MessageHandler<FriendsStatus>() {
            public void onMessage(FriendsStatus params) {
                // The friends manager gets the server's list as it is, while the local list is
                // rebuilt from a copy so it can include the player and be reordered.
                getApp().getFriendsManager().setFriends(params.friends);
                friendsList = new ArrayList<>();
                for (PlayerInfoBase info : params.friends) {
                    friendsList.add(info);
                }
                // The player's own entry is added so that sorting can give the player a rank among
                // friends.
                friendsList.add(playerInfo);
                myPosition = sortFriendsInList();
            }
        });

        registerHandler(FriendStatusUpdate.class, new MessageHandler<FriendStatusUpdate>() {
            @Override
            public void onMessage(FriendStatusUpdate params) {
                getApp().getFriendsManager().updateFriend(params);
            }
        });

        registerHandler(ServerStatus.class, new MessageHandler<ServerStatus>() {
            @Override
            public void onMessage(ServerStatus status) {
                // A status arriving in time is what stops the pending watchdog from reconnecting.
                if (awaitServerStatus != null) {
                    awaitServerStatus.cancel();
                }

                serverStatus = status;
            }
        });

        registerHandler(PlayerPingResponse.class, new MessageHandler<PlayerPingResponse>() {
            @Override
            public void onMessage(PlayerPingResponse params) {
                // startTimeMillis carries the time from the PlayerPing, so the difference is the
                // round trip on the device clock. Example: sent at 1000, answered at 1250, reports
                // 250 ms.
                sendMessage(new RoundTripTime(System.currentTimeMillis() - params.startTimeMillis));
            }
        });

        registerHandler(GameAvailable.class, new MessageHandler<GameAvailable>() {
            @Override
            public void onMessage(GameAvailable params) {
                gameAvailable = params;

                // An available game's gameInfo also replaces gameSequenceStartedEvent, so
                // getGameSequenceStartedEvent reflects it.
                if (params != null && params.gameInfo != null) {
                    gameSequenceStartedEvent = params.gameInfo;
                }
            }
        });

        registerHandler(StorageContent.class, new MessageHandler<StorageContent>() {
            @Override
            public void onMessage(StorageContent params) {
                storageContent = params;
            }
        });

        registerHandler(StoreContent.class, new MessageHandler<StoreContent>() {
            @Override
            public void onMessage(StoreContent params) {
                storeContent = params;
            }
        });

        registerHandler(PaymentConfiguration.class, new MessageHandler<PaymentConfiguration>() {
            @Override
            public void onMessage(final PaymentConfiguration params) {
                paymentConfig = params;
                // Token packages are set only when app-store payment and its keywords are present;
                // otherwise the payment object keeps its previous packages.
                if (paymentConfig.appStorePayment != null && paymentConfig.appStorePayment.keywords != null) {
                    String[] keywords = paymentConfig.appStorePayment.keywords;
                    // The array is sized from tokens, and keywords and tokens are passed to
                    // setTokenPackages as parallel arrays, paired by index.
                    int numTokens = paymentConfig.appStorePayment.tokens.length;
                    int[] tokens = new int[numTokens];
                    for (int i = 0; i < numTokens; ++i) {
                        tokens[i] = Integer.valueOf(paymentConfig.appStorePayment.tokens[i]);
                    }
                    getApp().getPayment().setTokenPackages(keywords, tokens);
                }
            }
        });

        registerHandler(PaymentGatewayForTournament.class, new MessageHandler<PaymentGatewayForTournament>() {
            @Override
            public void onMessage(final PaymentGatewayForTournament params) {
                // A null message is ignored, so the previous gateway and tournament price stay in
                // force.
                if (params != null) {
                    paymentGatewayForTournamet = params;
                    // Tournament games get a cost only after this message, so before it
                    // hasEnoughTokensForGame returns false for TypeTournaments. A non-numeric
                    // price throws NumberFormatException after the gateway has already been
                    // stored.
                    gameCosts.put(FunctionalityInfo.TypeTournaments, Integer.parseInt(paymentGatewayForTournamet.getPrice()));

                }
            }
        });

        registerHandler(FriendChallengeRequest.class, new MessageHandler<FriendChallengeRequest>() {
            @Override
            public void onMessage(FriendChallengeRequest params) {
                // The challenger is looked up by id among known friends and added as an incoming
                // invitation.
                getApp().getFriendsManager().addInvitation(getApp().getFriendsManager().getFriend(params.challengerId));
            }
        });

        registerHandler(FriendCancelRequest.class, new MessageHandler<FriendCancelRequest>() {
            @Override
            public void onMessage(FriendCancelRequest params) {
                // Removes the incoming invitation of the challenger who cancelled.
                getApp().getFriendsManager().removeInvitation(getApp().getFriendsManager().getFriend(params.challengerId));
            }
        });

        registerHandler(FriendChallengeResponse.class, new MessageHandler<FriendChallengeResponse>() {
            @Override
            public void onMessage(FriendChallengeResponse params) {
                // Once the challenged friend answers, the friend is dropped from the outgoing
                // invitations.
                getApp().getFriendsManager().removeFriendInvited(getApp().getFriendsManager().getFriend(params.challengedPlayerId));
            }
        });

        registerHandler(DiscountResponse.class, new MessageHandler<DiscountResponse>() {
            @Override
            public void onMessage(DiscountResponse params) {
                // A response without a discount keeps the previous discount and expiry time.
                if (params.discount == null) return;

                discount = params.discount;
                // expirePeriod is relative to receipt. Example: now = 1,000,000 ms and
                // expirePeriod = 60,000 gives an expiry at 1,060,000.
                discountExpireTime = System.currentTimeMillis() + discount.expirePeriod;
            }
        });

        registerHandler(NotificationsResponse.class, new MessageHandler<NotificationsResponse>() {
            @Override
            public void onMessage(NotificationsResponse message) {
                setNotifications(message);
            }
        });

        registerHandler(Tournament.class, new MessageHandler<Tournament>() {
            @Override
            public void onMessage(final Tournament tournamentMessage) {
                tournament = tournamentMessage;
            }
        });

        registerHandler(TournamentPaymentStatus.class, new MessageHandler<TournamentPaymentStatus>() {
            @Override
            public void onMessage(final TournamentPaymentStatus tournamentPaymentStatus) {
                // Payment status is kept on the session user rather than in this controller.
                getApp().getSessionUser().setTournamentPaymentStatus(tournamentPaymentStatus);
            }
        });

        registerHandler(DailyReward.class, new MessageHandler<DailyReward>() {
            @Override
            public void onMessage(DailyReward params) {
                dailyReward = params;
            }
        });

        registerHandler(PlayerRatingPreferences.class, new MessageHandler<PlayerRatingPreferences>() {
            @Override
            public void onMessage(PlayerRatingPreferences params) {
                int ratingType = params.rateType;

                playerRatingType = ratingType;
            }
        });

        registerHandler(AdsPreferences.class, new MessageHandler<AdsPreferences>() {
            @Override
            public void onMessage(AdsPreferences params) {
                adsPreferences = params;
                // The interstitial builder singleton is updated at once, so new preferences apply
                // to ads built after this point.
                InterstitialBuilder.getInstance().updatePreferences(adsPreferences);
            }
        });

        registerHandler(SpotConfiguration.class, new MessageHandler<SpotConfiguration>() {
            @Override
            public void onMessage(SpotConfiguration params) {
                spotConfiguration = params;
            }
        });

        registerHandler(PromotionAdsPreferences.class, new MessageHandler<PromotionAdsPreferences>() {
            @Override
            public void onMessage(PromotionAdsPreferences params) {
                promotionAdsPreferences = params;
            }
        });

        registerHandler(CommercialSurveyCollection.class, new MessageHandler<CommercialSurveyCollection>() {
            @Override
            public void onMessage(CommercialSurveyCollection params) {
                commercialSurveys = params;
                // Sorts in place. FTR-only surveys come first, because comparing rhs to lhs puts
                // true before false; within each group, status follows SURVEY_STATUS_PRIORITIES.
                // Example: non-FTR statuses 2, 3, 0 end up as 0, 3, 2.
                Collections.sort(commercialSurveys.surveys, new Comparator<CommercialSurvey>() {
                    @Override
                    public int compare(final CommercialSurvey lhs, final CommercialSurvey rhs) {
                        int compare = Boolean.compare(rhs.isFtrOnly, lhs.isFtrOnly);
                        if (compare != 0) {
                            return compare;
                        }
                        return Integer.compare(SURVEY_STATUS_PRIORITIES.indexOf(lhs.status), SURVEY_STATUS_PRIORITIES.indexOf(rhs.status));
                    }
                });
            }
        });

        registerHandler(PreviousLeagueInfo.class, new MessageHandler<PreviousLeagueInfo>() {
            @Override
            public void onMessage(PreviousLeagueInfo params) {
                previousLeagueInfo = params;
            }
        });

        registerHandler(HappyBirthday.class, new MessageHandler<HappyBirthday>() {
            @Override
            public void onMessage(HappyBirthday params) {
                happyBirthday = params;
            }
        });

        registerHandler(AnalyticEventCollection.class, new MessageHandler<AnalyticEventCollection>() {
            @Override
            public void onMessage(AnalyticEventCollection params) {

                for (AnalyticEvent event : params.events) {
                    // Events named Srv_UserProperties also set each parameter as a user property,
                    // with numbers converted to strings. They are still tracked as actions below.
                    if (event.name.equals("Srv_UserProperties")) {
                        for (AnalyticEventParamDouble param : event.doubleParams) {
                            getApp().getTracker().trackProperty(param.name, String.valueOf(param.value));
                        }
                        for (AnalyticEventParamInt param : event.intParams) {
                            getApp().getTracker().trackProperty(param.name, String.valueOf(param.value));
                        }
                        for (AnalyticEventParamString param : event.stringParams) {
                            getApp().getTracker().trackProperty(param.name, param.value);
                        }
                    }

                    // Every event, including user-property events, is tracked as an action
                    // carrying all its parameters. If two parameters share a name, the one put
                    // later wins: string over int over double.
                    Bundle playParams = new Bundle();
                    for (AnalyticEventParamDouble param : event.doubleParams) {
                        playParams.putDouble(param.name, param.value);
                    }
                    for (AnalyticEventParamInt param : event.intParams) {
                        playParams.putInt(param.name, param.value);
                    }
                    for (AnalyticEventParamString param : event.stringParams) {
                        playParams.putString(param.name, param.value);
                    }
                    getApp().getTracker().trackAction(event.name, playParams);
                }
            }
        });

        registerHandler(PurchaseRegistered.class, new MessageHandler<PurchaseRegistered>() {
            @Override
            public void onMessage(PurchaseRegistered message) {
                // The server's confirmation is passed on to the payment object by transaction id.
                application.getPayment().purchaseRegisteredByServer(message.transactionId);
            }
        });
    }

    public void setNotifications(NotificationsResponse params) {
        // A response without a list keeps the previously stored notifications.
        if (params.allNotifications == null) return;

        allNotifications = params.allNotifications;
    }

    /**
     * Sorts by rankListTotalPoints, highest first, using subtraction. Example: 120 and 90 give 90
     * - 120 = -30, so 120 comes first. Collections.sort is stable, so ties keep their previous
     * order. Returns the player's 1-based rank, found with indexOf.
     */
    private int sortFriendsInList() {
        Collections.sort(friendsList, new Comparator<PlayerInfoBase>() {
            public int compare(PlayerInfoBase op1, PlayerInfoBase op2) {
                return op2.rankListTotalPoints - op1.rankListTotalPoints;
            }
        });

        return friendsList.indexOf(playerInfo) + 1;
    }

    /**
     * Asks the server again for the status of the friend ids saved at sign-in. It does nothing if
     * no ids were ever stored.
     */
    public void refreshFriends() {
        ArrayList<String> idList = getApp().getSessionUser().getFriendIds();

        if (idList == null) {
            return;
        }

        final int iNumOfFriends = idList.size();
        final String[] friends = new String[iNumOfFriends];

        for (int i = 0; i < iNumOfFriends; i++) {
            friends[i] = idList.get(i);
        }

        sendMessage(new LoadFriends(friends));
    }

    @Override
    public void finalizeController() {
        // Incoming invitations are declined and outgoing ones withdrawn before the lists are
        // cleared, so the server is told about each one.
        for (PlayerInfoBase player : getApp().getFriendsManager().getPendingInvitations()) {
            sendMessage(new ChallengeResponse(player.id, ChallengeResponse.Decline));
        }
        getApp().getFriendsManager().clearPendingInvitations();

        for (PlayerInfoBase player : getApp().getFriendsManager().getInvitedFriends()) {
            CancelRequest msg = new CancelRequest();
            msg.invitedPlayerId = player.id;
            sendMessage(msg);
        }
        getApp().getFriendsManager().clearInvitedFriends();

        // Pinging stops before the superclass finalizes, so no ping or reconnect is triggered
        // afterwards by this controller.
        cancelTimers();

        super.finalizeController();
    }

    /**
     * Cancels both tasks but leaves pingTimer itself running. playerPingSender cannot be
     * rescheduled, so pinging cannot resume on this instance.
     */
    public void cancelTimers() {
        playerPingSender.cancel();
        if (awaitServerStatus != null) {
            awaitServerStatus.cancel();
        }
    }

    /**
     * 1-based rank among friends, or 0 if not yet computed.
     */
    public int getMyPositionInFriends() {
        return myPosition;
    }

    public GameSequenceStarted getGameSequenceStartedEvent() {
        return gameSequenceStartedEvent;
    }

    public RangList getRangList() {
        return rangList;
    }

    /**
     * Returns the live list, not a copy, so callers see the next rebuild's order.
     */
    public ArrayList<PlayerInfoBase> getFriendsList() {
        return friendsList;
    }

    public AchievementInfo getAchievementInfo() {
        return achievementInfo;
    }

    public AchievementTargetValuesCollection getAchievementTargetValues() {
        return achievementTargetValues;
    }

    public Cycle getCycle() {
        return cycle;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public ServerStatus getServerStatus() {
        return serverStatus;
    }

    public StorageContent getStorageContent() {
        return storageContent;
    }

    public StoreContent getStoreContent() {
        return storeContent;
    }

    public PaymentConfiguration getPaymentGateway() {
        return paymentConfig;
    }

    public PaymentGatewayForTournament getPaymentGatewayForTournament() {
        return paymentGatewayForTournamet;
    }

    public Discount getDiscount() {
        return discount;
    }

    public ArrayList<Notification> getAllNotifications() {
        return allNotifications;
    }

    /**
     * Long.MAX_VALUE until a discount has been received.
     */
    public long getDiscountExpireTime() {
        return discountExpireTime;
    }

    public void setAcceptGame(AcceptGame acceptGame) {
        rematch = acceptGame;
    }

    public AcceptGame getAcceptGame() {
        return rematch;
    }

    /**
     * True while an AcceptGame is set; setAcceptGame(null) clears it.
     */
    public boolean isRematchStarting() {
        return rematch != null;
    }

    /**
     * Linear search on the store by group and item id. Returns null when no store content has
     * arrived or nothing matches.
     */
    public ItemDesc getStoreItemDesc(long groupId, long itemId) {
        if (storeContent == null) return null;

        for (ItemDesc itemDesc : storeContent.store) {
            if (itemDesc.groupId == groupId && itemDesc.itemId == itemId) {
                return itemDesc;
            }
        }

        return null;
    }

    /**
     * Same search over the player's storage, matching on each item's description.
     */
    public Item getStorageItem(long groupId, long itemId) {
        if (storageContent == null) return null;

        for (Item item : storageContent.storage) {
            if (item.description.groupId == groupId && item.description.itemId == itemId) {
                return item;
            }
        }

        return null;
    }

    public boolean hasEnoughTokensForGame(int gameType) {
        // Gold and silver together are compared to the cost. Example: cost 40, gold 25, silver 20
        // gives 45 >= 40, which is true. Types without a cost return false without reading
        // playerInfo; for known types, playerInfo must have been received.
        return gameCosts.containsKey(gameType) && playerInfo.getGoldTokens() + playerInfo.getSilverTokens() >= gameCosts.get(gameType);
    }

    public boolean hasEnoughGoldenTokens(int cost) {
        // Only gold tokens count here, unlike the game-cost check.
        return playerInfo.getGoldTokens() >= cost;
    }

    public DailyReward getDailyReward() {
        return dailyReward;
    }

    public void resetDailyReward() {
        // getDailyReward returns null until the next DailyReward message.
        dailyReward = null;
    }

    public boolean isTournamentPaymentAvailable() {
        // True only when a gateway message has arrived and it names a provider other than
        // ProviderNone.
        return paymentGatewayForTournamet != null && paymentGatewayForTournamet.provider != PaymentGatewayForTournament.ProviderNone;
    }

    public Tournament getTournament() {
        return tournament;
    }

    public int getPlayerRatingType() {
        return playerRatingType;
    }

    public AdsPreferences getAdsPreferences() {
        return adsPreferences;
    }

    public SpotConfiguration getSpotConfiguration() {
        return spotConfiguration;
    }

    public PromotionAdsPreferences getPromotionAdsPreferences() {
        return promotionAdsPreferences;
    }

    public List<CommercialSurvey> getCommercialSurveys() {
        return commercialSurveys.surveys;
    }

    public GameAvailable getGameAvailable() {
        return gameAvailable;
    }

    public void setGameAvailable(GameAvailable gameAvailable) { this.gameAvailable = gameAvailable; }

    public FunctionalityParam getSpecialInfoFuncParamByType(int type, String key) {
        // Requires specialInfo to be set. findAny picks one functionality of the given type, and
        // then one of its parameters with the key. Returns null when either is missing.
        FunctionalityInfo functionalityInfo = specialInfo.functionalities.stream().filter(
                fi -> fi.type == type).findAny().orElse(null);
        if (functionalityInfo == null) {
            return null;
        }

        return functionalityInfo.parameters.stream().filter(
                p -> p.key.equals(key)).findAny().orElse(null);
    }

    public PreviousLeagueInfo getPreviousLeagueInfo() {
        return previousLeagueInfo;
    }

    public void resetPreviousLeagueInfo() {
        // getPreviousLeagueInfo returns null until the next PreviousLeagueInfo message.
        previousLeagueInfo = null;
    }

    public HappyBirthday getHappyBirthday() {
        return happyBirthday;
    }

    public void resetHappyBirthday() {
        // getHappyBirthday returns null until the next HappyBirthday message.
        happyBirthday = null;
    }

    public ArrayList<RewardedVideoPreferences> getRewardedVideoPreferences(int position) {
        // Never returns null; with no ads preferences the list is simply empty.
        ArrayList<RewardedVideoPreferences> videoPrefs = new ArrayList<>();

        if (adsPreferences == null || adsPreferences.rewardedVideoPreferences == null) return videoPrefs;

        for (RewardedVideoPreferences prefs : adsPreferences.rewardedVideoPreferences) {
            if (prefs.position == position) {
                videoPrefs.add(prefs);
            }
        }

        return videoPrefs;
    }

    public ArrayList<RewardedVideoPreferences> getAvailableTokensRoomVideoPreferences(boolean all) {
        ArrayList<RewardedVideoPreferences> videoPrefs = new ArrayList<>();

        if (adsPreferences == null || adsPreferences.rewardedVideoPreferences == null
                || adsPreferences.rewardedVideoPreferences.size() == 0) return videoPrefs;

        for (RewardedVideoPreferences prefs : adsPreferences.rewardedVideoPreferences) {
            // Keeps enabled entries at position 2. With all == false, entries with no remaining
            // videos are also dropped; with all == true, they are kept.
            if (prefs.enabled && (all || prefs.remainingVideos > 0) && prefs.position == 2) {
                videoPrefs.add(prefs);
            }
        }

        return videoPrefs;
    }

    /**
     * Returns the first non-null interstitial preference for the placement, or null when there are
     * no preferences or no match.
     */
    public InterstitialPreferences getInterstitialPreferences(int spotPlacement) {
        if (adsPreferences == null) return null;

        ArrayList<InterstitialPreferences> adsInterPref = adsPreferences.interstitialPreferences;
        if (adsInterPref == null || adsInterPref.isEmpty()) {
            return null;
        }

        for (InterstitialPreferences pref : adsInterPref) {
            if (pref != null && pref.spotPlacement == spotPlacement) {
                return pref;
            }
        }

        return null;
    }

    public boolean isBoosterBuyingAvailable() {
        if (getStorageContent() == null)
            return false;

        // The booster is looked up by a fixed group and item id in both the store and the player's
        // storage.
        ItemDesc boostItemDesc = getStoreItemDesc(101000L, 0L);
        Item boostItem = getStorageItem(101000L, 0L);

        PlayerInfo player = getPlayerInfo();

        // Buying is allowed when the store offers the item, player info exists, boost is below 4,
        // and the player holds no such item or holds it with inUse 0. Example: boost 3 and inUse 0
        // gives true; boost 4 gives false.
        return (boostItemDesc != null) && (player != null) && (player.getBoost() < 4) &&
                (boostItem == null || boostItem.inUse == 0);
    }

    public boolean isMatchingActive() {
        return matchingActive;
    }

    public boolean showGuestConversionDialog() {
        // Needs the sign-in flag and player type 1. playerInfo must be non-null when the flag is
        // set.
        return showGuestConversionDialog && getPlayerInfo().getType() == 1;
    }

    public boolean isChallengeRematch() {
        return challengeRematch;
    }

    public void setChallengeRematch(boolean challengeRematch) {
        this.challengeRematch = challengeRematch;
    }

    /**
     * Default token cost the constructor gives to regular and friends games.
     */
    public static final int gameTokens = 40;
}
