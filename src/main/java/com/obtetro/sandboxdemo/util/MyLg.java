/*
 * Logs at error level, writing the text null for a null message.
 */
package com.obtetro.sandboxdemo.util;

import android.util.Log;

/**
 * Debug logger.
 */
public class MyLg {

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
