/*
 * Player info extended with turn order and game type; the full constructor copies pi's fields
 * through populateWith before setting its own.
 */
package rs.selvavik.player.message;

public class GameSequenceStarted extends PlayerInfo
{
	public static final int FRIEND_GAME = 0;
	public static final int RANDOM_GAME = 1;
	public static final int TOURNAMENT_GAME = 3;

	public Boolean isPlayingFirst;
	public int gameType;
	
	public GameSequenceStarted()
	{
		
	}
	
	public GameSequenceStarted(boolean isPlayingFirst, int gameType, PlayerInfo pi)
	{
		populateWith(pi);
		
		this.isPlayingFirst = isPlayingFirst;
		this.gameType = gameType;
	}
}
