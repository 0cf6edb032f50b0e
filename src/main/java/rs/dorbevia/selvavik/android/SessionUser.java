/*
 * Plain holder for the signed-in player's data, filled by setters and emptied by reset. Only
 * setInitialRankingInfo copies values. The other setters store the given objects themselves, so
 * getInfo and getFriendIds return the very instances passed in.
 */
package rs.dorbevia.selvavik.android;

import java.util.ArrayList;

import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.TournamentPaymentStatus;

/**
 * The signed-in player: id, latest player info, friend ids, the ranking at the start of the game
 * sequence and the tournament payment status.
 */
public class SessionUser {

    /**
     * 0 until set, and again after reset.
     */
    private long id;
    private PlayerInfo info;
    private ArrayList<String> friendIds;
    /**
     * Snapshot values, independent of info. Both read 0 before the first non-null
     * setInitialRankingInfo and after reset.
     */
    private int initialRank;
    private int initialRankingPoints;
    private TournamentPaymentStatus tournamentPaymentStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PlayerInfo getInfo() {
        return info;
    }

    public void setInfo(PlayerInfo info) {
        this.info = info;
    }

    /**
     * Null until the sign-in friend loader has stored them.
     */
    public ArrayList<String> getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(ArrayList<String> friendIds) {
        this.friendIds = friendIds;
    }

    /**
     * Rank and points are copied, so later player info does not change them. A null info leaves
     * them as they are.
     */
    public void setInitialRankingInfo(PlayerInfo info) {
        if (info != null) {
            initialRank = info.rank;
            initialRankingPoints = info.rankingPoints;
        }
    }

    public int getInitialRank() {
        return initialRank;
    }

    public int getInitialRankingPoints() {
        return initialRankingPoints;
    }

    public TournamentPaymentStatus getTournamentPaymentStatus() {
        return tournamentPaymentStatus;
    }

    public void setTournamentPaymentStatus(TournamentPaymentStatus tournamentPaymentStatus) {
        this.tournamentPaymentStatus = tournamentPaymentStatus;
    }

    /**
     * Returns every field to its starting value, so the next player starts with no info, friend
     * ids or payment status and with initial ranking 0.
     */
    public void reset() {
        id = 0;
        info = null;
        friendIds = null;
        initialRank = 0;
        initialRankingPoints = 0;
        tournamentPaymentStatus = null;
    }
}
