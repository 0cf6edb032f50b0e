/*
 * Server event describing one special: id, name, description, start and end timestamps, and a list
 * of FunctionalityInfo entries. The full constructor keeps the given list reference as is, while
 * the empty one leaves every field at its default, with the list null.
 */
package rs.selvavik.player.special.message;

import java.sql.Timestamp;
import java.util.List;

import rs.selvavik.communication.message.ServerEvent;

public class SpecialInfo extends ServerEvent {
	public int id;
	public String name;
	public String description;
	public Timestamp startDate;
	public Timestamp endDate;
	public List<FunctionalityInfo> functionalities;
	
	public SpecialInfo() {}

	public SpecialInfo(int id, String name, String description, Timestamp startDate, Timestamp endDate,
			List<FunctionalityInfo> functionalities) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.startDate = startDate;
		this.endDate = endDate;
		this.functionalities = functionalities;
	}
}
