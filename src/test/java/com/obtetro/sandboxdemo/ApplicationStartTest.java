/*
 * Checks what the application sets up when it starts: the GIF badge bytes, a category round trip
 * through the database, the daily reminder alarm, the once-a-day reset of the reward count, and
 * the notification that RemindActionService posts. Robolectric has already run the application's
 * onCreate before each test body. Tests that change stored preferences call app.onCreate() again
 * to act out a later start.
 */
package com.obtetro.sandboxdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obtetro.sandboxdemo.activity.SplashActivity;
import com.obtetro.sandboxdemo.bean.CategoriesBean;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.service.RemindActionService;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    /**
     * One day, 86,400,000 ms. It is both the width of the window the next alarm must fall in and
     * its expected repeat interval.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void applicationStartsWithDatabaseAndGifBadge() {
        SandBoxDemoApplication app = (SandBoxDemoApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getGifMarkBytes().length > 0);

        // The single-row check assumes that no categories exist before this insert of id 7.
        GreenDaoUtils.insertCategory(Collections.singletonList(new CategoriesBean(7L, "Animals", "Animals", 0, 1)));
        List<CategoriesBean> categories = GreenDaoUtils.queryCategory();
        assertEquals(1, categories.size());
        assertEquals("Animals", categories.get(0).getName());
    }

    @Test
    public void reminderIsSetWithinTheNextDayAlsoDaysAfterInstall() {
        SandBoxDemoApplication app = (SandBoxDemoApplication) RuntimeEnvironment.getApplication();
        // The shadow records alarms set through AlarmManager, so the one scheduled at start-up can
        // be inspected.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        checkNextAlarm(alarms);

        // Installed ten days ago: the next start still schedules the reminder within a day.
        app.getSharedPreferences("Sandbox_SPF", Context.MODE_PRIVATE).edit()
                .putLong("first_install", System.currentTimeMillis() - 10 * DAY + 3_600_000L).commit();
        // Calling onCreate directly reruns the start-up code against the edited install time; the
        // earliest alarm must then pass the same checks again.
        app.onCreate();
        checkNextAlarm(alarms);
    }

    @Test
    public void aNewDayResetsTheRewardCountOnceAndStoresTheDay() {
        SandBoxDemoApplication app = (SandBoxDemoApplication) RuntimeEnvironment.getApplication();
        // Stores a day string that cannot equal today's, so the next start sees a new day.
        SandboxSPF.getInstance().setCurrentTime("2000/01/01 ");
        SandboxSPF.getInstance().setHaveRewardCount(1);
        // Here the stored day differs from today, which is the case where the start is expected to
        // reset the count and store today's value.
        app.onCreate();
        assertEquals(0, SandboxSPF.getInstance().getHaveRewardCount());
        assertEquals(Utils.getCurrentTime(), SandboxSPF.getInstance().getCurrentTime());

        // A later start on the same day keeps the count.
        SandboxSPF.getInstance().setHaveRewardCount(1);
        // The stored day now equals today, so this second start must leave the count of 1 as it
        // is.
        app.onCreate();
        assertEquals(1, SandboxSPF.getInstance().getHaveRewardCount());
    }

    /**
     * Checks the earliest scheduled alarm. Its trigger must lie between one second before now and
     * one day after now, and it must repeat daily. The one second of slack covers an alarm set for
     * a moment that has already passed by the time this check runs.
     */
    private static void checkNextAlarm(ShadowAlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        long now = System.currentTimeMillis();
        assertTrue(alarm.getTriggerAtMs() > now - 1000);
        assertTrue(alarm.getTriggerAtMs() <= now + DAY);
        assertEquals(DAY, alarm.getIntervalMs());
    }

    @Test
    public void reminderServicePostsNotificationThatOpensSplash() {
        // The reminder text goes in the contentText extra and must come back as the notification's
        // content text.
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RemindActionService.class).putExtra("contentText", "Time to colour");
        // Builds the service with this Intent and delivers one start command with flags 0 and
        // start id 1, as the system would when starting it.
        Robolectric.buildService(RemindActionService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Time to colour", shadowOf(notification).getContentText().toString());
        // The shadow of the notification's PendingIntent exposes the Intent it wraps. That Intent
        // must target SplashActivity and carry start_with_notification set to true.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("start_with_notification", false));
    }
}
