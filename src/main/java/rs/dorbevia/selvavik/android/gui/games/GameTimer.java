/*
 * Runs one countdown at a time on a background Timer and hands each tick to a handler on the main
 * thread, with onTick getting the remaining milliseconds and timeout firing once the end time is
 * reached.
 */
package rs.dorbevia.selvavik.android.gui.games;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

import rs.dorbevia.selvavik.android.TimerHandlerIF;

public class GameTimer {


	private Timer timer;

	private TimerHandlerIF currentHandler;

	private TimerTask currentTask;

	public GameTimer() {
		timer = new Timer("game-timer");
	}

	/**
	 * @param time - vreme u milisekundama
	 * @param timerHandler - callback koji prima notifikaciju o isteku vremena
	 */
	public void startTimer(int time,  TimerHandlerIF timerHandler) {
		// Starting a new countdown always cancels the previous task and handler first; a negative
		// time stops there, so no countdown runs.
		cancel();

		if (time < 0) {
			return;
		}
		
		currentHandler = timerHandler;

		final long end = System.currentTimeMillis()  + time;

		currentTask = new TimerTask() {
			@Override
			public void run() {

				new Handler(Looper.getMainLooper()).post(new TimerGuiHandler(currentHandler, end));
			}
		};

		// The first tick comes after 300 ms and then one every 1000 ms; with a time of 5000 the
		// handler sees about 4700, 3700 and so on.
		timer.scheduleAtFixedRate(currentTask, 300, 1000);
	}

	public void cancel() {
		timer.purge();

        if(currentTask != null){
            currentTask.cancel();
            currentTask = null;
        }

		if (currentHandler != null) {
			currentHandler.cancel();
			currentHandler = null;
		}
	}

	public class TimerGuiHandler implements Runnable {

		long end;

		TimerHandlerIF handler;

		public TimerGuiHandler(TimerHandlerIF bar, long end) {
			this.handler = bar;
			this.end = end;
		}

		@Override
		public void run() {

			// A tick posted before a cancel or restart is dropped here, because currentHandler has
			// since changed or become null.
			if ( handler != null && handler == currentHandler ) {

				if (currentHandler != null) {

					final long curr = System.currentTimeMillis();

					if ( curr >= end ) {
						currentHandler.timeout();
					} else {

						currentHandler.onTick(end - curr);

					}
				}
			}
		}
	}

}
