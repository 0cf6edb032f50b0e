/*
 * Base for server events: adds to Message a source player, a response timeout, a delay and a
 * message id, plus a shallow copy through Object.clone.
 */
package rs.selvavik.communication.message;

/**
 * Base class for source player dependant server messages.
 * 
 * Carries the id of the source player, response timeout, delay and message id.
 * 
 *
 */
public abstract class ServerEvent extends Message implements Cloneable {
	
	public long sourcePlayerId;
	
	/**
	 * True when the addressed player is also the source player; when neither id has been set, both
	 * are 0 and this returns true.
	 */
	public boolean isForMe(){
		return this.playerId==this.sourcePlayerId;
	}
	
	public void setSourcePlayer(long activePlayer) {
		sourcePlayerId = activePlayer;
	}

	public long getSourcePlayerId() {
		return sourcePlayerId;
	}

	/**
	 * Stays at -1 until setTimeout is called.
	 */
	public int timeoutForResponse = -1;

	public int getTimeoutForResponse() {
		return timeoutForResponse;
	}

	public void setTimeout(int timeoutForResponse) {
		this.timeoutForResponse = timeoutForResponse;
	}
	
	public long delay;
	
	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long messageId;
	
	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	
	/**
	 * The class implements Cloneable, so super.clone does not throw here and the fallback that
	 * returns this is not reached.
	 */
	@Override
    public ServerEvent clone() {
        try {
            return (ServerEvent)super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

}
