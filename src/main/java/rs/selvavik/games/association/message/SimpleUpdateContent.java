/*
 * Holds an association board of four word columns, each paired with a result field, plus a final
 * result, and tracks which fields are opened. Fields are opened one at a time through openField,
 * by column through openAllSubfields, or all at once through openAllFields, and the query methods
 * read those opened flags. In trojan status the first openField call swaps column A with the
 * chosen column and stores that column's id in columnAAfterScramble, which isOnlyOriginalAOpened
 * reads later. scramble shuffles columns and their words only outside trojan status, and
 * calculateBonusPoints turns unopened fields into points.
 */
package rs.selvavik.games.association.message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import rs.selvavik.communication.message.PointsUpdate;
import rs.selvavik.games.association.AssociationRewardStrategy;

/**
 * Data about association used as content in SimpleUpdate messages
 */
public class SimpleUpdateContent extends PointsUpdate{
	static final public int A_COLUMN = 0;
	static final public int B_COLUMN = 1;
	static final public int C_COLUMN = 2;
	static final public int D_COLUMN = 3;
	/**
	 * FINAL and NO_RESULT are negative, so they never collide with the column ids 0 to 3.
	 */
	static final public int FINAL = -1; // final result
	static final public int NO_RESULT = -2;
	
	static final public int STATUS_NORMAL = 0; //normal play
	/**
	 * isTrojan treats any status above STATUS_NORMAL as trojan, so this class handles both trojan
	 * statuses the same way.
	 */
	static final public int STATUS_TROJAN = 1;
	static final public int STATUS_TROJAN_FORCE = 2;
	
	public long associationId;
	
	public SimpleField resultFinal;
	public SimpleField resultA;
	public SimpleField resultB;
	public SimpleField resultC;
	public SimpleField resultD;
	
	public List<SimpleField> columnA;
	public List<SimpleField> columnB;
	public List<SimpleField> columnC;
	public List<SimpleField> columnD;
	
	public int status;
	/**
	 * Starts as A_COLUMN and changes only in switchColumnAWithColumn; scramble leaves it
	 * untouched.
	 */
	public int columnAAfterScramble;
	/**
	 * Counts openField calls, including repeats and unknown columns; only its zero value matters,
	 * as the trigger for the trojan swap.
	 */
	public int openFields;
	
	public SimpleUpdateContent() {
		columnA = new ArrayList<SimpleField>();
		columnB = new ArrayList<SimpleField>();
		columnC = new ArrayList<SimpleField>();
		columnD = new ArrayList<SimpleField>();
		
		status = STATUS_NORMAL;
		
		columnAAfterScramble = A_COLUMN;
		openFields = 0;
	}
	
	/**
	 * @return creates deep copy of the SimpleUpdateContent
	 */
	public SimpleUpdateContent createClone() {
		SimpleUpdateContent clone = new SimpleUpdateContent();
		
		// Each field is rebuilt from its word with the flag passed as false; openFields and
		// columnAAfterScramble keep the constructor defaults.
		clone.setResultFinal(new SimpleField(this.resultFinal.getWord(), false));
		clone.resultA = new SimpleField(this.resultA.getWord(), false);
		clone.resultB = new SimpleField(this.resultB.getWord(), false);
		clone.resultC = new SimpleField(this.resultC.getWord(), false);
		clone.resultD = new SimpleField(this.resultD.getWord(), false);
		
		// Copies indexes 0 to 3, so each source column needs at least four fields, and any extra
		// fields are dropped.
		for(int i=1; i<=4; i++) {
			clone.columnA.add(new SimpleField(this.columnA.get(i-1).getWord(), false));
			clone.columnB.add(new SimpleField(this.columnB.get(i-1).getWord(), false));
			clone.columnC.add(new SimpleField(this.columnC.get(i-1).getWord(), false));
			clone.columnD.add(new SimpleField(this.columnD.get(i-1).getWord(), false));
		}
		
		clone.associationId = this.associationId;
		clone.status = this.status;
		
		return clone;
	}
	
	public SimpleField getResultFinal() {
		return resultFinal;
	}
	
	public void simpleResult() {
		resultFinal.simpleResult();
		resultA.simpleResult();
		resultB.simpleResult();
		resultC.simpleResult();
		resultD.simpleResult();
	}
	
	public void setResultFinal(SimpleField resultFinal) {
		this.resultFinal = resultFinal;
	}

	public SimpleField getResultA() {
		return resultA;
	}

