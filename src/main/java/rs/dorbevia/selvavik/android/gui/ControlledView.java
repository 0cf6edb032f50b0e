/*
 * Lets a full-size frame view receive server events: pushEvent forwards each event to its own
 * MessageListener, which dispatches it to handlers that subclasses register by overriding
 * buildHandlers and calling registerHandler. Each constructor calls buildHandlers, and the
 * animation, tracking and app helpers reach the activity and application that the BaseActivity
 * constructor stores.
 */
package rs.dorbevia.selvavik.android.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.communication.MessageHandler;
import rs.dorbevia.selvavik.android.communication.MessageListener;
import rs.dorbevia.selvavik.android.communication.MessageListenerIF;
import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;
import rs.dorbevia.selvavik.android.gui.animation.AnimationCreator;
import rs.dorbevia.selvavik.android.gui.animation.AnimationExecutor;
import rs.selvavik.communication.message.ServerEvent;

public abstract class ControlledView extends FrameLayout implements MessageListenerIF {
	
	protected ApplicationService application;
	protected BaseActivity parentActivity;
	/**
	 * Field initializers run before any constructor body, so the listener already exists when
	 * buildHandlers registers handlers.
	 */
	protected MessageListener listener = new MessageListener();
	
	public ControlledView(Context context) {
		super(context);
		buildHandlers();
	}

	public ControlledView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildHandlers();
	}
	
	/**
	 * Only this constructor sets parentActivity and application; after the other two they stay
	 * null, so getApp, getParentActivity and the helpers built on them need this one.
	 */
	public ControlledView(BaseActivity parentActivity) {
		super(parentActivity);
		this.parentActivity = parentActivity;
		application = (ApplicationService) parentActivity.getApplication();
		
		LayoutParams params = new FrameLayout.LayoutParams(
		            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
		            Gravity.TOP);
		this.setLayoutParams(params);
		
		// Runs during construction, before a subclass's own field initializers, so a buildHandlers
		// override cannot yet rely on them.
		buildHandlers();
	}
	
	protected ApplicationService getApp() {
		return application;
	}

	protected BaseActivity getParentActivity() {
		return parentActivity;
	}
	
	protected AnimationExecutor getAnimExecutor() {
		return getParentActivity().getAnimExecutor();
	}
	
	protected AnimationCreator getAnimBuilder() {
		return getApp().getAnimationBuilder();
	}
	
	protected void playAnimation(AbstractAnimator anim) {
		getAnimExecutor().scheduleAnimation(anim);
	}
	
	protected void trackAction(String action) {
		getApp().getTracker().trackAction(action);
	}
	
	protected final void registerHandler(Class<? extends ServerEvent> eventClass, MessageHandler<?> handler) {
		listener.registerHandler(eventClass, handler);
	}
	
	@Override
	public void pushEvent(ServerEvent e) {
		listener.pushEvent(e);
	}

	@Override
	public void draw(Canvas canvas) {
		// A NullPointerException thrown while drawing is caught and dropped, so that frame is left
		// partly drawn or not drawn.
		try {
			super.draw(canvas);
		} catch (NullPointerException e) {
			
		}
	}
	
	protected void buildHandlers() {
		
	}
	
	/**
	 * Returning false reports that this view did not handle the back press.
	 */
	public boolean onBackConsumed() {
		return false;
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}

	public void onDestroy() {
		
	}
	
    protected void setBanner(int resourceId) {
    }
}
