// Stand-in for the game server: pairs, eight rows of two answers to one question.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.games.pairs.message.PairsAnswer;
import rs.selvavik.games.pairs.message.PairsGameQuestion;
import rs.selvavik.games.pairs.message.PairsResult;
import rs.selvavik.games.pairs.message.SendPairsQuestion;

/**
 * The rows go to the players in turn, the first player's first; the right answer of a row is the
 * one with the greater value. A row missed on its first try goes to the other player.
 */
class PairsStep implements GameStep {

    private static final Random RANDOM = new Random();

    private JsonObject data;
    /** The rows still to ask, as {row, 1 for the player or 0 for the bot, try}. */
    private final List<int[]> requests = new ArrayList<>();
    private int[] request;
    private int turn;

    public String controllerName() {
        return "PairsController";
    }

    public void start(Match match) {
        data = SequenceEnd.data("pairs");
        PairsGameQuestion question = new PairsGameQuestion(data.get("question").getAsString());
        question.timeoutForResponse = data.get("showTime").getAsInt();
        match.send(question);
        for (int i = 0; i < 8; i++) {
            requests.add(new int[] {i, match.playerFirst() == (i % 2 == 0) ? 1 : 0, 1});
        }
        match.schedule(() -> next(match), question.timeoutForResponse);
    }

    public void handle(Match match, PlayerAction action) {
        if (action instanceof PairsAnswer && request != null && request[1] == 1
                && ((PairsAnswer) action).questionIndex == request[0]) {
            answer(match, ((PairsAnswer) action).responseIndex);
        }
    }

    private JsonArray row(int id) {
        return data.getAsJsonArray("pairs").get(id).getAsJsonArray();
    }

    /** 0 when the first answer's value is the greater, else 1. */
    private int correct(int id) {
        return row(id).get(1).getAsInt() > row(id).get(3).getAsInt() ? 0 : 1;
    }

    private void next(Match match) {
        if (requests.isEmpty()) {
            request = null;
            match.finishGame();
            return;
        }
        request = requests.remove(0);
        int asked = ++turn;
        int time = data.get("answerTime").getAsInt();
        SendPairsQuestion ask = new SendPairsQuestion(row(request[0]).get(0).getAsString(),
                row(request[0]).get(2).getAsString(), request[0]);
        ask.timeoutForResponse = time;
        if (request[1] == 0) {
            ask.sourcePlayerId = match.botId();
            match.schedule(() -> {
                if (turn == asked && request != null) {
                    int right = correct(request[0]);
                    answer(match, RANDOM.nextDouble() < data.get("botRight").getAsDouble() ? right : 1 - right);
                }
            }, Match.botTime);
        }
        match.send(ask);
        match.schedule(() -> {
            if (turn == asked && request != null) {
                answer(match, -1);
            }
        }, time + Match.slack);
    }

    private void answer(Match match, int answerIndex) {
        int id = request[0];
        boolean player = request[1] == 1;
        PairsResult result = new PairsResult(answerIndex == correct(id), id, answerIndex, request[2], correct(id));
        result.valueA = row(id).get(1).getAsInt() + data.get("unit").getAsString();
        result.valueB = row(id).get(3).getAsInt() + data.get("unit").getAsString();
        if (!player) {
            result.sourcePlayerId = match.botId();
        }
        if (result.isCorrect) {
            result.myLastPoints = data.get("points").getAsInt();
            match.addPoints(player, result.myLastPoints);
        } else if (request[2] == 1) {
            requests.add(0, new int[] {id, player ? 0 : 1, 2});
        }
        request = null;
        match.send(result);
        match.schedule(() -> next(match), data.get("pause").getAsLong());
    }
}
