/*
 * Shows a five-day login reward dialog. Each day item gets its day number, its token amount (50,
 * 60, 70, 80, 100) and the current login streak. The index of today's item is stored so that
 * animateSelected can animate it later.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.DailyTokensItem;
import rs.selvavik.player.message.DailyReward;

public class DialogDailyTokens extends DialogBasic {

	private DailyTokensItem[] dayItems;
	private int today;

	public DialogDailyTokens(BaseActivity activity, int layoutId,
			DailyReward dailyTokens) {
		super(activity, layoutId);
		this.dayItems = new DailyTokensItem[5];
		this.today = 0;
		dayItems[0] = (DailyTokensItem) dialogContent.findViewById(R.id.day_1);
		dayItems[1] = (DailyTokensItem) dialogContent.findViewById(R.id.day_2);
		dayItems[2] = (DailyTokensItem) dialogContent.findViewById(R.id.day_3);
		dayItems[3] = (DailyTokensItem) dialogContent.findViewById(R.id.day_4);
		dayItems[4] = (DailyTokensItem) dialogContent.findViewById(R.id.day_5);
		dayItems[0].setDay(1, 50, dailyTokens.loginsInRow);
		dayItems[1].setDay(2, 60, dailyTokens.loginsInRow);
		dayItems[2].setDay(3, 70, dailyTokens.loginsInRow);
		dayItems[3].setDay(4, 80, dailyTokens.loginsInRow);
		dayItems[4].setDay(5, 100, dailyTokens.loginsInRow);

		// Selects index loginsInRow - 1; for example, a streak of 3 selects index 2. A streak of 0
		// or above 5 matches no index, so today stays 0 and the first day is animated.
		for (int i = 0; i < 5; ++i) {
			if (i == (dailyTokens.loginsInRow - 1)) {
				this.today = i;
				break;
			}
		}
	}

	public void animateSelected() {
		this.dayItems[today].animateItem();
	}

}
