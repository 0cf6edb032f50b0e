/*
 * Offers two buttons: send an invite link or enter one received from a friend. By default the send
 * button plays a click and shares an invite through ShareUtil, while the enter button has no
 * handler until one is added. The two add methods let callers replace those handlers.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.util.ShareUtil;

public class DialogFriendInvite extends DialogBasic {

    /**
     * Runs after the superclass constructor, so getDialogContent already returns the inflated
     * layout.
     */
    private DialogButton sendLinkButton = (DialogButton)getDialogContent().findViewById(R.id.dialog_button_send_link);
    private DialogButton enterLinkButton = (DialogButton)getDialogContent().findViewById(R.id.dialog_button_enter_link);

    public DialogFriendInvite(BaseActivity activity){
        super(activity, R.layout.dialog_friend_invite);
        sendLinkButton.setText(parent.getResources().getString(R.string.friend_invite_send_link));
        enterLinkButton.setText(parent.getResources().getString(R.string.friend_invite_enter_link));
        setTitle(parent.getResources().getString(R.string.friend_invite_dialog_title));
        sendLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.getApp().getSoundManager().playClick();
                ShareUtil.sendInvite(parent);
            }
        });

        setSmallFooter();
    }

    /**
     * A view holds a single click listener, so this replaces the default sharing handler set in
     * the constructor.
     */
    public void addSendLinkButtonListener(View.OnClickListener listener){
        sendLinkButton.setOnClickListener(listener);
    }

    /**
     * The enter-link button does nothing on click until this is called.
     */
    public void addEnterLinkButtonListener(View.OnClickListener listener){
        enterLinkButton.setOnClickListener(listener);
    }

}
