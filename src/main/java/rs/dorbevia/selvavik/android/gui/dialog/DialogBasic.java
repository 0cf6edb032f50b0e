/*
 * Base for the app's modal dialogs: the two-argument constructor inflates a shared frame with a
 * title, three footer buttons and a close icon, then inflates the subclass's content layout into
 * the frame's content area. Button helpers show a footer button with its text and listener.
 * close() checks with the parent activity that this dialog is shown, runs the optional
 * OnClosedCallback, asks the parent to close it and then calls showNextDialog. The close icon and
 * the back key both route through listeners that call close() by default.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.DialogButton;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class DialogBasic {
    /**
     * Root of the shared frame; every view in initializeDialog is looked up inside it.
     */
    protected RelativeLayout contentHolder;

    protected FontTextView dialogTitile;
    protected ImageView closeButton;
    protected DialogButton leftButton;
    protected DialogButton rightButton;
    protected DialogButton centerButton;
    protected DialogButton closeButtonInvisible;
    protected ViewGroup dialogContent;
    protected BaseActivity parent;
    protected View.OnClickListener onBack;
    protected OnClosedCallback onClosedCallback;

    /**
     * Leaves contentHolder and all view fields null, so any method that touches them fails until
     * contentHolder is set and initializeDialog has run.
     */
    public DialogBasic(BaseActivity parentActivity) {
        parent = parentActivity;
    }

    public interface OnClosedCallback {
        void onClosed();
    }

    public DialogBasic(BaseActivity parentActivity, int contentResId) {
        parent = parentActivity;
        // The frame must exist before initializeDialog runs, because every lookup there goes
        // through contentHolder.
        contentHolder = (RelativeLayout) parentActivity.getLayoutInflater().inflate(R.layout.dialog_basic, null);
        initializeDialog(contentResId);
    }

    protected void initializeDialog(int contentResId) {
        dialogTitile = (FontTextView) contentHolder.findViewById(R.id.dialog_title);

        leftButton = (DialogButton) contentHolder.findViewById(R.id.dialog_button_left);
        leftButton.setParentDialog(this);
        rightButton = (DialogButton) contentHolder.findViewById(R.id.dialog_button_right);
        rightButton.setParentDialog(this);
        centerButton = (DialogButton) contentHolder.findViewById(R.id.dialog_button_center);
        centerButton.setParentDialog(this);
        closeButton = (ImageView) contentHolder.findViewById(R.id.close_btn);
        closeButtonInvisible = (DialogButton) contentHolder.findViewById(R.id.close_button);
        closeButtonInvisible.setParentDialog(this);

        // The visible close icon only forwards to closeButtonInvisible, so whichever listener
        // addCloseButtonListener set last decides what closing does; the click sound plays after
        // that listener returns.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonInvisible.performClick();
                parent.getApp().getSoundManager().playClick();
            }
        });

        // Default back action; setOnBackListener replaces it, and setOnBackExit swaps in an exit
        // of the whole application.
        onBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };

        addCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // A clickable frame consumes touches itself, so taps on empty parts of the dialog are not
        // passed on to the views beneath it.
        contentHolder.setClickable(true);


        // With attachToRoot true, inflate returns the root it attached to, so dialogContent is the
        // frame's dialog_content container, not the root of contentResId; subclasses look up their
        // views inside it.
        dialogContent = (ViewGroup) parent.getLayoutInflater().inflate(contentResId, (RelativeLayout) contentHolder.findViewById(R.id.dialog_content), true);
    }

    public void setTitle(String t) {
        dialogTitile.setText(t);
    }

    public void setTitle(int res_id) {
        dialogTitile.setText(parent.getResources().getString(res_id));
    }

    protected View getDialogContent() {
        return dialogContent;
    }

    public void hideCloseButton() {
        closeButton.setEnabled(false);
        closeButton.setVisibility(View.INVISIBLE);
    }

    protected void showCloseButton() {
        closeButton.setEnabled(true);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * setOnClickListener replaces the previous listener, so this overrides the default close() for
     * the invisible button and therefore for the close icon that forwards to it.
     */
    public void addCloseButtonListener(View.OnClickListener listener) {
        closeButtonInvisible.setOnClickListener(listener);
    }

    public void setOnBackListener(View.OnClickListener onBack) {
        this.onBack = onBack;
    }

    public void setOnBackExit() {
        setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.exitApplication();
            }
        });
    }

    public void addLeftButton(String txt, View.OnClickListener listener) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(txt);
        leftButton.setOnClickListener(listener);
    }

    public void addLeftButton(int res_id, View.OnClickListener listener) {
        addLeftButton(parent.getResources().getString(res_id), listener);
    }

    /**
     * color is a color value handed to setTextColor, not a resource id, while backgroundResId is a
     * drawable resource; both are applied after the button has been shown and labelled.
     */
    public void addLeftButton(int res_id, View.OnClickListener listener, int backgroundResId, int color) {
        addLeftButton(res_id, listener);
        leftButton.setTextColor(color);
        leftButton.setBackgroundResource(backgroundResId);
    }

    public void addRightButton(String txt, View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(txt);
        rightButton.setOnClickListener(listener);
    }

    public void addRightButton(int res_id, View.OnClickListener listener) {
        addRightButton(parent.getResources().getString(res_id), listener);
    }

    public void addRightButton(int res_id, View.OnClickListener listener, int backgroundResId, int color) {
        addRightButton(res_id, listener);
        rightButton.setTextColor(color);
        rightButton.setBackgroundResource(backgroundResId);
    }

    public void addCenterButton(String txt, View.OnClickListener listener) {
        centerButton.setVisibility(View.VISIBLE);
        centerButton.setText(txt);
        centerButton.setOnClickListener(listener);
    }

    public void addCenterButton(int res_id, View.OnClickListener listener) {
        addCenterButton(parent.getResources().getString(res_id), listener);
    }

    public void addCenterButton(int res_id, View.OnClickListener listener, int backgroundResId, int color) {
        addCenterButton(res_id, listener);
        centerButton.setTextColor(color);
        centerButton.setBackgroundResource(backgroundResId);
    }

    public void setButtonsWidth(int width) {
        centerButton.getLayoutParams().width = width;
        leftButton.getLayoutParams().width = width;
        rightButton.getLayoutParams().width = width;
    }

    public View getContentHolder() {
        return contentHolder;
    }

    public void close() {
        // Returns early when the parent does not report this dialog as shown, so a second close()
        // does not fire the callback or showNextDialog again.
        if(!parent.isDialogShown(this))
            return;

        // The callback runs while the parent still counts this dialog as shown, before closeDialog
        // removes it.
        if(onClosedCallback != null)
            onClosedCallback.onClosed();

        parent.closeDialog(this);
        parent.showNextDialog();
    }

    public void onBackPressed() {
        // A null onBack, set through setOnBackListener(null), makes the back key do nothing;
        // otherwise the listener receives closeButtonInvisible as its view argument.
        if(onBack == null) return;

        onBack.onClick(closeButtonInvisible);
    }

    public void setSmallFooter() {
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);
        contentHolder.findViewById(R.id.dialog_button_aligner).setVisibility(View.GONE);
        View footer = contentHolder.findViewById(R.id.dialog_footer);
        int height = (int) contentHolder.getResources().getDimension(R.dimen.dialog_footer_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // The negative top margin pulls the footer up over the bottom edge of the content by half
        // its height; an 80px footer gets a -40px margin.
        params.setMargins(0, -height / 2, 0, 0);
        params.addRule(RelativeLayout.BELOW, R.id.dialog_content);
        footer.setLayoutParams(params);
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void setOnClosed(OnClosedCallback onClosedCallback) {
        this.onClosedCallback = onClosedCallback;
    }
}
