/*
 * Abstract base activity that connects each screen to the app's socket connection, server-event
 * dispatch, an animation surface and a one-at-a-time dialog system. Server events passed to
 * pushEvent go to a MessageListener, where subclasses register one handler per ServerEvent class.
 * showDialog queues dialogs in a backlog and showNextDialog moves the head into activeDialog. A
 * preemptive show pushes the current dialog back to the front of the backlog, and an "over" dialog
 * can sit above the active one. Every show and hide runs as an animation scheduled on the
 * AnimationExecutor, which draws on a transparent SurfaceView added to the root view group. Socket
 * callbacks drive a reconnection dialog and app restarts; the listener is added in onResume and
 * removed in onStop.
 */
package rs.dorbevia.selvavik.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;

import rs.dorbevia.selvavik.android.communication.ConnectionListener;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.communication.MessageListener;
import rs.dorbevia.selvavik.android.communication.MessageListenerIF;
import rs.dorbevia.selvavik.android.gui.animation.AnimationExecutor;
import rs.dorbevia.selvavik.android.gui.dialog.DialogBasic;
import rs.dorbevia.selvavik.android.gui.dialog.FreeTokensRoomDialog;
import rs.dorbevia.selvavik.android.login.FacebookLoginAccount;
import rs.dorbevia.selvavik.android.util.log.Logger;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.communication.message.SignInCompleted;
import rs.selvavik.credits.message.PaymentConfiguration;

/**
 * Base android activity class.
 * Every activity that want to use new socket framework must extend this class
 *
 */
public abstract class BaseActivity extends Activity implements ConnectionListener, MessageListenerIF {

    // message dispatching framework
    protected MessageListener listener = new MessageListener();

    /**
     * Transparent surface kept above the activity window; created in onCreate and added to the
     * layout only by setRootViewGroup.
     */
    protected SurfaceView animationSurface;
    // root view group
    protected ViewGroup activityContainer;
    /**
     * Created per activity, keyed by the concrete subclass name; every dialog show and hide
     * transition is scheduled through it.
     */
    protected AnimationExecutor animExecutor;

    // dialog management
    protected LinkedList<DialogBasic> dialogsBacklog = new LinkedList<>();

    /**
     * The single dialog currently shown or animating in; null means the next showDialog call
     * displays its dialog at once instead of leaving it queued.
     */
    protected DialogBasic activeDialog;
    // background for dialog (normal one)
    protected RelativeLayout activeDialogBg;

    /**
     * Dialog layered above activeDialog; it is only set while an active dialog exists.
     */
    protected DialogBasic activeDialogOver;
    // background for dialog (over)
    protected RelativeLayout activeDialogOverBg;
    /**
     * Holds the exact array passed to showDialogOverLayout, so the hide animation later runs with
     * the same position.
     */
    protected int activeDialogOverPosition[] = new int[2];

    /**
     * Taken from the app's login manager in onCreate and forwarded the create, pause, resume,
     * save, result and destroy callbacks.
     */
    protected FacebookLoginAccount fbService;

    protected FrameLayout popUpTopContainer;


    /**
     * Wall-clock millis of the last connection brake; 0 means none happened in this instance, so
     * onConnectionEstablished tracks "connection_resume" only after a real brake.
     */
    protected long lastConnectionBrake = 0;

    /**
     * Non-null while the reconnection dialog is up; lets refreshConnectionStatus build it once and
     * know to close it when the connection returns.
     */
    protected DialogBasic reconnectionDialog;

    /**
     * Set in onStop, kept across recreation through the instance state, and consumed in onResume
     * to initiate a connection brake.
     */
    protected boolean forceRestart = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize facebook service
        fbService = getApp().getLoginManager().getFacebookAccount();
        // The saved state goes to the Facebook service too, so it can restore its own state.
        fbService.onCreate(this, savedInstanceState);

