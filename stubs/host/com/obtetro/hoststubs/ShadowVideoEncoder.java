/* Stand-in for the device's video encoder (MediaCodec with an input surface), which Robolectric lacks:
   createInputSurface() gives a Surface whose canvas draws into a Bitmap, and each frame posted to it
   is queued as one input buffer (a 4-byte digest of the frame), so it comes out of
   dequeueOutputBuffer as one encoded buffer for the muxer. The rest of the codec (buffers, output
   format) is Robolectric's own ShadowMediaCodec. */
package com.obtetro.hoststubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.view.Surface;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(MediaCodec.class)
public class ShadowVideoEncoder extends ShadowMediaCodec {

    @RealObject private MediaCodec codec;

    @Implementation
    protected Surface createInputSurface() {
        return new Surface() {
            private Bitmap frame;

            @Override
            public Canvas lockCanvas(Rect dirty) {
                if (frame == null) {
                    frame = Bitmap.createBitmap(dirty.width(), dirty.height(), Bitmap.Config.ARGB_8888);
                }
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                int[] pixels = new int[frame.getWidth() * frame.getHeight()];
                frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
                int index = codec.dequeueInputBuffer(-1);
                // Each frame becomes a 4-byte pixel hash, not the encoded video a real MediaCodec
                // gives.
                codec.getInputBuffer(index).putInt(Arrays.hashCode(pixels));
                codec.queueInputBuffer(index, 0, 4, 0, 0);
            }
        };
    }
}
