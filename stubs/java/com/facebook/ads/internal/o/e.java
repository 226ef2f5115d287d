/* Stand-in for an Audience Network internal (obfuscated name; not served here), used by
   view/i/c/o.java: the video view's event bus. a() subscribes, b() unsubscribes, publish() hands an
   event to the subscribers of its type on the main thread. */
package com.facebook.ads.internal.o;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class e {

    private final List<f<?>> subscribers = new CopyOnWriteArrayList<>();

    public void a(f<?>... fs) {
        for (f<?> s : fs) {
            if (s != null && !subscribers.contains(s)) {
                subscribers.add(s);
            }
        }
    }

    public void b(f<?>... fs) {
        for (f<?> s : fs) {
            subscribers.remove(s);
        }
    }

    public void publish(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (f<?> s : subscribers) {
                s.deliver(event);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> publish(event));
        }
    }
}
