/*
 * Server event carrying many analytic events at once, in a list that starts empty.
 */
package rs.selvavik.analytics.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;

public class AnalyticEventCollection extends ServerEvent {

	public ArrayList<AnalyticEvent> events = new ArrayList<AnalyticEvent>();

	public AnalyticEventCollection() {
	}

}
