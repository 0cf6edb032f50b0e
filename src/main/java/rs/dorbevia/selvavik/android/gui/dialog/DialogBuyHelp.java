/*
 * Builds a shop help dialog with three tab icons (help, boost, chat) above four ShopHelpItem rows,
 * all sized from the screen dimensions. The constructor runs initializeItems once. It computes the
 * dialog width and a per-row height, applies them to the title, subtitle, inner background, rows,
 * icons and icon covers, then wires each icon to setActiveType. setActiveType keeps the selected
 * tab in the type field, uncovers only that icon and pushes the tab and the row position to every
 * row.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DialogBuyHelp extends DialogComplex {

	public static final int HELP = 0;
	public static final int BOOST = 1;
	public static final int CHAT = 2;

	private ImageView[] helpIcons = new ImageView[3];
	private View[] iconCovers = new View[3];
	private ShopHelpItem[] helpItems = new ShopHelpItem[4];
	/**
	 * Starts at -1, which matches none of HELP, BOOST or CHAT, so the first setActiveType(HELP)
	 * call is not skipped by the equality check.
	 */
	private int type = -1;

	public DialogBuyHelp(BaseActivity parent, int layout, int option) {
		super(parent, layout, option);
		// contentHolder is inflated by the DialogComplex constructor, so views can only be looked
		// up after super returns.
		initializeItems();
	}

	private void initializeItems() {
		// Screen width minus a vertical margin plus the left dialog margin on each side; the
		// summed margins are cast to int before doubling.
		int dialogWidth = parent.getApp().getDimensionManager()
				.getScreenWidth()
				- (2 * (int) (parent
						.getResources()
						.getDimension(
								R.dimen.dialog_buy_help_vertical_margin) + parent
						.getResources()
						.getDimension(R.dimen.dialog_margine_left)));
		// Row height is the screen height, minus the header, icon overlay margin, one vertical
		// margin and eight inner item margins, divided by 6.2; e.g. 1280 minus 280 of deductions
		// gives 1000 / 6.2 = 161.
		int dialogHeight = (int) ((parent.getApp().getDimensionManager()
				.getScreenHeight() - (parent
				.getResources()
				.getDimension(R.dimen.dialog_header_hight)
				+ parent.getResources().getDimension(
						R.dimen.dialog_buy_help_icon_overlay_margin)
				+ parent.getResources().getDimension(
						R.dimen.dialog_buy_help_vertical_margin) + (8 * parent
				.getResources().getDimension(R.dimen.buy_item_inner_margin)))) / 6.2f);

		// Three icons share the width with two gaps between them; e.g. width 600 and gap 15 give
		// (600 - 30) / 3 = 190 each.
		int iconWidth = (int) (dialogWidth - (2 * parent.getResources()
				.getDimension(R.dimen.dialog_buy_help_between_icon_margin))) / 3;

		helpIcons[0] = (ImageView) contentHolder.findViewById(R.id.help_icon_1);
		helpIcons[1] = (ImageView) contentHolder.findViewById(R.id.help_icon_2);
		helpIcons[2] = (ImageView) contentHolder.findViewById(R.id.help_icon_3);

		iconCovers[0] = (View) contentHolder.findViewById(R.id.icon_1_cover);
		iconCovers[1] = (View) contentHolder.findViewById(R.id.icon_2_cover);
		iconCovers[2] = (View) contentHolder.findViewById(R.id.icon_3_cover);

		FontTextView title = (FontTextView) contentHolder
				.findViewById(R.id.buy_help_dialog_title);
		FontTextView subtitle = (FontTextView) contentHolder
				.findViewById(R.id.buy_help_dialog_subtitle);

		// Title and subtitle each take 0.6 of a row; their text sizes are in pixels and scale with
		// the row, with the title twice the subtitle.
		title.getLayoutParams().height = (int) (0.6f * dialogHeight);
		subtitle.getLayoutParams().height = (int) (0.6f * dialogHeight);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight * 0.3f);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialogHeight * 0.15f);

		title.setText(parent.getApp().getResources().getString(R.string.help));
		subtitle.setText(parent.getApp().getResources()
				.getString(R.string.help_desc));

		helpItems[0] = (ShopHelpItem) contentHolder.findViewById(R.id.item_1);
		helpItems[1] = (ShopHelpItem) contentHolder.findViewById(R.id.item_2);
		helpItems[2] = (ShopHelpItem) contentHolder.findViewById(R.id.item_3);
		helpItems[3] = (ShopHelpItem) contentHolder.findViewById(R.id.item_4);

		int sideMargin = (int) parent.getResources().getDimension(
				R.dimen.dialog_buy_help_vertical_margin);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, -1);
		// The top margin is the configured top margin plus one row height, so the inner background
		// starts below the icon strip.
		params.setMargins(
				sideMargin,
				(int) parent.getResources().getDimension(
						R.dimen.dialog_buy_help_top_margin) + dialogHeight,
				sideMargin, sideMargin);
		contentHolder.findViewById(R.id.shop_dialog_inner_background)
				.setLayoutParams(params);

		// Every row gets the same height and recalculates its own layout from the dialog width and
		// row height.
		for (ShopHelpItem item : helpItems) {
			item.getLayoutParams().height = dialogHeight;
			item.recalculateLayout(dialogWidth, dialogHeight);
		}

		for (int i = 0; i < 3; i++) {
			helpIcons[i].getLayoutParams().width = iconWidth;
			// Icons and their covers share the same size: one third of the usable width, and one
			// row height plus the overlay margin.
			helpIcons[i].getLayoutParams().height = (int) parent
					.getResources().getDimension(
							R.dimen.dialog_buy_help_icon_overlay_margin) + dialogHeight;

			iconCovers[i].getLayoutParams().width = iconWidth;
			iconCovers[i].getLayoutParams().height = (int) parent
					.getResources().getDimension(
							R.dimen.dialog_buy_help_icon_overlay_margin) + dialogHeight;
		}

		helpIcons[0].setImageResource(R.drawable.shop_help);
		helpIcons[1].setImageResource(R.drawable.shop_booster);
		helpIcons[2].setImageResource(R.drawable.shop_emoticon);
		helpIcons[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveType(HELP);
			}
		});
		helpIcons[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveType(BOOST);
			}
		});
		helpIcons[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActiveType(CHAT);
			}
		});
		// Sets the initial tab, covers and row contents.
		setActiveType(HELP);
	}

	private void setActiveType(int type) {
		// Clicking the already active icon does nothing.
		if (this.type == type)
			return;

		this.type = type;
		for (int i = 0; i < 3; i++) {
			// Only the selected icon loses its cover; INVISIBLE keeps the cover's space in the
			// layout.
			iconCovers[i].setVisibility(i == this.type ? View.INVISIBLE
					: View.VISIBLE);
		}
		for (int i = 0; i < 4; i++) {
			// Each row receives the tab type and its own position 0 to 3.
			helpItems[i].setType(this.type, i);
		}
		// Only the fourth row gets the new marker, and this runs again on every tab change.
		helpItems[3].showNewMarker();
	}

}
