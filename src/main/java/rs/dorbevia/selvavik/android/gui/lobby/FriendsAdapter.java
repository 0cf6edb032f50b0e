/*
 * A list adapter for friend rows. fill replaces the adapter's contents with the given list.
 * getView reuses row views through a holder that caches the name, picture and status views. On
 * each call it loads the friend's picture through the app's image manager, picks a status icon,
 * and shows only the first word of the name.
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;
import rs.selvavik.player.message.PlayerInfoBase;

public class FriendsAdapter extends ArrayAdapter<PlayerInfoBase> {

	private LayoutInflater inflater;
	private LobbyActivity activity;
	
	public FriendsAdapter(LobbyActivity activity) {
		super(activity, R.layout.friend_item);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
	}
	
	public void fill(List<PlayerInfoBase> friends) {
		// Clearing first makes fill a full replacement, so entries left over from an earlier list
		// are not kept.
		clear();
		for(PlayerInfoBase friend : friends) {
			add(friend);
		}		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// Child lookups happen only when a row is first inflated. Recycled rows reuse the holder
		// stored in the view's tag.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.friend_item, parent, false);
			
			Holder h = new Holder();
			h.fName = (FontTextView) convertView.findViewById(R.id.friend_name);
			h.fPicture = (RoundedImageView) convertView.findViewById(R.id.friend_picture);
			h.fOnline = (ImageView) convertView.findViewById(R.id.friend_online);		
			
			convertView.setTag(h);
		}
		Holder h = (Holder)convertView.getTag();
        // The same dimension is used for both width and height, so the requested picture is
        // square.
        activity.getApp().getImageManager().displayImage(getItem(position), 
        		h.fPicture,
        		(int)parent.getContext().getResources().getDimension(R.dimen.friends_image_size),
        		(int)parent.getContext().getResources().getDimension(R.dimen.friends_image_size));
        

        // The offline icon is the default. Any status other than Online or Busy keeps it.
        h.fOnline.setBackgroundResource(R.drawable.friend_offline);
        if(getItem(position).onlineStatus == PlayerInfoBase.Online) h.fOnline.setBackgroundResource(R.drawable.friend_online);
        if(getItem(position).onlineStatus == PlayerInfoBase.Busy) h.fOnline.setBackgroundResource(R.drawable.friend_busy);
        
        String name = getItem(position).name; 
    
        // Only the text before the first space is shown, so "Ann Lee" becomes "Ann". A name
        // starting with a space, or with no space, is shown whole, and null is passed through as
        // is.
        if(name != null && name.indexOf(" ")>0){
        	h.fName.setText(name.substring(0, name.indexOf(" ")));
        }else{
        	h.fName.setText(name);
        }
        
		return convertView;
	}

	private static class Holder {
		public FontTextView fName;
		public ImageView fOnline;
		public RoundedImageView fPicture;
	}
	
}
