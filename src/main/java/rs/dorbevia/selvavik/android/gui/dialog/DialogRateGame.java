/*
 * Plain dialog that shows one message in a text view enlarged to the large dialog text size, with
 * setters for the text and its size.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DialogRateGame extends DialogBasic {

	private FontTextView textView;

	public DialogRateGame(BaseActivity parent) {
		super(parent, R.layout.dialog_rate_game);
		
		textView = (FontTextView) getDialogContent().findViewById(R.id.dialog_rate_text);
		
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value returned by
		// getDimension.
		textView.setTextSize(0, (int) parent.getResources().getDimension(R.dimen.dialog_large_text_size));
	}
	
	public void setText(String text) {
		textView.setText(text);
	}

	public void setText(int textId) {
		textView.setText(parent.getResources().getString(textId));
	}

	/**
	 * The size is taken in pixels, not scaled units.
	 */
	public void setTextSize(float size) {
		textView.setTextSize(0, size);
	}
}
