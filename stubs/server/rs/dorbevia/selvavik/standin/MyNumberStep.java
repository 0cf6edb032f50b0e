// Stand-in for the game server: my number of a match, the bot answering with its first number.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.games.mynumber.message.ChooseNumbers;
import rs.selvavik.games.mynumber.message.MyNumberStatus;
import rs.selvavik.games.mynumber.message.SolutionAck;
import rs.selvavik.games.mynumber.message.SolutionProvided;
import rs.selvavik.games.mynumber.message.StartChoosingNumbers;
import rs.selvavik.games.mynumber.message.StartSolving;

/**
 * A target and six numbers of the data file's "myNumber" section. Answers are infix expressions
 * of + - * / and brackets, each offered number used at most once, divisions without remainder.
 * The answer closest to the target wins (the round's owner on equal distance): exactPoints when it
 * hits the target, else closestPoints.
 */
class MyNumberStep implements GameStep {

    private static final int CHOOSE_TIME = 10000;
    private static final int SOLVE_TIME = 60000;

    private MyNumberStatus status;
    private String playerAnswer;
    private String botAnswer;
    private boolean done;

    public String controllerName() {
        return "MyNumberController";
    }

    public void start(Match match) {
        StartChoosingNumbers choosing = new StartChoosingNumbers();
        choosing.sourcePlayerId = match.playerFirst() ? match.playerId() : match.botId();
        choosing.timeoutForResponse = CHOOSE_TIME;
        match.send(choosing);
        match.schedule(() -> startSolving(match), match.playerFirst() ? CHOOSE_TIME + Match.slack : Match.botTime);
    }

    public void handle(Match match, PlayerAction action) {
        if (action instanceof ChooseNumbers && match.playerFirst()) {
            startSolving(match);
        } else if (action instanceof SolutionProvided && status != null && playerAnswer == null) {
            String solution = ((SolutionProvided) action).solution;
            playerAnswer = solution == null ? "" : solution;
            match.send(new SolutionAck(playerAnswer));
            if (botAnswer != null) {
                status(match);
            }
        }
    }

    private void startSolving(Match match) {
        if (status != null) {
            return;
        }
        JsonArray problems = match.data("myNumber").getAsJsonArray("numbers");
        JsonArray n = problems.get(new Random().nextInt(problems.size())).getAsJsonArray();
        status = new MyNumberStatus(n.get(0).getAsInt(), n.get(1).getAsInt(), n.get(2).getAsInt(), n.get(3).getAsInt(),
                n.get(4).getAsInt(), n.get(5).getAsInt(), n.get(6).getAsInt());
        StartSolving solving = new StartSolving();
        solving.targetNumber = status.targetNumber;
        solving.digit1 = status.digit1;
        solving.digit2 = status.digit2;
        solving.digit3 = status.digit3;
        solving.digit4 = status.digit4;
        solving.offer1 = status.offer1;
        solving.offer2 = status.offer2;
        solving.timeoutForResponse = SOLVE_TIME;
        match.send(solving);
        match.schedule(() -> {
            botAnswer = String.valueOf(status.digit1);
            if (playerAnswer != null) {
                status(match);
            }
        }, Match.botTime);
        match.schedule(() -> status(match), SOLVE_TIME + Match.slack);
    }

    /** Both answers judged: the player plays blue, the bot red. */
    private void status(Match match) {
        if (done) {
            return;
        }
        done = true;
        status.provideBlueAnswer(playerAnswer == null ? "" : playerAnswer);
        status.provideRedAnswer(botAnswer == null ? "" : botAnswer);
        status.blueResult = value(status.blueAnswer);
        status.redResult = value(status.redAnswer);
        int blue = status.blueResult == null ? Integer.MAX_VALUE : Math.abs(status.blueResult - status.targetNumber);
        int red = status.redResult == null ? Integer.MAX_VALUE : Math.abs(status.redResult - status.targetNumber);
        if (blue < red || blue == red && blue != Integer.MAX_VALUE && match.playerFirst()) {
            status.winResult = MyNumberStatus.BlueWins;
            status.myLastPoints = points(match, blue);
        } else if (red != Integer.MAX_VALUE) {
            status.winResult = MyNumberStatus.RedWins;
            status.opponentLastPoints = points(match, red);
        }
        match.addPoints(true, status.myLastPoints);
        match.addPoints(false, status.opponentLastPoints);
        match.send(status);
        match.finishGame();
    }

    private static int points(Match match, int distance) {
        JsonObject data = match.data("myNumber");
        return data.get(distance == 0 ? "exactPoints" : "closestPoints").getAsInt();
    }

    /** The expression's value, or null when it is empty, malformed or uses a number not offered (or twice). */
    private Integer value(String answer) {
        List<Integer> numbers = new ArrayList<>(List.of(status.digit1, status.digit2, status.digit3, status.digit4,
                status.offer1, status.offer2));
        Expression expression = new Expression(answer, numbers);
        try {
            int value = expression.sum();
            return expression.at == answer.length() ? value : null;
        } catch (IllegalArgumentException | ArithmeticException e) {
            return null;
        }
    }

    /** A recursive-descent reading of the answer, taking each number from the offered ones. */
    private static class Expression {

        private final String text;
        private final List<Integer> numbers;
        private int at;

        Expression(String text, List<Integer> numbers) {
            this.text = text;
            this.numbers = numbers;
        }

        int sum() {
            int value = product();
            while (at < text.length() && (text.charAt(at) == '+' || text.charAt(at) == '-')) {
                value = text.charAt(at++) == '+' ? value + product() : value - product();
            }
            return value;
        }

        int product() {
            int value = factor();
            while (at < text.length() && (text.charAt(at) == '*' || text.charAt(at) == '/')) {
                if (text.charAt(at++) == '*') {
                    value *= factor();
                } else {
                    int divisor = factor();
                    if (divisor == 0 || value % divisor != 0) {
                        throw new ArithmeticException("division with a remainder");
                    }
                    value /= divisor;
                }
            }
            return value;
        }

        int factor() {
            if (at < text.length() && text.charAt(at) == '(') {
                at++;
                int value = sum();
                if (at >= text.length() || text.charAt(at++) != ')') {
                    throw new IllegalArgumentException("no closing bracket");
                }
                return value;
            }
            int start = at;
            while (at < text.length() && Character.isDigit(text.charAt(at))) {
                at++;
            }
            if (start == at || !numbers.remove(Integer.valueOf(text.substring(start, at)))) {
                throw new IllegalArgumentException("not an offered number");
            }
            return Integer.parseInt(text.substring(start, at));
        }
    }
}
