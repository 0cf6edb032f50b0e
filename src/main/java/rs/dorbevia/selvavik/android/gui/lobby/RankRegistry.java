/*
 * Holds one fixed, ordered table of 33 rank descriptors and shares it through a single lazily
 * created object. Ranks come in groups of three: each group shares a title string and a league
 * title string, and the three ranks in it take the order strings one, two and three in turn. Every
 * lookup takes a zero-based index into the list, so index 0 returns the descriptor with level 1.
 * Any index at or past the list size is clamped to the last rank. A negative index goes straight
 * to ArrayList.get and throws IndexOutOfBoundsException.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.R;

/**
 * Singleton that holds the descriptors of all ranks.
 */
public class RankRegistry {
	
	/**
	 * Stays null until instance() first runs; after that every caller gets this same object.
	 */
	private static RankRegistry instance;
	/**
	 * List position is the lookup index, and the descriptor at position i carries level i + 1.
	 */
	private ArrayList<RankDescriptor> rangs;
	
	
	/**
	 * Private so that the table is only built through instance().
	 */
	private RankRegistry() {
		 rangs = new ArrayList<RankDescriptor>();
		 // The list is built in ascending order, and the lookups below depend on that order. In
		 // every entry the two trailing drawable arguments are the same resource. Example:
		 // position 4 holds level 5, title_4to6, order_two, league_title_4to6.
		 rangs.add(new RankDescriptor(1,  R.string.title_1to3,   R.string.order_one,   R.string.league_title_1to3,   R.drawable.titula_01, R.drawable.titula_01));
		 rangs.add(new RankDescriptor(2,  R.string.title_1to3,   R.string.order_two,   R.string.league_title_1to3,   R.drawable.titula_02, R.drawable.titula_02));
		 rangs.add(new RankDescriptor(3,  R.string.title_1to3,   R.string.order_three, R.string.league_title_1to3,   R.drawable.titula_03, R.drawable.titula_03));
		 rangs.add(new RankDescriptor(4,  R.string.title_4to6,   R.string.order_one,   R.string.league_title_4to6,   R.drawable.titula_04, R.drawable.titula_04));
		 rangs.add(new RankDescriptor(5,  R.string.title_4to6,   R.string.order_two,   R.string.league_title_4to6,   R.drawable.titula_05, R.drawable.titula_05));
		 rangs.add(new RankDescriptor(6,  R.string.title_4to6,   R.string.order_three, R.string.league_title_4to6,   R.drawable.titula_06, R.drawable.titula_06));
		 rangs.add(new RankDescriptor(7,  R.string.title_7to9,   R.string.order_one,   R.string.league_title_7to9,   R.drawable.titula_07, R.drawable.titula_07));
		 rangs.add(new RankDescriptor(8,  R.string.title_7to9,   R.string.order_two,   R.string.league_title_7to9,   R.drawable.titula_08, R.drawable.titula_08));
		 rangs.add(new RankDescriptor(9,  R.string.title_7to9,   R.string.order_three, R.string.league_title_7to9,   R.drawable.titula_09, R.drawable.titula_09));
		 rangs.add(new RankDescriptor(10, R.string.title_10to12, R.string.order_one,   R.string.league_title_10to12, R.drawable.titula_10, R.drawable.titula_10));
		 rangs.add(new RankDescriptor(11, R.string.title_10to12, R.string.order_two,   R.string.league_title_10to12, R.drawable.titula_11, R.drawable.titula_11));
		 rangs.add(new RankDescriptor(12, R.string.title_10to12, R.string.order_three, R.string.league_title_10to12, R.drawable.titula_12, R.drawable.titula_12));
		 rangs.add(new RankDescriptor(13, R.string.title_13to15, R.string.order_one,   R.string.league_title_13to15, R.drawable.titula_13, R.drawable.titula_13));
		 rangs.add(new RankDescriptor(14, R.string.title_13to15, R.string.order_two,   R.string.league_title_13to15, R.drawable.titula_14, R.drawable.titula_14));
		 rangs.add(new RankDescriptor(15, R.string.title_13to15, R.string.order_three, R.string.league_title_13to15, R.drawable.titula_15, R.drawable.titula_15));
		 rangs.add(new RankDescriptor(16, R.string.title_16to18, R.string.order_one,   R.string.league_title_16to18, R.drawable.titula_16, R.drawable.titula_16));
		 rangs.add(new RankDescriptor(17, R.string.title_16to18, R.string.order_two,   R.string.league_title_16to18, R.drawable.titula_17, R.drawable.titula_17));
		 rangs.add(new RankDescriptor(18, R.string.title_16to18, R.string.order_three, R.string.league_title_16to18, R.drawable.titula_18, R.drawable.titula_18));
		 rangs.add(new RankDescriptor(19, R.string.title_19to21, R.string.order_one,   R.string.league_title_19to21, R.drawable.titula_19, R.drawable.titula_19));
		 rangs.add(new RankDescriptor(20, R.string.title_19to21, R.string.order_two,   R.string.league_title_19to21, R.drawable.titula_20, R.drawable.titula_20));
		 rangs.add(new RankDescriptor(21, R.string.title_19to21, R.string.order_three, R.string.league_title_19to21, R.drawable.titula_21, R.drawable.titula_21));
		 rangs.add(new RankDescriptor(22, R.string.title_22to24, R.string.order_one,   R.string.league_title_22to24, R.drawable.titula_22, R.drawable.titula_22));
		 rangs.add(new RankDescriptor(23, R.string.title_22to24, R.string.order_two,   R.string.league_title_22to24, R.drawable.titula_23, R.drawable.titula_23));
		 rangs.add(new RankDescriptor(24, R.string.title_22to24, R.string.order_three, R.string.league_title_22to24, R.drawable.titula_24, R.drawable.titula_24));
		 rangs.add(new RankDescriptor(25, R.string.title_25to27, R.string.order_one,   R.string.league_title_25to27, R.drawable.titula_25, R.drawable.titula_25));
		 rangs.add(new RankDescriptor(26, R.string.title_25to27, R.string.order_two,   R.string.league_title_25to27, R.drawable.titula_26, R.drawable.titula_26));
		 rangs.add(new RankDescriptor(27, R.string.title_25to27, R.string.order_three, R.string.league_title_25to27, R.drawable.titula_27, R.drawable.titula_27));
		 rangs.add(new RankDescriptor(28, R.string.title_28to30, R.string.order_one,   R.string.league_title_28to30, R.drawable.titula_28, R.drawable.titula_28));
		 rangs.add(new RankDescriptor(29, R.string.title_28to30, R.string.order_two,   R.string.league_title_28to30, R.drawable.titula_29, R.drawable.titula_29));
		 rangs.add(new RankDescriptor(30, R.string.title_28to30, R.string.order_three, R.string.league_title_28to30, R.drawable.titula_30, R.drawable.titula_30));
		 rangs.add(new RankDescriptor(31, R.string.title_31to33, R.string.order_one,   R.string.league_title_31to33, R.drawable.titula_31, R.drawable.titula_31));
		 rangs.add(new RankDescriptor(32, R.string.title_31to33, R.string.order_two,   R.string.league_title_31to33, R.drawable.titula_32, R.drawable.titula_32));
		 rangs.add(new RankDescriptor(33, R.string.title_31to33, R.string.order_three, R.string.league_title_31to33, R.drawable.titula_33, R.drawable.titula_33));
		}
	
