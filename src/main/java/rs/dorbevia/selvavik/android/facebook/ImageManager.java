package rs.dorbevia.selvavik.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Stack;

import javax.net.ssl.HttpsURLConnection;

import rs.dorbevia.selvavik.android.R;
import rs.selvavik.player.message.PlayerInfoBase;

/**
 * Caches downloaded drawables by URL and fetches missing ones on one background thread, newest
 * request first.
 */
public class ImageManager {
	
	public static String GuestImageUrl = "guest_url";
	
	private ConcurrentHashMap<String, Drawable> imageMap = new ConcurrentHashMap<String, Drawable>();
	private ImageQueue imageQueue = new ImageQueue();
	private Thread imageLoaderThread = new Thread(new ImageQueueManager(), "image-loader");
	
	/*
	 * Loads default image.
	 */
	public ImageManager(Resources res) {
		// The guest key is preloaded so guests never trigger a download.
		imageMap.put(GuestImageUrl, res.getDrawable(R.drawable.avatar));	
		imageLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}
	
	/*
	 * Called by bitmap creating code to display the resulting image.
	 */
	private class BitmapDisplayer implements Runnable {
		Drawable bitmap;
		ImageView imageView;
		int defDrawableId;

		public BitmapDisplayer(Drawable b, ImageView i, int id) {
			bitmap = b;
			imageView = i;
			defDrawableId = id;
		}

		public void run() {
			// Show the default image if the url had no associated images  
			if(bitmap != null)
				imageView.setImageDrawable(bitmap);
			else
				imageView.setImageResource(defDrawableId);
		}
	}

	/*
	 * Receives an ImageView and displays its corresponding image
	 */
	public void displayImage (PlayerInfoBase p, ImageView imageView, int width, int height) {
		// Type 0 uses the Facebook id, type 2 the Google photo URL; every other type shows the
		// guest image.
		if (p.getType() == 0)
			displayFacebookImage(p.facebookId, imageView, R.drawable.avatar, width, height);
		else if (p.getType() == 2) {
			displayImage(p.googlePhotoUrl, imageView, R.drawable.avatar);
		}
		else
			displayImage(GuestImageUrl, imageView, R.drawable.avatar);
	}
	
	public void displayFacebookImage (String fbId, ImageView imageView, int defDrawableId, int width, int height) {
		// A non-numeric fbId keeps 0 and still loads, e.g. "abc" gives 0 and a Graph URL; only a
		// negative id such as "-5" shows the default.
		Long longFbId = (long)0;
		try {
			longFbId = Long.parseLong(fbId);
		} catch (NumberFormatException e) { }
		
		if (longFbId >= 0) {
			displayImage(getFbImageUrl(fbId, width, height, imageView.getContext()), imageView, defDrawableId);
		}
		else
			imageView.setImageResource(defDrawableId);
	}
	
	private String getFbImageUrl(String fbId, int width, int height, Context context) {
		return "https://graph.facebook.com/" + fbId + "/picture" +
				"?access_token=" + context.getResources().getString(R.string.facebook_app_id) + "|" + context.getResources().getString(R.string.fb_client_token) +
				"&width=" + width + "&height=" + height;
	}
	
	/*
	 * Receives an ImageView and displays its corresponding image
	 * - if the url is empty, shows the default image
	 * - if the image hasn't been fetched from the web, shows the default image and notifies the image retrieving mechanism
	 * - if the image has been fetched, sets it as the ImageView's associated drawable
	 * - if an image was associated with this ImageView previously, it is replaced
	 */
	public void displayImage (String url, ImageView imageView, int defDrawableId) {
		if(url == null || url.isEmpty())
		{
			imageView.setImageResource(defDrawableId);
			return;
		}
		
		// The tag records the URL this view currently wants, so late results for an older URL are
		// ignored.
		imageView.setTag(url); 
		Drawable cached = imageMap.get(url);
		if(cached != null) 
			imageView.setImageDrawable(cached);
		else {
			imageView.setImageResource(defDrawableId);
			queueImage(url, imageView, defDrawableId);
		}
	}
	
	private void queueImage(String url, ImageView imageView, int defDrawableId) {
		// One pending request per view: a view reused for another player drops its older request
		// first.
		imageQueue.Clean(imageView); // make sure we're replacing any older requests sent by this imageView
		ImageRef p = new ImageRef(url, imageView, defDrawableId);
		synchronized (imageQueue.imageRefs) {
			imageQueue.imageRefs.push(p);
			imageQueue.imageRefs.notifyAll();
		}
		// The loader thread starts once, on the first queued request.
		if(imageLoaderThread.getState() == Thread.State.NEW) imageLoaderThread.start();
	}

	//~Image retrieval code
	private class ImageRef {	
		public String 		url;
		public ImageView 	imageView;
		public int			defDrawableId;
		
		public ImageRef(String u, ImageView i, int defID) {
			url = u;
			imageView  = i;
			defDrawableId = defID;
		}
	}

	private class ImageQueue
	{
		private Stack<ImageRef> imageRefs = new Stack<ImageRef>();
		
		/*
		 * Removes any other entries in the queue for the given imageView
		 */
	    public void Clean(ImageView view) {
	    	synchronized (imageRefs) {
	    		for(int i = 0 ; i < imageRefs.size();) {
	    			if(imageRefs.get(i).imageView == view)
	    				imageRefs.remove(i);
	    			else ++i;
	    		}
	    		
	    	}
	    }    
	}

	private class ImageQueueManager implements Runnable {
		@Override
		public void run() {
			try {
				while(true)	{
					if(imageQueue.imageRefs.size() == 0)
						synchronized (imageQueue.imageRefs) {
							imageQueue.imageRefs.wait();
						}
					if(imageQueue.imageRefs.size()!= 0)	{
						ImageRef r;
						synchronized (imageQueue.imageRefs) {
							r = imageQueue.imageRefs.pop();
						}
						
						Drawable bmp = getDrawable(r.url);
						// Failed downloads are not cached, so that URL is retried on its next
						// display.
						if(bmp != null) imageMap.put(r.url, bmp);
						Object tag = r.imageView.getTag();
						
						// only update the view if it still waits for this url
						if(tag != null && ((String)tag).equals(r.url))
						{
					        BitmapDisplayer bd = new BitmapDisplayer(bmp, r.imageView, r.defDrawableId);
					        ((Activity)r.imageView.getContext()).runOnUiThread(bd);
						}
					}
					if(Thread.interrupted()) break;
				}
			} catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
	
    private Drawable getDrawable(String url) { 
        HttpsURLConnection conn = null;
        try
        {
            conn = (HttpsURLConnection)new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // Reads stall at most 10000 ms, which is 10 seconds.
            conn.setReadTimeout(10000);
            conn.connect();
            
            return Drawable.createFromStream(conn.getInputStream(), "");
        } 
        catch (Exception ex) {
           ex.printStackTrace(); 
        }
        finally
        {
        	if (conn != null)
        		conn.disconnect();
        }
       return null;
    }
    
    public void reset () {
    	// Drops every cached drawable, including the preloaded guest entry.
    	this.imageMap.clear();
    }
    
}
