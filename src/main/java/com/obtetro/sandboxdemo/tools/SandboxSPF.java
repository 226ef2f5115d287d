/*
 * Keeps the app's persistent flags, counters, times and file names in one private
 * SharedPreferences file, reached through a single instance that is created on first use. Each
 * getter reads one key with its own default, so a key that was never written reports that default.
 * Each setter writes one key, mostly through apply, which updates the in-memory values at once and
 * saves to disk in the background. Several flags default to true and have setters that only write
 * false, giving a check-then-mark pattern. Counters are updated by reading and writing back, and
 * GIF names are kept as space-separated lists.
 */
package com.obtetro.sandboxdemo.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;

public class SandboxSPF {
    /**
     * Created on the first getInstance call and kept afterwards, so every caller shares the one
     * preferences handle below.
     */
    private static SandboxSPF instance;
    /**
     * Assigned once by the constructor and used by every accessor; it is not reassigned
     * afterwards.
     */
    private SharedPreferences sharedPreferences = null;

    /**
     * Name of the preferences file on disk; changing it points every accessor at a different,
     * initially empty file, so all getters fall back to their defaults.
     */
    private String SANDBOX_SPF_NAME = "Sandbox_SPF";

    /**
     * The strings below are the stored keys; changing a value loses access to what earlier runs
     * saved under the old key, and each key must keep a single stored type.
     */
    private String USER_SUBSCRIPTION = "user_subscription";

    private String USER_FIRST_OPEN = "user_first_open";

    private String USER_AGAIN_OPEN = "user_again_open";

    private String USER_RATE_US = "user_rate_us";

    private String USER_FIRST_COLORING = "user_first_coloring";

    private String IS_READ_SERVER = "should_read_server";

    private String IS_SHOW_OWNER = "is_show_owner";

    private String BACK_UP_APP = "back_up_app_id";

    private String IS_FIRST_OPEN = "is_first_open";

    private String USER_USAGE = "user_usage";

    /**
     * Holds a boolean: getIsUserSubscription reads it and setUserHaveSubscription only ever writes
     * true, separately from USER_SUBSCRIPTION.
     */
    private String USER_SUBSCRIPTION_TYPE = "user_subscription_type";

    private String SHOW_SMALL_PURCHASE = "show_small_purchase";

    private String NOTIFICATION_STRING_INDEX = "notification_string_index";

    private String CURRENT_DAY = "cur_day";

    private String HAVE_REWARD_COUNT = "reward_ad_count";

    private String IS_FIRST_ACCESS = "is_first_access";

    private String GIF_FINISH_FILE_NAME = "gif_finish_file_name";

    private String GIF_FILE_NAME = "gif_file_name";

    private String PROMOTE_GIF = "promote_gif";

    private String HAVE_SHOW_PROMOTE_POPUPWINDOW = "have_show_promote_popupwindow";

    private String CHRISTMAS_FILE_NAME = "christmas_file_name";

    private String FIRST_INSTALL = "first_install";

    private String SPF_SHARE_ACTION_AD_TIMES = "spf_share_action_ad_times";

    private String SPF_SHARE_ACTION_ADSHOW_LEFT_TIMES = "spf_share_action_adshow_left_times";

    /**
     * The keys from here on are public, so callers can also pass them to getLong and putLong;
     * those must only be paired with keys that store long values.
     */
    public String OPEN_VIBRATION = "open_vibration";

    public String OPEN_NOTIFICATION = "open_notify";

    public String LOCATION_TIP_COUNT = "location_tip_count";

    public String START_TIME = "start_time_new";

    public String END_TIME = "end_time_new";

    public String IS_DRAW_BACKGROUND = "is_draw_background";

    public String IS_ONCE_INSERT_OFFLINE = "is_once_insert_offline";

    public String DOWNLOAD_FILE_TIME = "download_file_time_new";

    public String DELETE_ALL_OFFLINEWORK_IN_DATABASE = "delete_all";

    public String INSERT_LOCAL_CATEGORY = "insert_local_category";

