package rs.selvavik.analytics.message;

import java.util.ArrayList;

/**
 * The class represent analytic events.
 * User can create game event using instance of this class.
 * 
 *
 *
 */

public class AnalyticEvent{

	public final static String USER_PROPERTIES = "UserProperties";
	// name of the event
	public String name;
	
	// integers attached to an event
	public ArrayList<AnalyticEventParamInt> intParams = 
			new ArrayList<AnalyticEventParamInt>();

	//string attached to an event
	public ArrayList<AnalyticEventParamString> stringParams
	= new ArrayList<AnalyticEventParamString>();
	
	public ArrayList<AnalyticEventParamDouble> doubleParams
	= new ArrayList<AnalyticEventParamDouble>();

	
	/**
	 * The name stays null here, and every param list starts empty.
	 */
	public AnalyticEvent(){
		super();
	}
	
	public AnalyticEvent(String name){
		super();
		this.name = name;
	}
	
	/**
	 * Params keep call order; reusing a name adds a second entry instead of replacing the first.
	 */
	public void addIntParam(String paramName, int value){
		intParams.add(new AnalyticEventParamInt(paramName, value));
	}
	
	public void addStringParam(String paramName, String value){
		stringParams.add(new AnalyticEventParamString(paramName, value));
	}
	
	public void addDouleParam(String paramName, double value){
		doubleParams.add(new AnalyticEventParamDouble(paramName, value));
	}
}
