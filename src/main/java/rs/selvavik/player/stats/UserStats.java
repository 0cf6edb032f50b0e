/*
 * Per-user game statistics record: an id, a sequence type, thirty-one numbered KPI counters, won
 * and lose totals, and a list of integer marks. The id and KPI constructors chain into the no-arg
 * one, so they start with zeroed counters and an empty marks list before the given values are
 * applied. equals compares only the KPI counters and won/lose, and isFirstTracked treats a record
 * with no counted games as new.
 */
package rs.selvavik.player.stats;

import java.util.ArrayList;

public class UserStats {
	public long id;
	
	/**
	 * Values for sequenceType; no constructor sets it, so it stays 0, SEQUENCE_TYPE_STANDARD,
	 * unless assigned directly.
	 */
	public static final int SEQUENCE_TYPE_STANDARD = 0;
	public static final int SEQUENCE_TYPE_PAIRS = 1;
	public int sequenceType;

	public int kpi1_1;
	public int kpi1_2;
	public int kpi1_3;
	public int kpi1_4;
	public int kpi1_5;
	public int kpi1_6;
	public int kpi1_7;
	public int kpi2_1;
	public int kpi2_2;
	public int kpi2_3;
	public int kpi2_4;
	public int kpi2_5;
	public int kpi2_6;
	public int kpi2_7;
	public int kpi3_1;
	public int kpi3_2;
	public int kpi3_3;
	public int kpi3_4;
	public int kpi4_1;
	public int kpi4_2;
	public int kpi4_3;
	public int kpi5_1;
	public int kpi5_2;
	public int kpi6_1;
	public int kpi6_2;
	public int kpi6_3;
	public int kpi6_4;
	public int kpi6_5;
	public int kpi6_6;
	public int kpi7_1;
	public int kpi7_2;
	
	public int won;
	public int lose;
	
	/**
	 * Created empty by the no-arg constructor; setMarks puts the caller's list itself here, so
	 * later changes by either side are shared.
	 */
	public ArrayList<Integer> marks;
	
	/**
	 * kpi7_1, kpi7_2, id and sequenceType are not assigned here and keep Java's default 0.
	 */
	public UserStats() {
		this.kpi1_1 = 0;
		this.kpi1_2 = 0;
		this.kpi1_3 = 0;
		this.kpi1_4 = 0;
		this.kpi1_5 = 0;
		this.kpi1_6 = 0;
		this.kpi1_7 = 0;
		this.kpi2_1 = 0;
		this.kpi2_2 = 0;
		this.kpi2_3 = 0;
		this.kpi2_4 = 0;
		this.kpi2_5 = 0;
		this.kpi2_6 = 0;
		this.kpi2_7 = 0;
		this.kpi3_1 = 0;
		this.kpi3_2 = 0;
		this.kpi3_3 = 0;
		this.kpi3_4 = 0;
		this.kpi4_1 = 0;
		this.kpi4_2 = 0;
		this.kpi4_3 = 0;
		this.kpi5_1 = 0;
		this.kpi5_2 = 0;
		this.kpi6_1 = 0;
		this.kpi6_2 = 0;
		this.kpi6_3 = 0;
		this.kpi6_4 = 0;
		this.kpi6_5 = 0;
		this.kpi6_6 = 0;
		this.won = 0;
		this.lose = 0;
		this.marks = new ArrayList<Integer>();
	}

	public UserStats(long id) {
		this();
		this.id = id;
	}

	/**
	 * Calls this() first so marks is a fresh empty list; kpi7_1 and kpi7_2 stay 0 because this
	 * overload takes no values for them.
	 */
	public UserStats(long id, int kpi1_1, int kpi1_2, int kpi1_3, int kpi1_4, int kpi1_5, int kpi1_6, int kpi1_7,
			int kpi2_1, int kpi2_2, int kpi2_3, int kpi2_4, int kpi2_5, int kpi2_6, int kpi2_7, int kpi3_1, int kpi3_2,
			int kpi3_3, int kpi3_4, int kpi4_1, int kpi4_2, int kpi4_3, int kpi5_1, int kpi5_2, int kpi6_1, int kpi6_2,
			int kpi6_3, int kpi6_4, int kpi6_5, int kpi6_6, int won, int lose) {
		this();
		this.id = id;
		this.kpi1_1 = kpi1_1;
		this.kpi1_2 = kpi1_2;
		this.kpi1_3 = kpi1_3;
		this.kpi1_4 = kpi1_4;
		this.kpi1_5 = kpi1_5;
		this.kpi1_6 = kpi1_6;
		this.kpi1_7 = kpi1_7;
		this.kpi2_1 = kpi2_1;
		this.kpi2_2 = kpi2_2;
		this.kpi2_3 = kpi2_3;
		this.kpi2_4 = kpi2_4;
		this.kpi2_5 = kpi2_5;
		this.kpi2_6 = kpi2_6;
		this.kpi2_7 = kpi2_7;
		this.kpi3_1 = kpi3_1;
		this.kpi3_2 = kpi3_2;
		this.kpi3_3 = kpi3_3;
		this.kpi3_4 = kpi3_4;
		this.kpi4_1 = kpi4_1;
		this.kpi4_2 = kpi4_2;
		this.kpi4_3 = kpi4_3;
		this.kpi5_1 = kpi5_1;
		this.kpi5_2 = kpi5_2;
		this.kpi6_1 = kpi6_1;
		this.kpi6_2 = kpi6_2;
		this.kpi6_3 = kpi6_3;
		this.kpi6_4 = kpi6_4;
		this.kpi6_5 = kpi6_5;
		this.kpi6_6 = kpi6_6;
		this.won = won;
		this.lose = lose;
	}
	
