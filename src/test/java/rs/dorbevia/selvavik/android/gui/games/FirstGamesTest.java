/*
 * Drives the first three games of a match (letters puzzle, my number, combinations) through the
 * whole app with the AppDriver rule and an in-process server reachable as driver.server. Each test
 * signs in as a guest, finds and accepts an opponent, then clicks views by id and waits with
 * driver.until for conditions on view texts or on the messages the server received. Expected
 * words, letter sets and numbers are read from games.json next to Match. Match's static fields set
 * timings and who starts; they are shared by all tests, so setUp and tearDown put back the values
 * the tests change.
 */
package rs.dorbevia.selvavik.android.gui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.dorbevia.selvavik.android.AppDriver;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.games.combinations.CombinationHolder;
import rs.dorbevia.selvavik.android.gui.widget.TextButton;
import rs.dorbevia.selvavik.standin.Match;
import rs.selvavik.communication.message.ReadyEvent;
import rs.selvavik.games.combinations.message.CombinationsState;
import rs.selvavik.games.combinations.message.PlayerCombination;
import rs.selvavik.player.message.GameReadyToStart;
import rs.selvavik.player.message.StartGameResponse;

@RunWith(RobolectricTestRunner.class)
public class FirstGamesTest {

    /**
     * The twelve letter buttons in the order texts() joins their texts.
     */
    private static final int[] LETTERS = {R.id.letter_btn_1, R.id.letter_btn_2, R.id.letter_btn_3, R.id.letter_btn_4,
            R.id.letter_btn_5, R.id.letter_btn_6, R.id.letter_btn_7, R.id.letter_btn_8, R.id.letter_btn_9,
            R.id.letter_btn_10, R.id.letter_btn_11, R.id.letter_btn_12};
    private static final int[] NUMBERS = {R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5,
            R.id.number_6};
    /**
     * The six sign buttons; the combinations test picks from them by index modulo 6.
     */
    private static final int[] SIGNS = {R.id.heart_btn, R.id.spade_btn, R.id.diamond_btn, R.id.club_btn, R.id.star_btn,
            R.id.logo_btn};
    /**
     * CONFIRMS, ROWS and RESULTS are all indexed by the same combinations row, 0 to 5.
     */
    private static final int[] CONFIRMS = {R.id.confirm_1, R.id.confirm_2, R.id.confirm_3, R.id.confirm_4,
            R.id.confirm_5, R.id.confirm_6};
    private static final int[] ROWS = {R.id.combination_1, R.id.combination_2, R.id.combination_3, R.id.combination_4,
            R.id.combination_5, R.id.combination_6};
    private static final int[] RESULTS = {R.id.result_1, R.id.result_2, R.id.result_3, R.id.result_4, R.id.result_5,
            R.id.result_6};

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Static settings, so they hold for every later test unless a test sets them again.
        Match.finishTime = 300;
        Match.botTime = 200;
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the change made by the bot-chooses-letters test; the other tests need the player
        // to start.
        Match.playerStarts = true;
    }

    @Test
    public void aRandomGameIsMatchedAcceptedAndStartsWithThePuzzle() throws Exception {
        startGame();
        assertEquals(StartGameResponse.ACCEPTED, driver.server.lastReceived(StartGameResponse.class).response);
        assertNotNull(driver.server.lastReceived(GameReadyToStart.class));
        assertEquals("Robot", text(R.id.red_name));
    }

    @Test
    public void puzzleMarksAValidWordCorrectAnInvalidOneNotAndShowsThePoints() throws Exception {
        startGame();
        driver.click(R.id.stop_letters_button);
        // The letters count as revealed once the first button has text and can be clicked.
        driver.until("letters", () -> !text(LETTERS[0]).isEmpty() && driver.view(LETTERS[0]).isEnabled());
        String all = "";
        for (int id : LETTERS) {
            all += text(id);
        }
        // The expected word is chosen before typing, from all twelve letters.
        String word = longestWord(all);
        // Typing all twelve letters as one entry must be judged incorrect before the real word is
        // tried.
        type(all);
        driver.until("word checked", () -> text(R.id.word_status).equals(string(R.string.word_is_incorrect)), 60);
        // A long click on backspace clears the whole entry, so the word that follows starts from
        // empty.
        driver.view(R.id.backspace_btn).performLongClick();
        type(word);
        driver.until("word checked", () -> text(R.id.word_status).equals(string(R.string.word_is_correct)), 60);
        driver.click(R.id.check_button);
        // two points a letter, the longer word's bonus and the computer's word's bonus (data file)
        driver.until("points", () -> text(R.id.blue_score).equals(String.valueOf(2 * word.length() + 5 + 5)));
        // The computer's shown word must be the same longest word, uppercased.
        assertEquals(word.toUpperCase(), text(R.id.computers_word));
    }

    @Test
    public void puzzleKeepsTheLettersTheBotChoseAtOnceAfterTheScramblesTime() throws Exception {
        // The bot starts and picks its letters with no delay.
        Match.playerStarts = false;
        Match.botTime = 0;
        match();
        driver.until("letters", () -> driver.shows(LETTERS[0]) && driver.view(LETTERS[0]).isEnabled(), 60);
        // The letters are read before the scramble's time is up; afterwards they must be
        // unchanged, because the scramble must not overwrite a choice already made.
        String shown = texts(LETTERS);
        pastScramble();
        assertEquals(shown, texts(LETTERS));
        List<String> sets = new ArrayList<>();
        // Sets are compared as sorted letters because the buttons may show them in another order;
        // for example "BCA" and "ABC" both become "ABC".
        data("puzzle").getAsJsonArray("letters").forEach(set -> sets.add(sorted(set.getAsString())));
        assertTrue(shown, sets.contains(sorted(shown.replace(",", ""))));
    }

    @Test
    public void myNumberKeepsTheNumbersTheBotChoseAtOnceAfterTheScramblesTime() throws Exception {
        Match.botTime = 0;
        toMyNumber();
        // Joined as "target,n1,...,n6", the same shape Gson gives a number array without spaces,
        // so the check below finds this exact list in the data.
        String shown = text(R.id.target_number) + "," + texts(NUMBERS);
        pastScramble();
        assertEquals(shown, text(R.id.target_number) + "," + texts(NUMBERS));
        assertTrue(shown, data("myNumber").getAsJsonArray("numbers").toString().contains("[" + shown + "]"));
    }

    @Test
    public void myNumberScoresACorrectExpression() throws Exception {
        toMyNumber();
        int target = Integer.parseInt(text(R.id.target_number));
        int best = Integer.parseInt(text(NUMBERS[0]));
        // pick holds the two button indexes and the operation; -1 as the operation means no pair
        // beat the starting value.
        int[] pick = {0, 0, -1};
        for (int a = 0; a < 6; a++) {
            for (int b = 0; b < 6; b++) {
                int x = Integer.parseInt(text(NUMBERS[a]));
                int y = Integer.parseInt(text(NUMBERS[b]));
                // Only ordered pairs of two different buttons are tried, added (product 0) or
                // multiplied (product 1). The strict comparison keeps the earliest pair on a tie.
                // For example, with target 100, 4 times 25 gives 100 and ends the search for
                // anything closer.
                for (int product = 0; product < 2 && a != b; product++) {
                    int value = product == 1 ? x * y : x + y;
                    if (Math.abs(value - target) < Math.abs(best - target)) {
                        best = value;
                        pick = new int[] {a, b, product};
                    }
                }
            }
        }
        assertTrue("a pair closer than the bot's first number", pick[2] >= 0);
        driver.click(NUMBERS[pick[0]]);
        // op_3 is the multiply key and op_1 the add key, as the loop's operation codes require.
        driver.click(pick[2] == 1 ? R.id.op_3 : R.id.op_1);
        driver.click(NUMBERS[pick[1]]);
        driver.click(R.id.confirm_button);
        // An exact result earns 10. Otherwise best is still closer than the bot, whose result is
        // its first number (as the next test shows), and earns 5.
        int points = best == target ? 10 : 5;
        String value = String.valueOf(best);
        driver.until("result", () -> text(R.id.blue_number).equals(value));
        driver.until("points", () -> text(R.id.blue_score).equals(String.valueOf(points)));
    }

    @Test
    public void anUnfinishedExpressionScoresNothingAndCombinationsShowTheHitsOfTheSecretCode() throws Exception {
        toMyNumber();
        String bots = text(NUMBERS[0]);
        // An operator with only one number after it leaves the expression unfinished, so the
        // player's result shows "?".
        driver.click(R.id.op_5);
        driver.click(NUMBERS[5]);
        driver.click(R.id.confirm_button);
        driver.until("result", () -> text(R.id.blue_number).equals("?") && text(R.id.red_number).equals(bots));
        driver.until("combinations", () -> driver.shows(R.id.heart_btn) && driver.view(R.id.heart_btn).isEnabled());
        for (int row = 0; row < 6; row++) {
            for (int i = 0; i < 4; i++) {
                // Since i / 2 gives 0, 0, 1, 1, row r enters signs r, r, r+1, r+1 modulo 6; for
                // example, row 5 enters signs 5, 5, 0, 0.
                driver.click(SIGNS[(row + i / 2) % 6]);
            }
            driver.click(CONFIRMS[row]);
            // Copied into a final local so the lambda below can use it.
            int next = row + 1;
            // Waits until the server has received one PlayerCombination per confirmed row and that
            // row's result is on screen.
            driver.until("result", () -> driver.server.received().stream()
                    .filter(action -> action instanceof PlayerCombination).count() == next
                    && driver.view(RESULTS[next - 1]).isShown());
        }
        // The solution row holds zeros until the code is revealed.
        driver.until("code", () -> ((CombinationHolder) driver.view(R.id.combination_solution)).getCurrentSequence()[0] != 0);
        int[] code = ((CombinationHolder) driver.view(R.id.combination_solution)).getCurrentSequence();
        // The revealed code is re-scored with the game's own evaluation: red spots must equal the
        // match hits, and red plus yellow spots the total hits.
        CombinationsState state = new CombinationsState(code);
        for (int row = 0; row < 6; row++) {
            int[] answer = ((CombinationHolder) driver.view(ROWS[row])).getCurrentSequence();
            int red = spots(RESULTS[row], R.drawable.combinations_red_spot);
            assertEquals(state.evaluateMatchHit(answer, code) + "/" + state.evaluateTotalHit(answer, code),
                    red + "/" + (red + spots(RESULTS[row], R.drawable.combinations_yellow_spot)));
        }
        // no points in the puzzle (one letter), my number or combinations (no row solves it)
        assertEquals("0", text(R.id.blue_score));
        // The test ends once exactly four ReadyEvents from controllers whose id does not start
        // with PlayerController have arrived.
        driver.until("next game", () -> driver.server.received().stream().filter(action -> action instanceof ReadyEvent
                && !action.controllerId.startsWith("PlayerController")).count() == 4);
    }

    /** Plays the puzzle with a one-letter word, which is no word, into my number's solving. */
    private void toMyNumber() throws Exception {
        startGame();
        driver.click(R.id.stop_letters_button);
        driver.until("letters", () -> !text(LETTERS[0]).isEmpty() && driver.view(LETTERS[0]).isEnabled());
        // Only the first letter is chosen, so the checked word is one letter long.
        driver.click(LETTERS[0]);
        driver.click(R.id.check_button);
        driver.until("my number", () -> driver.shows(R.id.target_number) && driver.view(NUMBERS[0]).isEnabled(), 60);
    }

    private void startGame() throws Exception {
        match();
        // The puzzle is ready once GameActivity is in front and the stop-letters button is shown.
        driver.until("puzzle", () -> driver.front() instanceof GameActivity && driver.shows(R.id.stop_letters_button));
    }

    /** Signs in as a guest, plays now and accepts the opponent found. */
    private void match() throws Exception {
        driver.launch().guestToLobby();
        driver.click(R.id.start_game_btn);
        // The match is offered once the toolbar shows the players_metching_confirm text and the
        // confirm button can be clicked.
        driver.until("opponent", () -> text(R.id.player_matching_toolbar_text).equals(string(R.string.players_metching_confirm))
                && driver.view(R.id.confirm_btn).isEnabled(), 60);
        driver.click(R.id.confirm_btn);
    }

    /** Runs the looper until the scramble's ten seconds, which its timer counts on the real clock, have passed. */
    private void pastScramble() throws Exception {
        // One second beyond the scramble's ten, on the wall clock; driver.until keeps the looper
        // running while it waits, for up to 60.
        long end = System.currentTimeMillis() + 11000;
        driver.until("the scramble's time", () -> System.currentTimeMillis() > end, 60);
    }

    /** Clicks the letter buttons spelling the word, each button once. */
    private void type(String word) {
        // Remembers the buttons already clicked, so a repeated letter uses a second button showing
        // it. A letter with no unused button is skipped silently.
        Set<Integer> used = new HashSet<>();
        for (char letter : word.toUpperCase().toCharArray()) {
            for (int id : LETTERS) {
                if (!used.contains(id) && text(id).equals(String.valueOf(letter))) {
                    used.add(id);
                    driver.click(id);
                    break;
                }
            }
        }
    }

    /** A section of the stand-in's data file. */
    private static JsonObject data(String section) {
        // Parses the whole games.json on every call and returns the named section.
        return JsonParser.parseReader(new InputStreamReader(Match.class.getResourceAsStream("games.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject(section);
    }

    private static String sorted(String letters) {
        char[] chars = letters.toUpperCase().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** The longest word of the stand-in's list the letters make. */
    private static String longestWord(String letters) {
        // Stays empty if no word fits; a later word of the same length does not replace an earlier
        // one.
        String longest = "";
        for (JsonElement element : data("puzzle").getAsJsonArray("words")) {
            String word = element.getAsString();
            // A fresh list of the letters, lowercased, for each candidate word.
            List<Character> left = new ArrayList<>();
            for (char c : letters.toLowerCase().toCharArray()) {
                left.add(c);
            }
            boolean fits = true;
            for (char c : word.toCharArray()) {
                // remove drops one occurrence and returns false when none is left, so letter
                // counts matter: with one "a" among the letters, a word needing two does not fit.
                fits &= left.remove(Character.valueOf(c));
            }
            longest = fits && word.length() > longest.length() ? word : longest;
        }
        return longest;
    }

    private int spots(int result, int drawable) {
        int count = 0;
        // Counts the result row's four hit images whose drawable was created from the given
        // resource; an empty image counts as nothing.
        for (int id : new int[] {R.id.hit_1, R.id.hit_2, R.id.hit_3, R.id.hit_4}) {
            ImageView spot = driver.view(result).findViewById(id);
            count += spot.getDrawable() != null && shadowOf(spot.getDrawable()).getCreatedFromResId() == drawable ? 1 : 0;
        }
        return count;
    }

    private String text(int id) {
        Object view = driver.view(id);
        // A TextButton is read through its inner TextView; any other view is taken to be a
        // TextView.
        return String.valueOf(view instanceof TextButton ? ((TextButton) view).getTextView().getText() : ((TextView) view).getText());
    }

    /** The texts of the views, joined by commas. */
    private String texts(int[] ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(id));
        }
        return String.join(",", texts);
    }

    private String string(int id) {
        // Resolved through the activity in front, so the text matches what the screen shows.
        return driver.front().getString(id);
    }
}
