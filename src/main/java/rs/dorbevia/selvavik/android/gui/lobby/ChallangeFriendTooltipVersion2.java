/*
 * A friend tooltip that shows the friend's name, rating and rank title, and lets the player send
 * or cancel a challenge. The caller's invites map counts challenges per player id and is changed
 * in place, so counts outlive the tooltip. The tooltip registers itself with the player
 * controller, which forwards server events through pushEvent to an internal MessageListener. Its
 * FriendChallengeResponse handler then redraws the view. The challenge and cancel clicks send
 * requests, update the friends manager's invited set and redraw. close must run to unregister from
 * the controller.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import rs.dorbevia.selvavik.android.PlayerController;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.communication.MessageListener;
import rs.dorbevia.selvavik.android.communication.MessageListenerIF;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBuilder;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.message.CancelRequest;
import rs.selvavik.player.message.ChallengeRequest;
import rs.selvavik.player.message.FriendChallengeResponse;
import rs.selvavik.player.message.PlayerInfoBase;

public class ChallangeFriendTooltipVersion2 extends TooltipVersion2 implements MessageListenerIF {
	
	/**
	 * Receives the events forwarded by pushEvent and hands them to the handler registered in the
	 * constructor.
	 */
	private MessageListener listener = new MessageListener();
	/**
	 * This is the limit on challenges per friend id within the shared invites map. Once a friend's
	 * count reaches it, the challenge button stays hidden.
	 */
	private static int MaxInvitesCount = 2;
	
	private DialogButton challangeBtn;
	private DialogButton cancelBtn;
	private PlayerController playerController;

	public ChallangeFriendTooltipVersion2(Context context) {
		super(context);
	}
	
	/**
	 * The listener is registered before the buttons exist, and fillData runs only after both
	 * buttons are assigned, because showButton needs both of them.
	 */
	public ChallangeFriendTooltipVersion2(final LobbyActivity activity, View anchorView, final PlayerInfoBase info, final HashMap<Long, Integer> invites) {
		super(activity, activity.getMainContainer());

		inflate(activity, R.layout.tooltip_version_2_challange_friend, this);
		playerController = activity.getApp().getPlayerController();
		playerController.registerListener(this);
		
		content = (RelativeLayout) findViewById(R.id.challange_friend_tooltip_content);
		
		setPosition(anchorView, R.dimen.challange_friend_tooltip_version_2_width, R.dimen.challange_friend_tooltip_version_2_height, anchorView.getHeight()*3/8);
		
		challangeBtn = (DialogButton) findViewById(R.id.challange_btn);
		challangeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The maintenance check comes first, so during maintenance nothing is sent,
				// counted or closed.
				if(activity.getApp().getPlayerController().getServerStatus().isMaintaingPeriod){
					activity.showDialog(activity.getApp().getDialogBuilder().buildMaintainingDialog(activity));
					return;
				}
				// When there are too few tokens, the tooltip closes itself, which also unregisters
				// the listener, before the insufficient-tokens dialog is shown.
				if(activity.getApp().getPlayerController().hasEnoughTokensForGame(0) == false){
					close();
					activity.showDialog(activity.getApp().getDialogBuilder().buildInsufficientTokensDialog(activity, activity.getResources().getString(R.string.out_of_tokens_game)));
				}else{
					// Removing and re-putting the entry increments the count. A missing entry goes
					// to 1, and 1 goes to 2, which hides the challenge button on the next redraw.
					Integer invitesCount = invites.remove(info.id);
					if(invitesCount == null){
						invitesCount = 0;
					}
					
					invites.put(info.id, invitesCount +1);
					// The friend is marked as invited before the request is sent, so the redraw
					// below shows the cancel button instead of the challenge button.
					activity.getApp().getFriendsManager().addFriendInvited(info);
					
					activity.getApp().getPlayerController().sendMessage(new ChallengeRequest(info.id));
					
					fillData(info, activity, invites);
				}	
			}
		});
		
		cancelBtn = (DialogButton) findViewById(R.id.cancel_challange_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getApp().getFriendsManager().removeFriendInvited(info);
				CancelRequest request = new CancelRequest();
				request.invitedPlayerId = info.id;
				activity.getApp().getPlayerController().sendMessage(request);
				
				// Cancelling does not change the count. The challenge button comes back only while
				// that count stays under the limit.
				Integer invitesCount = invites.get(info.id);		
				showButton(challangeBtn, invitesCount == null || invitesCount < MaxInvitesCount);
				showButton(cancelBtn, false);
			}
		});
		
		fillData(info, activity, invites);
		
		this.listener.registerHandler(FriendChallengeResponse.class, new MessageHandler<FriendChallengeResponse>(){
			@Override
			public void onMessage(FriendChallengeResponse message) {
				// Responses about other players are ignored. A response about this player redraws
				// the view from the friends manager's current invited state.
				if(message.challengedPlayerId != info.id) return;
				fillData(info, activity, invites);
			}
		});
	}
	
	@Override
	public void close(){
		// Unregistering before the parent close stops the controller from delivering events to a
		// closed tooltip.
		playerController.unregisterListener(this);
		super.close();
	}
	
	/**
	 * Hidden buttons become INVISIBLE rather than GONE, so they keep their space in the layout,
	 * and they are disabled so they cannot be clicked.
	 */
	private void showButton(DialogButton button, boolean show){
		button.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		button.setEnabled(show);
	}
		
	/**
	 * Redraws all fields on every call, then sets the buttons. Offline hides both buttons. An
	 * invited friend gets only the cancel button. Otherwise the challenge button shows while the
	 * count is under the limit.
	 */
	private void fillData(PlayerInfoBase info, final LobbyActivity activity, final HashMap<Long, Integer> invites) {
		
		FontTextView friendName = (FontTextView) findViewById(R.id.friend_name);
		friendName.setText(info.getName() + "");
	
		FontTextView ratingLabel = (FontTextView) findViewById(R.id.rating_label);
		ratingLabel.setText(activity.getResources().getString(R.string.rating) + ": ");
		
		FontTextView ratingCount = (FontTextView) findViewById(R.id.rating_count);
		// Ratings below 1000 get two leading spaces and larger ones get one. For example, 950
		// becomes "  950" and 1200 becomes " 1200".
		String space = "  ";
		if(info.rankingPoints >= 1000) {
			space = " ";
		}
		ratingCount.setText(space + info.rankingPoints);
		
		ImageView iconTitle = (ImageView) findViewById(R.id.title_icon);
		iconTitle.setImageResource(RankRegistry.instance().getSmallIconResource(info.rank));
		
		String simpleTitle = RankRegistry.instance().getRangDescriptor(info.rank).getSimpleName(activity);
		String titleOrder = RankRegistry.instance().getRangDescriptor(info.rank).getNameOrder(activity);
		
		// The rank title is two strings joined. The span ranges come from their lengths, so the
		// simple name and the order suffix each get their own colour.
		SpannableString titleText = new SpannableString(simpleTitle + titleOrder);
		titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.azovian_blue)), 0, simpleTitle.length(), 0);
		titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.caspian_blue)), simpleTitle.length(), simpleTitle.length() + titleOrder.length(), 0);
		
		FontTextView titleName = (FontTextView) findViewById(R.id.title_name);
		titleName.setText(titleText);	
		
		if(info.onlineStatus == PlayerInfoBase.Offline){
			showButton(challangeBtn, false);
			showButton(cancelBtn, false);
			return;
		}else{
			Integer invitesCount = invites.get(info.id);
			
			if(activity.getApp().getFriendsManager().isFriendInvited(info)){
				showButton(challangeBtn, false);
				showButton(cancelBtn, true);
			}else{
				showButton(challangeBtn, (invitesCount == null || invitesCount < MaxInvitesCount));
				showButton(cancelBtn, false);
			}			
		}
		
		
	}

	@Override
	public void pushEvent(ServerEvent event) {
		// Lets the player controller push server events into the message listener, which
		// dispatches them to the registered handlers.
		this.listener.pushEvent(event);	
	}


}
