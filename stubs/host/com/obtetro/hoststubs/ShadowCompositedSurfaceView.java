/* Stand-in for the device's surface compositor behind a SurfaceView, which Robolectric lacks: the
   holder reports surfaceCreated when the view is shown (attached, visible, in a visible window) and
   surfaceDestroyed when it is hidden, and lockCanvas gives a canvas on a Bitmap of the view's size;
   each posted frame is kept as a copy, getPostedFrame(). */
package com.obtetro.hoststubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class ShadowCompositedSurfaceView extends ShadowSurfaceView {

    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();
    private boolean windowVisible;
    private boolean created;

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onWindowVisibilityChanged(int visibility) {
        windowVisible = visibility == View.VISIBLE;
        update();
    }

    @Implementation
    protected void setVisibility(int visibility) {
        reflector(SurfaceViewReflector.class, view).setVisibility(visibility);
        update();
    }

    public synchronized Bitmap getPostedFrame() {
        return holder.posted;
    }

    private void update() {
        boolean shown = windowVisible && view.getVisibility() == View.VISIBLE;
        if (shown == created) {
            return;
        }
        created = shown;
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
            if (shown) {
                // Only surfaceCreated is sent here; a real SurfaceView follows it with
                // surfaceChanged carrying format and size, which this shadow never calls.
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void setVisibility(int visibility);
    }

    private class Holder implements SurfaceHolder {
        final List<Callback> callbacks = new ArrayList<>();
        private Bitmap bitmap;
        Bitmap posted;

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas() { return lockCanvas(null); }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            int width = Math.max(view.getWidth(), 1);
            int height = Math.max(view.getHeight(), 1);
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            synchronized (ShadowCompositedSurfaceView.this) {
                posted = copy;
            }
        }

        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, view.getWidth(), view.getHeight()); }
        /**
         * Null here, while a real SurfaceView holder returns its Surface object.
         */
        @Override public Surface getSurface() { return null; }
    }
}
