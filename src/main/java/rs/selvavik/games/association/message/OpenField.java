/*
 * Client action naming a column and a field by index; the empty constructor leaves both 0, not the
 * -1 that means none.
 */
package rs.selvavik.games.association.message;

import rs.selvavik.communication.message.PlayerAction;

/**
 * Column and field -1 mean that no field was chosen.
 */
public class OpenField extends PlayerAction {

	public int column;
	public int field;

	public OpenField() {
	}

	public OpenField(int column, int field) {
		this.column = column;
		this.field = field;
	}

}
