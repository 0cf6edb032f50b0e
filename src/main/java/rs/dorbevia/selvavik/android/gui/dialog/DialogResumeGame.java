/*
 * Shows a resume prompt with a countdown. The constructor wires the resume button and message,
 * then starts a GameTimer for the given number of minutes. Each tick rewrites the remaining time,
 * and on timeout the dialog closes and the optional handler is notified. close is overridden so
 * any close, including the timeout's own, also cancels the timer.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimeoutHandlerIF;
import rs.dorbevia.selvavik.android.TimerHandlerIF;
import rs.dorbevia.selvavik.android.gui.games.GameTimer;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DialogResumeGame extends DialogBasic {
	private GameTimer timer = new GameTimer();
	private FontTextView timerText;
	private String left;

	public DialogResumeGame(BaseActivity parent, String message, View.OnClickListener resumeAction, int timeout) {
		super(parent, R.layout.dialog_resume_game);
		contentHolder.findViewById(R.id.resume_game_btn).setOnClickListener(resumeAction);
		((FontTextView)contentHolder.findViewById(R.id.content_text)).setText(message);
		timerText = (FontTextView)contentHolder.findViewById(R.id.time_left_text);
		left = parent.getResources().getString(R.string.time_left);
		// The timeout is given in minutes and converted to milliseconds in int arithmetic, so
		// values above 35791 minutes overflow.
		startTimer(timeout * 60 *1000, new TimeoutHandlerIF() {
			@Override
			public void onTimeout() {
				close();
			}
		});
	}


	public void startTimer(final int timeout, final TimeoutHandlerIF timerHandler) {
		timerText.setText((timeout / (60 * 1000)) + " : " + (timeout - (timeout / (60 * 1000)) * (60 *1000)));
		timer.startTimer(timeout, new TimerHandlerIF() {
			@Override
			public void onTimeout() {
				close();
				if (timerHandler != null)
					timerHandler.timeout();
			}

			@Override
			public void onTick(long millisLeft) {
				// Splits the remaining time into minutes and seconds, e.g. 125000 ms gives 2
				// minutes and 5 seconds, shown as "2 m  05 s" with the seconds padded to two
				// digits.
				long mins = millisLeft / (60 * 1000);
				long secs = (millisLeft - mins * (60 * 1000)) / 1000;
				timerText.setText(left + ": " + mins + " m " + " " + ((secs < 10) ? "0" : "" ) + secs + " s");
			}
		});
	}

	@Override
	public void close() {
		super.close();
		// Cancelling here means a dialog closed by the user never fires the timeout later.
		timer.cancel();
	}
}
