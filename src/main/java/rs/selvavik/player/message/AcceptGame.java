/*
 * Player info extended with the game type of the match.
 */
package rs.selvavik.player.message;

/**
 * The matched opponent. gameType 0 is a game with a friend, 1 a random game.
 */
public class AcceptGame extends PlayerInfoBase {

	public int gameType;

	public AcceptGame() {
	}

}
