/*
 * Plays a particle burst on a SurfaceHolder: onStart creates particleCount Particle copies of one
 * bitmap from the current settings and registers the animation with the shared ExplosionThread.
 * That thread calls draw and isAlive once per frame. Alpha comes from the interpolator, which by
 * default fades over the last two thirds of duration. When the thread drops the animation,
 * animationEnd hands end() to the main thread, and onEnd and onCancel unregister it.
 */
package rs.dorbevia.selvavik.android.gui.animation.explode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.animation.Interpolator;

import rs.dorbevia.selvavik.android.gui.animation.AbstractAnimator;

public class ExplodeAnimation extends AbstractAnimator {

	/**
	 * Radians; Particle picks from + r*(to - from), so these defaults give 3π/2 - r*2π, a full
	 * circle of directions.
	 */
	protected double[] angleInterval = new double[] { (3 * Math.PI) / 2,
			-Math.PI / 2 };

	/**
	 * In surface widths per second, because Particle multiplies by resolution; at 480 px wide, 2.5
	 * means 1200 px/s.
	 */
	protected double[] speedInterval = new double[] { 0.5, 2.5 };
	/**
	 * Overwritten by the surface frame width in the constructor.
	 */
	protected int resolution = 480;

	protected int particleCount = 200;
	protected double gravity = 3.0;

	protected int[] initPosition = new int[] { 100, 100 };

	protected SurfaceHolder paintSurface;


	protected Bitmap image;

	protected Particle[] particles;
	protected Interpolator alfaInterpolator = null;
	protected long duration = 1000L;

	public void setAlphaInterpolator(Interpolator alfaInterpolator){
		this.alfaInterpolator = alfaInterpolator;
	}

	/**
	 * time is in milliseconds since the animation was added; the interpolator returns a 0–255
	 * float that is rounded here.
	 */
	public int getCurrentAlfa(float time){
		return Math.round(alfaInterpolator.getInterpolation(time));
	}

	public ExplodeAnimation(SurfaceHolder paintSurface, Bitmap image) {
		this.paintSurface = paintSurface;
		this.resolution = paintSurface.getSurfaceFrame().width();
		this.image = image;
		this.alfaInterpolator = new AlphaInterpolator();


	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public ExplodeAnimation(SurfaceHolder paintSurface, Bitmap image,
			int[] position) {
		this(paintSurface, image);
		this.initPosition = position;
	}

	public SurfaceHolder getPaintSurface() {
		return paintSurface;
	}

	public void setInitPosition(int[] initPosition) {
		this.initPosition = initPosition;
	}

	public void setAngleInterval(double from, double to) {
		angleInterval[0] = from;
		angleInterval[1] = to;
	}

	public void setSpeedInterval(double minSpeed, double maxSpeed) {
		speedInterval[0] = minSpeed;
		speedInterval[1] = maxSpeed;
	}

	public void setParticleCount(int val) {
		particleCount = val;
	}

	public void setGravity(double g) {
		gravity = g;
	}

	/**
	 * Settings are read only here, so setters called after start do not change particles already
	 * created.
	 */
	protected void onStart() {
		particles = new Particle[particleCount];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new Particle(image, initPosition, angleInterval,
					speedInterval, gravity, resolution);
		}
		ExplosionThread.instance().addAnimator(this);
	}

	protected void onEnd() {
		ExplosionThread.instance().removeAnimator(this);
	}

	@Override
	protected void onCancel(int i) {
		ExplosionThread.instance().cancelAnimator(this);
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}


	/**
	 * Runs on the render thread, so end() is posted to the main looper instead of being called
	 * directly.
	 */
	public void animationEnd() {
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				ExplodeAnimation.this.end();
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Dead particles are skipped; time is in milliseconds.
	 */
	public void draw(Canvas canvas, double time, int alpha) {
		for (int i = 0; i < particles.length; i++) {
			if (particles[i].isAlive()) {
				particles[i].draw(canvas, time, alpha);
			}
		}
	}

	public boolean isAlive() {
		for (Particle particle : particles) {
			if (particle.isAlive())
				return true;
		}

		return false;
	}

	public class AlphaInterpolator implements Interpolator {
		public AlphaInterpolator() {
			super();
		}

		/**
		 * With duration 1000, fadeStart is 333; at input 500 this gives 255*500/667 ≈ 191, and
		 * past 1000 it clamps to 0.
		 */
		public float getInterpolation(float input) {
			long fadeStart = ExplodeAnimation.this.getDuration() / 3;
			long fadeEnd = getDuration();
			if (input < fadeStart) {
				return 255.0f ;
			}
			return Math.max(0, (255 * (fadeEnd - (input))) / (float) (fadeEnd - fadeStart));
		}
	}
}
