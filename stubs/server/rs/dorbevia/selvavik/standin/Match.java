// Stand-in for the game server: a match of the player against the bot, and its game sequence.
package rs.dorbevia.selvavik.standin;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import rs.selvavik.communication.message.FinishGame;
import rs.selvavik.communication.message.GameResumed;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.communication.message.Score;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.communication.message.StartControllerEvent;
import rs.selvavik.player.message.AcceptGame;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.OpponentStartGameResponse;
import rs.selvavik.player.message.PlayerInfo;

/**
 * The player (blue, playing first) against the bot (the data file's "bot"), through the steps of
 * Games' sequence. Every action, start and scheduled task of a match runs on the match's own
 * thread, one at a time, so the steps need no locks.
 */
public class Match {

    /** The FinishGame countdown (ms) after which the client sends GameFinished; tests may shorten it. */
    public static int finishTime = 3000;
    /** The sequence index of a match's first game: a test may start at a later game. */
    public static int firstGame = 0;
    /** Whether the player plays first in the puzzle (and so in every other game after it); a test may let the bot start. */
    public static boolean playerStarts = true;
    /** How long the bot takes for each of its moves (ms). */
    public static int botTime = 1500;
    /** Added to the deadlines the server keeps for the client's timers, which fire up to 1.3 s late. */
    public static int slack = 2000;
    /** What follows the last game's GameFinished (GameSequenceFinished): set in Games.install. */
    static Consumer<Match> sequenceEnd = match -> { };

    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            Match.class.getResourceAsStream("games.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private static final Map<PlayerRecord, Match> MATCHES = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_ID = new AtomicLong();

    final StandInServer server;
    final PlayerRecord player;
    final PlayerInfo bot;
    /** The match's GameSequenceStarted type, as offered. */
    int gameType;
    /** What follows this match's last game instead of sequenceEnd, if set (a tournament game). */
    private Consumer<Match> onEnd;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "standin-match");
        thread.setDaemon(true);
        return thread;
    });
    private final List<GameStep> steps;
    private final int[][] points;
    /** The current game's index in the sequence, -1 before the first. */
    private int game = -1;
    private String controllerId;
    private boolean started;
    private boolean finished;

    private Match(StandInServer server, PlayerRecord player) {
        this.server = server;
        this.player = player;
        bot = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            public boolean shouldSkipField(FieldAttributes field) {
                return false;
            }

            public boolean shouldSkipClass(Class<?> type) {
                return type == ReentrantLock.class;
            }
        }).create().fromJson(DATA.get("bot"), PlayerInfo.class);
        steps = Games.steps(player.info.stat != null && player.info.stat.sequenceType == 0);
        points = new int[steps.size()][2];
    }

    /** The player's match, or null. */
    static Match of(PlayerRecord player) {
        return player == null ? null : MATCHES.get(player);
    }

    /** A new match of the player against the bot (replacing any other), offered with AcceptGame once the bot is "found". */
    static Match offer(StandInServer server, PlayerRecord player, int gameType) {
        Match match = new Match(server, player);
        match.gameType = gameType;
        Match old = MATCHES.put(player, match);
        if (old != null) {
            old.end();
        }
        AcceptGame accept = new AcceptGame();
        accept.id = match.bot.id;
        accept.type = match.bot.type;
        accept.name = match.bot.name;
        accept.nameShort = match.bot.nameShort;
        accept.rank = match.bot.rank;
        accept.rankingPoints = match.bot.rankingPoints;
        accept.gameType = gameType;
        accept.timeoutForResponse = 15000;
        match.schedule(() -> match.sendToPlayer(accept), botTime);
        return match;
    }

    /** A match of the player against that opponent (replacing any other) that starts at once with GameSequenceStarted, e.g. a tournament game; onEnd follows its last game. */
    static Match start(StandInServer server, PlayerRecord player, PlayerInfo opponent, int gameType, Consumer<Match> onEnd) {
        Match match = new Match(server, player);
        match.bot.populateWith(opponent);
        match.gameType = gameType;
        match.onEnd = onEnd;
        Match old = MATCHES.put(player, match);
        if (old != null) {
            old.end();
        }
        match.sendToPlayer(new GameSequenceStarted(true, gameType, match.bot));
        return match;
    }

    /** Forgets the match: its scheduled tasks are dropped. */
    void end() {
        MATCHES.remove(player, this);
        thread.shutdownNow();
    }

    /** The player's StartGameResponse: accepted, the bot accepts too and the sequence starts; else the match ends. */
    void accepted(boolean accepted, int gameType) {
        if (!accepted) {
            end();
            return;
        }
        OpponentStartGameResponse response = new OpponentStartGameResponse();
        response.response = 1;
        sendToPlayer(response);
        sendToPlayer(new GameSequenceStarted(true, gameType, bot));
    }

    /** ResumeGame: GameResumed, then the current game again from its start, its points dropped, and the totals as Score. */
    void resume() {
        run(() -> {
            sendToPlayer(new GameResumed());
            if (game >= 0) {
                points[game] = new int[2];
                steps.set(game, Games.steps(player.info.stat != null && player.info.stat.sequenceType == 0).get(game));
                game--;
            }
            nextGame();
            Score score = new Score();
            for (int[] each : points) {
                score.myPoints += each[0];
                score.opponentPoints += each[1];
            }
            send(score);
        });
    }

    /** GameReadyToStart: the first game starts. */
    void readyToStart() {
        run(() -> {
            if (game < 0) {
                game = firstGame - 1;
                nextGame();
            }
        });
    }

    /** An action of the player on a game controller: ReadyEvent, GameFinished or the current game's own. */
    void received(PlayerAction action) {
        run(() -> {
            if (game < 0 || !action.controllerId.equals(controllerId)) {
                return;
            }
            if (action instanceof rs.selvavik.communication.message.ReadyEvent) {
                if (!started) {
                    started = true;
                    steps.get(game).start(this);
                }
            } else if (action instanceof rs.selvavik.communication.message.GameFinished) {
                if (finished) {
                    nextGame();
                }
            } else if (started && !finished) {
                steps.get(game).handle(this, action);
            }
        });
    }

    private void nextGame() {
        game++;
        if (game == steps.size()) {
            (onEnd != null ? onEnd : sequenceEnd).accept(this);
            end();
            return;
        }
        started = false;
        finished = false;
        GameStep step = steps.get(game);
        controllerId = step.controllerName() + "-" + LAST_ID.incrementAndGet();
        send(new StartControllerEvent(step.controllerName(), playerFirst()));
    }

    private void run(Runnable task) {
        if (!thread.isShutdown()) {
            thread.execute(() -> safely(task));
        }
    }

    private static void safely(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Sends the event on the player's connection (stamped with the PlayerController's id unless set). */
    void sendToPlayer(ServerEvent event) {
        server.sendToPlayer(player.id, event);
    }

    /** The player's id, the sourcePlayerId of the player's own acts. */
    long playerId() {
        return player.id;
    }

    /** The bot's id, the sourcePlayerId of the bot's acts and turns. */
    long botId() {
        return bot.id;
    }

    /** The index of the current game in the sequence (0 puzzle … 5 association). */
    int game() {
        return game;
    }

    /** The player's (true) or the bot's (false) points in that game of the sequence. */
    int points(int game, boolean player) {
        return points[game][player ? 0 : 1];
    }

    /** Sends the event to the player, stamped with the current game's controller id. */
    void send(ServerEvent event) {
        event.controllerId = controllerId;
        sendToPlayer(event);
    }

    /** True when the player plays first in the current game: in the puzzle (unless playerStarts is cleared) and every other one after it. */
    boolean playerFirst() {
        return game % 2 == (playerStarts ? 0 : 1);
    }

    /** Adds points to the player's (true) or the bot's (false) total of the current game. */
    void addPoints(boolean player, int points) {
        this.points[game][player ? 0 : 1] += points;
    }

    /** The player's (true) or the bot's (false) points in the current game. */
    int points(boolean player) {
        return points(game, player);
    }

    /** Ends the current game: FinishGame, then after GameFinished the next game or the sequence's end. */
    void finishGame() {
        if (finished) {
            return;
        }
        finished = true;
        FinishGame finish = new FinishGame();
        finish.lastGameInSequence = game == steps.size() - 1;
        finish.timeoutForResponse = finishTime;
        send(finish);
        int current = game;
        schedule(() -> {
            if (game == current) {
                nextGame();
            }
        }, finishTime + slack);
    }

    /** Runs the task after the delay (bot turns, the timeouts the server enforces), unless the game has changed (or restarted) by then. */
    void schedule(Runnable task, long millis) {
        String current = controllerId;
        if (!thread.isShutdown()) {
            thread.schedule(() -> safely(() -> {
                if (Objects.equals(current, controllerId)) {
                    task.run();
                }
            }), millis, TimeUnit.MILLISECONDS);
        }
    }

    /** A section of the stand-in's game data file (games.json beside this class). */
    JsonObject data(String section) {
        return DATA.getAsJsonObject(section);
    }
}
