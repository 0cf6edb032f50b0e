/*
 * A page's id and name, both strings.
 */
package rs.selvavik.player.message;

public class FBPage {

	public String id;
	public String name;

	public FBPage() {
	}

}
