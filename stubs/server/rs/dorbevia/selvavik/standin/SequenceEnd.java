// Stand-in for the game server: a match's end, the player's record after it, rematch, and resuming a match.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rs.selvavik.communication.message.GameAvailable;
import rs.selvavik.communication.message.GameResumed;
import rs.selvavik.communication.message.ReadyEvent;
import rs.selvavik.communication.message.ResumeGame;
import rs.selvavik.player.message.CancelResumeGame;
import rs.selvavik.player.message.ChallengeRequest;
import rs.selvavik.player.message.ChallengeResponse;
import rs.selvavik.player.message.FriendChallengeResponse;
import rs.selvavik.player.message.GameSequenceFinished;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.OpponentLeftGame;
import rs.selvavik.player.message.PlayRemach;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.PlayerRatingPreferences;
import rs.selvavik.player.message.RaitingListRequest;
import rs.selvavik.player.message.RangList;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.SignIn;
import rs.selvavik.player.message.SingleGameResult;
import rs.selvavik.player.special.message.FunctionalityInfo;
import rs.selvavik.player.special.message.FunctionalityParam;
import rs.selvavik.player.special.message.SpecialInfo;

/**
 * After the last game the player pays the match's price and gets the six results and the record's
 * new state (the "end" section of games2.json: ranking points, rank, tokens and booster of a won
 * or lost rated match).
 * The bot then stays for a rematch for botStay ms and leaves; a rematch asked after that is
 * declined. A match still running is offered at sign-in (GameAvailable); ResumeGame plays its
 * current game again from the start.
 */
public class SequenceEnd {

