/*
 * Blue and red points of one game, as ints.
 */
package rs.selvavik.player.message;

public class SingleGameResult {

	public int bluePoints;
	public int redPoints;

	public SingleGameResult() {
	}

}
