package com.obtetro.sandboxdemo;

import com.obtetro.sandboxdemo.tools.SandBoxRewardSPF;
import com.obtetro.sandboxdemo.tools.SandboxSPF;

import java.lang.reflect.Field;

/** Shared set-up of the screen tests. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * The preference singletons outlive a test's application (statics stay between tests): drop
     * them so each test reads its own application's fresh preferences.
     */
    static void resetPreferenceSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SandboxSPF.class, SandBoxRewardSPF.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
