/*
 * A clickable button made from an inflated layout with an icon image and an inner button image.
 * XML attributes decide which of two layouts is used and which icon is shown. The enabled state
 * and click listener are copied onto the inner image too, so clicks and state work whichever child
 * takes the touch.
 */
package rs.dorbevia.selvavik.android.gui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import rs.dorbevia.selvavik.android.R;

public class IconButton extends RelativeLayout {

    protected ImageView iconImage;
    protected ImageView innerBtn;

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.IconButton, 0, 0);

        // Index 1 is the icon resource and defaults to 0; index 0 chooses the buttonless layout.
        int iconImageResource = a.getResourceId(1, 0);
        boolean isButtonless = a.getBoolean(0, false);

        a.recycle();

        // Load view
        int viewId = isButtonless ? R.layout.icon_button_buttonless : R.layout.icon_button;
        View.inflate(context, viewId, this);

        iconImage = (ImageView)findViewById(R.id.icon_image);
        iconImage.setImageResource(iconImageResource);

        innerBtn = (ImageView) findViewById(R.id.inner_btn);

        setClickable(true);
        // The inner image is clickable and takes touches itself, which is why setOnClickListener
        // also attaches the listener to it.
        innerBtn.setClickable(true);
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        innerBtn.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        super.setOnClickListener(onClickListener);
        innerBtn.setOnClickListener(onClickListener);
    }

    public void setIconImage(int resource) {
        iconImage.setImageResource(resource);
    }

    public void setIconImageUri(Uri resource) {
        // Picasso loads the image asynchronously and sets it on the icon when it is ready.
        Picasso.with(getContext()).load(resource).into(iconImage);
    }

}
