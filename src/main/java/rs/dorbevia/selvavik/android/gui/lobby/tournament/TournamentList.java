/*
 * A six-row leaderboard panel. Rows 0 to 4 show the top five entries of a ranking list, and row 5
 * is used for the current player only when they rank outside those five. updateList first resets
 * every row. It then places the current player, either at their own rank's row or in row 5, and
 * fills the remaining top rows from the list. Each row's tag is set to its slot index when filled
 * and to -1 when blank.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.RangList;

public class TournamentList extends LinearLayout {

	/**
	 * Filled in the constructor in layout order, so index i is the row for rank i + 1, and index 5
	 * is the extra row for the current player.
	 */
	private TournamentItem[] tournamentItems = new TournamentItem[6];

	public TournamentList(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.tournament_list, this);

		tournamentItems[0] = (TournamentItem) findViewById(R.id.tournament_item_1);
		tournamentItems[1] = (TournamentItem) findViewById(R.id.tournament_item_2);
		tournamentItems[2] = (TournamentItem) findViewById(R.id.tournament_item_3);
		tournamentItems[3] = (TournamentItem) findViewById(R.id.tournament_item_4);
		tournamentItems[4] = (TournamentItem) findViewById(R.id.tournament_item_5);
		tournamentItems[5] = (TournamentItem) findViewById(R.id.tournament_item_6);

	}

	public void resetList() {
		for (int i = 0; i < 6; i++) {
			tournamentItems[i].setInvisible();
			tournamentItems[i].setTag(-1);
		}
	}

	/**
	 * A 1 ms animation from startAlpha to startAlpha is played on every row at once. This puts all
	 * six rows at the same opacity before any later animation starts.
	 */
	protected void setStartAlpha(float startAlpha) {
		AnimatorSet preAlpha = new AnimatorSet();
		for (int i = 0; i < 6; i++) {
			ObjectAnimator alp = ObjectAnimator.ofFloat(tournamentItems[i], "alpha", startAlpha, startAlpha);
			alp.setDuration(1);
			preAlpha.playTogether(alp);
		}
		preAlpha.start();
	}

	public void updateList(ApplicationService app, ArrayList<PlayerInfoBase> list, PlayerInfo me, int myPosition) {
		if (list == null || me == null) {
			return;
		}
		resetList();
		// Example: myPosition 3 puts the current player in row 2 with rank 3, blanks row 5, and
		// the loop below then skips i = 2. A myPosition of 0 or 8 takes the else branch instead.
		if (myPosition > 0 && myPosition <= 5) {
			tournamentItems[myPosition - 1].setInfo(app, me, myPosition, true, 0);
			tournamentItems[myPosition - 1].setTag(myPosition - 1);
			
			tournamentItems[5].setInvisible();
			tournamentItems[5].setTag(-1);
		}
		else {
			// Here the current player fills row 5. A rank of 0 or less is displayed as "-" by
			// setInfo.
			tournamentItems[5].setInfo(app, me, myPosition, true, 0);
			tournamentItems[5].setTag(5);

			// my position is outside the top items, so none of them is skipped below
			myPosition = -1;
		}
		
		// Rows without a list entry are blanked. For example, a list of 3 fills rows 0 to 2 and
		// blanks rows 3 and 4.
		for (int i = 0; i < 5; i++) {
			if (i != myPosition - 1) {
				if (i >= list.size()) {
					tournamentItems[i].setInvisible();
					tournamentItems[i].setTag(-1);
				}
				else {
					// i % 2 alternates the stripes, giving dark backgrounds to rows 0, 2 and 4.
					tournamentItems[i].setInfo(app, list.get(i), i + 1, false, i % 2);
					tournamentItems[i].setTag(i);
				}
			}
		}
	}
	
	/**
	 * A null rangList is ignored, and a null me is rejected by the overload this delegates to.
	 */
	public void updateList(ApplicationService app, RangList rangList, PlayerInfo me) {
		if (rangList == null) {
			return;
		}
		
		updateList(app, rangList.list, me, rangList.myPosition);
	}

	public TournamentItem[] getListItems() {
		return tournamentItems;
	}
	
	/**
	 * Unlike resetList, this leaves the row tags as they were.
	 */
	public void hideListItems() {
		for (int i = 0; i < 6; i++) {
			tournamentItems[i].setInvisible();
		}
	}
	
	public TournamentItem getItem(int i) {
		return tournamentItems[i];
	}

}
