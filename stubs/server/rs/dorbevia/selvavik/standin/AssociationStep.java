// Stand-in for the game server: the association, four columns of four words and a final solution.
package rs.dorbevia.selvavik.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.games.association.message.AssociationColumn;
import rs.selvavik.games.association.message.OpenField;
import rs.selvavik.games.association.message.OpenedFieldContent;
import rs.selvavik.games.association.message.RequestOpenField;
import rs.selvavik.games.association.message.RequestSolution;
import rs.selvavik.games.association.message.SimpleField;
import rs.selvavik.games.association.message.SimpleUpdateContent;
import rs.selvavik.games.association.message.SolutionProvided;
import rs.selvavik.games.association.message.SolutionResult;

/**
 * A turn opens one field and may then name a column's or the final solution: a right column earns
 * its bonus plus its closed fields and the turn goes on, anything else passes it (each after a
 * pause, while the client shows the answer). Once no field is left closed, each player has one
 * more turn. Points as the client shows them: a column 2 plus its closed fields, the final 5 plus
 * that of every unsolved column. The bot names a column once botColumnAt of its fields are open
 * and the final once botFinalAt columns are solved.
 */
class AssociationStep implements GameStep {

    private static final int NONE = 0;
    private static final int OPEN = 1;
    private static final int SOLVE = 2;

    private JsonObject data;
    private SimpleUpdateContent board;
    private boolean playerOnTurn;
    /** What the player's client is to send next. */
    private int expect;
    /** Counts the waits for the player, so the deadline of an earlier one does nothing. */
    private int waits;
    private int lastTurns;

    public String controllerName() {
        return "AssociationController";
    }

    public void start(Match match) {
        data = SequenceEnd.data("association");
        board = new SimpleUpdateContent();
        JsonArray columns = data.getAsJsonArray("columns");
        SimpleField[] results = new SimpleField[4];
        for (int c = 0; c < 4; c++) {
            JsonObject column = columns.get(c).getAsJsonObject();
            results[c] = new SimpleField(column.get("solution").getAsString(), false);
            List<SimpleField> fields = List.of(board.columnA, board.columnB, board.columnC, board.columnD).get(c);
            for (JsonElement word : column.getAsJsonArray("words")) {
                fields.add(new SimpleField(word.getAsString(), false));
            }
        }
        board.resultA = results[0];
        board.resultB = results[1];
        board.resultC = results[2];
        board.resultD = results[3];
        board.setResultFinal(new SimpleField(data.get("final").getAsString(), false));
        playerOnTurn = match.playerFirst();
        turn(match);
    }

    public void handle(Match match, PlayerAction action) {
        if (action instanceof OpenField && expect == OPEN) {
            OpenField open = (OpenField) action;
            open(match, open.column >= 0 && open.column < 4 && open.field >= 0 && open.field < 4
                    && !board.isOpenedField(open.column, open.field)
                    ? new OpenedFieldContent(open.column, open.field, board.openField(open.column, open.field), false)
                    : board.openRandomNotOpenedField());
        } else if (action instanceof SolutionProvided && expect == SOLVE) {
            expect = NONE;
            solve(match, ((SolutionProvided) action).position, ((SolutionProvided) action).answer);
        }
    }

    private void turn(Match match) {
        if (board.isLeftOpen()) {
            RequestOpenField request = new RequestOpenField();
            request.timeoutForResponse = data.get("openTime").getAsInt();
            sendByOnTurn(match, request);
            if (playerOnTurn) {
                await(match, OPEN, request.timeoutForResponse);
            } else {
                match.schedule(() -> open(match, board.openRandomNotOpenedField()), Match.botTime);
            }
        } else if (++lastTurns > 2) {
            end(match, false);
        } else {
            requestSolution(match, true);
        }
    }

