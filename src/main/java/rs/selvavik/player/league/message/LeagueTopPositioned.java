/*
 * One entry of a top list: position, the player's base info and a feathers count.
 */
package rs.selvavik.player.league.message;

import rs.selvavik.player.message.PlayerInfoBase;

/**
 * position is 1-based.
 */
public class LeagueTopPositioned {

	public int position;
	public PlayerInfoBase playerInfo;
	public int feathers;

	public LeagueTopPositioned() {
	}

}
