/*
 * Describes one functionality by its type, with a list of parameters that starts empty. The named
 * type constants are 0, 1 and 3; no constant is named for 2.
 */
package rs.selvavik.player.special.message;

import java.util.ArrayList;
import java.util.List;

/**
 * The type values are the game types of GameSequenceStarted and the keys of the game costs.
 */
public class FunctionalityInfo {

	public static final int TypeFriends = 0;
	public static final int TypeRegular = 1;
	public static final int TypeTournaments = 3;

	public int type;
	public List<FunctionalityParam> parameters = new ArrayList<FunctionalityParam>();

	public FunctionalityInfo() {
	}

}
