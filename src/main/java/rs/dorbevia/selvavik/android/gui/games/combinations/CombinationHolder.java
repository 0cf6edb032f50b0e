/*
 * Holds a row of four SignHolder views whose int states form a combination, with 0 marking an
 * empty slot. Signs are filled one at a time into the first empty slot or set all at once. The row
 * counts as complete only when no slot is 0.
 */
package rs.dorbevia.selvavik.android.gui.games.combinations;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.R;

public class CombinationHolder extends RelativeLayout {

	public CombinationHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CombinationHolder(Context context) {
		super(context);
		init();
	}

	/**
	 * Initialised before either constructor body runs, so init can fill it.
	 */
	private SignHolder[] signs = new SignHolder[4];

	private void init() {
		inflate(getContext(), R.layout.combination_holder, this);
		signs[0] = (SignHolder) findViewById(R.id.btn_1);
		signs[1] = (SignHolder) findViewById(R.id.btn_2);
		signs[2] = (SignHolder) findViewById(R.id.btn_3);
		signs[3] = (SignHolder) findViewById(R.id.btn_4);
	}

	public void setLogoUri(Uri logoUri) {
		for (SignHolder sign : signs) {
			sign.setLogoUri(logoUri);
		}
	}

	/**
	 * Does nothing when all four slots are already non-zero.
	 */
	public void setSignToFirstEmptyHolder(int filenameIndex) {

		for (SignHolder sign : signs) {
			// state 0 marks an empty holder
			if (sign.getState() != 0) {
				continue;
			}
			sign.setState(filenameIndex);
			return;
		}
	}

	public void setState(int[] bitmapStateArray) {

		// Arrays of any other length are ignored and leave the states unchanged.
		if (bitmapStateArray.length == 4) {

			for (int i = 0; i < 4; i++) {
				signs[i].setState(bitmapStateArray[i]);
			}

		}
	}

	/**
	 * Returns a new array each call, so changing it does not touch the holders.
	 */
	public int[] getCurrentSequence() {
		int[] seq = new int[4];
		for (int i = 0; i < signs.length; i++) {
			seq[i] = signs[i].getState();
		}
		return seq;
	}

	public boolean isCombinationValid() {

		for (SignHolder s : signs) {
			if (s.getState() == 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		for (SignHolder sign : signs) {
			sign.setEnabled(enabled);
		}
	}

	protected void setButtonsOnClickListener(OnClickListener onClickListener) {

		for (SignHolder sign : signs) {
			sign.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Returns the internal array itself, so callers changing its entries change this holder.
	 */
	public SignHolder[] getSignHolders() {
		return signs;
	}

	public void setAsEvaluated() {

		((RelativeLayout) findViewById(R.id.left_right_element)).setBackgroundResource(R.color.button_frame_color);
	}
}
