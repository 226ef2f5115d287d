/* Stand-in for an Audience Network internal (obfuscated name; not served here), used by
   view/i/c/o.java: the video view (renamed from "a" because package view.i.a exists): playback
   duration and position in ms, and its event bus. No video is played here, so both stay 0 unless a
   test in this package sets them. */
package com.facebook.ads.internal.view.i;

import com.facebook.ads.internal.o.e;

public class a_2 {

    int durationMs;
    int positionMs;
    private final e eventBus = new e();

    public int getDuration() {
        return durationMs;
    }

    public int getCurrentPositionInMillis() {
        return positionMs;
    }

    public e getEventBus() {
        return eventBus;
    }
}
