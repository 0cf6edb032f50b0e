// Stand-in for the game server: matching, eight terms paired with the shuffled second column.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.games.matching.message.MatchRequest;
import rs.selvavik.games.matching.message.MatchingContent;
import rs.selvavik.games.matching.message.MatchingFinal;
import rs.selvavik.games.matching.message.MatchingResponse;
import rs.selvavik.games.matching.message.MatchingResult;

/**
 * The first player pairs the eight terms in order; the ones left unpaired then go to the other
 * player once. A right pair earns its points.
 */
class MatchingStep implements GameStep {

    private static final Random RANDOM = new Random();

    private JsonObject data;
    /** mapping[i]: the index in the second column of term i's pair. */
    private final int[] mapping = new int[8];
    private final boolean[] taken = new boolean[8];
    /** The requests still to come, as {term, 1 for the player or 0 for the bot}. */
    private final List<int[]> requests = new ArrayList<>();
    private int[] request;
    private int turn;

    public String controllerName() {
        return "MatchingController";
    }

    public void start(Match match) {
        data = SequenceEnd.data("matching");
        JsonArray pairs = data.getAsJsonArray("pairs");
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            order.add(i);
        }
        Collections.shuffle(order);
        MatchingContent content = new MatchingContent();
        content.question = data.get("question").getAsString();
        for (int i = 0; i < 8; i++) {
            content.columnA.add(pairs.get(i).getAsJsonArray().get(0).getAsString());
            content.columnB.add(pairs.get(order.get(i)).getAsJsonArray().get(1).getAsString());
            mapping[order.get(i)] = i;
        }
        content.timeoutForResponse = data.get("showTime").getAsInt();
        match.send(content);
        for (int i = 0; i < 8; i++) {
            requests.add(new int[] {i, match.playerFirst() ? 1 : 0});
        }
        match.schedule(() -> next(match), content.timeoutForResponse);
    }

    public void handle(Match match, PlayerAction action) {
        if (action instanceof MatchingResponse && request != null && request[1] == 1
                && ((MatchingResponse) action).questionIndex == request[0]) {
            answer(match, ((MatchingResponse) action).answerIndex);
        }
    }

    private void next(Match match) {
        if (requests.isEmpty()) {
            request = null;
            match.send(new MatchingFinal(mapping));
            match.finishGame();
            return;
        }
        request = requests.remove(0);
        int asked = ++turn;
        int time = data.get("answerTime").getAsInt();
        MatchRequest ask = new MatchRequest();
        ask.questionIndex = request[0];
        ask.timeoutForResponse = time;
        if (request[1] == 0) {
            ask.sourcePlayerId = match.botId();
            match.schedule(() -> {
                if (turn == asked && request != null) {
                    answer(match, botAnswer());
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

    /** The bot's pick: the right one with the chance botRight, else another unpaired one. */
    private int botAnswer() {
        int right = mapping[request[0]];
        if (RANDOM.nextDouble() < data.get("botRight").getAsDouble()) {
            return right;
        }
        List<Integer> others = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            if (!taken[i] && i != right) {
                others.add(i);
            }
        }
        return others.isEmpty() ? right : others.get(RANDOM.nextInt(others.size()));
    }

    private void answer(Match match, int answerIndex) {
        int term = request[0];
        boolean player = request[1] == 1;
        request = null;
        MatchingResult result = new MatchingResult();
        result.correct = answerIndex >= 0 && answerIndex < 8 && mapping[term] == answerIndex && !taken[answerIndex];
        result.answerIndex = answerIndex < 8 ? answerIndex : -1;
        if (!player) {
            result.sourcePlayerId = match.botId();
        }
        if (result.correct) {
            taken[answerIndex] = true;
            result.myLastPoints = data.get("points").getAsInt();
            match.addPoints(player, result.myLastPoints);
        } else if (player == match.playerFirst()) {
            requests.add(new int[] {term, player ? 0 : 1});
        }
        match.send(result);
        match.schedule(() -> next(match), data.get("pause").getAsLong());
    }
}
