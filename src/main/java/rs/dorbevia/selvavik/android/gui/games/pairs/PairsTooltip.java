/*
 * Positions one tooltip over a single cell of the pairs board, an 8-row by 2-column grid, using
 * screen size and layout dimensions. The constructor inflates the tooltip layout and its shared
 * background. It then works out the cell's row height and column width, turns the cell into left
 * and top margins for the content box, and picks a quadrant from the row and column.
 */
package rs.dorbevia.selvavik.android.gui.games.pairs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.TooltipVersion2;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class PairsTooltip extends TooltipVersion2 {

    /**
     * @see TooltipVersion2#TooltipVersion2(Context)
     */
    public PairsTooltip(Context context) {
        super(context);
    }


    /**
     * index is {row, column}: row 0..7 from the result id, column 0 for the A side and 1 for the B
     * side.
     */
    public PairsTooltip(BaseActivity context, FrameLayout viewContainer, String text, int[] index) {
        super(context, viewContainer);
        View.inflate(context, R.layout.pairs_tooltip, this);
        content = (RelativeLayout) findViewById(R.id.pairs_tooltip_content);
        // The common tooltip background is inflated into this layout's own container, so the pairs
        // layout must provide tooltip_background_container.
        View.inflate(getContext(), R.layout.tooltip_version_2_background, (RelativeLayout) findViewById(R.id.tooltip_background_container));

        int hintsMargin = (int) getResources().getDimension(R.dimen.matching_hints_margin);
        int itemHeight = hintsMargin * 2;
        // Height of one of the eight rows is what remains of the screen after the top, bottom,
        // horizontal and question-container margins and two hint margins per row (16 in all),
        // divided by 8. One row step is this height plus itemHeight.
        int defaultHeight = (context.getApp().getDimensionManager().getScreenHeight() -
                (int) context.getResources().getDimension(R.dimen.game_top_margin) -
                (int) context.getResources().getDimension(R.dimen.game_view_bottom_margin) -
                (int) context.getResources().getDimension(R.dimen.matching_horizontal_margin) -
                (int) context.getResources().getDimension(R.dimen.matching_question_container_height) -
                (int) context.getResources().getDimension(R.dimen.matching_hints_margin) * 16) / 8;

        int matchingSpacingA = (int) context.getResources().getDimension(R.dimen.matching_hints_margin);
        int matchingSpacingB = (int) context.getResources().getDimension(R.dimen.game_margin_thin);
        // Each column gets half the width left after the two spacings.
        int matchingItemWidth = (context.getApp().getDimensionManager().getScreenWidth() - matchingSpacingA - matchingSpacingB) / 2;
        // Centres the fixed-width tooltip inside one column; a tooltip wider than the column gives
        // a negative margin.
        int pairsLeftMargin = (matchingItemWidth - (int) getResources().getDimension(R.dimen.pairs_tooltip_width)) / 2;

        // Column 1 shifts the same centred offset by half the screen width.
        int leftMargin = index[1] == 0 ? pairsLeftMargin : pairsLeftMargin + context.getApp().getDimensionManager().getScreenWidth() / 2;
        // Rows 0..6 put the tooltip below the cell: question height plus (row+1) row steps plus
        // the horizontal margin, raised by half the triangle height. For example, row 0 sits one
        // row step below the question container. Row 7 has no room below, so the tooltip is placed
        // above it. The question height added first cancels the one subtracted inside, leaving
        // screen height minus top margin, one row step and the tooltip height.
        int topMargin = (int) getResources().getDimension(R.dimen.matching_question_container_height) +
                (index[0] < 7 ? (defaultHeight + itemHeight) * (index[0] + 1) + (int) getResources().getDimension(R.dimen.matching_horizontal_margin) -
                (int) getResources().getDimension(R.dimen.tooltip_triangle_h) / 2 : context.getApp().getDimensionManager().getScreenHeight() -
                (int) context.getResources().getDimension(R.dimen.game_top_margin) -
                (itemHeight + defaultHeight + (int) getResources().getDimension(R.dimen.pairs_tooltip_height) + (int) getResources().getDimension(R.dimen.matching_question_container_height)));

        int[] coordinates = new int[]{leftMargin, topMargin};


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.pairs_tooltip_width),
                (int) getResources().getDimension(R.dimen.pairs_tooltip_height));
        params.setMargins(coordinates[0], coordinates[1], 0, 0);
        content.setLayoutParams(params);

        // Quadrant follows the placement: 0 or 1 for tooltips below rows 0..6, and 2 or 3 for the
        // raised row-7 tooltip, picked by column.
        if (index[0] < 7) {
            setQuadrant(index[1] == 0 ? 0 : 1);
        } else {
            setQuadrant(index[1] != 0 ? 3 : 2);
        }

        ((FontTextView) findViewById(R.id.tooltip_text)).setText(text);

    }

}
