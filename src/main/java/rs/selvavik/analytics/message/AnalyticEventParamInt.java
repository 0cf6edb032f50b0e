/*
 * A named int value; the empty constructor leaves name null and value 0.
 */
package rs.selvavik.analytics.message;

public class AnalyticEventParamInt {

	public String name;
	public int value;

	public AnalyticEventParamInt() {
	}

	public AnalyticEventParamInt(String name, int value) {
		this.name = name;
		this.value = value;
	}

}
