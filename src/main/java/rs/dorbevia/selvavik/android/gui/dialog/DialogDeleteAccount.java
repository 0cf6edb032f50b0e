/*
 * Shows an account-deletion confirmation whose two buttons stay disabled during a five-second
 * countdown. A GameTimer's ticks write the remaining whole seconds into the timer text. On timeout
 * the timer enables and restyles both buttons and hides the countdown. The delete button plays a
 * click, sends DeleteAccountRequest and closes; cancel plays a click and closes. Closing always
 * cancels the timer.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.TimerHandlerIF;
import rs.dorbevia.selvavik.android.gui.games.GameTimer;
import rs.dorbevia.selvavik.android.gui.lobby.LobbyActivity;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.message.DeleteAccountRequest;

public class DialogDeleteAccount extends DialogBasic {

    public static final int TIMER_INIT_VALUE = 5;

    private GameTimer deleteAccountTimer = new GameTimer();
    /**
     * Field initializers run after the DialogBasic constructor returns, so dialogContent is
     * already inflated when this lookup runs.
     */
    private FontTextView timerText = (FontTextView)dialogContent.findViewById(R.id.delete_account_timer);

    public DialogDeleteAccount(final LobbyActivity activity){
        super(activity, R.layout.dialog_delete_account);

        timerText.setText(TIMER_INIT_VALUE+"");

        setButtonsWidth((int) activity.getApp().getResources().getDimension(R.dimen.dialog_button_extended_width));

        setTitle(activity.getApp().getResources().getString(R.string.delete_account_title));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getApp().getSoundManager().playClick();
                activity.getApp().getPlayerController().sendMessage(new DeleteAccountRequest());
                DialogDeleteAccount.this.close();
            }
        };
        // The same large margin is put on the inner side of each button: right for the delete
        // button, left for cancel.
        int margine = (int)activity.getApp().getResources().getDimension(R.dimen.margin_large);
        addLeftButton(R.string.delete_account, listener, R.drawable.dialog_button_inner_blue_disabled, activity.getResources().getColor(R.color.default_white));
        // Both buttons start disabled on the disabled drawable, so nothing can be clicked until
        // the timeout handler runs.
        leftButton.setEnabled(false);
        RelativeLayout.LayoutParams paramsLeft= (RelativeLayout.LayoutParams)leftButton.getLayoutParams();
        paramsLeft.setMargins(0,0,margine,0);
        leftButton.setLayoutParams(paramsLeft);

        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getApp().getSoundManager().playClick();
                DialogDeleteAccount.this.close();
            }
        };
        addRightButton(R.string.dialogs_action_cancel, listener2, R.drawable.dialog_button_inner_blue_disabled, activity.getResources().getColor(R.color.default_navy));
        rightButton.setEnabled(false);
        RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams)rightButton.getLayoutParams();
        paramsRight.setMargins(margine,0,0,0);
        rightButton.setLayoutParams(paramsRight);

        // The countdown lasts TIMER_INIT_VALUE seconds, converted to milliseconds.
        deleteAccountTimer.startTimer(TIMER_INIT_VALUE * 1000, new TimerHandlerIF() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division plus one shows 5 down to 1 rather than 4 down to 0; for
                // example, 4300 ms left gives 4 + 1 = 5.
                long count = (millisUntilFinished / 1000)+1;
                timerText.setText(count+"");
            }

            @Override
            public void onTimeout() {
                leftButton.setEnabled(true);
                rightButton.setEnabled(true);
                // Swaps the disabled drawables for the active ones: red for delete and the game
                // style for cancel.
                leftButton.setBackgroundResource(R.drawable.dialog_button_inner_red);
                rightButton.setBackgroundResource(R.drawable.game_button_inner);
                timerText.setVisibility(View.INVISIBLE);
                deleteAccountTimer.cancel();
            }
        });

        // Cancelling on close stops ticks from updating the text of a dismissed dialog.
        super.setOnClosed(new OnClosedCallback() {
            @Override
            public void onClosed() {
                deleteAccountTimer.cancel();
            }
        });
    }

}
