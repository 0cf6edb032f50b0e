/*
 * A named string value; the empty constructor leaves both name and value null.
 */
package rs.selvavik.analytics.message;

public class AnalyticEventParamString {

	public String name;
	public String value;

	public AnalyticEventParamString() {
	}

	public AnalyticEventParamString(String name, String value) {
		this.name = name;
		this.value = value;
	}

}