    public String UPDATE_START_TIME = "update_start_time"; // 更新起始时间

    public String UPDATE_END_TIME = "update_end_time";   // 更新终止时间

    public String INSERT_THEME = "insert_theme_once"; //插入Theme列表
    /**
     * APP 启动次数
     */
    private String APPOPENNUMBER = "appOpenNumber";

    /**
     * Private, so instances come only from getInstance; it opens the file in MODE_PRIVATE through
     * the application object, which must already be available when getInstance is first called.
     */
    private SandboxSPF() {
        sharedPreferences = SandBoxDemoApplication.getInstance().getSharedPreferences(SANDBOX_SPF_NAME, Context.MODE_PRIVATE);
    }

    public static SandboxSPF getInstance() {
        if (null == instance) {
            instance = new SandboxSPF();
        }
        return instance;
    }

    /**
     * Falls back to 3 until setAdShareActionTimes has stored a value;
     * getShareActionAdShowLeftTimes uses the same default for its own key.
     */
    public long getAdShareActionTimes() {
        return sharedPreferences.getLong(SPF_SHARE_ACTION_AD_TIMES, 3);
    }

    public String getBackUpApp() {
        return sharedPreferences.getString(BACK_UP_APP, "");
    }

    public String getChristFileName() {
        return sharedPreferences.getString(CHRISTMAS_FILE_NAME, "");
    }

    /**
     * Returns the stored day string, or an empty string when none has been saved yet.
     */
    public String getCurrentTime() {
        return sharedPreferences.getString(CURRENT_DAY, "");
    }

    public long getDownLoadFileTime() {
        return sharedPreferences.getLong(DOWNLOAD_FILE_TIME, 0);
    }

    public String getEndTime() {
        return sharedPreferences.getString(END_TIME, "");
    }

    /**
     * Milliseconds since the epoch as recorded by setFirstInstallTime, or 0 if it has never been
     * called.
     */
    public long getFirstInstallTime() {
        return sharedPreferences.getLong(FIRST_INSTALL, 0);
    }

    public String getGifFileName() {
        return sharedPreferences.getString(GIF_FILE_NAME, "");
    }

    public String getGifFinishFileName() {
        return sharedPreferences.getString(GIF_FINISH_FILE_NAME, "");
    }

    /**
     * Count kept by setHaveRewardCount, which can only raise it by one or reset it to 0.
     */
    public int getHaveRewardCount() {
        return sharedPreferences.getInt(HAVE_REWARD_COUNT, 0);
    }

    public boolean getHaveShowPromotePopupWindow() {
        return sharedPreferences.getBoolean(HAVE_SHOW_PROMOTE_POPUPWINDOW, false);
    }

    /**
     * Default true means the one-time deletion is still pending; setDoOnceDelete flips it to
     * false. getIsInsertCategoryOnce, getIsInsertThemeOnce and isOnceInsertOFFLine follow the same
     * pattern with their own setters.
     */
    public boolean getIsDoOnceDelete() {
        return sharedPreferences.getBoolean(DELETE_ALL_OFFLINEWORK_IN_DATABASE, true);
    }

    public boolean getIsFirstAccess() {
        return sharedPreferences.getBoolean(IS_FIRST_ACCESS, true);
    }

    public boolean getIsInsertCategoryOnce() {
        return sharedPreferences.getBoolean(INSERT_LOCAL_CATEGORY, true);
    }

    public boolean getIsInsertThemeOnce() {
        return sharedPreferences.getBoolean(INSERT_THEME, true);
    }

    /**
     * Reads USER_SUBSCRIPTION_TYPE, a different key from the one isUserSubscription reads, so the
     * two results can differ.
     */
    public boolean getIsUserSubscription() {
        return sharedPreferences.getBoolean(USER_SUBSCRIPTION_TYPE, false);
    }

    /**
     * Starts at 5 when never set; setLocationTipCount overwrites it with whatever count the caller
     * passes.
     */
    public int getLocationTipCount() {
        return sharedPreferences.getInt(LOCATION_TIP_COUNT, 5);
    }

