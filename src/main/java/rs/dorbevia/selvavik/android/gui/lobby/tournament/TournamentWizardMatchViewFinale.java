/*
 * A final-match variant of the bracket cell that inflates a different layout but fills the same
 * blueImage and selectionView fields, so setImage and getSelection work unchanged.
 */
package rs.dorbevia.selvavik.android.gui.lobby.tournament;

import android.content.Context;
import android.util.AttributeSet;

import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.RoundedImageView;

public class TournamentWizardMatchViewFinale extends TournamentWizardMatchView {
	public TournamentWizardMatchViewFinale(Context context) {
		super(context);
	}

	public TournamentWizardMatchViewFinale(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from the superclass constructor, before the body of this class's own constructor.
	 */
	@Override
	protected void initViews(Context context) {
		inflate(context, R.layout.tournament_wizard_finale_match_view, this);

		blueImage = (RoundedImageView) findViewById(R.id.left_image);
		selectionView = findViewById(R.id.tournament_wizard_match_selection_view);
	}

}
