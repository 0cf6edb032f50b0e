// Stand-in for a device's surface under each SurfaceView, which the host (Robolectric) lacks: a shadow named in robolectric.properties.
package rs.dorbevia.selvavik.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * As on a device, a SurfaceView's holder has a surface once the view is laid out: its frame is the
 * view's size, its canvas draws on a bitmap of that size, and its callbacks hear that the surface
 * was created and of each new size. Robolectric's own getHolder() returns the holder put in its
 * field here; this shadow declares no shadow method, so a VideoView, whose Robolectric shadow is a
 * ShadowSurfaceView but not this one, keeps working.
 */
@Implements(SurfaceView.class)
public class SurfaceViewShadow extends ShadowSurfaceView {

    public SurfaceViewShadow() {
        ReflectionHelpers.setField(ShadowSurfaceView.class, this, "fakeSurfaceHolder", new Holder());
    }

    private class Holder extends FakeSurfaceHolder implements View.OnLayoutChangeListener {

        private boolean created;
        private Bitmap bitmap;

        @Override
        public void addCallback(SurfaceHolder.Callback callback) {
            super.addCallback(callback);
            realView.removeOnLayoutChangeListener(this);
            realView.addOnLayoutChangeListener(this);
        }

        @Override
        public Rect getSurfaceFrame() {
            // Always the view's size; on a device, setFixedSize gives the surface, and so this
            // frame, its own size.
            return new Rect(0, 0, realView.getWidth(), realView.getHeight());
        }

        /** Null while the view has no size, as a device gives no canvas without a surface. */
        @Override
        public synchronized Canvas lockCanvas() {
            int width = realView.getWidth();
            int height = realView.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            boolean resized = right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop;
            // No surfaceDestroyed is ever sent, unlike a device, which sends it when the view
            // leaves its window or is hidden.
            if (!created) {
                created = true;
                resized = true;
                for (SurfaceHolder.Callback callback : getCallbacks()) {
                    callback.surfaceCreated(this);
                }
            }
            if (resized) {
                emitSurfaceChanged(getRequestedFormat(), right - left, bottom - top);
            }
        }
    }
}
