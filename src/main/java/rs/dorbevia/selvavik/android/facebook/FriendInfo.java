package rs.dorbevia.selvavik.android.facebook;

import rs.selvavik.player.message.PlayerInfo;

/**
 * Action is ActionInvite and id is -1 when built from name and fbId alone; built from a
 * PlayerInfo, action is ActionPlay and id is that player's id.
 */
public class FriendInfo {
	/*
	 * ActionInvite is the default action for a FriendInfo object.
	 * If Action is ActionPlay, FriendInfo has id, fbId and name fields set.
	 * Otherwise, FriendInfo has fbId & name fields set.
	 */
	
	public static int ActionInvite = 1;
	public static int ActionPlay = 2;
	
	private String name;
	private String fbId;
	private int action;
	private long id;
	
	public FriendInfo(String name, String fbId) {
		this.action = ActionInvite;
		// -1 marks a friend with no player id.
		this.id = -1;
		this.name = name;
		this.fbId = fbId;
	}
	
	public FriendInfo(PlayerInfo p) {
		this.name = p.name;
		this.fbId = p.getFacebookId();
		this.action = ActionPlay;
		this.id = p.id;
	}

	public String getName() {
		return name;
	}

	public String getFbId() {
		return fbId;
	}
	
	public long getId() {
		return id;
	}

	public int getAction() {
		return action;
	}
}
