package rs.selvavik.communication.message;

/**
 * This event is sent from server to signal how many tokens were added to the
 * player account for a transaction
 * 
 *
 */
public class PurchaseRegistered extends ServerEvent {
	public PurchaseRegistered(){
		
	}
	
	public PurchaseRegistered(String productId, int tokens){
		// The productId argument is stored in transactionId; there is no separate product field.
		this.transactionId = productId;
		this.tokens = tokens;
	}
	
	public String transactionId;
    public int tokens;
}
