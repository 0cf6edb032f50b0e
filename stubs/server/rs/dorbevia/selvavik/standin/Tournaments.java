// Stand-in for the game server: the tournament: offer, payment, matching, bracket.
package rs.dorbevia.selvavik.standin;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.Notification;
import rs.selvavik.player.message.GameSequenceFinished;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.NotifNew;
import rs.selvavik.player.message.PaymentGatewayForTournament;
import rs.selvavik.player.message.PlayNowRandom;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.SingleGameResult;
import rs.selvavik.player.message.TournamentTokensPaymentRequest;
import rs.selvavik.player.tournament.message.AcceptFreeTournamentOffer;
import rs.selvavik.player.tournament.message.DeclineFreeTournamentOffer;
import rs.selvavik.player.tournament.message.FreeTournamentOffer;
import rs.selvavik.player.tournament.message.FreeTournamentOfferExpired;
import rs.selvavik.player.tournament.message.PlayTournamentGame;
import rs.selvavik.player.tournament.message.RequestTournament;
import rs.selvavik.player.tournament.message.RequestTournamentInfo;
import rs.selvavik.player.tournament.message.Tournament;
import rs.selvavik.player.tournament.message.TournamentGame;
import rs.selvavik.player.tournament.message.TournamentInfo;

/**
 * A plain tournament of the player and the seven bots of tournament.json, whose sections are added
 * to the server's data. RequestTournamentInfo gets the "tournamentInfo" section. A
 * TournamentTokensPaymentRequest takes the gateway's price from the player's gold tokens for one
 * entry (PlayerInfo.tournamentsCount) and notifies the payment, or its failure when the tokens
 * are short. PlayTournamentGame spends an entry, AcceptFreeTournamentOffer none: the bots then join
 * one by one (MATCHING), and the bracket is played round by round; the player's game is a Match of
 * the tournament type, the bots' games are won at random. While "freeOffers" is above 0, a
 * PlayNowRandom gets a free seat offered instead of an opponent: declined, matching goes on;
 * accepted after offerTimeout, the offer has expired. A player who has lost gets no bracket after the
 * one that shows the lost game, while the bots play the tournament to its end.
 */
class Tournaments {

