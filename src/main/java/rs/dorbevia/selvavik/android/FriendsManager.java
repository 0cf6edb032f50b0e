package rs.dorbevia.selvavik.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rs.selvavik.player.message.PlayerInfoBase;

/**
 * Getters hand out the live lists, so changes made by callers change this manager's state.
 */
public class FriendsManager {
    private ArrayList<PlayerInfoBase> friendsStatus = new ArrayList<>();
    private ArrayList<PlayerInfoBase> invitedFriends = new ArrayList<>();
    private ArrayList<PlayerInfoBase> pendingInvitations = new ArrayList<>();

    /**
     * Anything not Offline sorts before Offline. Within each group, higher ranking points come
     * first.
     */
    private void sortFriendsInPanel() {
        Collections.sort(friendsStatus, new Comparator<PlayerInfoBase>() {
            @Override
            public int compare(PlayerInfoBase o1, PlayerInfoBase o2) {
                boolean online1 = o1.getOnlineStatus() != PlayerInfoBase.Offline;
                boolean online2 = o2.getOnlineStatus() != PlayerInfoBase.Offline;
                if (online1 && !online2)
                    return -1;
                if (online2 && !online1)
                    return 1;
                return o2.rankingPoints-o1.rankingPoints; // descending
            }
        });
    }

    /**
     * Set the list of friends in the panel
     */
    public void setFriends(ArrayList<PlayerInfoBase> f) {
        // Keeps the caller's list itself and sorts it in place, so the caller sees the new order.
        // A null list becomes empty.
        friendsStatus = f;
        if (friendsStatus == null)
            friendsStatus = new ArrayList<>();
        sortFriendsInPanel();
    }

    /**
     * Remove the existing one from the same id and add the new information to the list
     */
    public void updateFriend(PlayerInfoBase f) {
        // The break matters: removing inside a for-each and then continuing would throw
        // ConcurrentModificationException. Only the first entry with the id is replaced. An
        // unknown id is simply appended.
        for (PlayerInfoBase info: friendsStatus)
            if (info.id == f.id) {
                friendsStatus.remove(info);
                break;
            }

        friendsStatus.add(f);
        sortFriendsInPanel();
    }

    public ArrayList<PlayerInfoBase> getFriendsSorted() {
        return friendsStatus;
    }

    /**
     * Returns the friend data from the saved list
     */
    public PlayerInfoBase getFriend(long id) {
        // Returns null when no friend has this id.
        for (PlayerInfoBase f: friendsStatus)
            if (f.id == id)
                return f;
        return null;
    }

    /************************** invitations ********************************/

    /**
     * Adds this user to pendingInvitations, as a waiting invitation from this user
     */
    public void addInvitation(PlayerInfoBase invitor) {
        // Null is ignored, but the same player can be added more than once. Removal takes out only
        // the first equal entry.
        if (invitor == null)
            return;

        pendingInvitations.add(invitor);
    }

    /**
     * Removes this user from pendingInvitations
     */
    public void removeInvitation(PlayerInfoBase toRemove) {
        pendingInvitations.remove(toRemove);
    }

    /**
     * Returns all user pending invitations received from friends.
     */
    public ArrayList<PlayerInfoBase> getPendingInvitations() {
        return pendingInvitations;
    }

    /**
     * Clears all pending invitations.
     */
    public void clearPendingInvitations() {
        pendingInvitations.clear();
    }

    /**
     * Add this player to the friends list of invited friends.
     */
    public void addFriendInvited(PlayerInfoBase player) {
        // No duplicate or null check here. contains and remove go by equals, and remove drops one
        // occurrence.
        invitedFriends.add(player);
    }

    /**
     * Removes this player from the list of invited friends.
     */
    public void removeFriendInvited(PlayerInfoBase player) {
        invitedFriends.remove(player);
    }

    /**
     * Returns true if this player is invited by user
     */
    public boolean isFriendInvited(PlayerInfoBase player) {
        return invitedFriends.contains(player);
    }

    /**
     * Returns the list of all invited friends.
     */
    public ArrayList<PlayerInfoBase> getInvitedFriends() {
        return invitedFriends;
    }

    /**
     * Clear the invited friends list.
     */
    public void clearInvitedFriends() {
        invitedFriends.clear();
    }

}
