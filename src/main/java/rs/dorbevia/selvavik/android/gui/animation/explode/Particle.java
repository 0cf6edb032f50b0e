/*
 * One projectile in the burst. Each particle picks a random angle and speed in the given ranges
 * and moves under constant gravity from a start point. The start point is shifted so the bitmap is
 * centred on it. Positions are computed in surface widths and converted to pixels with resol. A
 * particle becomes dead once it leaves the canvas.
 */
package rs.dorbevia.selvavik.android.gui.animation.explode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Particle {
	public static final int STATE_ALIVE = 0;
	public static final int STATE_DEAD = 1;

	private static Random random = new Random();
	private static Paint paint = new Paint();
	private double angle;
	private double speed;
	private double gravity;
	private int[] initPosition;
	private int[] currentPosition;
	private Bitmap image;
	private double resol;
	private int state;


	public Particle(Bitmap image, int[] initPosition, double[] angleInterval,
			double[] speedInterval, double gravity, double resol) {
		state = STATE_ALIVE;
		this.initPosition = new int[] { initPosition[0], initPosition[1] };
		// Moves the top-left corner so the bitmap's centre sits on the requested point.
		this.initPosition[0] = this.initPosition[0] - image.getWidth() / 2;
		this.initPosition[1] = this.initPosition[1] - image.getHeight() / 2;
		currentPosition = new int[] { initPosition[0], initPosition[1] };

		// Uniform sample between the two interval ends; the same rule is used for speed.
		this.angle = random.nextDouble()
				* (angleInterval[1] - angleInterval[0]) + angleInterval[0];
		this.speed = random.nextDouble()
				* (speedInterval[1] - speedInterval[0]) + speedInterval[0];
		this.gravity = gravity;

		this.image = image;
		this.resol = resol;
	}

	public boolean isAlive() {
		return state == STATE_ALIVE;
	}

	public boolean isDead() {
		return state == STATE_DEAD;
	}

	private double calculateX(double time) {
		return speed * Math.cos(angle) * time;
	}

	private double calculateY(double time) {
		// Upward is positive here, so gravity subtracts g*t²/2; at speed 1, angle π/2 and g 3, y
		// at 0.5 s is 0.5 - 0.375 = 0.125.
		return speed * Math.sin(angle) * time - gravity * time * time / 2;
	}

	/**
	 * Surface widths to pixels; x 0.5 at resol 480 gives 240 px.
	 */
	private int calculatePx(double x) {
		return (int) Math.round(x * resol);
	}

	public void draw(Canvas canvas, double time, int alpha) {
		if (!isDead()) {
			currentPosition[0] = initPosition[0]
					+ calculatePx(calculateX(timeInSec(time)));
			// Screen y grows downward, so the upward y is subtracted.
			currentPosition[1] = initPosition[1]
					- calculatePx(calculateY(timeInSec(time)));
			// Dead when the bitmap is entirely past the left or top edge, or when its corner is
			// past the right or bottom edge; it is still drawn this frame.
			if (currentPosition[0]+image.getWidth() < 0 || currentPosition[1]+image.getHeight() < 0||  currentPosition[0] > canvas.getWidth()
					|| currentPosition[1] > canvas.getHeight()) {
				state = STATE_DEAD;
			}
			// The Paint is static and shared by all particles, so alpha is set before each draw.
			paint.setAlpha(alpha);
			try {
				canvas.drawBitmap(image, currentPosition[0], currentPosition[1],
						paint);
			} catch (Exception e) {
			}
		}
	}

	private double timeInSec(double time) {
		return time / 1000;
	}
}
