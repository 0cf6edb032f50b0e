// Stand-in for the game server: combinations of a match, the bot trying one symbol at a time.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.games.combinations.message.CombinationResult;
import rs.selvavik.games.combinations.message.CombinationsState;
import rs.selvavik.games.combinations.message.CombinationsStatus;
import rs.selvavik.games.combinations.message.PlayerCombination;
import rs.selvavik.games.combinations.message.StartSolving;

/**
 * A secret code of the data file's "combinations" section. The round's owner has rows 0-5 (points
 * by the row that solves it), then, unless solved, the other player one try in row 6
 * (otherPoints). The bot tries 1111, 2222, … as owner and 1111 as the other player.
 */
class CombinationsStep implements GameStep {

    private static final int OWNER_TIME = 60000;
    private static final int OTHER_TIME = 15000;

    private CombinationsState state;
    private JsonObject data;
    /** The next row to fill: 0-5 the owner's, 6 the other player's try, 7 when it is over. */
    private int row;

    public String controllerName() {
        return "CombinationsController";
    }

    public void start(Match match) {
        data = match.data("combinations");
        JsonArray codes = data.getAsJsonArray("codes");
        JsonArray code = codes.get(new Random().nextInt(codes.size())).getAsJsonArray();
        state = new CombinationsState(new int[] {code.get(0).getAsInt(), code.get(1).getAsInt(), code.get(2).getAsInt(),
                code.get(3).getAsInt()});
        turn(match, match.playerFirst(), OWNER_TIME);
    }

    public void handle(Match match, PlayerAction action) {
        boolean playersRow = row < 6 == match.playerFirst();
        if (action instanceof PlayerCombination && row < 7 && playersRow) {
            answer(match, ((PlayerCombination) action).answer);
        }
    }

    private void turn(Match match, boolean player, int time) {
        StartSolving solving = new StartSolving();
        solving.sourcePlayerId = player ? match.playerId() : match.botId();
        solving.timeoutForResponse = time;
        match.send(solving);
        int turnRow = row;
        if (player) {
            match.schedule(() -> {
                if (row < 7 && row < 6 == turnRow < 6) {
                    timeout(match);
                }
            }, time + Match.slack);
        } else {
            botTry(match);
        }
    }

    private void botTry(Match match) {
        match.schedule(() -> {
            int symbol = row % 6 + 1;
            answer(match, new int[] {symbol, symbol, symbol, symbol});
            if (row < 6) {
                botTry(match);
            }
        }, Match.botTime);
    }

    /** The owner's time is up: the other player's try; the other's time is up: the code. */
    private void timeout(Match match) {
        if (row < 6) {
            row = 6;
            turn(match, !match.playerFirst(), OTHER_TIME);
        } else {
            reveal(match);
        }
    }

    private void answer(Match match, int[] answer) {
        PlayerCombination combination = new PlayerCombination(answer);
        boolean player = row < 6 == match.playerFirst();
        CombinationResult result;
        int points;
        if (row < 6) {
            state.updateWithBlueAnswer(row, combination);
            result = state.getResult(row, combination);
            points = result.isResolved() ? data.getAsJsonArray("points").get(row).getAsInt() : 0;
        } else {
            state.updateWithRedAnswer(combination);
            result = state.getResult(6, combination);
            result.hitOnPlaceCount = state.evaluateMatchHit(answer, state.expected);
            result.hitCount = state.evaluateTotalHit(answer, state.expected);
            points = result.isResolved() ? data.get("otherPoints").getAsInt() : 0;
        }
        result.sourcePlayerId = player ? match.playerId() : match.botId();
        if (player) {
            result.myLastPoints = points;
        } else {
            result.opponentLastPoints = points;
        }
        match.addPoints(player, points);
        match.send(result);
        if (row == 6 || result.isResolved()) {
            reveal(match);
        } else if (++row == 6) {
            turn(match, !match.playerFirst(), OTHER_TIME);
        }
    }

    private void reveal(Match match) {
        row = 7;
        match.send(new CombinationsStatus(state.expected));
        match.finishGame();
    }
}