	/**
	 * won and lose come before kpi7_1 and kpi7_2 in the parameter order, unlike the field order;
	 * the first 32 arguments go to the overload above, then the two are set.
	 */
	public UserStats(long id, int kpi1_1, int kpi1_2, int kpi1_3, int kpi1_4, int kpi1_5, int kpi1_6, int kpi1_7,
			int kpi2_1, int kpi2_2, int kpi2_3, int kpi2_4, int kpi2_5, int kpi2_6, int kpi2_7, int kpi3_1, int kpi3_2,
			int kpi3_3, int kpi3_4, int kpi4_1, int kpi4_2, int kpi4_3, int kpi5_1, int kpi5_2, int kpi6_1, int kpi6_2,
			int kpi6_3, int kpi6_4, int kpi6_5, int kpi6_6, int won, int lose, int kpi7_1, int kpi7_2) {
		this(id, kpi1_1, kpi1_2, kpi1_3, kpi1_4, kpi1_5, kpi1_6, kpi1_7, kpi2_1, kpi2_2, kpi2_3, kpi2_4, kpi2_5,
				kpi2_6, kpi2_7, kpi3_1, kpi3_2, kpi3_3, kpi3_4, kpi4_1, kpi4_2, kpi4_3, kpi5_1, kpi5_2, kpi6_1, kpi6_2,
				kpi6_3, kpi6_4, kpi6_5, kpi6_6, won, lose);
		this.kpi7_1 = kpi7_1;
		this.kpi7_2 = kpi7_2;
	}

	/**
	 * True only when won plus lose is 0: won 0 and lose 0 give true, won 3 and lose 0 give false.
	 */
	public boolean isFirstTracked() {
		return (this.won + this.lose == 0);
	}
	
	public void setMarks(ArrayList<Integer> marks) {
		this.marks = marks;
	}

	/**
	 * id, sequenceType and marks are ignored, so records for different users with equal counters
	 * compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;

		// Exact class match means a subclass instance never equals a plain UserStats.
		if(o == null || getClass() != o.getClass()) 
			return false;

		UserStats userStats = (UserStats)o;
		if(this.kpi1_1 != userStats.kpi1_1 ||
		this.kpi1_2 != userStats.kpi1_2 ||
		this.kpi1_3 != userStats.kpi1_3 ||
		this.kpi1_4 != userStats.kpi1_4 ||
		this.kpi1_5 != userStats.kpi1_5 ||
		this.kpi1_6 != userStats.kpi1_6 ||
		this.kpi1_7 != userStats.kpi1_7 ||
		this.kpi2_1 != userStats.kpi2_1 ||
		this.kpi2_2 != userStats.kpi2_2 ||
		this.kpi2_3 != userStats.kpi2_3 ||
		this.kpi2_4 != userStats.kpi2_4 ||
		this.kpi2_5 != userStats.kpi2_5 ||
		this.kpi2_6 != userStats.kpi2_6 ||
		this.kpi2_7 != userStats.kpi2_7 ||
		this.kpi3_1 != userStats.kpi3_1 ||
		this.kpi3_2 != userStats.kpi3_2 ||
		this.kpi3_3 != userStats.kpi3_3 ||
		this.kpi3_4 != userStats.kpi3_4 ||
		this.kpi4_1 != userStats.kpi4_1 ||
		this.kpi4_2 != userStats.kpi4_2 ||
		this.kpi4_3 != userStats.kpi4_3 ||
		this.kpi5_1 != userStats.kpi5_1 ||
		this.kpi5_2 != userStats.kpi5_2 ||
		this.kpi6_1 != userStats.kpi6_1 ||
		this.kpi6_2 != userStats.kpi6_2 ||
		this.kpi6_3 != userStats.kpi6_3 ||
		this.kpi6_4 != userStats.kpi6_4 ||
		this.kpi6_5 != userStats.kpi6_5 ||
		this.kpi6_6 != userStats.kpi6_6 ||
		this.won != userStats.won ||
		this.lose != userStats.lose ||
		this.kpi7_1 != userStats.kpi7_1 || 
		this.kpi7_2 != userStats.kpi7_2)
			return false;

		return true;
	}
}
