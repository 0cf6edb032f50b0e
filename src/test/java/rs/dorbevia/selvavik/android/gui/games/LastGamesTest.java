/*
 * Drives the later games of a match (quiz, matching, association), the end of a sequence (result
 * screen, new record, rematch) and a resume after a dropped connection, all through the whole app
 * with the AppDriver rule. start and match set Match.firstGame so the random match opens on the
 * game under test. The expected answers, pairs and words come from games2.json, loaded once into
 * DATA. Views are found by id, or by walking the view tree for the association keyboard, and
 * text() reads every widget kind the same way. tearDown restores the shared static settings and
 * data that tests change.
 */
package rs.dorbevia.selvavik.android.gui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import rs.dorbevia.selvavik.android.AppDriver;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.games.association.Keyboard;
import rs.dorbevia.selvavik.android.gui.games.association.KeyboardButton;
import rs.dorbevia.selvavik.android.gui.games.quiz.QuizButton;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.widget.FieldTextView;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.standin.Match;
import rs.dorbevia.selvavik.standin.PlayerRecord;
import rs.dorbevia.selvavik.standin.SequenceEnd;
import rs.dorbevia.selvavik.standin.StandInServer;
import rs.selvavik.communication.message.ResumeGame;
import rs.selvavik.player.message.ChallengeRequest;
import rs.selvavik.player.message.GameReadyToStart;
import rs.selvavik.player.message.PlayRemach;
import rs.selvavik.player.message.SignIn;

@RunWith(RobolectricTestRunner.class)
public class LastGamesTest {

    /**
     * Game indexes in the sequence, handed to Match.firstGame.
     */
    private static final int QUIZ = 3;
    private static final int MATCHING = 4;
    private static final int ASSOCIATION = 5;
    /** lobby.json's Facebook id of games.json's bot. */
    private static final String BOT_FACEBOOK = "100000000000007";
    private static final int[] ANSWERS = {R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4};
    private static final int[] QUESTIONS = {R.id.question_1, R.id.question_2, R.id.question_3};
    private static final int[] MATCHES = {R.id.match_1, R.id.match_2, R.id.match_3, R.id.match_4, R.id.match_5,
            R.id.match_6, R.id.match_7, R.id.match_8};
    /** The association's fields, the last first. */
    private static final int[] FIELDS = {R.id.field_d4, R.id.field_d3, R.id.field_d2, R.id.field_d1, R.id.field_c4,
            R.id.field_c3, R.id.field_c2, R.id.field_c1, R.id.field_b4, R.id.field_b3, R.id.field_b2, R.id.field_b1,
            R.id.field_a4, R.id.field_a3, R.id.field_a2, R.id.field_a1};
    /**
     * Parsed once when the class loads and only read afterwards.
     */
    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            Match.class.getResourceAsStream("games2.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        Match.finishTime = 300;
        Match.botTime = 200;
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the first game and the botStay entry that the declined-rematch test zeroed.
        // Gson's add replaces the existing member, and that data object is shared by every test.
        Match.firstGame = 0;
        SequenceEnd.data("end").add("botStay", DATA.getAsJsonObject("end").get("botStay"));
    }

    @Test
    public void quizShowsARightAndAWrongAnswerWithTheirPoints() throws Exception {
        // the bot answers after the player, so a right answer of the player earns the question
        Match.botTime = 1000;
        start(QUIZ);
        String first = question();
        driver.click(answer(first, true));
        // A right answer given before the bot earns 10 points and paints the first circle blue.
        driver.until("right answer", () -> text(R.id.blue_score).equals("10"));
        assertEquals(R.drawable.quiz_blue_circle_version_2, image(R.id.circle_1));

        // The next question is recognised by its changed title.
        driver.until("next question", () -> !text(R.id.title_question).equals(first));
        driver.click(answer(question(), false));
        // After the wrong answer the score must drop from 10 to 5, and the second circle must not
        // be blue.
        driver.until("wrong answer", () -> text(R.id.blue_score).equals("5"), 30);
        assertNotEquals(R.drawable.quiz_blue_circle_version_2, image(R.id.circle_2));
    }

