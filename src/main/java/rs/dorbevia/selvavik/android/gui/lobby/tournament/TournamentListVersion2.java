/*
 * A seven-row version of the leaderboard panel built from TournamentItemVersion2 rows. Rows 0 to 5
 * show the top six list entries, and row 6 holds the current player when they rank outside the top
 * six. updateList resets every row, places the current player, then fills the other top rows. Each
 * row's tag becomes its slot index when filled and -1 when blank. setStartAlpha presets the
 * opacity of all rows, and hideListItems blanks them without changing tags.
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

public class TournamentListVersion2 extends LinearLayout {

	/**
	 * Index i holds the row for rank i + 1, and index 6 is the extra row for the current player.
	 */
	private TournamentItemVersion2[] tournamentItems = new TournamentItemVersion2[7];

	public TournamentListVersion2(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.tournament_list_version_2, this);

		tournamentItems[0] = (TournamentItemVersion2) findViewById(R.id.tournament_item_1);
		tournamentItems[1] = (TournamentItemVersion2) findViewById(R.id.tournament_item_2);
		tournamentItems[2] = (TournamentItemVersion2) findViewById(R.id.tournament_item_3);
		tournamentItems[3] = (TournamentItemVersion2) findViewById(R.id.tournament_item_4);
		tournamentItems[4] = (TournamentItemVersion2) findViewById(R.id.tournament_item_5);
		tournamentItems[5] = (TournamentItemVersion2) findViewById(R.id.tournament_item_6);
		tournamentItems[6] = (TournamentItemVersion2) findViewById(R.id.tournament_item_7);

	}

	public void resetList() {
		for (int i = 0; i < 7; i++) {
			tournamentItems[i].setInvisible();
			tournamentItems[i].setTag(-1);
		}
	}

	/**
	 * Holds every row at startAlpha with a 1 ms animation that plays on all seven rows together.
	 */
	protected void setStartAlpha(float startAlpha) {
		AnimatorSet preAlpha = new AnimatorSet();
		for (int i = 0; i < 7; i++) {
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
		// Example: myPosition 6 fills row 5 with the current player, blanks row 6, and the loop
		// skips i = 5. A myPosition of 7 or more, or of 0 or less, goes to the else branch.
		if (myPosition > 0 && myPosition <= 6) {
			tournamentItems[myPosition - 1].setInfo(app, me, myPosition, true, 0);
			tournamentItems[myPosition - 1].setTag(myPosition - 1);
			
			tournamentItems[6].setInvisible();
			tournamentItems[6].setTag(-1);
		}
		else {
			// The current player goes in the extra row 6; a non-positive rank appears there as
			// "-".
			tournamentItems[6].setInfo(app, me, myPosition, true, 0);
			tournamentItems[6].setTag(6);

			// my position is outside the top items, so none of them is skipped below
			myPosition = -1;
		}
		
		// Top rows beyond the list length are blanked. A list of 4, for instance, blanks rows 4
		// and 5.
		for (int i = 0; i < 6; i++) {
			if (i != myPosition - 1) {
				if (i >= list.size()) {
					tournamentItems[i].setInvisible();
					tournamentItems[i].setTag(-1);
				}
				else {
					// i % 2 makes rows 0, 2 and 4 dark and rows 1, 3 and 5 light.
					tournamentItems[i].setInfo(app, list.get(i), i + 1, false, i % 2);
					tournamentItems[i].setTag(i);
				}
			}
		}
	}
	
	/**
	 * Passes the list and the player's own rank from rangList to the full overload, after ignoring
	 * a null rangList.
	 */
	public void updateList(ApplicationService app, RangList rangList, PlayerInfo me) {
		if (rangList == null) {
			return;
		}
		
		updateList(app, rangList.list, me, rangList.myPosition);
	}

	public TournamentItemVersion2[] getListItems() {
		return tournamentItems;
	}
	
	/**
	 * Blanks every row but keeps their tags, unlike resetList.
	 */
	public void hideListItems() {
		for (int i = 0; i < 7; i++) {
			tournamentItems[i].setInvisible();
		}
	}
	
	public TournamentItemVersion2 getItem(int i) {
		return tournamentItems[i];
	}

}
