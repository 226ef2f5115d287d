/* Stand-in for the Google Mobile Ads SDK (not served here): banner sizes. */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
