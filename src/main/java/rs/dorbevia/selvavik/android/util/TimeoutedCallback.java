/*
 * Runs onTimeout on the main thread once timeout milliseconds have passed on the given Timer,
 * unless cancel runs first.
 */
package rs.dorbevia.selvavik.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimeoutedCallback {

	private int timeout;
	private TimerTask timeoutTask;
	
	private boolean timeouted = false;
	private boolean canceled = false;
	
	
	public boolean isTimouted() {
		return timeouted;
	}

	public boolean isCancled() {
		return canceled;
	}

	public TimeoutedCallback( int timeout, Timer timer ){
		
		this.timeout = timeout;
		
		timeoutTask = new TimerTask() {
			
			@Override
			public void run() {
				// Set on the Timer thread before onTimeout is posted, so it can read true while
				// onTimeout is still waiting to run.
				timeouted = true;
				
				Handler handler = new Handler( Looper.getMainLooper() );
				handler.post( new Runnable() {
					
					@Override
					public void run() {
						onTimeout();						
					}
					
				});

			}
		};
		
		timer.schedule( timeoutTask, timeout );
	}
	
	protected abstract void onTimeout();
	
	public void cancel(){
		// Once the task has run, cancelling no longer stops the onTimeout already posted, yet
		// canceled still becomes true.
		timeoutTask.cancel();
		canceled = true;
	}
	
	
}
