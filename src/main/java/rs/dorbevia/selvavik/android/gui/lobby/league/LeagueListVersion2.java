/*
 * Holds seven league rows. Slots 0 to 5 show the top six of the ranking, and slot 6 shows the
 * current player when their place is outside the top six. updateList clears everything, places the
 * player's own row, then fills the other top slots from the list. Each row's tag records its slot
 * index, or -1 when the slot is empty.
 */
package rs.dorbevia.selvavik.android.gui.lobby.league;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.PlayerInfoBase;
import rs.selvavik.player.message.RangList;

public class LeagueListVersion2 extends LinearLayout {

	private LeagueItemVersion2[] leagueItems;

	public LeagueListVersion2(Context context, AttributeSet attrs) {
		super(context, attrs);

		leagueItems = new LeagueItemVersion2[7];

		inflate(context, R.layout.league_list_version_2, this);

		leagueItems[0] = (LeagueItemVersion2) findViewById(R.id.league_item_1);
		leagueItems[1] = (LeagueItemVersion2) findViewById(R.id.league_item_2);
		leagueItems[2] = (LeagueItemVersion2) findViewById(R.id.league_item_3);
		leagueItems[3] = (LeagueItemVersion2) findViewById(R.id.league_item_4);
		leagueItems[4] = (LeagueItemVersion2) findViewById(R.id.league_item_5);
		leagueItems[5] = (LeagueItemVersion2) findViewById(R.id.league_item_6);
		leagueItems[6] = (LeagueItemVersion2) findViewById(R.id.league_item_7);
	}

	public void resetList() {
		for (int i = 0; i < 7; i++) {
			leagueItems[i].setInvisible();
			leagueItems[i].setTag(-1);
		}
	}

	/**
	 * Sets every row's alpha to the given value by running a one-millisecond animation from that
	 * value to itself.
	 */
	protected void setStartAlpha(final float alpha) {
		AnimatorSet animator = new AnimatorSet();

		ObjectAnimator a;
		for (int i = 0; i < 7; i++) {
			a = ObjectAnimator.ofFloat(leagueItems[i], "alpha", alpha, alpha);
			a.setDuration(1);
			animator.playTogether(a);
		}

		animator.start();
	}

	public void updateList(ApplicationService app, ArrayList<PlayerInfoBase> list, PlayerInfo playerInfo, int place) {
		if (list == null || playerInfo == null)
			return;

		resetList();

		// Example: place 3 puts the player in slot 2 and findMe becomes 3, so the loop below skips
		// slot 2. A place of 0, a negative place or one above 6 uses slot 6 and leaves findMe at
		// -1, which matches no loop index.
		int findMe = -1;
		if (place > 0 && place <= 6) {
			leagueItems[place - 1].setInfo(app, playerInfo, place, true, 0);
			leagueItems[place - 1].setTag(place - 1);
			leagueItems[6].setInvisible();
			leagueItems[6].setTag(-1);
			findMe = place;
		} else {
			leagueItems[6].setInfo(app, playerInfo, place, true, 0);
			leagueItems[6].setTag(6);
			findMe = -1;
		}

		// List entry i always goes to slot i, so with place 3 the entry at index 2 is not shown.
		// Entries past index 5 are never shown, and slots beyond the end of a short list are
		// blanked.
		for (int i = 0; i < 6; i++) {
			if (i == findMe - 1)
				continue;
			if (i >= list.size()) {
				leagueItems[i].setInvisible();
				leagueItems[i].setTag(-1);
			} else {
				leagueItems[i].setInfo(app, list.get(i), i + 1, false, i % 2);
				leagueItems[i].setTag(i);
			}
		}
	}

	public void updateList(ApplicationService app, RangList rangList, PlayerInfo playerInfo) {
		if (rangList == null)
			return;
		updateList(app, rangList.list, playerInfo, rangList.myPosition);
	}

	public LeagueItemVersion2[] getListItems() {
		return leagueItems;
	}

	/**
	 * Unlike resetList, this leaves the row tags unchanged.
	 */
	public void hideListItems() {
		for (int i = 0; i < 7; i++) {
			leagueItems[i].setInvisible();
		}
	}

	public LeagueItemVersion2 getItem(int id) {
		return leagueItems[id];
	}
}
