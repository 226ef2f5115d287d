/* Stand-in for the Google Mobile Ads SDK (not served here): an ad request; it carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
