// Stand-in for the game server: matching, the game sequence and its games.
package rs.dorbevia.selvavik.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rs.selvavik.communication.message.GameFinished;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.communication.message.ReadyEvent;
import rs.selvavik.player.message.CancelPlayRandom;
import rs.selvavik.player.message.GameReadyToStart;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.PlayNowRandom;
import rs.selvavik.player.message.StartGameResponse;

class Games {

    /**
     * The game steps in the client's sequence order, by class name in this package; "A|B" is the
     * matching step A, or B (pairs) when the player's stat.sequenceType is not 0. A class not
     * (yet) there is left out of the sequence. One line per game.
     */
    private static final String[] STEPS = {
            "PuzzleStep",
            "MyNumberStep",
            "CombinationsStep",
            "QuizStep",
            "MatchingStep|PairsStep",
            "AssociationStep",
    };

    static void install(StandInServer server) {
        server.register(PlayNowRandom.class,
                (session, play) -> Match.offer(server, session.getRecord(), GameSequenceStarted.RANDOM_GAME));
        server.register(CancelPlayRandom.class, (session, cancel) -> {
            Match match = Match.of(session.getRecord());
            if (match != null) {
                match.end();
            }
        });
        server.register(StartGameResponse.class, (session, response) -> {
            Match match = Match.of(session.getRecord());
            if (match != null) {
                match.accepted(response.response == StartGameResponse.ACCEPTED, match.gameType);
            }
        });
        server.register(GameReadyToStart.class, (session, ready) -> {
            Match match = Match.of(session.getRecord());
            if (match != null) {
                match.readyToStart();
            }
        });
        AtomicReference<StandInServer.Handler<? super ReadyEvent>> signIn = new AtomicReference<>();
        signIn.set(server.register(ReadyEvent.class, (session, ready) -> {
            signIn.get().handle(session, ready);
            toMatch(session, ready);
        }));
        server.register(GameFinished.class, Games::toMatch);
        server.register(PlayerAction.class, Games::toMatch);
    }

    /** Actions on a game controller go to the player's match. */
    private static void toMatch(ClientSession session, PlayerAction action) {
        Match match = Match.of(session.getRecord());
        if (match != null && action.controllerId != null) {
            match.received(action);
        }
    }

    /** New steps for a match, in sequence order. */
    static List<GameStep> steps(boolean matching) {
        List<GameStep> steps = new ArrayList<>();
        for (String names : STEPS) {
            String name = names.split("\\|")[matching || !names.contains("|") ? 0 : 1];
            try {
                steps.add((GameStep) Class.forName(Games.class.getPackage().getName() + "." + name)
                        .getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return steps;
    }
}
