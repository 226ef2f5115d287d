/*
 * Carries four configuration values behind getters only. Nothing in the class assigns them, so
 * each stays at its Java default (false or null) unless something outside fills the fields.
 */
package com.obtetro.sandboxdemo.firebase;

public class ConfigItem {
    private boolean android_isReadServer;
    private String android_backAppID;
    private boolean android_isShowOwner;
    private boolean android_show_small_purchase;

    public String getAndroid_backAppID() {
        return android_backAppID;
    }

    public boolean isAndroid_isReadServer() {
        return android_isReadServer;
    }

    public boolean isAndroid_isShowOwner() {
        return android_isShowOwner;
    }

    public boolean isAndroid_show_small_purchase() {
        return android_show_small_purchase;
    }
}
