/*
 * Discount offer sent to clients with resource counts, price, percentage, keyword and message,
 * plus a remaining time that is computed when the offer is built.
 */
package rs.selvavik.credits.message;

import rs.selvavik.communication.message.ServerEvent;

/**
 * 
 * Transfer object for discounts
 *
 */
public class Discount extends ServerEvent {

	public Discount(){
		
	}
	
	public Discount(int id, long startDate, long duration, int resourseCount, int discountResourseCount, float value, float percentageDiscount, String number, String keyword, String message, int clusterId) {
		this.id = id;
		this.startDate = startDate;
		this.duration = duration;
		this.resourceCount = resourseCount;
		this.discountResourceCount = discountResourseCount;
		this.price = value;
		this.percentageDiscount = percentageDiscount;
		this.number = number;
		this.keyword = keyword;
		this.message = message;
		this.clusterId = clusterId;
		// Has to run after startDate and duration are set, because it reads both.
		this.updateExpirePeriod();
	}

	public int id;
	public long startDate;
	public long duration;
	public int resourceCount;
	public int discountResourceCount;
	public float price;
	public float percentageDiscount;
	public String number;
	public String keyword;
	public String message;
	public int clusterId;


	public long expirePeriod;


	/**
	 * Remaining time measured on the System.currentTimeMillis clock: a startDate of 1000 plus a
	 * duration of 500, read at time 1200, gives 300. The value turns negative once the offer has
	 * passed and stays stale until this is called again.
	 */
	public void updateExpirePeriod(){
		this.expirePeriod = this.startDate + this.duration - System.currentTimeMillis();
	}
}