    @Test
    public void matchingColoursARightPairAndLeavesAWrongOne() throws Exception {
        start(MATCHING);
        // The first term is the player's to pair once the status asks to find and that term is
        // yellow.
        driver.until("first term", () -> myMatch(0));
        driver.click(match(text(R.id.question_1), true));
        // A right pair earns 2 points and turns the term BLUE; the wrong pair below leaves its
        // term DEFAULT and the score unchanged.
        driver.until("right pair", () -> text(R.id.blue_score).equals("2"));
        assertEquals(FieldTextView.BLUE, ((FieldTextView) driver.view(R.id.question_1)).getState());

        driver.until("second term", () -> myMatch(1));
        driver.click(match(text(R.id.question_2), false));
        driver.until("third term", () -> myMatch(2));
        assertEquals(FieldTextView.DEFAULT, ((FieldTextView) driver.view(R.id.question_2)).getState());
        assertEquals("2", text(R.id.blue_score));
    }

    @Test
    public void associationOpensAFieldSolvesItsColumnAndStrikesOutAWrongFinal() throws Exception {
        start(ASSOCIATION);
        // The player may act once the status text asks them to open a field.
        driver.until("my turn", () -> status().equals(string(R.string.association_open)), 30);
        driver.click(R.id.field_a2);
        // word(0, 1) is the second word of the first column, which field_a2 must show once opened.
        driver.until("field opened", () -> text(R.id.field_a2).equals(word(0, 1)));
        type(R.id.field_a, "MORE");
        // two for the column and one for each field still closed (A3, A4; the bot opened A1)
        driver.until("column solved", () -> text(R.id.blue_score).equals("4"));
        assertEquals("MORE", text(R.id.field_a));
        // Solving the column paints its still-closed fields blue.
        assertEquals(TextButton.BLUE, ((TextButton) driver.view(R.id.field_a4)).getState());

        driver.until("final open", () -> driver.view(R.id.field_final).isEnabled());
        type(R.id.field_final, "VATRA");
        // The wrong final stays shown as typed and adds no points.
        driver.until("wrong final", () -> text(R.id.field_final).equals("VATRA"));
        assertEquals("4", text(R.id.blue_score));
    }

    @Test
    public void aLostSequenceEndsOnTheResultScreenAndTheLobbyShowsTheNewRecord() throws Exception {
        start(ASSOCIATION);
        // The record is read before the match so the change after the loss can be measured.
        PlayerRecord record = player();
        long tokens = record.info.getGoldTokens() + record.info.getSilverTokens();
        int rankingPoints = record.info.rankingPoints;
        loseAssociation();
        // The loser is shown the black cup.
        assertEquals(R.drawable.cup_black, image(R.id.cup_image));
        // the bot solves A (2 + A4 closed) once A1-A3 are open, then D (2 + D1 closed) once the
        // player opened D4-D2, and the final: 5 + B (2 + 3 closed) + C (2 + 4 closed)
        assertEquals("22", text(R.id.associations_red_points));
        // The player opens fields but never solves one, so their association points are 0.
        assertEquals("0", text(R.id.associations_blue_points));
        assertEquals("0", text(R.id.quiz_red_points));

        // Leaves the result screen; toLobby then waits for the lobby.
        driver.front().onBackPressed();
        driver.toLobby();
        // a lost rated match: five ranking points less (games2.json) and its price of 40 tokens
        // (data.json's special info)
        assertEquals(rankingPoints - 5, record.info.rankingPoints);
        assertEquals(tokens - 40, record.info.getGoldTokens() + record.info.getSilverTokens());
        // The lobby's progress bar must show the new ranking points out of 200.
        driver.until("record", () -> text(R.id.title_progress_text).equals(record.info.rankingPoints + " / 200"));
        assertEquals(String.valueOf(record.info.getSilverTokens()), text(R.id.silver_coins_count));
        assertEquals(String.valueOf(record.info.getGoldTokens()), text(R.id.gold_coins_count));
    }

