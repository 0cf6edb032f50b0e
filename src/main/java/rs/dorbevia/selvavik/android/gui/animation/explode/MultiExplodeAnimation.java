/*
 * Does the same burst as ExplodeAnimation but splits the particles across several bitmaps. It
 * expects at least three images: particles take images 0, 1 and 2 in turn, and the last three
 * slots always use image 0.
 */
package rs.dorbevia.selvavik.android.gui.animation.explode;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

public class MultiExplodeAnimation extends ExplodeAnimation {

	private Bitmap[] images;

	public MultiExplodeAnimation(SurfaceHolder paintSurface, Bitmap[] images) {
		super(paintSurface, images[0]);
		setImages(images);
	}

	public MultiExplodeAnimation(SurfaceHolder paintSurface, Bitmap[] images,
			int[] position) {
		super(paintSurface, images[0], position);
		setImages(images);
	}

	public void setImages(Bitmap[] images) {
		this.images = images;
	}

	protected void onStart() {
		particles = new Particle[particleCount];
		// With 200 particles, i runs 0..195, filling slots 0–197; the next loop then sets 197–199,
		// so every slot is filled.
		for (int i = 0; i < particles.length - 3; i = i + 3) {
			particles[i] = new Particle(images[0], initPosition, angleInterval,
					speedInterval, gravity, resolution);
			particles[i + 1] = new Particle(images[1], initPosition,
					angleInterval, speedInterval, gravity, resolution);
			particles[i + 2] = new Particle(images[2], initPosition,
					angleInterval, speedInterval, gravity, resolution);
		}
		for (int i = particles.length - 3; i < particles.length; i++) {
			particles[i] = new Particle(images[0], initPosition, angleInterval,
					speedInterval, gravity, resolution);
		}
		ExplosionThread.instance().addAnimator(this);
	}
}
