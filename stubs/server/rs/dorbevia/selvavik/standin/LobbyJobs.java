// Stand-in for the game server: the lobby's requests: friends, league, achievements, settings, voucher, invite, messages.
package rs.dorbevia.selvavik.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import rs.dorbevia.selvavik.android.gui.lobby.achievements.AchievementRegistry;
import rs.selvavik.communication.message.ReadyEvent;
import rs.selvavik.credits.message.Discount;
import rs.selvavik.credits.message.RedeemResult;
import rs.selvavik.credits.message.RedeemVoucherCode;
import rs.selvavik.player.Notification;
import rs.selvavik.player.achievements.message.Achievement;
import rs.selvavik.player.achievements.message.AchievementInfo;
import rs.selvavik.player.achievements.message.AchievementReward;
import rs.selvavik.player.achievements.message.ApplyAchievementReward;
import rs.selvavik.player.achievements.message.GetAchievementReward;
import rs.selvavik.player.friendgift.message.FriendGift;
import rs.selvavik.player.friendgift.message.FriendGiftList;
import rs.selvavik.player.league.message.LeagueTopPositioned;
import rs.selvavik.player.league.message.PreviousLeagueInfo;
import rs.selvavik.player.message.ChallengeRequest;
import rs.selvavik.player.message.ChallengeResponse;
import rs.selvavik.player.message.DeleteAccountRequest;
import rs.selvavik.player.message.DeleteAccountResult;
import rs.selvavik.player.message.DiscountResponse;
import rs.selvavik.player.message.FriendCancelRequest;
import rs.selvavik.player.message.FriendChallengeRequest;
import rs.selvavik.player.message.FriendChallengeResponse;
import rs.selvavik.player.message.FriendsStatus;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.HappyBirthday;
import rs.selvavik.player.message.LoadFriends;
import rs.selvavik.player.message.LogOffDone;
import rs.selvavik.player.message.MakeFriend;
import rs.selvavik.player.message.NotifNew;
import rs.selvavik.player.message.PlayWithFriend;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.RangList;
import rs.selvavik.player.reward.message.Reward;

/**
 * The lobby's part of one stand-in server. Friends are players it knows: games.json's bot and the
 * players of lobby.json (found by the Facebook ids of LoadFriends), and signed-in players (by the
 * id of an invite's MakeFriend). The bot accepts every challenge of a friend and plays the friend
 * match. Achievements are kept per player, their rewards are AchievementRegistry's. What the
 * server sends on its own (a friend's challenge, a gift, a notification, ...) is sent on a test's
 * call of the public methods; the weekly league result and the birthday greeting at sign-in.
 */
public class LobbyJobs {

    /** The server's handlers hold its LobbyJobs, which holds the server: so the values are weak too. */
    private static final Map<StandInServer, WeakReference<LobbyJobs>> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    private final JsonObject data;
    private final PlayerInfoBase bot;
    private final List<PlayerInfoBase> players = new ArrayList<>();
    /** By player id: the ids of the player's friends. */
    private final Map<Long, Set<Long>> friends = new ConcurrentHashMap<>();
    /** By player id: the friends whose challenge to the player stands. */
    private final Map<Long, Set<Long>> challenges = new ConcurrentHashMap<>();
    private final Map<Long, List<Achievement>> achievements = new ConcurrentHashMap<>();
    /** By player id: the last week's league result, sent at the player's next sign-in. */
    private final Map<Long, PreviousLeagueInfo> leagueResults = new ConcurrentHashMap<>();
    /** By player id: the year of the last birthday greeting. */
    private final Map<Long, Integer> greeted = new ConcurrentHashMap<>();
    private volatile boolean refuseDeletion;
    private long lastGift;
    private long lastNotification;

    static void install(StandInServer server) {
        ALL.put(server, new WeakReference<>(new LobbyJobs(server)));
    }

    /** The lobby's part of that server. */
    public static LobbyJobs of(StandInServer server) {
        return ALL.get(server).get();
    }

