/*
 * Decodes drawable resources into ARGB_8888 bitmaps, either stretched to an exact size or
 * downsampled.
 */
package rs.dorbevia.selvavik.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageTool {

	public static Bitmap loadBackgroundBitmap( int w, int h, Resources resources, int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.outWidth = w;
		options.outHeight = h;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap resized = null;
		// Decodes the resource at full resolution, then scales it with filtering to exactly w by
		// h, without keeping the aspect ratio.
		Bitmap origBitmap = BitmapFactory.decodeResource( resources, id, options );
		resized = Bitmap.createScaledBitmap( origBitmap, w, h, true );

		return resized;
	}

	public static Bitmap loadBitmapImage( Resources resources, int res, float scale){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// scale is rounded first. For example, 2.4 becomes 2, which decodes at half width and half
		// height; anything below 0.5 becomes 0, which the decoder treats as 1.
		options.inSampleSize = Math.round(scale);
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap resultBitmap = BitmapFactory.decodeResource( resources, res, options );

		return resultBitmap;
	}
	
}
