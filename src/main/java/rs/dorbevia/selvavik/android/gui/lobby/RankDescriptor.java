/*
 * An immutable rank entry that holds a level and resource ids for the title name, order, league
 * text and two icons. Its name methods resolve the strings through the given context. Each title
 * starts with a shared owl string, and the level is added in square brackets.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;

import rs.dorbevia.selvavik.android.R;

public class RankDescriptor {
	
	private int level;
	private int titleNameResource;
	private int titleOrderResource;
	private int titleLeagueResource;
	private int largeIconResource;
	private int smallIconResource;
	/**
	 * This resource is shared by all ranks and is prefixed to every name.
	 */
	private static int owlResource = R.string.title_owl;
	
	public RankDescriptor(int level, int titleNameResource, int titleOrderResource, int titleLeague, int largeIconResource, int smallIconResource){
		this.level = level;
		this.titleNameResource = titleNameResource;
		this.titleOrderResource = titleOrderResource;
		this.titleLeagueResource = titleLeague;
		this.largeIconResource = largeIconResource;
		this.smallIconResource = smallIconResource;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getName(Context context) {
		String owl = context.getResources().getString(owlResource);
		String titleName = context.getResources().getString(titleNameResource);
		String order = context.getResources().getString(titleOrderResource);
		// The result has the form: owl, title, order, then the level in brackets, for example
		// "<owl> <title> <order> [3]".
		return owl + " " + titleName + " " + order + " [" + level + "]";
	}
	
	public String getNameTwoLines(Context context) {
		String owl = context.getResources().getString(owlResource);
		String titleName = context.getResources().getString(titleNameResource);
		String order = context.getResources().getString(titleOrderResource);
		// This is the same text as getName, but with a line break after the owl prefix instead of
		// a space.
		return owl + "\n" + titleName + " " + order + " [" + level + "]";
	}
	
	public String getSimpleName(Context context) {
		String owl = context.getResources().getString(owlResource);
		String titleName = context.getResources().getString(titleNameResource);
		return owl + " " + titleName;
	}
	
	/**
	 * The context is not used. For level 7 this returns " [7]", whose leading space lets it be
	 * appended directly to getSimpleName's result.
	 */
	public String getNameOrder(Context context) {
		return " [" + level + "]";
	}
	
	public int getLargeIconResource() {
		return largeIconResource;
	}
	
	public int getSmallIconResource() {
		return smallIconResource;
	}
	
	public int getTitleLeagueResource(){
		return titleLeagueResource;
	}
}