        // After the system recreates the activity, restores the flag that onStop set and
        // onSaveInstanceState stored, so the next onResume still forces the brake.
        if (savedInstanceState != null) {
            forceRestart = savedInstanceState.getBoolean("force_restart");
        }

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Low profile dims the system bars without hiding them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // Hardware volume keys adjust the music stream, which game sounds use, rather than the
        // ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The executor is built before any dialog call because every dialog method schedules on
        // it.
        animExecutor = new AnimationExecutor(this.getClass().getName(), getApp());

        //background view
        activeDialogBg = new RelativeLayout(this);
        activeDialogBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // ARGB black with alpha 0x90 (144 of 255, about 56% opaque), dimming the screen behind a
        // dialog.
        activeDialogBg.setBackgroundColor(Color.parseColor("#90000000"));

        //background view
        activeDialogOverBg = new RelativeLayout(this);
        activeDialogOverBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // A second backdrop so the over dialog and the normal dialog can each have one in the view
        // tree at the same time.
        activeDialogOverBg.setBackgroundColor(Color.parseColor("#90000000"));

        animationSurface = new SurfaceView(this);
        animationSurface.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Puts the surface window above the activity window, and the transparent format lets views
        // show through wherever nothing is drawn.
        animationSurface.setZOrderOnTop(true);
        animationSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fbService != null) {
            fbService.onDestroy();
        }
    }

    public ApplicationService getApp() {
        // Requires the application class to be ApplicationService; any other application class
        // makes this cast throw ClassCastException.
        return (ApplicationService) this.getApplication();
    }



    /**
     * Initialize root view group
     * @param root view group
     */
    protected void setRootViewGroup(ViewGroup root) {
        this.activityContainer = root;
        // Call once, after onCreate has built the surface; adding the same surface again fails
        // because it already has a parent.
        activityContainer.addView(getAnimationSurface());
    }

    /**
     * Get root root view group
     * @return root view group
     */
    public ViewGroup getRootViewGroup() {
        return this.activityContainer;
    }

    /**
     * Access to animation surface
     * @return surface
     */
    public SurfaceView getAnimationSurface() {
        return animationSurface;
    }

    /**
     * Get main animation SurfaceView executor
     * @return executor
     */
    public AnimationExecutor getAnimExecutor() {
        return animExecutor;
    }


    /**
     * Register game event handler
     * @param clazz event class
     * @param handler handler
     */
    protected final void registerHandler(Class<? extends ServerEvent> clazz, MessageHandler<?> handler) {
        // Handlers are keyed by event class, so pushEvent later routes each event by its runtime
        // class.
        listener.registerHandler(clazz, handler);
    }

    /**
     * Process network event
     * @param msg event
     */
    public void pushEvent(ServerEvent msg) {
        listener.pushEvent(msg);
    }

    /**
     * Show message
     * @param text text
     */
    public void showToast(String text, int type) {
        // Toast text uses the custom layout; the type argument is used as the duration, so callers
        // pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        View layout = View.inflate(this, R.layout.selvavik_toast, null);
        TextView tv = layout.findViewById(R.id.toastText);
        tv.setText(text);

        Toast toast = new Toast(BaseActivity.this);
        toast.setDuration(type);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Show message by resource key
     * @param resId resource key
     */
    public void showToast(int resId, int type) {
        // Resolves the string resource and delegates, so both overloads share one layout.
        String msg = getResources().getString(resId);
        showToast(msg, type);
    }

    /**
     * Starts a new activity, sets transition animation and finishes the current activity
     * @param intent
     */
    public void startActivityWithTransition(Intent intent) {
       super.startActivity(intent);
       finish();

       // Called after startActivity and finish so the slide animations replace the default
       // transition.
       overridePendingTransition(R.anim.translate_in, R.anim.translate_out);

    }

    /**
     * Starts a new activity without transition animation and finishes the current activity
     * @param intent
     */
    public void startActivityWithNoTransition(Intent intent) {
        super.startActivity(intent);
        finish();

        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0);

    }

    /**
     * Start new activity
     * @param intent target activity
     */
    public void startNewActivity(Intent intent) {
        // Unlike the two methods above, this leaves the current activity running on the back
        // stack.
        super.startActivity(intent);
    }

    /**
     * Close active dialog
     * @return true if dialog has been closed, otherwise false if dialog is not shown
     */
    public boolean closeActiveDialogIfShown() {
        // Does not show the next backlog dialog and does not touch the over dialog; callers that
        // want the queue to continue call showNextDialog.
        Logger.getInstance().logDebug("xzxz", "closeActiveDialogIfShown");
        if (activeDialog == null) return false;

        Logger.getInstance().logDebug("xzxz", "schedule closing closeActiveDialogIfShown " + activeDialog.getClass() + " " + activeDialog);
        getAnimExecutor().scheduleAnimation(
                getApp().getAnimationBuilder().buildHideDialogAnimator(getRootViewGroup(), activeDialog.getContentHolder(), activeDialogBg));

        // Cleared at once, before the hide animation finishes, so the state already reads "no
        // dialog" while it is still on screen.
        activeDialog = null;
        return true;
    }

    /**
     * Check if dialog is shown
     * @param dialog
     * @return
     */
    public boolean isDialogShown(DialogBasic dialog) {
        // Identity check; a null argument returns false because of the first test.
        return activeDialog != null && activeDialog == dialog;
    }

    /**
     * Close dialog
     * @param dialog dialog
     */
    public boolean closeDialog(DialogBasic dialog) {
        Logger.getInstance().logDebug("xzxz", "close: active dialog: " + activeDialog);
        // Only the active dialog can be closed here; a dialog still waiting in the backlog stays
        // queued and the call returns false.
        if (activeDialog == dialog) {
            return closeActiveDialogIfShown();
        } else {
            Logger.getInstance().logDebug("xzxz", "dialog has been already closed" + dialog);
        }

        return false;
    }

    /**
     * Queue dialog, it is shown once no other dialog is active
     * @param dialog dialog
     */
    public void showDialog(DialogBasic dialog) {
        Logger.getInstance().logDebug("xzxz", "show: current active dialog: " + activeDialog);

        Logger.getInstance().logDebug("xzxz", "showDialog: " + dialog);

        // contains uses equals, so a dialog already waiting is not queued twice.
        if (!dialogsBacklog.contains(dialog)) {
            dialogsBacklog.add(dialog);
        }

        // While another dialog is active the new one waits until showNextDialog runs.
        if (activeDialog != null) return;

        showNextDialog();
    }

    /**
     * Show next dialog
     */
    public void showNextDialog() {
        if (dialogsBacklog.isEmpty()) return;

        // FIFO: with backlog [A, B], A becomes active and B waits.
        DialogBasic dialog = dialogsBacklog.removeFirst();
        activeDialog = dialog;

        getAnimExecutor().scheduleAnimation(
                getApp().getAnimationBuilder().buildShowDialogAnimator(getRootViewGroup(), dialog.getContentHolder(), activeDialogBg, true));
    }

    /**
     * show dialog with animation
     * @param dialog
     */
    public void showDialogPriemptive(DialogBasic dialog) {
        // Same as the two-argument form with the show animation turned on.
        showDialogPriemptive(dialog, true);
    }

    /**
     * Show dialog at once, the current dialog goes back to the front of the backlog
     * @param dialog
     */
    public void showDialogPriemptive(DialogBasic dialog, boolean animation) {
        if (activeDialog != null) {
            // The interrupted dialog goes to the head of the queue. Example: active A, backlog
            // [B], preempt with C gives active C, backlog [A, B], so A returns first.
            dialogsBacklog.addFirst(activeDialog);
        }

        // Animates the previous dialog out and nulls activeDialog, which is then replaced by the
        // new one.
        closeActiveDialogIfShown();
        activeDialog = dialog;
        getAnimExecutor().scheduleAnimation(
                getApp().getAnimationBuilder().buildShowDialogAnimator(getRootViewGroup(), dialog.getContentHolder(), activeDialogBg, animation));
    }

    /**
     * Show dialog on top of dialog stack. Add close button and close listener. The other dialogs in stack will be blocked
     * @param dialog modal
     * @param position
     */
    public void showDialogOverLayout(DialogBasic dialog, int position[]) {
        // an over layout needs an active dialog under it
        if (activeDialog == null) return;

        // Uses its own backdrop and the caller's position, leaving the underlying dialog's
        // backdrop in place.
        getAnimExecutor().scheduleAnimation(
                getApp().getAnimationBuilder().buildShowDialogOverAnimator(getRootViewGroup(), dialog.getContentHolder(), activeDialogOverBg,
                        position));

        // Back and the close button close only the over layer, not the dialog underneath.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialogOverLayout();
            }
        };

        dialog.setOnBackListener(listener);
        dialog.addCloseButtonListener(listener);
        activeDialogOver = dialog;

        // Kept so closeDialogOverLayout can animate out to the same spot.
        activeDialogOverPosition = position;
    }

    /**
     * Close dialog over layout
     * @return true if over layout has been closed. If it's not opened it returns false
     */
    public boolean closeDialogOverLayout() {
        // If the underlying dialog was already cleared, this returns false and schedules nothing.
        if (activeDialogOver == null || activeDialog == null) return false;

        getAnimExecutor().scheduleAnimation(
                getApp().getAnimationBuilder().buildHideDialogOverAnimator(getRootViewGroup(), activeDialogOver.getContentHolder(), activeDialogOverBg, activeDialogOverPosition));
        activeDialogOver = null;
        return true;
    }


    /**
     * Update status if connection has been lost
     */
    protected void refreshConnectionStatus() {
        // The three state checks run independently, not as else-if, so each is tested on every
        // call.
        if (getApp().getSocketAdapter().isConnected()) {
            if (reconnectionDialog != null) {
                // Clearing the field first lets a later reconnect build a fresh dialog; the call
                // then closes whatever dialog is active and resumes the queue.
                reconnectionDialog = null;
                // close dialog
                closeActiveDialogIfShown();
                // show new dialog from stack if available
                showNextDialog();
            }

        }

        if (getApp().getSocketAdapter().isReconnecting()) {
            // The null check shows the reconnection dialog only once per outage, however many
            // brake callbacks arrive.
            if (reconnectionDialog == null) {
                // Sound stays off until onResume sets it again from the effects preference.
                getApp().getSoundManager().setSoundEnabled(false);
                reconnectionDialog = getApp().getDialogBuilder().buildReconnection(this);
                // Preemptive without animation, so it covers the screen at once and the
                // interrupted dialog returns to the queue.
                showDialogPriemptive(reconnectionDialog, false);
            }

        }

        if (getApp().getSocketAdapter().isDisconnected()) {
            // A full disconnect restarts the application instead of showing a dialog.
            getApp().restartApplication(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // facebook service
        Logger.getInstance().logDebug("xxx", "onPause");
        if (fbService != null) {
            fbService.onPause();
        }

        // Muted whenever the activity leaves the foreground.
        getApp().getSoundManager().setSoundEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // facebook service
        Logger.getInstance().logDebug("xxx", "onResume");
        if (fbService != null) {
            fbService.onResume();
        }

        // Added on every resume and removed in onStop, so only a visible activity gets connection
        // callbacks.
        getApp().getSocketAdapter().addConnectionListener(this);

        // Effects play only when the stored setting equals SettingOn.
        getApp().getSoundManager().setSoundEnabled(getApp().getUserPreferences().getSettingsEffects() == UserPreferences.SettingOn);

        if (forceRestart) {
            forceRestart = false;
            // The flag is cleared before braking, so one stop causes only one brake.
            getApp().getSocketAdapter().initiateConnectionBrake();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // facebook service
        if (fbService != null) {
            fbService.onSaveInstanceState(outState);
        }

        // Saved so a recreated activity still sees the pending brake.
        outState.putBoolean("force_restart", forceRestart);
    }


    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // facebook service
        if (fbService != null) {
            // Lets the Facebook SDK finish login flows returned through activity results.
            fbService.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the active dialog first and only leaves the activity when no dialog is
        // shown.
        if (closeActiveDialogIfShown()) return; // don't close activity

        super.onBackPressed();
    }


    @Override
    public void onConnectionEstablished() {
        // Closes the reconnection dialog if it is up and shows the next queued dialog.
        refreshConnectionStatus();

        if (lastConnectionBrake != 0) {
            getApp().getTracker().trackAction("connection_resume");
        }
    }

    /**
     * Releases app resources, finishes, then ends the whole process with System.exit(0).
     */
    public void exitApplication() {
        getApp().releaseResources();
        // exit activity
        finish();
        // clean up memory
        System.exit(0);
    }

    @Override
    public void onConnectionBrake() {
        // Records the time so the later reconnect is tracked as a resume.
        lastConnectionBrake = System.currentTimeMillis();

        getApp().getTracker().trackAction("connection_brake");

        refreshConnectionStatus();
    }

    @Override
    public void onReconnectionFailed() {
        // The failure dialog's button plays a click and restarts the application.
        View.OnClickListener closeLis = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getApp().getSoundManager().playClick();
                getApp().restartApplication(BaseActivity.this);
            }
        };

        DialogBasic dialog = getApp().getDialogBuilder().buildReconnectionFailed(this, closeLis);
        showDialogPriemptive(dialog);
    }

    public void onInitConnectionFail(int failCode) {
        // The stored server address is reset before the dialog appears; the fail code is passed to
        // the dialog.
        getApp().getUserPreferences().resetServerIpAndPort();
        DialogBasic dialog = getApp().getDialogBuilder().buildConnectionProblem(this, failCode);
        showDialogPriemptive(dialog);
    }

    public void onRefusedConnection(SignInCompleted registrationCompleted) {
        // A refused sign-in clears the login type and the server address; the dialog gets the
        // status from the message.
        getApp().getUserPreferences().setActiveLoginType(UserPreferences.TypeNoLoogin);
        getApp().getUserPreferences().resetServerIpAndPort();

        DialogBasic dialog = getApp().getDialogBuilder().buildServerRefusedConnection(this, registrationCompleted.status);
        showDialogPriemptive(dialog);
    }

    @Override
    public void onAuthenticationDone() {
        // Marks the application initialized once the server confirms authentication.
        getApp().setInitialized();
        Logger.getInstance().logDebug("xxx", "onAuthenticationDone");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.getInstance().logDebug("xxx", "onStart");
        // Reports the activity start to the tracker each time it becomes visible.
        getApp().getTracker().startActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.getInstance().logDebug("xxx", "onStop" + getClass().getSimpleName());
        // Removing the listener here pairs with its addition in onResume.
        getApp().getSocketAdapter().removeConnectionListener(this);

        // Any stop marks that the connection must be braked on the next resume.
        forceRestart = true;
    }


    /**
     * Set by subclasses that provide a top-level pop-up container.
     */
    protected void setPopUpTopContainer(FrameLayout popUpTopContainer) {
        this.popUpTopContainer = popUpTopContainer;
    }

    protected void showCrossAppDialog() {

    }

    public void showBuyTokensDialog(boolean needNow) {
        getApp().getSoundManager().playClick();

        PaymentConfiguration paymentConfiguration = getApp().getPlayerController().getPaymentGateway();

        // Queued rather than preemptive, so it waits behind any active dialog.
        DialogBasic dialog = getApp().getDialogBuilder().buildBuyTokensDialog(this, paymentConfiguration);
        showDialog(dialog);

        // Tracking separates an immediate need for tokens from buying ahead.
        if (needNow) {
            getApp().getTracker().trackAction("buy_tokens_need_now");
        } else {
            getApp().getTracker().trackAction("buy_tokens_for_future");
        }
    }

    private void showNoPaymentFallbackDialog() {
        if (getApp().getPlayerController().getAvailableTokensRoomVideoPreferences(true).isEmpty()) {
            DialogBasic dialog = getApp().getDialogBuilder().buildNoPaymentDialog(this);
            showDialog(dialog);
            return;
        }

        showDialog(new FreeTokensRoomDialog(this, 22));

    }


}
