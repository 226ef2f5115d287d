/*
 * Keeps one lazily created shared instance, built on the first getInstance call; loadFBAd has an
 * empty body.
 */
package com.obtetro.sandboxdemo.manager;

import android.content.Context;

public class GPAdManager {

    private static GPAdManager instance = null;

    public static GPAdManager getInstance() {
        if (instance == null) {
            instance = new GPAdManager();
        }
        return instance;
    }

    public void loadFBAd(Context context) {
    }
}
