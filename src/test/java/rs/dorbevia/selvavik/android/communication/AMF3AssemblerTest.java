/*
 * Checks that AMF3Assembler's codeMessage and decodeMessage give back an equal object of the same
 * class. roundTrip encodes and decodes a message and asserts the decoded class is exactly the sent
 * one before casting, so every test checks the class as well as the fields. The cases cover
 * inherited public fields, longs past the int range, dates and timestamps, boxed values and nulls,
 * nested messages and lists, getter-setter properties, and arrays of primitives, boxed values and
 * strings. They also cover classes that share a simple name and input that is not a message.
 */
package rs.dorbevia.selvavik.android.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

import rs.selvavik.communication.message.GameResumed;
import rs.selvavik.games.association.message.SimpleField;
import rs.selvavik.games.association.message.SimpleUpdateContent;
import rs.selvavik.games.combinations.message.CombinationsState;
import rs.selvavik.player.message.AdsPreferences;
import rs.selvavik.player.message.GameResult;
import rs.selvavik.player.message.GameSequenceFinished;
import rs.selvavik.player.message.GameSequenceStarted;
import rs.selvavik.player.message.LoadFriends;
import rs.selvavik.player.message.PaymentGateway;
import rs.selvavik.player.message.SingleGameResult;
import rs.selvavik.player.special.message.FunctionalityInfo;
import rs.selvavik.player.special.message.FunctionalityParam;
import rs.selvavik.player.special.message.SpecialInfo;

