/*
 * Server event with a field's position and text plus the randomOpened flag. The four-argument
 * constructor sets them all, and the empty one leaves nulls, zeros and false.
 */
package rs.selvavik.games.association.message;

import rs.selvavik.communication.message.ServerEvent;

public class OpenedFieldContent extends ServerEvent {

	public int column;
	public int field;
	public String fieldContent;
	public boolean randomOpened;

	public OpenedFieldContent() {
	}

	public OpenedFieldContent(int column, int field, String fieldContent, boolean randomOpened) {
		this.column = column;
		this.field = field;
		this.fieldContent = fieldContent;
		this.randomOpened = randomOpened;
	}

}
