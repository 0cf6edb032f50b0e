/*
 * Provides an image view for achievement icons that can switch to an "unlocked" background.
 */
package rs.dorbevia.selvavik.android.gui.lobby.achievements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import rs.dorbevia.selvavik.android.R;

public class AchievementIcon extends ImageView {

    public AchievementIcon(Context c) {
        super(c);
    }

    public AchievementIcon(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Only the background changes; the image set on the view stays as it is.
     */
    public void open() {
        setBackgroundResource(R.drawable.achievements_unlocked_background);
    }
}
