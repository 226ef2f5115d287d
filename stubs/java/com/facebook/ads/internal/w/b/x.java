/* Stand-in for an Audience Network internal (obfuscated name; not served here), used by
   view/i/c/o.java: display metrics. b is the screen density. */
package com.facebook.ads.internal.w.b;

import android.content.res.Resources;

public class x {

    public static float b = Resources.getSystem().getDisplayMetrics().density;
}
