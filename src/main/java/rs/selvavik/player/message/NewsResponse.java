/*
 * Server event delivering news and notifications in two lists; the empty constructor leaves both
 * null, and the other stores the caller's lists as given.
 */
package rs.selvavik.player.message;

import java.util.ArrayList;

import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.player.News;
import rs.selvavik.player.Notification;

public class NewsResponse extends ServerEvent
{
	public ArrayList<News> allNews;
	public ArrayList<Notification> allNotifications;
	
	public NewsResponse()
	{
		
	}
	
	public NewsResponse(ArrayList<News> allNews, ArrayList<Notification> allNotifications)
	{
		this.allNews = allNews;
		this.allNotifications = allNotifications;
	}
}
