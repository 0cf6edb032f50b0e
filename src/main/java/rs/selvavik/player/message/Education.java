/*
 * Pairs a school page with a type string, with getters over the public fields.
 */
package rs.selvavik.player.message;

public class Education
{
	public FBPage	school;
	public String	type;
	
	public Education()
	{
		
	}
	public Education(FBPage school, String type)
	{
		this.school = school;
		this.type = type;
	}
	
	public FBPage getSchool()
	{
		return school;
	}
	public String getType()
	{
		return type;
	}
}
