/* Stand-in for an Audience Network internal (obfuscated name; not served here), used by
   view/i/c/o.java: an event subscriber. It receives the events of the type given by its subclass
   (p, j, l, d in view/i/b). */
package com.facebook.ads.internal.o;

public abstract class f<T> {

    private final Class<T> type;

    protected f(Class<T> type) {
        this.type = type;
    }

    public abstract void a(T event);

    void deliver(Object event) {
        if (type.isInstance(event)) {
            a(type.cast(event));
        }
    }
}
