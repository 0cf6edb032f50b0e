/*
 * Shows the current rank's icon and the next rank's icon, with a progress bar and text in between.
 * The rank is used as a registry index, so the next icon is clamped to the top rank. The points
 * needed for a rank grow linearly, at 100 times (rank + 1).
 */
package rs.dorbevia.selvavik.android.gui.lobby;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class TitleBarVersion2 extends RelativeLayout {
	
	private ImageView currentTitle;
	private ImageView nextTitle;
	private ProgressBar titleProgress;
	private FontTextView titleBarProgressText;

	
	
	public TitleBarVersion2(Context context) {
		super(context);
	
	}

	/**
	 * Only this constructor inflates the layout. After the one-argument constructor, every field
	 * is null.
	 */
	public TitleBarVersion2(BaseActivity activity, int rang, int points) {
		super(activity);
		
		View.inflate(activity, R.layout.title_bar_version_2, this);
		currentTitle = (ImageView) findViewById(R.id.current_title);
		currentTitle.setImageResource(RankRegistry.instance().getLargeIconResource(rang));
		
		nextTitle = (ImageView) findViewById(R.id.next_title);
		nextTitle.setImageResource(RankRegistry.instance().getLargeIconResource(rang + 1));
		
		titleProgress = (ProgressBar) findViewById(R.id.title_progress);
		// The bar's maximum and the text's denominator use the same formula. Rank 2 with 150
		// points shows "150 / 300".
		titleProgress.setMax(100 * (rang + 1));
		titleProgress.setProgress(points);
		
		titleBarProgressText = (FontTextView) findViewById(R.id.title_progress_text);
		titleBarProgressText.setSelected(true);
		titleBarProgressText.setText(points + " / " + 100 * (rang + 1));
	}
	
	/**
	 * These getters let callers update the bar and its text after construction.
	 */
	public ProgressBar getProgressBar() {
		return titleProgress;
	}
	
	public FontTextView getProgressText() {
		return titleBarProgressText;
	}
	
	/**
	 * Looks up the icon by registry index, so a position past the top shows the highest rank's
	 * icon.
	 */
	public void setCurrentTitle(int position) {
		currentTitle.setImageResource(RankRegistry.instance().getLargeIconResource(position));
	}
	
	public void setNextTitle(int position) {
		nextTitle.setImageResource(RankRegistry.instance().getLargeIconResource(position));
	}
}
