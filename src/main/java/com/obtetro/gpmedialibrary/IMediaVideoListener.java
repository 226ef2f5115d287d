package com.obtetro.gpmedialibrary;

import android.graphics.Canvas;

/**
 * Callbacks of MediaVideoGenerator while it encodes a video.
 */
public interface IMediaVideoListener {

    /**
     * Called with the canvas to draw for the frame being generated.
     */
    void onFrameGenerate(Canvas canvas);

    void onProgressChange(String progress);

    void onSuccess();

    void onError(String error);
}
