/* Stand-in for Fabric (not served here): with() starts nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