	public void setResultA(SimpleField resultA) {
		this.resultA = resultA;
	}

	public SimpleField getResultB() {
		return resultB;
	}

	public void setResultB(SimpleField resultB) {
		this.resultB = resultB;
	}

	public SimpleField getResultC() {
		return resultC;
	}

	public void setResultC(SimpleField resultC) {
		this.resultC = resultC;
	}

	public SimpleField getResultD() {
		return resultD;
	}

	public void setResultD(SimpleField resultD) {
		this.resultD = resultD;
	}

	public List<SimpleField> getColoumnA() {
		return columnA;
	}

	public void setColoumnA(List<SimpleField> coloumnA) {
		this.columnA = coloumnA;
	}

	public List<SimpleField> getColoumnB() {
		return columnB;
	}

	public void setColoumnB(List<SimpleField> coloumnB) {
		this.columnB = coloumnB;
	}

	public List<SimpleField> getColoumnC() {
		return columnC;
	}

	public void setColoumnC(List<SimpleField> coloumnC) {
		this.columnC = coloumnC;
	}

	public List<SimpleField> getColoumnD() {
		return columnD;
	}

	public void setColoumnD(List<SimpleField> coloumnD) {
		this.columnD = coloumnD;
	}
	
	/**
	 * @param columnId (values are A_COLUMN ... D_COLUMN)
	 * @return AssociationColumn object representing the same data, or null for an unknown column
	 */
	public AssociationColumn getAssociationColumn(int columnId) {
		List<SimpleField> columnSet;
		String resultString;
		
		// An unknown id returns null before any list or result field is touched.
		switch(columnId) {
			case A_COLUMN:
				columnSet = columnA;
				resultString = resultA.getWord(); 
				break;
			case B_COLUMN:
				columnSet = columnB;
				resultString = resultB.getWord();
				break;
			case C_COLUMN:
				columnSet = columnC;
				resultString = resultC.getWord();
				break;				
			case D_COLUMN:
				columnSet = columnD;
				resultString = resultD.getWord();
				break;	
			default:
				return null;
		}
		
		return new AssociationColumn(
				columnSet.get(0).getWord(),
				columnSet.get(1).getWord(),
				columnSet.get(2).getWord(),
				columnSet.get(3).getWord(),
				resultString, columnId);
	}
	
	private static void openColumn(List<SimpleField> column) {
		for(SimpleField field : column) field.setOpened(true);
	}
	
	/**
	 * Opens all the fields
	 */
	public void openAllFields() {
		resultFinal.setOpened(true);
		resultA.setOpened(true);
		resultB.setOpened(true);
		resultC.setOpened(true);
		resultD.setOpened(true);
		
		openColumn(columnA);
		openColumn(columnB);
		openColumn(columnC);
		openColumn(columnD);
	}
	
	/**
	 * Swaps the word list and its result field together so that each column stays paired with its
	 * answer; A_COLUMN or an unknown id changes nothing except columnAAfterScramble.
	 */
	private void switchColumnAWithColumn(int trojanColumnId) {
		List<SimpleField> temp;
		temp = columnA;
		SimpleField tempField = resultA;
		
		this.columnAAfterScramble = trojanColumnId;
		
		switch(trojanColumnId) {
			case B_COLUMN:
				columnA = columnB;
				resultA = resultB;
				columnB = temp;
				resultB = tempField;
				break;
			case C_COLUMN:
				columnA = columnC;
				resultA = resultC;
				columnC = temp;
				resultC = tempField;
				break;				
			case D_COLUMN:
				columnA =  columnD;
				resultA = resultD;
				columnD = temp;
				resultD = tempField;
		}
	}
	
	/**
	 * @return true if this game has trojan option selected and false otherwise
	 */
	public boolean isTrojan() {
		return (this.status > STATUS_NORMAL);
	}

	/**
	 * Opens the given field and returns its word.
	 * If that is the first opened field and trojan is selected, column A is switched with the given column.
	 * 
	 * @param columnId A_COLUMN ... D_COLUMN
	 * @param subfieldId the field within the column, values range from 0 to 3
	 * @return the word that was in the field or "" if the column is unknown
	 */
	public String openField(int columnId, int subfieldId) {
		// The swap runs before the lookup, so the field read comes from the new layout: opening
		// (C_COLUMN, 1) on a fresh trojan board swaps A and C and then opens the second word of
		// the former column A.
		if(openFields == 0 && this.isTrojan())
			this.switchColumnAWithColumn(columnId);
		
		openFields++;
		
		switch(columnId) {
			case D_COLUMN:
				return columnD.get(subfieldId).openField();
			case C_COLUMN:
				return columnC.get(subfieldId).openField();
			case B_COLUMN:
				return columnB.get(subfieldId).openField();
			case A_COLUMN:
				return columnA.get(subfieldId).openField();
			default:
				return "";
		}
	}
	