    /**
     * The key must be absent or hold a long: SharedPreferences throws ClassCastException for a key
     * saved as another type, such as START_TIME, which setStartTime stores as a string. A null
     * default is unboxed and fails with NullPointerException.
     */
    public Long getLong(String sharedpreferencesKey, Long defaultvalue) {
        return sharedPreferences.getLong(sharedpreferencesKey, defaultvalue);
    }

    public int getNotificationStringIndex() {
        return sharedPreferences.getInt(NOTIFICATION_STRING_INDEX, 0);
    }

    public boolean getNotifyState() {
        return sharedPreferences.getBoolean(OPEN_NOTIFICATION, true);
    }

    public long getShareActionAdShowLeftTimes() {
        return sharedPreferences.getLong(SPF_SHARE_ACTION_ADSHOW_LEFT_TIMES, 3);
    }

    public String getShowPromoteGifFileName() {
        return sharedPreferences.getString(PROMOTE_GIF, "");
    }

    public String getStartTime() {
        return sharedPreferences.getString(START_TIME, "");
    }
    public String getUpdateStartTime() {
        return sharedPreferences.getString(UPDATE_START_TIME, "");
    }

    public int getUserUsage() {
        return sharedPreferences.getInt(USER_USAGE, 0);
    }

    public boolean getVibrationState() {
        return sharedPreferences.getBoolean(OPEN_VIBRATION, true);
    }

    public boolean isDrawBackground() {
        return sharedPreferences.getBoolean(IS_DRAW_BACKGROUND, true);
    }

    public boolean isFirstOpen() {
        return sharedPreferences.getBoolean(IS_FIRST_OPEN, true);
    }

    public boolean isOnceInsertOFFLine() {
        return sharedPreferences.getBoolean(IS_ONCE_INSERT_OFFLINE, true);
    }

    public boolean isShouldReadServer() {
        return sharedPreferences.getBoolean(IS_READ_SERVER, false);
    }

    public boolean isShouldShowOwner() {
        return sharedPreferences.getBoolean(IS_SHOW_OWNER, false);
    }

    public boolean isShowSmallPurchase() {
        return sharedPreferences.getBoolean(SHOW_SMALL_PURCHASE, true);
    }

    public boolean isUserAgainOpen() {
        return sharedPreferences.getBoolean(USER_AGAIN_OPEN, false);
    }

    public boolean isUserFirstColoring() {
        return sharedPreferences.getBoolean(USER_FIRST_COLORING, true);
    }

    public boolean isUserFirstOpen() {
        return sharedPreferences.getBoolean(USER_FIRST_OPEN, true);
    }

    public boolean isUserRateUs() {
        return sharedPreferences.getBoolean(USER_RATE_US, false);
    }

    public boolean isUserSubscription() {
        return sharedPreferences.getBoolean(USER_SUBSCRIPTION, false);
    }

    /**
     * Uses commit, so unlike the other setters this writes synchronously and blocks the caller
     * until the value is on disk. A null value fails on unboxing.
     */
    public void putLong(String sharedpreferencesKey, Long value) {
        sharedPreferences.edit().putLong(sharedpreferencesKey, value).commit();
    }

    /**
     * Removes the whole entry fileName with its space separator. Example: with "a1 a12 " stored,
     * removing "a1" leaves "a12 ".
     */
    public void removeGifFinishFileName(String fileName) {
        String gifFinishFileName = getGifFinishFileName();
        // The added leading space lets the first entry match the " name " pattern, and
        // substring(1) drops it again. Example: "a b " becomes " a b "; removing "b" gives " a ",
        // stored as "a ". A name that is not stored matches nothing, so the string is written back
        // unchanged.
        gifFinishFileName = (" " + gifFinishFileName).replace(" " + fileName + " ", " ").substring(1);

        sharedPreferences.edit().putString(GIF_FINISH_FILE_NAME, gifFinishFileName).apply();
    }

    public void setAdShareActionTimes(long count) {
        sharedPreferences.edit().putLong(SPF_SHARE_ACTION_AD_TIMES, count).apply();
    }

