/* Stand-in for OneSignal 3.x (not served here): the init builder chain; init() does nothing. */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    private OneSignal() {
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
        }
    }
}
