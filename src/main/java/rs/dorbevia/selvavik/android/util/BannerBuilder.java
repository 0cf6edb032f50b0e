/*
 * Builds promotional banners that show a placeholder drawable, which Picasso replaces with an
 * image loaded from a URL. getImagePopup wraps the image and a top-right close button in a
 * PopupWindow that the caller must still show. Tapping that banner opens its link, tracks a click
 * and dismisses the popup. setImageBanner fills a RelativeLayout the caller owns instead, sending
 * links that start with "/lobby" to in-app linking and all others to an external viewer.
 */
package rs.dorbevia.selvavik.android.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.squareup.picasso.Picasso;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.promotion.Linking;

public class BannerBuilder {

    /**
     * Records "banner_show" while building, so the event counts popups built, not popups shown.
     * width and height size the window, while buttonWidth, buttonHeight and buttonPadding size and
     * inset the close button, in pixels as LayoutParams take them.
     */
    public static PopupWindow getImagePopup( final BaseActivity activity, int width, int height, final String url, 
    		final String imageUrl, int normalImage, int closeButtonId, int buttonWidth, int buttonHeight, int buttonPadding ) {
    	
    	RelativeLayout baseLayout = new RelativeLayout( activity );
    	baseLayout.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
    	baseLayout.setBackgroundColor( activity.getResources().getColor( R.color.default_black ) );
        baseLayout.setClickable( true );

        ImageView image = new ImageView(activity);
        image.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        image.setImageResource( normalImage);
        image.setScaleType( ScaleType.FIT_CENTER );

        // Picasso loads asynchronously, so the downloaded image can arrive after this method has
        // returned.
        Picasso.with(activity).load(imageUrl).into( image);

        baseLayout.addView( image );
        
        // The close button is added after the image so it draws on top. Its own listener takes its
        // taps, so closing is never tracked as a banner click.
        ImageView close = new ImageView(activity);        
        RelativeLayout.LayoutParams regularParams = new LayoutParams( buttonWidth, buttonHeight );
        regularParams.setMargins( buttonPadding, buttonPadding, buttonPadding, buttonPadding );
        regularParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        regularParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
        close.setLayoutParams( regularParams );
        close.setImageResource( closeButtonId );
        
        baseLayout.addView( close );        

        ( ( ApplicationService ) activity.getApplication() ).getTracker().trackAction( "banner_show" );

        final PopupWindow result = new PopupWindow( baseLayout, width, height );
        
        // The content view is baseLayout, and taps on the image, which is not clickable, fall
        // through to it.
        result.getContentView().setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {

				// Opens url with whatever app handles ACTION_VIEW for it, then tracks the click
				// and dismisses the popup.
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
                activity.startNewActivity( intent );
				
				( ( ApplicationService ) activity.getApplication() ).getTracker().trackAction( "banner_click" );

		        result.dismiss();
			}
		} );

        close.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                result.dismiss();
            }
        } );

    	return result;
    }
    
    
    /**
     * Clears and refills layout on every call, so calling it again swaps the banner, and
     * "banner_bottom_shown" is tracked each time. The layout only gets a click listener when url
     * is non-empty.
     */
    public static void setImageBanner( final BaseActivity activity, RelativeLayout layout, final String url, 
    		final String imageUrl, int normalImage, String banerId, final OnClickListener onClickListener ) {
    	
    	layout.removeAllViews();
    	layout.setClickable( true );

        ImageView image = new ImageView( activity );
        image.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        image.setImageResource( normalImage );
        image.setScaleType( ScaleType.FIT_CENTER );

        Picasso.with(activity).load(imageUrl).into( image);

        layout.addView( image );

        ( ( ApplicationService ) activity.getApplication() ).getTracker().trackAction( "banner_bottom_shown" );

        if( url != null && ! url.isEmpty() ){
        
	        layout.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick( View v ) {
					
					// Paths such as "/lobby..." are handled inside the app by Linking, and any
					// other url goes to an external ACTION_VIEW handler. Both branches track
					// "banner_bottom_click".
					if( url.startsWith( "/lobby" ) ){
	                    Linking.showInAppLink( activity, url );

	            		( ( ApplicationService ) activity.getApplication() ).getTracker().trackAction( "banner_bottom_click" );
					  
					} else {
					    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
	                    activity.startNewActivity( intent );

	            		( ( ApplicationService ) activity.getApplication() ).getTracker().trackAction( "banner_bottom_click" );
					}
					
					// The optional extra listener runs after navigation and receives the banner
					// layout as v.
					if( onClickListener != null ){
						onClickListener.onClick( v );
					}
				}
			} );
        	
        }
    }    
}
