/*
 * Plain data for one column: four field texts, the column's result text and its int id. The
 * six-argument constructor fills all of them, and the empty one leaves the strings null and the id
 * 0.
 */
package rs.selvavik.games.association.message;

public class AssociationColumn {

	public String field1;
	public String field2;
	public String field3;
	public String field4;
	public String columnResult;
	public int columnId;

	public AssociationColumn() {
	}

	public AssociationColumn(String field1, String field2, String field3, String field4, String columnResult, int columnId) {
		this.field1 = field1;
		this.field2 = field2;
		this.field3 = field3;
		this.field4 = field4;
		this.columnResult = columnResult;
		this.columnId = columnId;
	}

}
