/*
 * Holds one news item for a player: a title, body text, creation time, priority, cluster id, an
 * optional link caption and URL, a platform code and a shown flag.
 */
package rs.selvavik.player;

import java.util.Calendar;
import java.util.Date;

public class News {

	protected static final int PriorityNormal = 0;
	protected static final int PriorityUrgent = 1;

	protected static final int StatusInvalid = 0;
	protected static final int StatusValid = 1;

	public String title;
	public String info;

	public Date  creationDate;
	
	/**
	 * Starts at 0, the same value as PriorityNormal.
	 */
	public int priority = 0;
	public long clusterId = 0;
	public String linkCaption = "";
	public String linkURL = "";
	public int platform = 0;
	public boolean shown = false;

	public News()
	{
	}

	public News(String title, String info, Date creationDate, int priority,
				long clusterId, String linkCaption, String linkURL, int platform)
	{
		this.title = title;
		this.info = info;
        // A null creation date becomes the current time, so items built through this constructor
        // always have a date. The no-argument constructor leaves it null.
        if (creationDate != null)
            this.creationDate = creationDate;
        else
            this.creationDate  = Calendar.getInstance().getTime();
        this.priority = priority;
        this.clusterId = clusterId;
        this.linkCaption = linkCaption;
        this.linkURL = linkURL;
        this.platform = platform;
	}

}