    private LobbyJobs(StandInServer server) {
        this.server = server;
        data = read("lobby.json");
        Gson gson = new Gson();
        bot = gson.fromJson(read("games.json").get("bot"), PlayerInfoBase.class);
        bot.facebookId = data.get("botFacebookId").getAsString();
        bot.onlineStatus = PlayerInfoBase.Online;
        for (JsonElement player : data.getAsJsonArray("players")) {
            players.add(gson.fromJson(player, PlayerInfoBase.class));
        }

        server.register(LoadFriends.class, (session, load) -> {
            for (String facebookId : load.friendIds) {
                for (PlayerInfoBase player : known()) {
                    if (facebookId.equals(player.facebookId)) {
                        friendsOf(session.getRecord().id).add(player.id);
                    }
                }
            }
            session.send(friendsStatus(session.getRecord()));
        });
        server.register(MakeFriend.class, (session, make) -> {
            PlayerRecord record = session.getRecord();
            if (make.friendId == record.id || player(make.friendId) == null) {
                return;
            }
            friendsOf(record.id).add(make.friendId);
            friendsOf(make.friendId).add(record.id);
            session.send(friendsStatus(record));
            PlayerRecord friend = server.getPlayer(make.friendId);
            if (friend != null) {
                server.sendToPlayer(friend.id, friendsStatus(friend));
            }
        });
        server.register(ChallengeRequest.class, (session, request) -> {
            if (request.opponentId == bot.id && friendsOf(session.getRecord().id).contains(bot.id)) {
                FriendChallengeResponse response = new FriendChallengeResponse();
                response.challengedPlayerId = bot.id;
                response.response = ChallengeResponse.Accept;
                session.send(response);
            }
        });
        server.register(PlayWithFriend.class, (session, play) -> {
            if (play.friendId == bot.id && friendsOf(session.getRecord().id).contains(bot.id)) {
                Match.offer(server, session.getRecord(), GameSequenceStarted.FRIEND_GAME);
            }
        });
        server.register(ChallengeResponse.class, (session, response) -> {
            if (challengesOf(session.getRecord().id).remove(response.challengerId)
                    && response.challengerId == bot.id && response.response == ChallengeResponse.Accept) {
                Match.offer(server, session.getRecord(), GameSequenceStarted.FRIEND_GAME);
            }
        });

        server.register(GetAchievementReward.class, (session, get) -> {
            Achievement achievement = unclaimed(session.getRecord(), get.achievementId, get.level);
            if (achievement != null) {
                session.send(new AchievementReward(achievement.id, achievement.level, rewards(achievement)));
            }
        });
        server.register(ApplyAchievementReward.class, (session, apply) -> {
            Achievement achievement = unclaimed(session.getRecord(), apply.achievementId, apply.level);
            if (achievement != null) {
                achievement.awarded = true;
                credit(session.getRecord(), rewards(achievement));
            }
        });

        server.register(DeleteAccountRequest.class, (session, request) -> {
            DeleteAccountResult result = new DeleteAccountResult();
            if (refuseDeletion) {
                refuseDeletion = false;
                // any other status than StatusSuccessful is a failure
                result.status = 1;
            } else {
                server.getAccounts().deactivate(session.getRecord().accountKey);
            }
            session.send(result);
        });
        server.register(RedeemVoucherCode.class, (session, redeem) -> {
            JsonElement tokens = data.getAsJsonObject("vouchers").get(redeem.code);
            if (tokens == null) {
                session.send(new RedeemResult(RedeemResult.StatusWrongCode, 0));
                return;
            }
            session.getRecord().info.reChargeGolden(tokens.getAsInt());
            session.send(session.getRecord().info);
            session.send(new RedeemResult(RedeemResult.StatusSuccesfull, tokens.getAsInt()));
        });

        AtomicReference<StandInServer.Handler<? super ReadyEvent>> ready = new AtomicReference<>();
        ready.set(server.register(ReadyEvent.class, (session, event) -> {
            ready.get().handle(session, event);
            PlayerRecord record = session.getRecord();
            if (record != null && record.controllerId != null && record.controllerId.equals(event.controllerId)) {
                signedIn(session, record);
            }
        }));
    }

