/*
 * Larger variant of the match view that keeps the parent's child views and setInfo logic. It
 * overrides only updateDimensions, multiplying each size, margin and name text size by 1.75 and
 * hiding the vs label. Most scaled values are truncated to int, and some are doubled or halved
 * after truncation, so a result can be a pixel off an exact scale.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.DimensionManager;
import rs.dorbevia.selvavik.android.R;

public class TournamentMatchViewFinal extends TournamentMatchView {

    /**
     * Both constructors reach the parent's initViews, so this view uses the same layout and
     * fields.
     */
    public TournamentMatchViewFinal(Context context) {
        super(context);

    }

    public TournamentMatchViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Same layout as the regular match view, scaled up by 1.75
    @Override
    protected void updateDimensions(DimensionManager dimensionManager) {
        // Example: a margin of 10 becomes (int)17.5 = 17, doubled to 34, on the left, top and
        // right. Unlike the parent, the top margin is doubled and does not add the panel frame
        // width.
        RelativeLayout.LayoutParams statusLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(dimensionManager.getTournamentMatchStatusHeight() * 1.75f));
        statusLayoutParams.setMargins((int)(dimensionManager.getTournamentMatchMargin() * 1.75f) * 2, (int)(dimensionManager.getTournamentMatchMargin() * 1.75f) * 2, (int)(dimensionManager.getTournamentMatchMargin() * 1.75f) * 2, 0);
        statusLabel.setLayoutParams(statusLayoutParams);
        statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(dimensionManager.getTournamentMatchStatusText() * 1.75f));

        RelativeLayout.LayoutParams blueImageLayoutParams = new RelativeLayout.LayoutParams((int)(dimensionManager.getTournamentMatchImage() * 1.75f), (int)(dimensionManager.getTournamentMatchImage() * 1.75f));
        // The blue photo also gets one scaled margin on its right, where the parent gives it none;
        // e.g. a 100 px photo becomes 175 px square.
        blueImageLayoutParams.setMargins((int)(dimensionManager.getTournamentMatchMargin() * 1.75f) * 2, (int)(dimensionManager.getTournamentMatchMargin() * 1.75f), (int)(dimensionManager.getTournamentMatchMargin() * 1.75f), 0);
        blueImageLayoutParams.addRule(RelativeLayout.BELOW, statusLabel.getId());
        blueImage.setLayoutParams(blueImageLayoutParams);
        blueImageBackground.setLayoutParams(blueImageLayoutParams);
        blueProgress.setLayoutParams(blueImageLayoutParams);
        blueFadeMask.setLayoutParams(blueImageLayoutParams);
        blueQuestionLabel.setLayoutParams(blueImageLayoutParams);
        // The question text is six times the unscaled status text size, e.g. 12 px gives 72 px,
        // rather than four times a scaled size.
        blueQuestionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentMatchStatusText() * 6);

        RelativeLayout.LayoutParams redImageLayoutParams = new RelativeLayout.LayoutParams((int)(dimensionManager.getTournamentMatchImage() * 1.75f), (int)(dimensionManager.getTournamentMatchImage() * 1.75f));
        // Red mirrors blue, with one scaled margin on the left and two on the right.
        redImageLayoutParams.setMargins((int)(dimensionManager.getTournamentMatchMargin() * 1.75f), (int)(dimensionManager.getTournamentMatchMargin() * 1.75f), (int)(dimensionManager.getTournamentMatchMargin() * 1.75f) * 2, 0);
        redImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        redImageLayoutParams.addRule(RelativeLayout.BELOW, statusLabel.getId());
        redImage.setLayoutParams(redImageLayoutParams);
        redImageBackground.setLayoutParams(redImageLayoutParams);
        redProgress.setLayoutParams(redImageLayoutParams);
        redFadeMask.setLayoutParams(redImageLayoutParams);
        redQuestionLabel.setLayoutParams(redImageLayoutParams);
        redQuestionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentMatchStatusText() * 6);

        // The stroke is scaled before truncation, so 4 px gives 7, and a 175 px photo yields a 161
        // px wide name.
        int imageStrokeWidth = (int) (getResources().getDimension(R.dimen.tournament_match_image_frame_width) * 1.75f);
        RelativeLayout.LayoutParams blueNameLayoutParams = new RelativeLayout.LayoutParams((int)(dimensionManager.getTournamentMatchImage() * 1.75f - 2 * imageStrokeWidth), (int)(dimensionManager.getTournamentMatchNameHeight() * 1.75f));
        // Name height 30 scales to 52.5; the label is 52 px tall and the margin is -(int)26.25 =
        // -26, so about half the label hangs below the photo.
        blueNameLayoutParams.setMargins(0, 0, 0, -(int)(dimensionManager.getTournamentMatchNameHeight() * 1.75f / 2));
        blueNameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, blueImage.getId());
        blueNameLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, blueImage.getId());
        blueName.setLayoutParams(blueNameLayoutParams);
        // The name text size stays a float, unlike the truncated status text size.
        blueName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentMatchNameTextSize()*1.75f);

        RelativeLayout.LayoutParams redNameLayoutParams = new RelativeLayout.LayoutParams((int)(dimensionManager.getTournamentMatchImage() *1.75f - 2 * imageStrokeWidth), (int)(dimensionManager.getTournamentMatchNameHeight()*1.75f));
        redNameLayoutParams.setMargins(0, 0, 0, -(int)(dimensionManager.getTournamentMatchNameHeight()*1.75f / 2));
        redNameLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, redImage.getId());
        redNameLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, redImage.getId());
        redName.setLayoutParams(redNameLayoutParams);
        redName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionManager.getTournamentMatchNameTextSize()*1.75f);

        // GONE also removes the label from layout, and none of the params set here refer to it.
        vsLabel.setVisibility(GONE);

        // The height is truncated before halving, so 52.5 becomes 52 and then 26.
        RelativeLayout.LayoutParams blueFadeParams = new RelativeLayout.LayoutParams((int)(dimensionManager.getTournamentMatchImage()*1.75f), (int)(dimensionManager.getTournamentMatchNameHeight()*1.75f) / 2);
        blueFadeParams.addRule(RelativeLayout.ALIGN_BOTTOM, blueImage.getId());
        blueFadeParams.addRule(RelativeLayout.ALIGN_LEFT, blueImage.getId());
        blueImageBottomFade.setLayoutParams(blueFadeParams);

        RelativeLayout.LayoutParams redFadeParams = new RelativeLayout.LayoutParams((int)(dimensionManager.getTournamentMatchImage()*1.75f), (int)(dimensionManager.getTournamentMatchNameHeight()*1.75f) / 2);
        redFadeParams.addRule(RelativeLayout.ALIGN_BOTTOM, redImage.getId());
        redFadeParams.addRule(RelativeLayout.ALIGN_LEFT, redImage.getId());
        redImageBottomFade.setLayoutParams(redFadeParams);
    }

}