    private static JsonObject data;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "standin-sequence-end");
        thread.setDaemon(true);
        return thread;
    });
    /** By player: the last match's result, for a ResumeGame after it ended. */
    private static final Map<PlayerRecord, GameSequenceFinished> RESULTS = new ConcurrentHashMap<>();
    /** By player: the last match's bot while it stays for a rematch. */
    private static final Map<PlayerRecord, PlayerInfo> OPPONENTS = new ConcurrentHashMap<>();
    /** By player: the last match's bot once it has left. */
    private static final Map<PlayerRecord, PlayerInfo> LEFT = new ConcurrentHashMap<>();

    /** A section of games2.json, the data of the quiz, matching, pairs and association steps and of the end. */
    public static synchronized JsonObject data(String section) {
        if (data == null) {
            data = JsonParser.parseReader(new InputStreamReader(SequenceEnd.class.getResourceAsStream("games2.json"),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data.getAsJsonObject(section);
    }

    /** Called last from StandInServer's constructor, so the rematch handlers pass on what isn't theirs. */
    static void install(StandInServer server) {
        Match.sequenceEnd = SequenceEnd::finished;
        // another job area's answer, if it has one, stays
        StandInServer.Handler<? super RequestPlayerInfo> other = server.register(RequestPlayerInfo.class,
                (session, request) -> session.send(session.getRecord().info));
        if (other != null) {
            server.register(RequestPlayerInfo.class, other);
        }
        server.register(RaitingListRequest.class, (session, request) -> session.send(server.event("rangList", RangList.class)));

        AtomicReference<StandInServer.Handler<? super ChallengeRequest>> challenge = new AtomicReference<>();
        challenge.set(server.register(ChallengeRequest.class, (session, request) -> {
            PlayerInfo bot = OPPONENTS.get(session.getRecord());
            PlayerInfo left = LEFT.get(session.getRecord());
            boolean stays = bot != null && bot.id == request.opponentId;
            if (stays || (left != null && left.id == request.opponentId)) {
                LEFT.remove(session.getRecord());
                FriendChallengeResponse response = new FriendChallengeResponse();
                response.challengedPlayerId = request.opponentId;
                response.response = stays ? ChallengeResponse.Accept : ChallengeResponse.Decline;
                session.send(response);
            } else if (challenge.get() != null) {
                challenge.get().handle(session, request);
            }
        }));
        AtomicReference<StandInServer.Handler<? super PlayRemach>> remach = new AtomicReference<>();
        remach.set(server.register(PlayRemach.class, (session, play) -> {
            PlayerInfo bot = OPPONENTS.remove(session.getRecord());
            if (bot != null && bot.id == play.friendToPlayId) {
                Match.offer(server, session.getRecord(), GameSequenceStarted.FRIEND_GAME);
            } else if (remach.get() != null) {
                remach.get().handle(session, play);
            }
        }));

        server.register(ResumeGame.class, (session, resume) -> {
            Match match = Match.of(session.getRecord());
            if (match != null) {
                match.resume();
            } else {
                GameResumed resumed = new GameResumed();
                resumed.endStatus = RESULTS.get(session.getRecord());
                session.send(resumed);
            }
        });
        server.register(CancelResumeGame.class, (session, cancel) -> {
            Match match = Match.of(session.getRecord());
            if (match != null) {
                match.end();
            }
        });
        AtomicReference<StandInServer.Handler<? super SignIn>> signIn = new AtomicReference<>();
        signIn.set(server.register(SignIn.class, (session, sign) -> {
            PlayerRecord record = server.getPlayer(StandInServer.accountKey(sign));
            String controllerId = record == null ? null : record.controllerId;
            signIn.get().handle(session, sign);
            // a reconnection keeps its PlayerController; a new login is offered the match once ready
            if (controllerId != null && session.getRecord() != null && controllerId.equals(session.getRecord().controllerId)) {
                offerRunning(session);
            }
        }));
        AtomicReference<StandInServer.Handler<? super ReadyEvent>> ready = new AtomicReference<>();
        ready.set(server.register(ReadyEvent.class, (session, event) -> {
            ready.get().handle(session, event);
            if (session.getRecord() != null && event.controllerId != null
                    && event.controllerId.equals(session.getRecord().controllerId)) {
                offerRunning(session);
            }
        }));
    }

    /** GameAvailable for the player's match, if one is running. */
    private static void offerRunning(ClientSession session) throws IOException {
        Match match = Match.of(session.getRecord());
        if (match != null && match.game() >= 0) {
            GameAvailable available = new GameAvailable();
            available.gameInfo = new GameSequenceStarted(true, match.gameType, match.bot);
            available.estimatedFinish = data("end").get("estimatedFinish").getAsInt();
            session.send(available);
        }
    }

    /** After the last game: the results, the player's record updated and sent, the bot's stay. */
    private static void finished(Match match) {
        JsonObject end = data("end");
        PlayerInfo info = match.player.info;
        GameSequenceFinished result = new GameSequenceFinished();
        int player = 0;
        int bot = 0;
        for (int game = 0; game < 6; game++) {
            SingleGameResult single = new SingleGameResult();
            single.bluePoints = match.points(game, true);
            single.redPoints = match.points(game, false);
            result.gamesResults.add(single);
            player += single.bluePoints;
            bot += single.redPoints;
        }
        // the bot takes a tie
        result.setWinner(player > bot);
        result.setEqualScore(player == bot);
        result.setFriendlyMatch(match.gameType == GameSequenceStarted.FRIEND_GAME);
        result.setWinPoints(player);
        result.dailyHighscore = info.getHighScore();
        result.setBoosterBase(info.boost);
        // the match's price (the special info's "token" for its type), silver tokens first
        int price = 0;
        for (FunctionalityInfo functionality : match.server.event("specialInfo", SpecialInfo.class).functionalities) {
            for (FunctionalityParam param : functionality.parameters) {
                if (functionality.type == match.gameType && "token".equals(param.key)) {
                    price = Integer.parseInt(param.value);
                }
            }
        }
        int silver = Math.min(info.getSilverTokens(), price);
        info.setCredits(info.getGoldTokens() - (price - silver), info.getSilverTokens() - silver);
        info.updateWinsInRow(result.friendltMatch, result.winner, player, System.currentTimeMillis());
        if (!result.friendltMatch) {
            int ranking = end.get(result.winner ? "rankingWin" : "rankingLoss").getAsInt();
            ranking = Math.max(ranking, -info.rankingPoints);
            info.updateRankingPoints(ranking);
            result.setWinRankingPoints(ranking);
            // the next rank at (rank + 1) * 100 points, as the lobby's title bar shows it
            int rank = info.rank;
            while (info.rankingPoints >= (rank + 1) * 100) {
                rank++;
            }
            result.setRankChanged(info.updateRank(rank));
            if (result.winner) {
                JsonArray tokens = end.getAsJsonArray("winTokens");
                info.reChargeCredit(new int[] {tokens.get(0).getAsInt(), tokens.get(1).getAsInt()});
                result.setWonTokens(tokens.get(0).getAsInt(), tokens.get(1).getAsInt());
                result.setBoosterChange(Math.min(end.get("boosterWin").getAsDouble(), end.get("boosterMax").getAsDouble() - info.boost));
                info.setBoost(info.boost + result.boosterChange);
            }
        }
        result.setRank(info.rank);
        result.setTotalRankingPoints(info.rankingPoints);
        if (info.stat != null) {
            info.stat.won += result.winner ? 1 : 0;
            info.stat.lose += result.winner ? 0 : 1;
        }

        RESULTS.put(match.player, result);
        LEFT.remove(match.player);
        OPPONENTS.put(match.player, match.bot);
        match.sendToPlayer(new PlayerRatingPreferences(end.get("ratingType").getAsInt()));
        match.sendToPlayer(result);
        TIMER.schedule(() -> {
            if (OPPONENTS.remove(match.player, match.bot)) {
                LEFT.put(match.player, match.bot);
                match.sendToPlayer(new OpponentLeftGame());
            }
        }, end.get("botStay").getAsLong(), TimeUnit.MILLISECONDS);
    }
}