    /** The friend challenges the player. */
    public void challenge(PlayerRecord player, long friendId) {
        challengesOf(player.id).add(friendId);
        FriendChallengeRequest request = new FriendChallengeRequest();
        request.challengerId = friendId;
        server.sendToPlayer(player.id, request);
    }

    /** The friend takes the challenge back. */
    public void cancelChallenge(PlayerRecord player, long friendId) {
        if (challengesOf(player.id).remove(friendId)) {
            FriendCancelRequest cancel = new FriendCancelRequest();
            cancel.challengerId = friendId;
            server.sendToPlayer(player.id, cancel);
        }
    }

    /** The player completes the achievement: the player's achievements are sent. */
    public void complete(PlayerRecord player, int id, int level) {
        Achievement achievement = find(player, id, level);
        if (achievement == null) {
            achievement = new Achievement();
            achievement.id = id;
            achievement.level = level;
            achievementsOf(player).add(achievement);
        }
        achievement.completed = true;
        server.sendToPlayer(player.id, achievementInfo(player));
    }

    /** The next account deletion fails. */
    public void refuseNextDeletion() {
        refuseDeletion = true;
    }

    /**
     * The league week ends: the player's place in the rang list, its feathers and the rewards of the
     * first places (credited now), shown at the player's next sign-in.
     */
    public void endWeek(PlayerRecord player) {
        RangList rangList = server.event("rangList", RangList.class);
        JsonObject league = data.getAsJsonObject("league");
        PreviousLeagueInfo result = new PreviousLeagueInfo(rangList.leagueInfo.getRank(), rangList.myPosition,
                player.info.rankListTotalPoints, rangList.leagueInfo.getRank());
        if (rangList.myPosition <= league.get("places").getAsInt()) {
            for (JsonElement reward : league.getAsJsonArray("rewards")) {
                result.rewards.add(new Gson().fromJson(reward, Reward.class));
            }
        }
        for (int i = 0; i < Math.min(league.get("tops").getAsInt(), rangList.list.size()); i++) {
            LeagueTopPositioned top = new LeagueTopPositioned();
            top.position = i + 1;
            top.playerInfo = rangList.list.get(i);
            top.feathers = top.playerInfo.rankListTotalPoints;
            result.leagueTopPositions.add(top);
        }
        credit(player, result.rewards);
        leagueResults.put(player.id, result);
    }

    /** The friend's gift: its tokens are credited. */
    public void gift(PlayerRecord player, long friendId) {
        JsonObject gift = data.getAsJsonObject("gift");
        int tokens = gift.get("tokens").getAsInt();
        FriendGift friendGift = new FriendGift(friendId, player.id, tokens, player(friendId).name,
                gift.get("description").getAsString(), "gift-" + ++lastGift);
        player.info.reChargeGolden(tokens);
        server.sendToPlayer(player.id, player.info);
        server.sendToPlayer(player.id, new FriendGiftList(new ArrayList<>(Collections.singletonList(friendGift))));
    }

    public void notification(PlayerRecord player, String title, String text) {
        server.sendToPlayer(player.id, new NotifNew(new Notification(++lastNotification, text, Notification.STATUS_NOT_READ,
                Notification.TYPE_INFO, Notification.PRIORITY_NORMAL, System.currentTimeMillis(), "", "", 10, title)));
    }

    /** The discount of lobby.json, from now on. */
    public void offerDiscount(PlayerRecord player) {
        Discount discount = new Gson().fromJson(data.get("discount"), Discount.class);
        discount.startDate = System.currentTimeMillis();
        discount.updateExpirePeriod();
        server.sendToPlayer(player.id, new DiscountResponse(discount));
    }