	public SimpleField getField(int columnId, int fieldId) {
		switch(columnId) {
			case D_COLUMN:
				return columnD.get(fieldId);
			case C_COLUMN:
				return columnC.get(fieldId);
			case B_COLUMN:
				return columnB.get(fieldId);
			case A_COLUMN:
				return columnA.get(fieldId);
			default:
				return null;
		}		
	}
	
	/**
	 * Opens the first column field that is not already opened, going through columns A to D.
	 * Returns null if all column fields are already opened.
	 * 
	 * @return {columnId, fieldId, field_string, success}
	 */
	public OpenedFieldContent openRandomNotOpenedField() {
		// Despite its name it is not random: it scans columns A to D and fields 0 to 3 in order,
		// so if all of A and B[0] are open, it opens B[1] and returns {1, 1, word, true}.
		for(int column = A_COLUMN; column <= D_COLUMN; column++) {
			for(int field = 0; field < 4; field++) {
				if(!this.isOpenedField(column, field)) {
					// On a fresh trojan board the first hit is (A_COLUMN, 0), so the swap is with
					// A itself and leaves the layout unchanged.
					this.openField(column, field);
					return new OpenedFieldContent(
								column, field, this.getField(column, field).getWord(), true);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * @return true if both the column and the field index are within 0 to 3
	 */
	public Boolean isRegularField(int columnId, int fieldId) {
		if(columnId < A_COLUMN || columnId > D_COLUMN ||
		   fieldId < 0 || fieldId > 3)
			return false;
		
		return true;
	}

	/**
	 * An unknown column reports true, so callers treat it as having nothing left to open; an
	 * out-of-range field index throws from List.get.
	 */
	public Boolean isOpenedField(int columnId, int fieldId) {
		switch(columnId) {
			case D_COLUMN:
				return columnD.get(fieldId).isOpened();
			case C_COLUMN:
				return columnC.get(fieldId).isOpened();
			case B_COLUMN:
				return columnB.get(fieldId).isOpened();
			case A_COLUMN:
				return columnA.get(fieldId).isOpened();
			default:
				return true;
		}
	}

	/**
	 * Only column words are checked; result fields and the final result do not affect the answer.
	 */
	public boolean isLeftOpen() {
		for(SimpleField f : columnA)
			if(!f.isOpened())
				return true;

		for(SimpleField f : columnB)
			if(!f.isOpened())
				return true;

		for(SimpleField f : columnC)
			if(!f.isOpened())
				return true;

		for(SimpleField f : columnD)
			if(!f.isOpened())
				return true;

		return false;
	}
	
	/**
	 * @return the result field of the specified column, or null if the column is unknown
	 */
	public SimpleField getSubnode(int columnId) {
		switch(columnId) {
			case D_COLUMN:
				return resultD;
			case C_COLUMN:
				return resultC;
			case B_COLUMN:
				return resultB;
			case A_COLUMN:
				return resultA;
			default:
				return null;
		}
	}	
	
	/**
	 * Matching is by reference identity, so only the exact result objects held here trigger
	 * opening; the final result opens the whole board.
	 */
	public void openAllSubfields(SimpleField field) {
		if(field == resultFinal) {
			openAllFields();
		}
		else if(field == resultA) {
			openColumn(columnA);
			this.resultA.setOpened(true);
		}
		else if(field == resultB) {
			openColumn(columnB);
			this.resultB.setOpened(true);			
		}
		else if(field == resultC) {
			openColumn(columnC);
			this.resultC.setOpened(true);
		}
		else if(field == resultD) {
			openColumn(columnD);
			this.resultD.setOpened(true);
		}
	}	
	
	public boolean isSolved() {
		return getResultFinal().isOpened();
	}
	
	/**
	 * Generates bonus points for solving the given position
	 * @param subfieldId FINAL or A_COLUMN ... D_COLUMN
	 * @param reward strategy providing the column bonus
	 * @return associations rewards 
	 */
	public int calculateBonusPoints(int subfieldId, AssociationRewardStrategy reward) {
		// For a column the reward strategy is not used: solving column B with one word already
		// opened yields 3.
		switch(subfieldId) {
			case FINAL:
				return finalResultBonus(reward);
			case A_COLUMN:
				return notOpenedSubfieldsCount(columnA);
			case B_COLUMN:
				return notOpenedSubfieldsCount(columnB);
			case C_COLUMN:
				return notOpenedSubfieldsCount(columnC);
			case D_COLUMN:
				return notOpenedSubfieldsCount(columnD);	
			default:
				return 0;
		}
	}
	
	/**
	 * Each unsolved column adds the column bonus plus its closed words. For example, if
	 * columnBonus returns 5, A is solved, and B, C and D have 4, 2 and 3 closed words, the result
	 * is 9 + 7 + 8 = 24.
	 */
	private int finalResultBonus(AssociationRewardStrategy reward) {
		int points = 0;
		
		if(!resultA.isOpened())
			points += reward.columnBonus() + notOpenedSubfieldsCount(columnA);
		
		if(!resultB.isOpened())
			points += reward.columnBonus() + notOpenedSubfieldsCount(columnB);	
		
		if(!resultC.isOpened())
			points += reward.columnBonus() + notOpenedSubfieldsCount(columnC);	
		
		if(!resultD.isOpened())
			points += reward.columnBonus() + notOpenedSubfieldsCount(columnD);	
		
		return points;
	}
	
	/**
	 * @return number of not opened words in the column
	 */
	public int notOpenedSubfieldsCount(List<SimpleField> column) {
		int count = 0;
		for(SimpleField field : column)
			if(!field.isOpened())
				count++;
		
		return count;
	}
	
	/**
	 * scrambles the association
	 */
	public void scramble() {
		// Trojan boards keep their layout, so columnAAfterScramble stays meaningful.
		if(this.isTrojan())
			return;
		
		LinkedList<SimpleField> results = new LinkedList<SimpleField>();
		results.add(resultA);
		results.add(resultB);
		results.add(resultC);
		results.add(resultD);
		
		LinkedList<List<SimpleField>> subfields = new LinkedList<List<SimpleField>>();
		subfields.add(columnA);
		subfields.add(columnB);
		subfields.add(columnC);
		subfields.add(columnD);
		
		Random generator = new Random();
		
		//scramble columns
		for(int i=0; i<4; i++) {
			// Draws without replacement: step i picks one of the 4 - i entries left, and the last
			// step has only index 0. If the draws are 2, 0 and 1, A gets the old C, B gets the old
			// A, C gets the old D and D gets the old B. Results and word lists are removed at the
			// same index, so each column keeps its own result.
			int index = (i == 3) ? 0 : generator.nextInt(4-i);
			
			switch(i) {
				case 0:
					resultA = results.remove(index);
					columnA = subfields.remove(index);
					break;
				case 1:
					resultB = results.remove(index);
					columnB = subfields.remove(index);
					break;
				case 2:
					resultC = results.remove(index);
					columnC = subfields.remove(index);
					break;
				case 3:
					resultD = results.remove(index);
					columnD = subfields.remove(index);
					break;
			}
		}
		
		//scramble subfields
		columnA = scrambleColumn(columnA);
		columnB = scrambleColumn(columnB);
		columnC = scrambleColumn(columnC);
		columnD = scrambleColumn(columnD);		
	}
	
	private List<SimpleField> scrambleColumn(List<SimpleField> originalColumn) {
		List<SimpleField> newColumn = new ArrayList<SimpleField>();
		Random generator = new Random();
		int index;
		
		for(int i=0; i<4; i++) {
			index = (i == 3) ? 0 : generator.nextInt(4-i);
			// Needs exactly four elements to start with; fewer makes remove throw, and more leaves
			// the extras behind in the old list.
			newColumn.add(originalColumn.remove(index));
		}
		
		return newColumn;
	}

	/**
	 * Counts unopened column results, from 0 to 4; the final result is not included.
	 */
	public int getNotOpenedColumnsCount() {
		return (this.resultA.isOpened() ? 0 : 1) +
				(this.resultB.isOpened() ? 0 : 1) +
				(this.resultC.isOpened() ? 0 : 1) +
				(this.resultD.isOpened() ? 0 : 1);
	}
	
	/**
	 * True only when exactly one column result is open and it is the one now at the position that
	 * received the original column A data, which is still A when no trojan swap happened.
	 */
	public boolean isOnlyOriginalAOpened() {
		if(this.getNotOpenedColumnsCount() != 3)
			return false;
		else
			return this.getSubnode(this.columnAAfterScramble).isOpened();
	}
}
