/*
 * Server event that bundles other events in one list and prunes them against an acknowledged
 * message id.
 */
package rs.selvavik.communication.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * This class combines several messages in one group
 * 
 *
 */
public class ServerEventGroup extends ServerEvent{
	
	public List<ServerEvent> events = new ArrayList<ServerEvent>();
	
	public void addServerEvent(ServerEvent evt) {
		events.add(evt);
	}

	public void removeAll() {
		events.clear();
	}

	/**
	 * Drops every event whose id is at most ack; the index moves on only when nothing was removed,
	 * because a removal shifts the later events down.
	 */
	public void removeAckMessages(long ack) {
		
		int count = 0;
		while(count < events.size()){
			if (events.get(count).getMessageId() <= ack)
				events.remove(count);
			else
			    count++;
		}
	}

	/**
	 * Drops events with an id strictly below ack and sets each visited event's delay to
	 * currentServerTime minus its stored delay, e.g. 1500 - 1200 = 300.
	 */
	public void prepareMessages(long currentServerTime, long ack) {
		Iterator<ServerEvent> iterator = events.iterator();
		while (iterator.hasNext()) {
			ServerEvent evt = iterator.next();
			if (evt.getMessageId() < ack)
				iterator.remove();
			evt.setDelay(currentServerTime - evt.getDelay());
		}		
	}

}
