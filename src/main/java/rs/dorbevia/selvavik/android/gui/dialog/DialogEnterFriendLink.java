/*
 * Holds a text field for a friend's invite link above a label. Callers read the trimmed text,
 * switch the label to an invalid-id error and hide the keyboard.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontEditText;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DialogEnterFriendLink extends DialogBasic {
    /**
     * These initializers run after the superclass constructor, so contentHolder already holds the
     * inflated layout.
     */
    private FontEditText friendInvite = (FontEditText)contentHolder.findViewById(R.id.friend_invite_link);
    private FontTextView label = (FontTextView)contentHolder.findViewById(R.id.friend_invite_label);

    public DialogEnterFriendLink(BaseActivity activity){
        super(activity, R.layout.dialog_enter_friend_link);
    }

    /**
     * Replaces the label with the invalid-id message in the yellow shine colour; nothing here
     * resets it.
     */
    public void setErrorText(){
        label.setText(parent.getResources().getString(R.string.friend_invite_invalid_id));
        label.setTextColor(parent.getResources().getColor(R.color.yellow_shine));
    }

    public String getCurrentText(){
        return friendInvite.getText().toString().trim();
    }

    /**
     * Hides the soft keyboard using the field's window token, then drops the field's focus.
     */
    public void clearEditTextFocus(BaseActivity activity){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(friendInvite.getWindowToken(), 0);
        friendInvite.clearFocus();
    }
}