    /** The on-turn player's field is opened; a solution may follow. */
    private void open(Match match, OpenedFieldContent content) {
        content.timeoutForResponse = data.get("answerTime").getAsInt();
        sendByOnTurn(match, content);
        if (playerOnTurn) {
            await(match, SOLVE, content.timeoutForResponse);
        } else {
            match.schedule(() -> botSolve(match), Match.botTime);
        }
    }

    private void requestSolution(Match match, boolean last) {
        RequestSolution request = new RequestSolution(last);
        request.timeoutForResponse = data.get("solveTime").getAsInt();
        sendByOnTurn(match, request);
        if (playerOnTurn) {
            await(match, SOLVE, request.timeoutForResponse);
        } else {
            match.schedule(() -> botSolve(match), Match.botTime);
        }
    }

    /** Waits for the player's next action; past the time and the slack the server acts for it. */
    private void await(Match match, int what, int time) {
        expect = what;
        int wait = ++waits;
        match.schedule(() -> {
            if (waits == wait && expect == what) {
                expect = NONE;
                if (what == OPEN) {
                    sendByOnTurn(match, board.openRandomNotOpenedField());
                }
                solve(match, SimpleUpdateContent.NO_RESULT, "");
            }
        }, time + Match.slack);
    }

    private void botSolve(Match match) {
        for (int c = 0; c < 4; c++) {
            int opened = 0;
            for (int f = 0; f < 4; f++) {
                opened += board.isOpenedField(c, f) ? 1 : 0;
            }
            if (!board.getSubnode(c).isOpened() && opened >= data.get("botColumnAt").getAsInt()) {
                solve(match, c, first(board.getSubnode(c)));
                return;
            }
        }
        if (4 - board.getNotOpenedColumnsCount() >= data.get("botFinalAt").getAsInt()) {
            solve(match, SimpleUpdateContent.FINAL, first(board.getResultFinal()));
        } else {
            solve(match, SimpleUpdateContent.NO_RESULT, "");
        }
    }

    /** Judges the on-turn player's solution for the position (a column, FINAL or NO_RESULT). */
    private void solve(Match match, int position, String answer) {
        answer = answer == null ? "" : answer;
        SimpleField result = position == SimpleUpdateContent.FINAL ? board.getResultFinal() : board.getSubnode(position);
        if (result == null) {
            sendByOnTurn(match, new SolutionResult());
        } else if (result.isOpened() || !result.match(answer)) {
            sendByOnTurn(match, new SolutionResult(false, position, null, answer));
        } else if (position == SimpleUpdateContent.FINAL) {
            match.addPoints(playerOnTurn, data.get("finalPoints").getAsInt()
                    + board.calculateBonusPoints(position, () -> data.get("columnBonus").getAsInt()));
            board.openAllFields();
            end(match, true);
            return;
        } else {
            int points = data.get("columnBonus").getAsInt() + board.calculateBonusPoints(position, null);
            board.openAllSubfields(result);
            AssociationColumn column = board.getAssociationColumn(position);
            column.columnResult = first(result);
            match.addPoints(playerOnTurn, points);
            sendByOnTurn(match, new SolutionResult(true, position, column, answer));
            match.schedule(() -> requestSolution(match, false), data.get("pause").getAsLong());
            return;
        }
        playerOnTurn = !playerOnTurn;
        match.schedule(() -> turn(match), data.get("pause").getAsLong());
    }

    /** The whole board: solved by the on-turn player, or revealed by the game when unsolved. */
    private void end(Match match, boolean solved) {
        SimpleUpdateContent shown = board.createClone();
        shown.simpleResult();
        shown.getResultFinal().setOpened(solved);
        sendByOnTurn(match, shown);
        match.finishGame();
    }

    private void sendByOnTurn(Match match, ServerEvent event) {
        if (!playerOnTurn) {
            event.sourcePlayerId = match.botId();
        }
        match.send(event);
    }

    private static String first(SimpleField field) {
        return field.getWord().split(";")[0];
    }
}
