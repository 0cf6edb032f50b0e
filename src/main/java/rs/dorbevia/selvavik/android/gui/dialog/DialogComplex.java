/*
 * Inflates the given layout into contentHolder without a parent, then calls
 * initializeDialog(option); subclasses can use contentHolder once super returns.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;

public class DialogComplex extends DialogBasic {

	public DialogComplex(BaseActivity parent, int layout, int option) {
		super(parent);
		contentHolder = (RelativeLayout) parent.getLayoutInflater().inflate(
				layout, null);
		initializeDialog(option);
	}
}