public class AMF3AssemblerTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh assembler.
	 */
	private final AMF3Assembler assembler = new AMF3Assembler();

	@SuppressWarnings("unchecked")
	private <T> T roundTrip(T message) {
		// assertSame on the classes fails if a subclass, a superclass or a same-named class from
		// another package comes back.
		Object decoded = assembler.decodeMessage(assembler.codeMessage(message));
		assertSame(message.getClass(), decoded.getClass());
		return (T) decoded;
	}

	@Test
	public void subclassKeepsItsClassInheritedFieldsLongIdsDatesBoxedValuesAndNulls() {
		GameSequenceStarted sent = new GameSequenceStarted();
		// Values above the 32-bit int range, such as 5000000001, check that longs are not cut
		// down.
		sent.playerId = 5000000001L;
		sent.controllerId = "player-controller";
		sent.messageId = 3000000000L;
		sent.timeoutForResponse = 15000;
		sent.id = 4000000007L;
		// 1L << 40 is 1099511627776, far past the int range.
		sent.goldTokens = 1L << 40;
		sent.name = "Ana";
		sent.externalId = null;
		// A boxed Boolean, which must come back as a Boolean equal to TRUE.
		sent.isPlayingFirst = Boolean.TRUE;
		sent.gameType = 3;
		sent.previousLogInDate = new Date(1700000000123L);
		// a public field whose setter has no matching getter (setPasswordHash/getPaswordHash)
		sent.passwordHash = "hash";
		// setCountry upper-cases; the field's own value must arrive
		sent.country = "rs";
		sent.playedGameResults.add(new GameResult(12, 1700000000000L, true));

		GameSequenceStarted got = roundTrip(sent);

		assertEquals(5000000001L, got.playerId);
		assertEquals("player-controller", got.controllerId);
		assertEquals(3000000000L, got.messageId);
		assertEquals(15000, got.timeoutForResponse);
		assertEquals(4000000007L, got.id);
		assertEquals(1L << 40, got.goldTokens);
		assertEquals("Ana", got.name);
		assertNull(got.externalId);
		assertEquals(Boolean.TRUE, got.isPlayingFirst);
		assertEquals(3, got.gameType);
		assertEquals(new Date(1700000000123L), got.previousLogInDate);
		assertEquals("hash", got.passwordHash);
		// Lower-case rs coming back proves the field's own value was carried rather than one
		// passed through setCountry.
		assertEquals("rs", got.country);
		assertEquals(1, got.playedGameResults.size());
		GameResult result = got.playedGameResults.get(0);
		assertEquals(12, result.status);
		assertEquals(1700000000000L, result.timeStamp);
		assertTrue(result.deleted);
	}

	@Test
	public void nestedMessagesListsAndTimestampsTravel() {
		GameSequenceFinished status = new GameSequenceFinished();
		status.winner = true;
		status.winPoints = 87;
		SingleGameResult single = new SingleGameResult();
		single.bluePoints = 30;
		single.redPoints = 12;
		status.gamesResults.add(single);
		GameResumed resumed = new GameResumed();
		resumed.endStatus = status;

		GameResumed got = roundTrip(resumed);

		assertTrue(got.endStatus.winner);
		assertEquals(87, got.endStatus.winPoints);
		assertEquals(30, got.endStatus.gamesResults.get(0).bluePoints);
		assertEquals(12, got.endStatus.gamesResults.get(0).redPoints);

		FunctionalityInfo friends = new FunctionalityInfo();
		friends.type = FunctionalityInfo.TypeFriends;
		friends.parameters.add(new FunctionalityParam(FunctionalityParam.PARAMS_TOKEN, "5"));
		ArrayList<FunctionalityInfo> functionalities = new ArrayList<FunctionalityInfo>();
		functionalities.add(friends);
		// A Timestamp start and null end dates: the Timestamp's milliseconds must survive and the
		// nulls must stay null.
		SpecialInfo special = new SpecialInfo(2, "weekend", null, new Timestamp(1700000000456L), null, functionalities);

		SpecialInfo gotSpecial = roundTrip(special);

		assertEquals(1700000000456L, gotSpecial.startDate.getTime());
		assertNull(gotSpecial.endDate);
		FunctionalityParam param = gotSpecial.functionalities.get(0).parameters.get(0);
		// The PARAMS_TOKEN constant arrives as the key token.
		assertEquals("token", param.key);
		assertEquals("5", param.value);
	}

	@Test
	public void getterSetterPropertiesAndArraysTravel() {
		SimpleUpdateContent content = new SimpleUpdateContent();
		// SimpleField's word and opened flag are read back through getters, so these check
		// encoding by properties.
		content.resultA = new SimpleField("MORE;SEA", true);
		content.columnA.add(new SimpleField("WAVE", false));

		SimpleUpdateContent got = roundTrip(content);

		assertEquals("MORE;SEA", got.resultA.getWord());
		assertTrue(got.resultA.isOpened());
		assertEquals("WAVE", got.columnA.get(0).getWord());
		assertFalse(got.columnA.get(0).isOpened());

		AdsPreferences ads = new AdsPreferences();
		ads.setBannerId("banner-1");
		ads.setBannerEnabled(true);
		AdsPreferences gotAds = roundTrip(ads);
		assertEquals("banner-1", gotAds.getBannerId());
		assertTrue(gotAds.isBannerEnabled());

		CombinationsState state = new CombinationsState();
		// A two-dimensional int array; the single set cell at [7][5] checks that the inner arrays
		// keep their places.
		state.result[7][5] = 4;
		state.expected = new int[] { 1, 2, 3, 0 };
		CombinationsState gotState = roundTrip(state);
		assertEquals(4, gotState.result[7][5]);
		assertArrayEquals(new int[] { 1, 2, 3, 0 }, gotState.expected);

		PaymentGateway gateway = new PaymentGateway();
		// The null inside the Boolean array must stay null, not turn into false.
		gateway.isInShop = new Boolean[] { true, null, false };
		assertArrayEquals(new Boolean[] { true, null, false }, roundTrip(gateway).isInShop);

		assertArrayEquals(new String[] { "17", "20000000000" },
				roundTrip(new LoadFriends(new String[] { "17", "20000000000" })).friendIds);
	}

	@Test
	public void classesSharingASimpleNameDecodeAsThemselves() {
		// Three classes named SolutionProvided in different packages; roundTrip checks that each
		// decodes as its own class.
		rs.selvavik.games.puzzle.message.SolutionProvided puzzle = roundTrip(
				new rs.selvavik.games.puzzle.message.SolutionProvided(new int[] { 3, 1, 4 }));
		assertArrayEquals(new int[] { 3, 1, 4 }, puzzle.word);

		rs.selvavik.games.mynumber.message.SolutionProvided myNumber = roundTrip(
				new rs.selvavik.games.mynumber.message.SolutionProvided("(7+3)*25"));
		assertEquals("(7+3)*25", myNumber.solution);

		rs.selvavik.games.association.message.SolutionProvided association = roundTrip(
				new rs.selvavik.games.association.message.SolutionProvided(-1, "SEA"));
		assertEquals(-1, association.position);
		assertEquals("SEA", association.answer);
	}

	@Test
	public void bytesThatAreNotAMessageDecodeToNull() {
		assertNull(assembler.decodeMessage(new byte[0]));
		// Arbitrary bytes also decode to null rather than throwing.
		assertNull(assembler.decodeMessage(new byte[] { 0x0A, 0x7F, 0x33, 0x01 }));
		// A String and a SimpleField both encode, but neither is a message, so decoding them gives
		// null.
		assertNull(assembler.decodeMessage(assembler.codeMessage("not a message")));
		assertNull(assembler.decodeMessage(assembler.codeMessage(new SimpleField("WAVE", true))));
	}
}
