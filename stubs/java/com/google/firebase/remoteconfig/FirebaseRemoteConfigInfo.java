/* Stand-in for Firebase Remote Config (not served here): state of the config. */
package com.google.firebase.remoteconfig;

/**
 * Only settings; Firebase also reports fetch time and status.
 */
public interface FirebaseRemoteConfigInfo {

    FirebaseRemoteConfigSettings getConfigSettings();
}