    /** Every tournament's and offer's work runs on this one thread. */
    private static final ScheduledExecutorService THREAD = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "standin-tournament");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<PlayerRecord, Tournaments> RUNS = new ConcurrentHashMap<>();
    /** The players' open free offers: until when they can be accepted. */
    private static final Map<PlayerRecord, Long> OFFERS = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_ID = new AtomicLong(5000);
    private static final Random RANDOM = new Random();
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes field) {
            return false;
        }

        public boolean shouldSkipClass(Class<?> type) {
            return type == ReentrantLock.class;
        }
    }).create();

    private final StandInServer server;
    private final PlayerRecord player;
    private final Tournament tournament = new Tournament(LAST_ID.incrementAndGet());
    /** The player has lost a game of it. */
    private boolean out;

    private Tournaments(StandInServer server, PlayerRecord player) {
        this.server = server;
        this.player = player;
        tournament.addPlayers(new PlayerInfo(player.info));
    }

    static void install(StandInServer server) {
        JsonObject own = JsonParser.parseReader(new InputStreamReader(Tournaments.class.getResourceAsStream("tournament.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> section : own.entrySet()) {
            if (!section.getKey().startsWith("_")) {
                server.getData().add(section.getKey(), section.getValue());
            }
        }
        server.register(RequestTournamentInfo.class,
                (session, request) -> session.send(server.event("tournamentInfo", TournamentInfo.class)));
        server.register(TournamentTokensPaymentRequest.class, (session, request) -> on(() -> pay(server, session.getRecord())));
        server.register(PlayTournamentGame.class, (session, play) -> on(() -> join(server, session.getRecord(), true)));
        server.register(RequestTournament.class, (session, request) -> on(() -> {
            Tournaments run = RUNS.get(session.getRecord());
            if (run != null) {
                run.send();
            }
        }));

        AtomicReference<StandInServer.Handler<? super PlayNowRandom>> matching = new AtomicReference<>();
        matching.set(server.register(PlayNowRandom.class, (session, play) -> {
            PlayerRecord record = session.getRecord();
            JsonObject data = server.getData().getAsJsonObject("tournament");
            int offers = data.get("freeOffers").getAsInt();
            if (offers <= 0) {
                matching.get().handle(session, play);
                return;
            }
            data.addProperty("freeOffers", offers - 1);
            OFFERS.put(record, System.currentTimeMillis() + data.get("offerTimeout").getAsLong());
            session.send(new FreeTournamentOffer());
        }));
        server.register(AcceptFreeTournamentOffer.class, (session, accept) -> {
            Long until = OFFERS.remove(session.getRecord());
            if (until != null && System.currentTimeMillis() > until) {
                session.send(new FreeTournamentOfferExpired());
            } else if (until != null) {
                on(() -> join(server, session.getRecord(), false));
            }
        });
        server.register(DeclineFreeTournamentOffer.class, (session, decline) -> {
            if (OFFERS.remove(session.getRecord()) != null) {
                matching.get().handle(session, new PlayNowRandom());
            }
        });
    }

    private static void on(Runnable task) {
        THREAD.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    private void schedule(Runnable task, long millis) {
        THREAD.schedule(() -> on(() -> {
            if (RUNS.get(player) == this) {
                task.run();
            }
        }), millis, TimeUnit.MILLISECONDS);
    }

    /** One entry for the gateway's price in gold tokens: PlayerInfo and the "successful" notification, or the "failed" one. */
    private static void pay(StandInServer server, PlayerRecord record) {
        PlayerInfo info = record.info;
        int price = Integer.parseInt(server.event("paymentGatewayForTournament", PaymentGatewayForTournament.class).getPrice());
        boolean paid = info.getGoldTokens() >= price;
        if (paid) {
            info.setCredits(info.getGoldTokens() - price, info.getSilverTokens());
            info.tournamentsCount++;
            server.sendToPlayer(record.accountKey, info);
        }
        String text = paid ? "" : server.getData().getAsJsonObject("tournament").get("paymentFailed").getAsString();
        server.sendToPlayer(record.accountKey, new NotifNew(new Notification(LAST_ID.incrementAndGet(), text, Notification.STATUS_NOT_READ,
                paid ? Notification.TYPE_TOURNAMENT_PAYMENT_SUCCESFULL : Notification.TYPE_TOURNAMENT_PAYMENT_UNSUCCESFULL,
                Notification.PRIORITY_NORMAL, System.currentTimeMillis())));
    }

    /** A new tournament for the player (a paid one spends an entry); a player still in one gets it again. */
    private static void join(StandInServer server, PlayerRecord record, boolean paid) {
        Tournaments run = RUNS.get(record);
        if (run != null && !run.out && run.tournament.getTournamentStatus() != Tournament.FINISHED) {
            run.send();
            return;
        }
        if (paid) {
            if (record.info.tournamentsCount <= 0) {
                return;
            }
            record.info.tournamentsCount--;
            server.sendToPlayer(record.accountKey, record.info);
        }
        run = new Tournaments(server, record);
        RUNS.put(record, run);
        run.send();
        run.schedule(run::joinBot, run.data().get("joinTime").getAsLong());
    }

    private JsonObject data() {
        return server.getData().getAsJsonObject("tournament");
    }

    private void send() {
        if (!out) {
            send(tournament);
        }
    }

    private void send(ServerEvent event) {
        server.sendToPlayer(player.accountKey, event);
    }

    /** The next bot joins; with eight players the bracket is drawn. */
    private void joinBot() {
        int joined = tournament.getCurrentPlayerCount();
        tournament.addPlayers(GSON.fromJson(data().getAsJsonArray("bots").get(joined - 1), PlayerInfo.class));
        if (joined + 1 < 8) {
            schedule(this::joinBot, data().get("joinTime").getAsLong());
        } else {
            draw();
        }
        send();
    }

    /** Four quarter-finals in joining order, the semi-finals and the final waiting for their players. */
    private void draw() {
        tournament.setStatus(Tournament.IN_PROGRESS);
        List<PlayerInfo> players = tournament.getPlayers();
        for (int i = 0; i < 4; i++) {
            tournament.quarterFinals.add(game(i, players.get(2 * i), players.get(2 * i + 1)));
        }
        tournament.semiFinals.add(game(TournamentGame.SEMI_FINAL_TOP, null, null));
        tournament.semiFinals.add(game(TournamentGame.SEMI_FINAL_BOTTOM, null, null));
        tournament.gameFinal = game(TournamentGame.GAME_FINAL, null, null);
        ready(tournament.quarterFinals);
    }

    private TournamentGame game(int position, PlayerInfo blue, PlayerInfo red) {
        TournamentGame game = new TournamentGame();
        game.gameId = LAST_ID.incrementAndGet();
        game.setTournamentGamePosition(position);
        game.setPlayers(blue, red);
        game.gameStatus = TournamentGame.WAITING;
        return game;
    }

    /** The round's games count down startsInSec, then start. */
    private void ready(List<TournamentGame> round) {
        int seconds = data().get("startsInSec").getAsInt();
        for (TournamentGame game : round) {
            game.gameStatus = TournamentGame.READY;
            game.startsInSec = seconds;
        }
        schedule(() -> play(round), seconds * 1000L);
    }

    /**
     * The round's games start: the player's as a match against its opponent, the bots' shown at
     * 0 : 0 in their first game. Without the player the round ends after botGameTime.
     */
    private void play(List<TournamentGame> round) {
        TournamentGame mine = null;
        for (TournamentGame game : round) {
            game.gameStatus = TournamentGame.PLAYING;
            game.startsInSec = 0;
            if (game.playerBlue.getId() == player.id || game.playerRed.getId() == player.id) {
                mine = game;
            } else {
                game.currentGameNum = 0;
                game.gameStatusMessage = "0 : 0";
            }
        }
        send();
        if (mine == null) {
            schedule(() -> finish(round, null), data().get("botGameTime").getAsLong());
        } else {
            PlayerInfo opponent = mine.playerBlue.getId() == player.id ? mine.playerRed : mine.playerBlue;
            Match.start(server, player, opponent, GameSequenceStarted.TOURNAMENT_GAME, match -> on(() -> ended(round, match)));
        }
    }

    /** The player's game is over: its result (the bot takes a tie), then the round's end. */
    private void ended(List<TournamentGame> round, Match match) {
        GameSequenceFinished result = new GameSequenceFinished();
        int points = 0;
        int botPoints = 0;
        for (int game = 0; game < 6; game++) {
            SingleGameResult single = new SingleGameResult();
            single.bluePoints = match.points(game, true);
            single.redPoints = match.points(game, false);
            result.gamesResults.add(single);
            points += single.bluePoints;
            botPoints += single.redPoints;
        }
        result.setWinner(points > botPoints);
        result.setEqualScore(points == botPoints);
        result.setWinPoints(points);
        send(result);
        if (RUNS.get(player) == this) {
            finish(round, result);
        }
    }

    /**
     * Every game of the round is decided (the player's by its result, the others at random), and
     * the winners go on to the next round; after the final the tournament is finished and its
     * winner gets the prize.
     */
    private void finish(List<TournamentGame> round, GameSequenceFinished result) {
        for (TournamentGame game : round) {
            boolean blueWins = RANDOM.nextBoolean();
            if (result != null && game.playerBlue.getId() == player.id) {
                blueWins = result.winner;
            } else if (result != null && game.playerRed.getId() == player.id) {
                blueWins = !result.winner;
            }
            game.winnerId = (blueWins ? game.playerBlue : game.playerRed).getId();
            game.gameStatus = TournamentGame.FINISHED;
            game.gameStatusMessage = null;
        }
        if (round == tournament.quarterFinals || round == tournament.semiFinals) {
            List<TournamentGame> next = round == tournament.quarterFinals ? tournament.semiFinals
                    : Collections.singletonList(tournament.gameFinal);
            for (int i = 0; i < next.size(); i++) {
                next.get(i).setPlayers(round.get(2 * i).winner(), round.get(2 * i + 1).winner());
            }
            ready(next);
        } else {
            tournament.setStatus(Tournament.FINISHED);
            tournament.winnerId = tournament.gameFinal.winnerId;
            if (tournament.winnerId == player.id) {
                player.info.reChargeGolden(tournament.getPrize().count);
                send(player.info);
            }
        }
        send();
        if (result != null && !result.winner) {
            out = true;
        }
    }
}
