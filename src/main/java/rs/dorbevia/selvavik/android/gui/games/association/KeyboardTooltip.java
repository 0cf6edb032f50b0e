/*
 * Shows a small popup holding one letter above a keyboard key, placed inside a parent FrameLayout.
 * The constructor inflates the layout, reads the popup size from dimensions, flips the pointer
 * triangle and then computes margins from the anchor view. show adds the popup to the parent.
 */
package rs.dorbevia.selvavik.android.gui.games.association;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.Tooltip;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.util.Locator;

public class KeyboardTooltip extends Tooltip {

	private int width;
	private int height;

	private FontTextView letter;

	public KeyboardTooltip(Context context) {
		super(context);
	}

	public KeyboardTooltip(Context context, FrameLayout parent, View anchorView, int key, String text) {
		super(context);
		inflate(getContext(), R.layout.keyboard_tooltip, this);
		width = (int) getResources().getDimension(R.dimen.keyboard_tooltip_w);
		height = (int) getResources().getDimension(R.dimen.keyboard_tooltip_h);
		this.parent = parent;
		letter = (FontTextView) findViewById(R.id.letter);
		setBackground();
		setPosition(anchorView, text);
	}

	@Override
	protected void setBackground() {
		View backgroundTriangle = findViewById(R.id.triangle_background);
		View backgroundTriangleShadow = findViewById(R.id.triangle_background_shadow);

		// A zero-length rotation from 180 to 180 about the centre, kept by setFillAfter, turns
		// both triangles upside down at once and holds them there.
		RotateAnimation rotateAnimation = new RotateAnimation(180, 180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(0);
		rotateAnimation.setFillAfter(true);

		backgroundTriangle.startAnimation(rotateAnimation);
		backgroundTriangleShadow.startAnimation(rotateAnimation);
	}

	@Override
	public void show() {
		isShown = true;
		parent.addView(this);
	}

	protected void setPosition(View anchorView, String text) {
		int[] anchorLocation = Locator.getCentralLocation(anchorView);
		// Captures the popup's own size from the fields before the locals below shadow width and
		// height.
		int[] parentLocation = new int[] { width, height };

		int width = anchorLocation[0];
		int height = anchorLocation[1];

		// Centres the popup on the anchor point and lifts it above. For example, anchor point
		// (300, 800) and a 120 by 150 popup give a left margin of 240, and a top margin of 800
		// minus 150 minus both top margins plus the inflate dimension.
		width -= parentLocation[0] / 2;
		height =
				height
						- parentLocation[1]
						- (int) getResources().getDimension(R.dimen.game_top_margin)
						- (int) getResources().getDimension(R.dimen.association_top_margin)
						+ (int) getResources().getDimension(R.dimen.keyboard_tooltip_top_inflate);

		int gravity = Gravity.TOP;

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentLocation[0], parentLocation[1],
				gravity);

		layoutParams.setMargins(width, height, 0, 0);

		setLayoutParams(layoutParams);

		letter.setText(text);
	}
}
