/*
 * Carries the outcome of a solution attempt as a points update: whether it succeeded, the position
 * tried, the column data and the answer text.
 */
package rs.selvavik.games.association.message;

import rs.selvavik.communication.message.PointsUpdate;

public class SolutionResult extends PointsUpdate {
	public boolean result;
	public int position;
	public AssociationColumn column;
	public String answer;

	public SolutionResult() {
		this.result = false;
		// The default position is NO_RESULT, so no column or final position is implied.
		this.position = SimpleUpdateContent.NO_RESULT;
		this.column = null;
		this.answer = null;
	}
	
	public SolutionResult(boolean result, int position, AssociationColumn column,
			String answer) {
		super();
		this.result = result;
		this.position = position;
		this.column = column;
		this.answer = answer;
	}
}
