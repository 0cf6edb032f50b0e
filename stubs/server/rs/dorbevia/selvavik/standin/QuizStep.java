// Stand-in for the game server: the quiz, up to ten questions answered by both players at once.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.games.quiz.message.Answer;
import rs.selvavik.games.quiz.message.AnswerResult;
import rs.selvavik.games.quiz.message.SendTheQuestion;

/**
 * Each question is judged once both have answered or its time (and the slack) is up: the faster
 * right answer earns the question and its points, a wrong answer loses points, none or a skip
 * counts nothing.
 */
class QuizStep implements GameStep {

    private static final Random RANDOM = new Random();

    private JsonObject data;
    private int index = -1;
    private SendTheQuestion question;
    private Answer playerAnswer;
    private Answer botAnswer;
    private boolean judged;

    public String controllerName() {
        return "QuizController";
    }

    public void start(Match match) {
        data = SequenceEnd.data("quiz");
        next(match);
    }

    public void handle(Match match, PlayerAction action) {
        if (action instanceof Answer && playerAnswer == null && !judged) {
            playerAnswer = (Answer) action;
            judgeIfAnswered(match);
        }
    }

    private void next(Match match) {
        JsonArray questions = data.getAsJsonArray("questions");
        if (++index == Math.min(10, questions.size())) {
            match.finishGame();
            return;
        }
        JsonObject q = questions.get(index).getAsJsonObject();
        JsonArray wrong = q.getAsJsonArray("wrong");
        String right = q.get("right").getAsString();
        question = new SendTheQuestion(q.get("question").getAsString(), right, right, wrong.get(0).getAsString(),
                wrong.get(1).getAsString(), wrong.get(2).getAsString(), (long) index);
        int time = data.get("questionTime").getAsInt();
        question.timeoutForResponse = time;
        playerAnswer = null;
        botAnswer = null;
        judged = false;
        match.send(question);

        int asked = index;
        long botTime = Match.botTime;
        match.schedule(() -> {
            if (index == asked && !judged) {
                int answer = question.getCorrectAnswerIndex();
                if (RANDOM.nextDouble() >= data.get("botRight").getAsDouble()) {
                    answer = (answer + 1 + RANDOM.nextInt(3)) % 4;
                }
                botAnswer = new Answer(answer, botTime);
                judgeIfAnswered(match);
            }
        }, botTime);
        match.schedule(() -> {
            if (index == asked && !judged) {
                judge(match);
            }
        }, time + Match.slack);
    }

    private void judgeIfAnswered(Match match) {
        if (playerAnswer != null && botAnswer != null) {
            judge(match);
        }
    }

    private void judge(Match match) {
        judged = true;
        int right = question.getCorrectAnswerIndex();
        Answer player = playerAnswer != null ? playerAnswer : new Answer(-1);
        Answer bot = botAnswer != null ? botAnswer : new Answer(-1);
        boolean playerWins = player.answerIndex == right
                && (bot.answerIndex != right || player.millisecondsElapsed <= bot.millisecondsElapsed);
        boolean botWins = bot.answerIndex == right && !playerWins;

        AnswerResult result = new AnswerResult(player.answerIndex == right, playerWins, right, player.answerIndex,
                bot.answerIndex, player.millisecondsElapsed, bot.millisecondsElapsed);
        result.myLastPoints = points(player, playerWins);
        result.opponentLastPoints = points(bot, botWins);
        match.addPoints(true, result.myLastPoints);
        match.addPoints(false, result.opponentLastPoints);
        match.send(result);

        int judgedIndex = index;
        match.schedule(() -> {
            if (index == judgedIndex) {
                next(match);
            }
        }, data.get("pause").getAsLong());
    }

    /** The question's points for the one who earned it, the loss for a wrong answer, else none. */
    private int points(Answer answer, boolean earned) {
        if (earned) {
            return data.get("right").getAsInt();
        }
        return answer.answerIndex >= 0 && answer.answerIndex != question.getCorrectAnswerIndex()
                ? data.get("wrong").getAsInt() : 0;
    }
}
