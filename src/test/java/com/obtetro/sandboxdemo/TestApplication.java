package com.obtetro.sandboxdemo;

import com.obtetro.sandboxdemo.tools.SandBoxRewardSPF;
import com.obtetro.sandboxdemo.tools.SandboxSPF;

import java.lang.reflect.Field;

/**
 * The app's own application class, as Robolectric creates it for each test. Robolectric keeps the
 * app's classes loaded from one test to the next, so the preference singletons, which hold the
 * previous test's preferences, are dropped before the real onCreate runs, as in a new process.
 */
public class TestApplication extends SandBoxDemoApplication {
    @Override
    public void onCreate() {
        try {
            // Both classes must keep a static field named exactly "instance". If it is renamed,
            // every test fails here with IllegalStateException.
            for (Class<?> holder : new Class<?>[]{SandboxSPF.class, SandBoxRewardSPF.class}) {
                Field instance = holder.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The reset has to come first: the real onCreate would otherwise pick up the previous
        // test's singletons.
        super.onCreate();
    }
}
