/* Stand-in for Firebase Remote Config (not served here): there is no server, so fetch() completes
   as not successful and the app keeps its built-in defaults. Nothing is ever fetched, so the
   getters give the empty values ("", false, 0). */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        FirebaseRemoteConfigSettings current = settings;
        return () -> current;
    }

    /**
     * The cache expiry is ignored; every fetch fails.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new Exception("Remote Config stand-in: no server"));
    }

    public boolean activateFetched() {
        return false;
    }

    public String getString(String key) {
        return "";
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public long getLong(String key) {
        return 0L;
    }
}