    public void setBackUpApp(String appId) {
        sharedPreferences.edit().putString(BACK_UP_APP, appId).apply();
    }

    public void setChristFileName(String fileName) {
        sharedPreferences.edit().putString(CHRISTMAS_FILE_NAME, fileName).apply();
    }

    public void setCurrentTime(String curTime) {
        sharedPreferences.edit().putString(CURRENT_DAY, curTime).apply();
    }

    public void setDoOnceDelete() {
        sharedPreferences.edit().putBoolean(DELETE_ALL_OFFLINEWORK_IN_DATABASE, false).apply();
    }

    public void setDownLoadFileTime(long curtimes) {
        sharedPreferences.edit().putLong(DOWNLOAD_FILE_TIME, curtimes).apply();
    }

    public void setDrawBackground(boolean isdraw) {
        sharedPreferences.edit().putBoolean(IS_DRAW_BACKGROUND, isdraw).apply();
    }

    public void setEndTime(String endtime) {
        sharedPreferences.edit().putString(END_TIME, endtime).apply();
    }

    /**
     * Stores the current wall-clock time on every call, so the recorded value is that of the
     * latest call.
     */
    public void setFirstInstallTime() {
        sharedPreferences.edit().putLong(FIRST_INSTALL, System.currentTimeMillis()).apply();
    }

    public void setFirstOpen(boolean flag) {
        // Writes false, so isFirstOpen returns true until this runs and false from then on.
        sharedPreferences.edit().putBoolean(IS_FIRST_OPEN, false).apply();
    }

    /**
     * Appends fileName plus a space to a single space-separated string, unless it is already
     * stored as a whole entry; "a1" is still added when "a12 " is stored.
     */
    public void setGifFileName(String fileName) {
        String gifFileName = getGifFileName();

        // Entries are separated by single spaces, so a fileName that itself contains a space would
        // be stored as several entries and would not match this check later.
        if (!(" " + gifFileName).contains(" " + fileName + " ")) {
            StringBuilder stringBuilder = new StringBuilder(gifFileName);
            // The trailing space keeps every entry, the last included, followed by a space, which
            // the containment check relies on.
            stringBuilder.append(fileName).append(" ");
            sharedPreferences.edit().putString(GIF_FILE_NAME, stringBuilder.toString()).apply();
        }
    }

    /**
     * Same whole-entry append as setGifFileName, but for the finished list;
     * getGifFinishFileName is read twice, so the check and the builder could see different values
     * if another thread writes between them.
     */
    public void setGifFinishFileName(String fileName) {
        if (!(" " + getGifFinishFileName()).contains(" " + fileName + " ")) {
            StringBuilder stringBuilder = new StringBuilder(getGifFinishFileName());
            stringBuilder.append(fileName).append(" ");
            // As in setGifFileName, the new entry ends with a space, so removeGifFinishFileName
            // can later match it as " name ".
            sharedPreferences.edit().putString(GIF_FINISH_FILE_NAME, stringBuilder.toString()).apply();
        }
    }

    public void setHaveRewardCount(int flag) {
        // Any value other than -1 raises the stored count by one, and the argument itself is never
        // stored; -1 resets it to 0. Example: with count 2, setHaveRewardCount(7) stores 3, then
        // setHaveRewardCount(-1) stores 0. Because apply updates memory at once, back-to-back
        // calls each see the previous increment.
        if (flag != -1) {
            sharedPreferences.edit().putInt(HAVE_REWARD_COUNT, getHaveRewardCount() + 1).apply();
        } else {
            sharedPreferences.edit().putInt(HAVE_REWARD_COUNT, 0).apply();
        }
    }

    public void setHaveShowPromotePopupWindow(boolean flag) {
        sharedPreferences.edit().putBoolean(HAVE_SHOW_PROMOTE_POPUPWINDOW, flag).apply();
    }

    public void setInsertCategoryOnce() {
        sharedPreferences.edit().putBoolean(INSERT_LOCAL_CATEGORY, false).apply();
    }
    public void setInsertThemeOnce() {
        sharedPreferences.edit().putBoolean(INSERT_THEME, false).apply();
    }

