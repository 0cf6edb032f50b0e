/*
 * Shows a friend's gift with the sender name, the token amount as "x N" and the description. Every
 * close through close sends a FriendGiftSeen message carrying the gift's transaction id.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.player.friendgift.message.FriendGift;
import rs.selvavik.player.friendgift.message.FriendGiftSeen;

public class DialogFriendGift extends DialogBasic {

    private FriendGift gift;
    private FontTextView senderName;
    private FontTextView amount;
    private FontTextView comment;

    public DialogFriendGift(BaseActivity activity, FriendGift gift) {
        super(activity, R.layout.dialog_friend_gift);
        this.gift = gift;
        init();
    }

    /**
     * Must run after gift is assigned, because every text comes from it.
     */
    private void init() {
        senderName = (FontTextView)getDialogContent().findViewById(R.id.dialog_friend_gift_sender);
        senderName.setText(gift.senderName);

        amount = (FontTextView)getDialogContent().findViewById(R.id.dialog_friend_gift_amount);
        amount.setText("x "+gift.tokens);

        comment = (FontTextView)getDialogContent().findViewById(R.id.dialog_friend_gift_comment);
        comment.setText(gift.description);
    }

    @Override
    public void close() {
        // The seen message is sent after the normal close, each time close is called.
        super.close();
        notifyFriendGiftSeen();
    }

    public void notifyFriendGiftSeen(){
        parent.getApp().getPlayerController().sendMessage(new FriendGiftSeen(gift.transactionId));
    }
}
