/* Stand-in for an Audience Network internal (obfuscated name; not served here), used by
   view/i/c/o.java: a video-view plugin, attached with a() and detached with b(). */
package com.facebook.ads.internal.view.i.a;

import com.facebook.ads.internal.view.i.a_2;

public interface b {

    void a(a_2 videoView);

    void b(a_2 videoView);
}
