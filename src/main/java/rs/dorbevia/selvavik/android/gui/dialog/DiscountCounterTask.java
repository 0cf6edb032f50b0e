/*
 * Refreshes a countdown label with the time left until the player controller's discount expires,
 * and shows a fixed end text once that time has passed.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.TimerTask;

import rs.dorbevia.selvavik.android.PlayerController;

public class DiscountCounterTask extends TimerTask {
  TextView      timerLabel;
  PlayerController controller;

  public DiscountCounterTask(TextView timerLabel, PlayerController controller) {
    this.timerLabel = timerLabel;
    this.controller = controller;
  }

  @Override
  public void run() {
    // TimerTask.run executes on the timer's background thread, so the label update is posted to
    // the main looper, where Android views must be changed.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        long difference = controller.getDiscountExpireTime() - System.currentTimeMillis();
        // A zero or negative difference counts as expired.
        if (difference > 0) {
          timerLabel.setText(getTimeString(difference));
        } else {
          timerLabel.setText("KRAJ!");
        }
      }
    });
  }

  /**
   * Formats the time as hours, then minutes and seconds padded to two digits; hours are neither
   * padded nor capped. For example, 3,725,000 ms is 3725 s, which gives 1:02:05.
   */
  public String getTimeString(long millis) {
    int seconds = (int) millis / 1000;
    int second = seconds % 60;
    int minute = seconds / 60;
    int minuteInMinute = minute % 60;
    int hours = minute / 60;
    return  hours + ":"
            + (minuteInMinute < 10 ? "0"+minuteInMinute : minuteInMinute) + ":"
            + (second < 10 ? "0"+second : second);
  }
}