    /** The player is logged off by the server. */
    public void logOff(PlayerRecord player) {
        server.sendToPlayer(player.id, new LogOffDone());
    }

    /** After the sign-in's data: the player's achievements, a league result and a birthday greeting. */
    private void signedIn(ClientSession session, PlayerRecord record) throws IOException {
        if (achievements.containsKey(record.id)) {
            session.send(achievementInfo(record));
        }
        PreviousLeagueInfo result = leagueResults.remove(record.id);
        if (result != null) {
            session.send(result);
        }
        Calendar today = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        if (record.info.birthday != null) {
            birthday.setTime(record.info.birthday);
            if (birthday.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && birthday.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
                    && !Integer.valueOf(today.get(Calendar.YEAR)).equals(greeted.put(record.id, today.get(Calendar.YEAR)))) {
                int tokens = data.get("birthdayTokens").getAsInt();
                record.info.reChargeGolden(tokens);
                session.send(new HappyBirthday(tokens));
            }
        }
    }

    private List<PlayerInfoBase> known() {
        List<PlayerInfoBase> known = new ArrayList<>(players);
        known.add(bot);
        return known;
    }

    /** The player of that id as a friend sees it, or null if unknown. */
    private PlayerInfoBase player(long id) {
        for (PlayerInfoBase player : known()) {
            if (player.id == id) {
                return player;
            }
        }
        PlayerRecord record = server.getPlayer(id);
        if (record == null) {
            return null;
        }
        PlayerInfoBase player = new PlayerInfoBase(record.info);
        player.onlineStatus = record.session != null ? PlayerInfoBase.Online : PlayerInfoBase.Offline;
        return player;
    }

    private Set<Long> friendsOf(long id) {
        return friends.computeIfAbsent(id, key -> ConcurrentHashMap.newKeySet());
    }

    private Set<Long> challengesOf(long id) {
        return challenges.computeIfAbsent(id, key -> ConcurrentHashMap.newKeySet());
    }

    private FriendsStatus friendsStatus(PlayerRecord record) {
        FriendsStatus status = new FriendsStatus();
        for (long id : friendsOf(record.id)) {
            status.addFriend(player(id));
        }
        return status;
    }

    private List<Achievement> achievementsOf(PlayerRecord player) {
        return achievements.computeIfAbsent(player.id,
                id -> new CopyOnWriteArrayList<>(server.event("achievementInfo", AchievementInfo.class).achievements));
    }

    private AchievementInfo achievementInfo(PlayerRecord player) {
        AchievementInfo info = new AchievementInfo();
        info.achievements.addAll(achievementsOf(player));
        return info;
    }

    private Achievement find(PlayerRecord player, int id, int level) {
        for (Achievement achievement : achievementsOf(player)) {
            if (achievement.id == id && achievement.level == level) {
                return achievement;
            }
        }
        return null;
    }

    /** The player's completed achievement not yet awarded, or null. */
    private Achievement unclaimed(PlayerRecord player, int id, int level) {
        Achievement achievement = find(player, id, level);
        return achievement != null && achievement.completed && !achievement.awarded ? achievement : null;
    }

    /** An achievement's rewards: those the client shows for its number (id % 100) and level. */
    private static ArrayList<Reward> rewards(Achievement achievement) {
        return AchievementRegistry.instance().getAchievementReward(achievement.id % 100, achievement.level).awards;
    }

    /** Gold tokens (type 3) and rating points (type 2), then the player's info is sent. */
    private void credit(PlayerRecord player, List<Reward> rewards) {
        for (Reward reward : rewards) {
            if (reward.type == 3) {
                player.info.reChargeGolden(reward.count);
            } else if (reward.type == 2) {
                player.info.updateRankingPoints(reward.count);
            }
        }
        server.sendToPlayer(player.id, player.info);
    }

    private static JsonObject read(String file) {
        return JsonParser.parseReader(new InputStreamReader(LobbyJobs.class.getResourceAsStream(file),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