    public void setIsFirstAccess(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_FIRST_ACCESS, flag).apply();
    }

    public void setIsOnceInsertOFFLine() {
        sharedPreferences.edit().putBoolean(IS_ONCE_INSERT_OFFLINE, false).apply();
    }

    public void setLocationTipCount(int count) {
        sharedPreferences.edit().putInt(LOCATION_TIP_COUNT, count).apply();
    }

    public void setNotificationStringIndex(int index) {
        // Same rule as setHaveRewardCount: -1 resets the index to 0 and any other value advances
        // it by one. Nothing here bounds the index, so it keeps growing until it is reset.
        if (index != -1) {
            sharedPreferences.edit().putInt(NOTIFICATION_STRING_INDEX, getNotificationStringIndex() + 1).apply();
        } else {
            sharedPreferences.edit().putInt(NOTIFICATION_STRING_INDEX, 0).apply();
        }
    }

    public void setNotifyState(boolean flag) {
        sharedPreferences.edit().putBoolean(OPEN_NOTIFICATION, flag).apply();
    }

    public void setReadServer(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_READ_SERVER, flag).apply();
    }

    public void setShareActionAdShowLeftTimes(long count) {
        sharedPreferences.edit().putLong(SPF_SHARE_ACTION_ADSHOW_LEFT_TIMES, count).apply();
    }

    public void setShowOwner(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_SHOW_OWNER, flag).apply();
    }

    public void setShowPromoteGifFileName(String fileName) {
        sharedPreferences.edit().putString(PROMOTE_GIF, fileName).apply();
    }

    public void setShowSmallPurchase(boolean flag) {
        sharedPreferences.edit().putBoolean(SHOW_SMALL_PURCHASE, flag).apply();
    }

    public void setStartTime(String start_time) {
        sharedPreferences.edit().putString(START_TIME, start_time).apply();
    }
    public void setUpdateStartTime(String start_time) {
        sharedPreferences.edit().putString(UPDATE_START_TIME, start_time).apply();
    }

    public void setUserAgainOpen(boolean flag) {
        sharedPreferences.edit().putBoolean(USER_AGAIN_OPEN, flag).apply();
    }

    public void setUserFirstColoring(boolean flag) {
        sharedPreferences.edit().putBoolean(USER_FIRST_COLORING, flag).apply();
    }

    public void setUserFirstOpen(boolean flag) {
        sharedPreferences.edit().putBoolean(USER_FIRST_OPEN, flag).apply();
    }

    public void setUserHaveSubscription() {
        sharedPreferences.edit().putBoolean(USER_SUBSCRIPTION_TYPE, true).apply();
    }

    public void setUserRateUs(boolean flag) {
        sharedPreferences.edit().putBoolean(USER_RATE_US, flag).apply();
    }

    public void setUserSubscription(boolean flag) {
        sharedPreferences.edit().putBoolean(USER_SUBSCRIPTION, flag).apply();
    }

    public void setUserUsage() {
        // Read and write happen in one method, each call adding one; a stored usage of 4 becomes
        // 5.
        int usage = sharedPreferences.getInt(USER_USAGE, 0);
        sharedPreferences.edit().putInt(USER_USAGE, usage + 1).apply();
    }

    public void setVibrationState(boolean vibrationState) {
        sharedPreferences.edit().putBoolean(OPEN_VIBRATION, vibrationState).apply();
    }

    /**
     * 获得APP 打开次数
     */
    public int getAppOpenCount(){
        // Returns 0 until setAppOpenCount is first called.
        return sharedPreferences.getInt(APPOPENNUMBER,0);
    }

    /**
     * 设置App 打开次数
     */
    public void setAppOpenCount(int openCount){
        // Stores the given value as is rather than incrementing, so a caller counting launches
        // reads getAppOpenCount, adds one and passes the result.
        sharedPreferences.edit().putInt(APPOPENNUMBER,openCount).apply();
    }


}