    /** The bounds at 320x470 dp with the text measured as drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWonSequenceShowsTheCupAndTheRewardsAndEnablesLobbyAndRematch() throws Exception {
        start(ASSOCIATION);
        driver.until("my turn", () -> status().equals(string(R.string.association_open)), 30);
        driver.click(R.id.field_a2);
        driver.until("field opened", () -> text(R.id.field_a2).equals(word(0, 1)));
        type(R.id.field_a, "MORE");
        driver.until("final open", () -> driver.view(R.id.field_final).isEnabled());
        type(R.id.field_final, "VODA");
        // the winner's rays turn endlessly: frames then come as the looper clock advances, as on a
        // device, instead of all at once
        ShadowChoreographer.setPaused(true);
        // Waits for the result screen and for both the lobby and rematch buttons to become usable.
        driver.until("lobby and rematch", () -> driver.view(R.id.game_results) != null
                && driver.view(R.id.back_to_main_btn).isEnabled() && driver.view(R.id.rematch_btn).isEnabled(), 60);
        assertTrue(driver.shows(R.id.cup_image));
        assertTrue(driver.shows(R.id.feathers_count) && driver.shows(R.id.star_count) && driver.shows(R.id.boost_count));
        // the match's points, and the booster of 1.0 with games2.json's 0.1 of a won match
        assertEquals(text(R.id.associations_blue_points), text(R.id.feathers_count));
        assertEquals("x 1.1", text(R.id.booster_progress_count));
        // at 320x470 dp: the rating bar has flown out again; names, count row, booster bar and buttons lie apart
        assertFalse(driver.shows(R.id.title_progress_text));
        driver.assertNoneCovers(R.id.blue_name, R.id.red_name, R.id.blue_score, R.id.red_score, R.id.result_view_feather_icon,
                R.id.feathers_count, R.id.star_icon, R.id.star_count, R.id.boost_icon, R.id.boost_count,
                R.id.result_booster_container, R.id.back_to_main_btn, R.id.rematch_btn);
    }

    @Test
    public void aRematchStartsANewFriendlyMatch() throws Exception {
        start(ASSOCIATION);
        loseAssociation();
        // The rematch button becomes usable only some time after the result screen appears.
        driver.until("rematch button", () -> driver.view(R.id.rematch_btn).isEnabled(), 60);
        driver.click(R.id.rematch_btn);
        // The rematch comes back as an offer in the lobby's matching panel, which the player
        // confirms.
        driver.until("rematch offer", () -> driver.front() instanceof LobbyActivity && offered(), 60);
        driver.click(R.id.confirm_btn);
        driver.until("new match", () -> driver.front() instanceof GameActivity && driver.shows(R.id.field_a1), 30);
        // Two GameReadyToStart messages: one for the first match and one for the rematch.
        assertEquals(2, driver.server.received().stream().filter(action -> action instanceof GameReadyToStart).count());
        // The test expects gameType 0 for the rematch's sequence.
        assertEquals(0, driver.app().getPlayerController().getGameSequenceStartedEvent().gameType);
    }

    @Test
    public void aRematchAfterTheBotHasLeftIsDeclined() throws Exception {
        // The bot will not stay after the sequence; tearDown puts the value back.
        SequenceEnd.data("end").addProperty("botStay", 0);
        // Signs in with the bot's account id instead of as a guest.
        driver.launch().facebookToLobby(BOT_FACEBOOK);
        match(ASSOCIATION);
        loseAssociation();
        // The opponent counts as gone once its disconnect image shows.
        driver.until("opponent left", () -> driver.shows(R.id.red_player_disconnect_image), 60);
        driver.until("rematch button", () -> driver.view(R.id.rematch_btn).isEnabled(), 60);
        driver.click(R.id.rematch_btn);
        // A declined rematch disables the button again.
        driver.until("declined", () -> !driver.view(R.id.rematch_btn).isEnabled());
        // The challenge was sent, but no PlayRemach ever reached the server.
        assertNotNull(driver.server.lastReceived(ChallengeRequest.class));
        assertNull("declined, not accepted", driver.server.lastReceived(PlayRemach.class));
        driver.click(R.id.back_to_main_btn);
        driver.toLobby();
    }

    @Test
    public void aGameInterruptedByALostConnectionIsOfferedAgainAndResumes() throws Exception {
        // The bot answers late, so the right answer after the resume still earns the question.
        Match.botTime = 1000;
        start(QUIZ);
        question();
        // The old answer button is kept so the rebuilt quiz can be told apart by identity.
        Object quiz = driver.view(R.id.answer_1);
        driver.server.dropConnections();
        // Waits until the app has asked the server to resume the game.
        driver.until("resume", () -> driver.server.lastReceived(ResumeGame.class) != null, 60);
        // A new answer view, a question title and the first circle numbered 1 show that the quiz
        // was rebuilt from its start.
        driver.until("quiz again", () -> driver.view(R.id.answer_1) != quiz && !text(R.id.title_question).isEmpty()
                && text(R.id.circle_1).equals("1"), 30);
        driver.click(answer(question(), true));
        driver.until("right answer", () -> text(R.id.blue_score).equals("10"), 30);
    }

    /** As a guest into a random match whose first game is the given one of the sequence. */
    private void start(int game) throws Exception {
        driver.launch().guestToLobby();
        match(game);
    }