	/**
	 * Creates the registry on the first call only; every later call returns the cached object.
	 */
	public static RankRegistry instance() {
		if (instance == null) {
			instance = new RankRegistry();
		}
		
		return instance;
	}
	
	/**
	 * Clamps an index that is too high to the top rank. With 33 entries, level 33 and level 40
	 * both return the level-33 descriptor at position 32, and level 0 returns the level-1
	 * descriptor. Callers can therefore ask for "current rank + 1" at the top rank without going
	 * out of bounds.
	 */
	public RankDescriptor getRangDescriptor(int level) {
		if (level >= rangs.size()) {
			return rangs.get(rangs.size() - 1);
		}
		return rangs.get(level);
	}
	
	/*
	 * Rank descriptor functions.
	 */
	
	public int getLevel(int index) {
		// Turns an index into a 1-based level with the same clamping. Index 5 gives 6, and index
		// 50 gives 33.
		if (index >= rangs.size()) {
			return rangs.get(rangs.size() - 1).getLevel();
		}
		return rangs.get(index).getLevel();
	}
	
	/**
	 * Passes the Context to the chosen descriptor to build the name, clamping the index as in
	 * getRangDescriptor.
	 */
	public String getName(Context ctx, int level) {
		if (level >= rangs.size()) {
			return rangs.get(rangs.size() - 1).getName(ctx);
		}
		return rangs.get(level).getName(ctx);
	}
	
	/**
	 * Same clamping and delegation as getName, but uses the descriptor's two-line form of the
	 * name.
	 */
	public String getNameTwoLines(Context ctx, int level) {
		if (level >= rangs.size()) {
			return rangs.get(rangs.size() - 1).getNameTwoLines(ctx);
		}
		return rangs.get(level).getNameTwoLines(ctx);
	}
	
	/**
	 * Returns the chosen rank's large icon drawable id. An index past the end returns the top
	 * rank's icon.
	 */
	public int getLargeIconResource(int level) {
		if (level >= rangs.size()) {
			return rangs.get(rangs.size() - 1).getLargeIconResource();
		}
		return rangs.get(level).getLargeIconResource();
	}

	/**
	 * Same clamping as getLargeIconResource, for the small icon. Each table entry passes the same
	 * drawable twice, so both methods return the same resource for a given index.
	 */
	public int getSmallIconResource(int level) {
		if (level >= rangs.size()) {
			return rangs.get(rangs.size() - 1).getSmallIconResource();
		}
		return rangs.get(level).getSmallIconResource();
	}
}
