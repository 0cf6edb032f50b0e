/*
 * Builds a promotion dialog that loads a remote image with Picasso, plus an optional label and
 * title and one center button. The image URL may carry a width x height hint after '#'. The image
 * is sized from that hint before loading, and only the part before '#' is fetched. A shown event
 * is tracked on construction. With a non-empty linkUrl, the button and the image open the link and
 * report the click; otherwise the button only closes the dialog.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.promotion.Linking;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.player.message.AdClicked;

/**
 * Promotion Dialog that shows image.
 */
public class DialogPromotionImage extends DialogBasic {

	/**
	 * Set by calculateImageDimensions, which must run before the layout params below are built
	 * from them.
	 */
	private int imageWidth;
	private int imageHeight;
	private int leftMargin;

	public DialogPromotionImage(final BaseActivity activity, String linkUrl, String imageUrl, String header, String label, String buttonLabel, int spotId, String spotPosition) {
		super(activity, R.layout.dialog_promotion_image);

		final ImageView imageView = (ImageView) contentHolder.findViewById(R.id.promotion_image);
		final FontTextView textView = (FontTextView) contentHolder.findViewById(R.id.text_view);
		final ProgressBar loadingProgressBar = (ProgressBar) contentHolder.findViewById(R.id.loading_progress);

		calculateImageDimensions(activity, imageUrl);
		Logger.getInstance().logDebug("zzzz", "imageWidth: " + imageWidth + ", imageHeight: " + imageHeight);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		params.setMargins(leftMargin, 0, 0, (int) activity.getResources().getDimension(R.dimen.margin_xlarge));
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// If loading fails, a long toast is shown and the dialog closes itself. On success only
		// the progress bar is hidden.
		Picasso.with(activity).load(imageUrl.split("#")[0]).into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				loadingProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError() {
				activity.showToast(R.string.dialog_promotion_image_error, Toast.LENGTH_LONG);
				close();
			}
		});

		Bundle bundle = new Bundle();
		bundle.putString("spotPosition", spotPosition);
		bundle.putString("promotionId", String.valueOf(spotId));

		((ApplicationService)activity.getApplication()).getTracker().trackAction("promotion_ad_image_shown", bundle);

		if (label != null && !label.isEmpty())
			textView.setText(label);
		else
			textView.setVisibility(View.GONE);

		if (header == null)
			header = "";
		setTitle(header);

		if (linkUrl != null && !linkUrl.isEmpty()) {
			final View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//check if URL link is internal, if so execute inner app link
					if (linkUrl.startsWith("/lobby")) {
						// Paths starting with /lobby are routed inside the app, and the dialog
						// closes first. An external link is started before the dialog closes.
						close();
						Linking.showInAppLink(activity, linkUrl);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
						activity.startNewActivity(intent);
						close();
					}

					Bundle bundle = new Bundle();
					bundle.putString("spotPosition", spotPosition);
					bundle.putString("promotionId", String.valueOf(spotId));
					((ApplicationService)activity.getApplication()).getTracker().trackAction("promotion_ad_image_click", bundle);

					// The click is reported both to the tracker and to the player controller, with
					// spotId as the promotion id.
					activity.getApp().getPlayerController().sendMessage(new AdClicked(spotId));
				}
			};

			// A null or empty buttonLabel falls back to the more_info string. The same listener is
			// set on the image, so tapping it acts like the button.
			addCenterButton(buttonLabel == null || buttonLabel.isEmpty() ? activity.getResources().getString(R.string.more_info) : buttonLabel, onClickListener);
			imageView.setOnClickListener(onClickListener);
		} else {
			final View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			};

			// Without a link, the image gets no click listener and the ok button only closes the
			// dialog.
			addCenterButton(activity.getResources().getString(R.string.ok), onClickListener);
		}
	}

	/**
	 * Fits the image into the free field: screen height minus footer, header and three
	 * margin_xlarge, by screen width minus two side margins. The image is scaled to full width, or
	 * to full height if that would be too tall. With a 1000 x 800 field, a 600x300 image gives
	 * 1000 x 500. A 300x600 image would be 2000 high, so it becomes 400 x 800 with leftMargin 300.
	 */
	private void calculateImageDimensions(BaseActivity activity, String url) {
		float[] dimens = getImageDimensions(url);
		float originalImageWidth = dimens[0];
		float originalImageHeight = dimens[1];

		float maxFieldHeight = activity.getApp().getDimensionManager().getScreenHeight()
				- (activity.getResources().getDimension(R.dimen.dialog_footer_height)
				+ activity.getResources().getDimension(R.dimen.dialog_header_hight)
				+ activity.getResources().getDimension(R.dimen.margin_xlarge) * 3);

		float maxFieldWidth = activity.getApp().getDimensionManager().getScreenWidth() - activity.getResources().getDimension(R.dimen.dialog_margine_left) * 2;

		float scaledImageHeight;
		float scaledImageWidth;

		// Without a usable size hint, the whole field is used and a dimension error event is
		// tracked.
		if (originalImageWidth > 0 && originalImageHeight > 0) {
			scaledImageHeight = (originalImageHeight / originalImageWidth * maxFieldWidth);

			if (scaledImageHeight > maxFieldHeight) {
				scaledImageWidth = (originalImageWidth / originalImageHeight * maxFieldHeight);
				scaledImageHeight = maxFieldHeight;
			} else {
				scaledImageWidth = maxFieldWidth;
			}
		} else {
			scaledImageWidth = maxFieldWidth;
			scaledImageHeight = maxFieldHeight;
			Logger.getInstance().logDebug("zzzz", "dimen error");
			((ApplicationService)activity.getApplication()).getTracker().trackAction("promotion_ad_image_dimen_err");
		}

		this.imageWidth = (int) scaledImageWidth;
		this.imageHeight = (int) scaledImageHeight;
		// The cast to int happens before the division by 2, so an odd difference is rounded down.
		this.leftMargin = (int) (maxFieldWidth - scaledImageWidth) / 2;
	}

	/**
	 * Returns {width, height} from the part after the first '#', split on 'x'. No fragment, or a
	 * single part, leaves {0, 0}. A non-numeric part makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private static float[] getImageDimensions(String url) {
		float[] data = new float[] {0, 0};
		String[] urlSplitData = url.split("#");

		if (urlSplitData.length > 1) {
			String[] dimensionsData = urlSplitData[1].split("x");
			if (dimensionsData.length > 1) {
				data[0] = Integer.parseInt(dimensionsData[0]);
				data[1] = Integer.parseInt(dimensionsData[1]);
			}
		}

		return data;
	}
}