    /** From the lobby into a random match whose first game is the given one of the sequence. */
    private void match(int game) throws Exception {
        // Set before the start click so the match that is found begins on this game.
        Match.firstGame = game;
        driver.click(R.id.start_game_btn);
        driver.until("opponent", this::offered, 60);
        driver.click(R.id.confirm_btn);
        driver.until("game", () -> driver.front() instanceof GameActivity);
    }

    /** The matching panel offers the opponent to confirm. */
    private boolean offered() {
        return text(R.id.player_matching_toolbar_text).equals(string(R.string.players_metching_confirm))
                && driver.view(R.id.confirm_btn).isEnabled();
    }

    /** Waits for a quiz question with its answers and returns it. */
    private String question() throws Exception {
        // The question counts as ready once its title is one of DATA's questions and the first
        // answer is enabled and filled in.
        driver.until("question", () -> questionData(text(R.id.title_question)) != null
                && ((QuizButton) driver.view(R.id.answer_1)).isEnabled() && !text(R.id.answer_1).isEmpty(), 30);
        return text(R.id.title_question);
    }

    private static JsonObject questionData(String question) {
        // Linear search by question text; returns null for a title not in the data, for example
        // while the title is still empty.
        for (JsonElement each : DATA.getAsJsonObject("quiz").getAsJsonArray("questions")) {
            if (each.getAsJsonObject().get("question").getAsString().equals(question)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /** The answer button of the question's right answer, or of a wrong one. */
    private int answer(String question, boolean right) {
        // Assumes the question is in the data. With right true it returns the first button showing
        // the right answer; with false, the first showing anything else.
        String rightAnswer = questionData(question).get("right").getAsString();
        for (int id : ANSWERS) {
            if (text(id).equals(rightAnswer) == right) {
                return id;
            }
        }
        throw new AssertionError("no answer");
    }

    /** My turn to pair the term of that row. */
    private boolean myMatch(int term) {
        return status().equals(string(R.string.matching_find))
                && ((FieldTextView) driver.view(QUESTIONS[term])).getState() == FieldTextView.YELLOW;
    }

    /** The button of the term's pair (games2.json), or of another term's. */
    private int match(String term, boolean right) {
        String pair = null;
        // If a term were listed twice, the last pair would win. An unknown term leaves pair null,
        // which no text equals, so a right request then fails with "no pair".
        for (JsonElement each : DATA.getAsJsonObject("matching").getAsJsonArray("pairs")) {
            if (each.getAsJsonArray().get(0).getAsString().equals(term)) {
                pair = each.getAsJsonArray().get(1).getAsString();
            }
        }
        for (int id : MATCHES) {
            if (text(id).equals(pair) == right) {
                return id;
            }
        }
        throw new AssertionError("no pair");
    }

    private static String word(int column, int field) {
        // Both indexes start at 0: column 0 is A and field 1 is its second word.
        return DATA.getAsJsonObject("association").getAsJsonArray("columns").get(column).getAsJsonObject()
                .getAsJsonArray("words").get(field).getAsString();
    }

    /** Opens a field (the last closed one) and skips on each of my turns until the result screen. */
    private void loseAssociation() throws Exception {
        // Loops until the result screen exists. Each round waits for a turn, opens the last closed
        // field if one may be opened, waits for the next button, then clicks it to pass. No
        // solution is ever typed, so the player scores nothing.
        while (driver.view(R.id.game_results) == null) {
            driver.until("my move", () -> driver.view(R.id.game_results) != null || driver.shows(R.id.ass_next_button)
                    || closedField() != 0, 60);
            if (closedField() != 0) {
                driver.click(closedField());
                driver.until("field opened", () -> driver.shows(R.id.ass_next_button));
            }
            if (driver.shows(R.id.ass_next_button)) {
                driver.click(R.id.ass_next_button);
            }
        }
    }

    /** On my turn to open a field, the last one still closed, else 0. */
    private int closedField() {
        for (int id : FIELDS) {
            TextButton field = driver.view(id);
            // A field counts only while the status says it is the player's turn to open, and the
            // field is closed (DEFAULT) and enabled.
            if (field != null && status().equals(string(R.string.association_open))
                    && field.getState() == TextButton.DEFAULT && field.isEnabled()) {
                return id;
            }
        }
        // 0 is never a valid Android resource id, so it marks that no field can be opened.
        return 0;
    }

    /** Types the answer into the association's result field on its keyboard and enters it. */
    private void type(int field, String answer) throws Exception {
        driver.click(field);
        // Clicking the field brings up the keyboard; it is searched for in the front window's
        // views.
        driver.until("keyboard", () -> keyboard(driver.front().getWindow().getDecorView()) != null);
        Keyboard keyboard = keyboard(driver.front().getWindow().getDecorView());
        for (char letter : answer.toCharArray()) {
            View key = key(keyboard, String.valueOf(letter));
            assertNotNull(key);
            // Keys react to a bare ACTION_DOWN at zero coordinates; no ACTION_UP follows.
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        // The enter key takes a normal click to submit the answer.
        keyboard.findViewById(R.id.key_enter).performClick();
    }

    private static Keyboard keyboard(View view) {
        // Depth-first, the first Keyboard that is shown and enabled; null if none is.
        if (view instanceof Keyboard && view.isShown() && view.isEnabled()) {
            return (Keyboard) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Keyboard keyboard = keyboard(((ViewGroup) view).getChildAt(i));
            if (keyboard != null) {
                return keyboard;
            }
        }
        return null;
    }

    private static View key(View view, String letter) {
        // Depth-first, the first KeyboardButton whose key equals the letter; null if none has it.
        if (view instanceof KeyboardButton && letter.equals(((KeyboardButton) view).getKey())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View key = key(((ViewGroup) view).getChildAt(i), letter);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    private PlayerRecord player() {
        // The record of the account from the last SignIn; the lost-sequence test reads its fields
        // again after the match to see the new values.
        return driver.server.getPlayer(StandInServer.accountKey(driver.server.lastReceived(SignIn.class)));
    }

    private String status() {
        return text(R.id.status_text);
    }

    private int image(int id) {
        // cup_image is itself an ImageView; the quiz circles keep theirs in a circle_image child.
        ImageView view = id == R.id.cup_image ? driver.view(id) : driver.view(id).findViewById(R.id.circle_image);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        Object view = driver.view(id);
        // The specific widgets are checked first. Any other ViewGroup is read through its label
        // child, and a view not yet present reads as an empty string, so waits can poll before it
        // appears.
        if (view instanceof TextButton) {
            return String.valueOf(((TextButton) view).getTextView().getText());
        }
        if (view instanceof QuizButton) {
            return String.valueOf(((QuizButton) view).getText());
        }
        if (view instanceof ViewGroup) {
            return String.valueOf(((TextView) ((ViewGroup) view).findViewById(R.id.label)).getText());
        }
        return view == null ? "" : String.valueOf(((TextView) view).getText());
    }

    private String string(int id) {
        return driver.front().getString(id);
    }
}
