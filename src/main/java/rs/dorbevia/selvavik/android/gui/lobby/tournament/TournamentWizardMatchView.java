/*
 * A bracket-cell view showing the local player's picture in a rounded image, with a separate
 * selection view handed to callers. Both constructors call the overridable initViews, which
 * inflates the layout and looks up the two views, so a subclass can swap the layout while keeping
 * the same fields.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;

public class TournamentWizardMatchView extends FrameLayout {
  public TournamentWizardMatchView(Context context) {
    super(context);
    initViews(context);
  }

  public TournamentWizardMatchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  protected void initViews(Context context) {
    inflate(context, R.layout.tournament_wizard_match_view, this);

    blueImage = (RoundedImageView)findViewById(R.id.left_image);
    selectionView = findViewById(R.id.tournament_wizard_match_selection_view);
  }

  protected RoundedImageView blueImage;

  protected View             selectionView;

  public void setImage(BaseActivity activity) {
    // The dimension is truncated to whole pixels and used for both the width and the height.
    int imageSize = (int)getResources().getDimension(R.dimen.tournament_wizard_brackets_image_size);
    activity.getApp().getImageManager().displayImage(activity.getApp().getPlayerController().getPlayerInfo(), blueImage, imageSize, imageSize);
  }

  public View getSelection() {
    return selectionView;
  }

}
