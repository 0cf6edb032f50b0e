/*
 * A named double value; the empty constructor leaves name null and value 0.0.
 */
package rs.selvavik.analytics.message;

public class AnalyticEventParamDouble {

	public String name;
	public double value;

	public AnalyticEventParamDouble() {
	}

	public AnalyticEventParamDouble(String name, double value) {
		this.name = name;
		this.value = value;
	}

}
