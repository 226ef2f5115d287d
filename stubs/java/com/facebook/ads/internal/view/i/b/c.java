/* Stand-in for an Audience Network internal (obfuscated name; not served here), used by
   view/i/c/o.java: a video event (o.java resets its progress bar on it). */
package com.facebook.ads.internal.view.i.b;

public class c {
}
