/*
 * One work-history entry held as three FBPage references, which the getters return as stored.
 */
package rs.selvavik.player.message;

public class Work {

	public FBPage location;
	public FBPage employer;
	public FBPage position;
	
	public FBPage getEmployer(){
		return employer;
	}
	
	public FBPage getLocation(){
		return location;
	}
	
	public FBPage getPosition(){
		return position;
	}
}
