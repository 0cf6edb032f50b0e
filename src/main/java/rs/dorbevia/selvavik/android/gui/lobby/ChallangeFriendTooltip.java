/*
 * A lobby tooltip for challenging one friend, shown with the friend's name, rating and rank. It
 * has a challenge button and a cancel button. Clicks send ChallengeRequest or CancelRequest
 * through the player controller and update the friends manager's invited state. They also update a
 * per-friend count in the caller's invites map. fillData redraws the buttons from that state after
 * each click and on each FriendChallengeResponse for this friend. The tooltip registers with the
 * player controller when built, and close() must run to unregister it.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.communication.MessageListener;
import rs.dorbevia.selvavik.android.communication.MessageListenerIF;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.message.CancelRequest;
import rs.selvavik.player.message.ChallengeRequest;
import rs.selvavik.player.message.FriendChallengeResponse;
import rs.selvavik.player.message.PlayerInfoBase;

public class ChallangeFriendTooltip extends Tooltip implements MessageListenerIF {

    /**
     * A friend's challenge button stays hidden once that friend's count in the invites map reaches
     * this value, so after two challenges it stays hidden, even in a new tooltip that gets the
     * same map.
     */
    private static int MaxInvitesCount = 2;
    private DialogButton challangeBtn;
    private DialogButton cancelBtn;
    private PlayerController playerController;
    private MessageListener listener = new MessageListener();

    public ChallangeFriendTooltip(Context context) {
        super(context);
    }
    
    /**
     * The invites map belongs to the caller and is keyed by player id. The counts written here
     * outlive this tooltip.
     */
    public ChallangeFriendTooltip(final LobbyActivity activity, View v, final PlayerInfoBase info, final HashMap<Long, Integer> invites) {
        super(activity, activity.getMainContainer());
        View.inflate(activity, R.layout.tooltip_challange_friend, this);
        playerController = activity.getApp().getPlayerController();
        // Registering before the buttons and handler exist means events can reach pushEvent early.
        // The MessageListener dispatches an event only if a handler for its type has been
        // registered.
        playerController.registerListener(this);
        
        content = (RelativeLayout) findViewById(R.id.challange_friend_tooltip_content);
        setPosition(v, R.dimen.challange_friend_tooltip_width, R.dimen.challange_friend_tooltip_height, v.getHeight() / 4);
        setBackground();
        
        challangeBtn = (DialogButton) findViewById(R.id.challange_btn);
        challangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without enough tokens, close() runs first, which also unregisters the listener,
                // and the insufficient-tokens dialog is shown instead of sending a challenge.
                if (!activity.getApp().getPlayerController().hasEnoughTokensForGame(0)){
                    close();
                    activity.showDialog(activity.getApp().getDialogBuilder().buildInsufficientTokensDialog(activity, activity.getResources().getString(R.string.out_of_tokens_game)));
                    return;
                }    
                
                // Increments the friend's count through remove then put. A missing entry counts as
                // 0, so the first challenge stores 1 and the second stores 2.
                Integer val = invites.remove(info.id);
                if (val == null) {
                    val = 0;
                }
                invites.put(info.id, val + 1);
                
                activity.getApp().getFriendsManager().addFriendInvited(info);
                activity.getApp().getPlayerController().sendMessage(new ChallengeRequest(info.id));
                // Redraws the buttons from the friends manager's invited state and the new count.
                fillData(info, activity, invites);
            }
        });
        
        cancelBtn = (DialogButton) findViewById(R.id.cancel_challange_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getApp().getFriendsManager().removeFriendInvited(info);
                CancelRequest cancel = new CancelRequest();
                cancel.invitedPlayerId = info.id;
                activity.getApp().getPlayerController().sendMessage(cancel);
                
                // Shows the challenge button again only while the friend's count is below
                // MaxInvitesCount. With no entry it is shown.
                Integer inviteCounts = invites.get(info.id);
                showButton(challangeBtn, inviteCounts == null || inviteCounts < MaxInvitesCount);
                showButton(cancelBtn, false);
            }
        });

        fillData(info, activity, invites);
        
        // Server responses come in through pushEvent. Only responses whose challengedPlayerId is
        // this friend's id trigger a redraw.
        listener.registerHandler(FriendChallengeResponse.class, new MessageHandler<FriendChallengeResponse>() {
            @Override
            public void onMessage(FriendChallengeResponse message) {
                if ( message.challengedPlayerId ==  info.id){
                    fillData(info, activity, invites);
                }
            }
        });
        
    }

    /**
     * Unregisters from the player controller before the base close, so no more events reach this
     * tooltip.
     */
    @Override
    public void close() {
        playerController.unregisterListener(this);
        super.close();
    }

    /**
     * INVISIBLE keeps the button's layout space. Disabling it as well stops clicks on the hidden
     * button.
     */
    private void showButton(DialogButton button, boolean show) {
        button.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        button.setEnabled(show);
    }

    private void fillData(PlayerInfoBase info, final LobbyActivity activity, HashMap<Long, Integer> invites) {
        ((FontTextView) findViewById(R.id.friend_name)).setText("" + info.getName().toUpperCase());
        ((FontTextView) findViewById(R.id.rating_count)).setText(activity.getResources().getString(R.string.rating).toUpperCase() + ": " + info.rankingPoints);
        ((FontTextView) findViewById(R.id.title_name)).setText(RankRegistry.instance().getName(activity, info.rank).toUpperCase());
        ((ImageView) findViewById(R.id.title_icon)).setImageResource(RankRegistry.instance().getSmallIconResource(info.rank));
        
        // An offline friend gets no buttons. Otherwise the friends manager's invited state picks
        // cancel, and the invite count decides whether challenge is shown.
        if (info.onlineStatus == PlayerInfoBase.Offline ) {
            showButton(challangeBtn, false);
            showButton(cancelBtn, false);
        }
        else {
            Integer inviteCounts = invites.get(info.id);
            if (activity.getApp().getFriendsManager().isFriendInvited(info)){
                showButton(challangeBtn, false);
                showButton(cancelBtn, true);
            }
            else {
                showButton(challangeBtn, inviteCounts == null || inviteCounts < MaxInvitesCount);
                showButton(cancelBtn, false);
            }
        }
    }

    @Override
    public void pushEvent(ServerEvent event) {
        listener.pushEvent(event);
    }

}
