// Stand-in for the game server: the puzzle (longest word) of a match, the bot answering the shortest word it knows.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import rs.dorbevia.selvavik.android.util.alfabet.Alfabet;
import rs.dorbevia.selvavik.android.util.alfabet.sr.SerbianAlfabet;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.games.puzzle.Puzzle;
import rs.selvavik.games.puzzle.message.CheckWord;
import rs.selvavik.games.puzzle.message.ChooseLetters;
import rs.selvavik.games.puzzle.message.PuzzleStatus;
import rs.selvavik.games.puzzle.message.SolutionAck;
import rs.selvavik.games.puzzle.message.SolutionProvided;
import rs.selvavik.games.puzzle.message.StartChoosingLetters;
import rs.selvavik.games.puzzle.message.StartSolving;
import rs.selvavik.games.puzzle.message.WordStatus;

/**
 * Twelve letters of the data file's "puzzle" section (coded in the app's locale, sr), its words the
 * dictionary; the computer's word is the longest of them the letters make.
 */
class PuzzleStep implements GameStep {

    private static final int CHOOSE_TIME = 10000;
    private static final int SOLVE_TIME = 60000;

    private final Alfabet alfabet = new SerbianAlfabet();
    private final List<int[]> words = new ArrayList<>();
    private JsonObject data;
    private int[] letters;
    private int[] target;
    private int[] playerWord;
    private int[] botWord;
    private boolean done;

    public String controllerName() {
        return "PuzzleController";
    }

    public void start(Match match) {
        data = match.data("puzzle");
        for (JsonElement word : data.getAsJsonArray("words")) {
            words.add(alfabet.performTargetWordCoding(word.getAsString()));
        }
        StartChoosingLetters choosing = new StartChoosingLetters();
        choosing.sourcePlayerId = match.playerFirst() ? match.playerId() : match.botId();
        choosing.timeoutForResponse = CHOOSE_TIME;
        match.send(choosing);
        match.schedule(() -> startSolving(match), match.playerFirst() ? CHOOSE_TIME + Match.slack : Match.botTime);
    }

    public void handle(Match match, PlayerAction action) {
        if (action instanceof ChooseLetters && match.playerFirst()) {
            startSolving(match);
        } else if (action instanceof CheckWord && letters != null) {
            int[] word = ((CheckWord) action).word;
            match.send(new WordStatus(word, letters, evaluate(word)));
        } else if (action instanceof SolutionProvided && letters != null && playerWord == null) {
            int[] word = ((SolutionProvided) action).word;
            playerWord = word == null ? new int[0] : word;
            SolutionAck ack = new SolutionAck();
            ack.word = playerWord;
            match.send(ack);
            if (botWord != null) {
                status(match);
            }
        }
    }

    private void startSolving(Match match) {
        if (letters != null) {
            return;
        }
        List<JsonElement> sets = new ArrayList<>();
        data.getAsJsonArray("letters").forEach(sets::add);
        List<Integer> codes = new ArrayList<>();
        for (int code : alfabet.performTargetWordCoding(sets.get(new Random().nextInt(sets.size())).getAsString())) {
            codes.add(code);
        }
        Collections.shuffle(codes);
        letters = codes.stream().mapToInt(Integer::intValue).toArray();
        target = new int[0];
        int[] shortest = new int[0];
        for (int[] word : words) {
            if (evaluate(word) == PuzzleStatus.FOUND) {
                target = word.length > target.length ? word : target;
                shortest = shortest.length == 0 || word.length < shortest.length ? word : shortest;
            }
        }
        int[] answer = shortest;

        StartSolving solving = new StartSolving(letters);
        solving.timeoutForResponse = SOLVE_TIME;
        match.send(solving);
        match.schedule(() -> {
            botWord = answer;
            if (playerWord != null) {
                status(match);
            }
        }, Match.botTime);
        match.schedule(() -> status(match), SOLVE_TIME + Match.slack);
    }

    /** FOUND for a word of the offered letters in the word list, else INVALID_LETTERS or NOT_FOUND. */
    private int evaluate(int[] word) {
        if (word == null) {
            return PuzzleStatus.INVALID_LETTERS;
        }
        List<Integer> left = new ArrayList<>();
        for (int code : letters) {
            left.add(code);
        }
        for (int code : word) {
            if (!left.remove(Integer.valueOf(code))) {
                return PuzzleStatus.INVALID_LETTERS;
            }
        }
        for (int[] known : words) {
            if (Arrays.equals(known, word)) {
                return PuzzleStatus.FOUND;
            }
        }
        return PuzzleStatus.NOT_FOUND;
    }

    /** Both words (or the missing ones empty) judged: the player plays blue, the bot red. */
    private void status(Match match) {
        if (target == null || done) {
            return;
        }
        done = true;
        PuzzleStatus status = new PuzzleStatus(new Puzzle(target, letters.clone()), PuzzleStatus.STATUS_NORMAL, null, 0);
        status.provideBlueAnswer(playerWord);
        status.provideRedAnswer(botWord);
        status.prepareStatus();
        status.evaluateAnswers(match.playerFirst(), evaluate(status.blueAnswer), evaluate(status.redAnswer));
        int letterPoints = data.get("letterPoints").getAsInt();
        if (status.isBlueCorrect()) {
            status.blueLengthPoints = letterPoints * status.blueAnswer.length;
            status.blueExtraBonus = status.blueAnswer.length >= target.length ? data.get("extraBonus").getAsInt() : 0;
        }
        if (status.isRedCorrect()) {
            status.redLengthPoints = letterPoints * status.redAnswer.length;
            status.redExtraBonus = status.redAnswer.length >= target.length ? data.get("extraBonus").getAsInt() : 0;
        }
        if (status.winResult == PuzzleStatus.BlueWins) {
            status.blueGameBonus = data.get("gameBonus").getAsInt();
        } else if (status.winResult == PuzzleStatus.RedWins) {
            status.redGameBonus = data.get("gameBonus").getAsInt();
        }
        match.addPoints(true, status.blueLengthPoints + status.blueGameBonus + status.blueExtraBonus);
        match.addPoints(false, status.redLengthPoints + status.redGameBonus + status.redExtraBonus);
        match.send(status);
        match.finishGame();
    }
}
