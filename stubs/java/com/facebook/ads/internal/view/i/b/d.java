/* Stand-in for an Audience Network internal (obfuscated name; not served here), used by
   view/i/c/o.java: the subscriber base for events of type c. */
package com.facebook.ads.internal.view.i.b;

import com.facebook.ads.internal.o.f;

public abstract class d extends f<c> {

    public d() {
        super(c.class);
    }
}
