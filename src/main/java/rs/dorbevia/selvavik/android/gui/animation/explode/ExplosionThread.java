/*
 * Runs every registered ExplodeAnimation on one background render thread, reached through a lazily
 * created singleton. Each frame locks the canvas of the queue's head animation, clears it, and
 * draws every animation at its own elapsed time. Expired animations are then removed. When the
 * queue empties, the thread finishes and the singleton is cleared, so the next addAnimator builds
 * and starts a new thread. One monitor guards the start-time map, the flags and the drawing of a
 * frame.
 */
package rs.dorbevia.selvavik.android.gui.animation.explode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ExplosionThread extends Thread {

	private static ExplosionThread instance;
	private ConcurrentLinkedQueue<ExplodeAnimation> animator;
	private final Map<ExplodeAnimation, Double> startTimes = new HashMap<ExplodeAnimation, Double>();
	private boolean running;
	private boolean finished;

	private static double REFRESH_PERIOD = 20;

	private ExplosionThread() {
		animator = new ConcurrentLinkedQueue<ExplodeAnimation>();
	}

	public static synchronized ExplosionThread instance() {
		if (instance == null) {
			instance = new ExplosionThread();
		}
		return instance;
	}



	/**
	 * A Thread can be started only once, hence the running flag; once this thread has finished,
	 * the add is passed to whatever instance() returns.
	 */
	public void addAnimator(ExplodeAnimation anim) {
		synchronized (this) {
			if (!finished) {
				animator.add(anim);
				startTimes.put(anim, (double) System.currentTimeMillis());

				if (!running) {
					running = true;
					start();
				}
				return;
			}
		}
		instance().addAnimator(anim);
	}

	/**
	 * Clearing the singleton when empty lets the next add create a fresh thread, since a finished
	 * thread cannot restart.
	 */
	public synchronized void removeAnimator(ExplodeAnimation anim) {
		animator.remove(anim);
		startTimes.remove(anim);
		if (animator.isEmpty()) {
			synchronized (ExplosionThread.class) {
				if (instance == this) {
					instance = null;
				}
			}
		}
	}

	/**
	 * Holding the lock means a cancel cannot overlap a frame; the surface is wiped so no stale
	 * particles remain.
	 */
	public synchronized void cancelAnimator(ExplodeAnimation anim) {
		removeAnimator(anim);
		SurfaceHolder s = anim.getPaintSurface();
		Canvas c = s.lockCanvas();
		if (c != null) {
			clearCanvas(c);
			s.unlockCanvasAndPost(c);
		}
	}

	private void clearCanvas(Canvas c) {
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		c.drawRect(0, 0, c.getWidth(), c.getHeight(), p);
	}

	/**
	 * t is measured from the moment each animation was added, so every animation has its own
	 * timeline.
	 */
	public void run() {
		while (true) {
			synchronized (this) {
				ExplodeAnimation a = animator.peek();
				if (a == null) {
					finished = true;
					return;
				}
				SurfaceHolder s = a.getPaintSurface();
				// Every queued animation draws onto this one canvas from the head's surface.
				Canvas c = s.lockCanvas();
				if (c != null) {
					double now = System.currentTimeMillis();
					clearCanvas(c);
					for (ExplodeAnimation anim : animator) {
						double t = now - startTimes.get(anim);
						// One extra refresh period lets a frame near t = duration still draw
						// before removal; removing during iteration is allowed by
						// ConcurrentLinkedQueue.
						if (!anim.isAlive() || t >= anim.getDuration() + REFRESH_PERIOD) {
							removeAnimator(anim);
							anim.animationEnd();
							continue;
						}
						anim.draw(c, t, anim.getCurrentAlfa((float) t));
					}
					s.unlockCanvasAndPost(c);
				}
			}
			try {
				// About 20 ms between frames, on top of the drawing time.
				Thread.sleep( (int) REFRESH_PERIOD);
			} catch (InterruptedException e) {
			}
		}
	}

}
