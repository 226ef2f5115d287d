/*
 * Holds app-wide state for the process and starts its services when the process starts. onCreate
 * stores the singleton used by getInstance and sets up the push SDK, database and bitmap caches.
 * On a calendar-day change it resets some stored preferences and deletes two cached files. It then
 * builds a GIF mark, fills a finished-GIF cache on a worker thread, schedules a daily repeating
 * reminder alarm, and starts a Remote Config fetch whose callback later overwrites the ad
 * counters. Screens then share data through the getters and setters, which do nothing but read and
 * write fields.
 */
package com.obtetro.sandboxdemo;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import colorpixel.poke.freeart.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.ThemeBean;
import com.obtetro.sandboxdemo.component.PagerHandler;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.manager.GPAdManager;
import com.obtetro.sandboxdemo.push.RemotePush;
import com.obtetro.sandboxdemo.service.RemindActionService;
import com.obtetro.sandboxdemo.tools.BitmapCache;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.tools.FileUtils;
import com.obtetro.sandboxdemo.tools.GifUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;
import com.onesignal.OneSignal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SandBoxDemoApplication extends Application {
    private String id = "";
    private int clickPosition = -1;
    private PageBean pageBean;
    private PageBean promotePageBean;
    private FirebaseAnalytics mFireBaseAnalytics;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, used in initRemotePush as the divisor that
     * turns elapsed milliseconds into days.
     */
    private int day2TimeMillis = 24 * 60 * 60 * 1000;
    private String templateTag = "";
    private ArrayList localTagInfoBeanArrayList;
    private HashMap localTagInfoBeanHashMap;
    /**
     * Assigned at the start of onCreate, so getInstance returns null until the Application has
     * been created.
     */
    private static SandBoxDemoApplication instance;
    private HashMap gifFinishBytesHashMap = new HashMap();
    private String netWorkUrl;
    private String owner;
    private boolean isTheme;
    private byte[] gifMarkBytes;
    private int tagClickPosition;
    private boolean haveVixelPromote = false;

    private boolean isForSale;
    private ThemeBean themeBean;
    private String promoteGifUrl;
    private String tagColor;
    private List tagFileList;
    private boolean isPad;
    private boolean isChristmas = false;
    private boolean isStartChristma = false;
    /**
     * Defaults of 3 stay in effect until a Remote Config fetch succeeds; a fetched 0 also switches
     * off isShowEditAd or isShowHomeAd.
     */
    private int showAdMobInterstitialCount = 3;
    private int showAdmoBHomeCount = 3;
    private boolean isShowBanner = true;
    private Object commonObject;
    private Handler mHandler;
    private int colorTemplateCount;
    private boolean isShowAd;
    private FirebaseRemoteConfig mFireBaseRemoteConfig;
    private String cacheVideoName;
    private Object libraryBannerRewardObject;
    /**
     * Default of 5 holds until the fetched VideoAdTimes value replaces it.
     */
    private int rewardAdTotalCount = 5;
    private boolean isShowHomeAd = true;
    private boolean isShowEditAd = true;
    private boolean isAdForChild = true;
    private int android_continuous_mode;
    private int android_theme_video_type;
    private boolean isHaveShowNewRateUsView;
    private int clickRatePopupWindowCount;
    private int libraryPagerPosition;

    /**
     * The fourteen reminder texts, cleared and rebuilt on each initLocalNotification call so
     * repeated calls do not grow the list.
     */
    private List<String> mStringArrayList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during the rest of startup.
        MultiDex.install(base);
    }

    public byte[] getGifMarkBytes() {
        return gifMarkBytes;
    }

    public void setGifMarkBytes(byte[] gifMarkBytes) {
        this.gifMarkBytes = gifMarkBytes;
    }

    public boolean isHaveVixelPromote() {
        return haveVixelPromote;
    }

    public void setHaveVixelPromote(boolean haveVixelPromote) {
        this.haveVixelPromote = haveVixelPromote;
    }

    public ArrayList getLocalTagInfoBeanArrayList() {
        return localTagInfoBeanArrayList;
    }

    public void setLocalTagInfoBeanArrayList(ArrayList localTagInfoBeanArrayList) {
        this.localTagInfoBeanArrayList = localTagInfoBeanArrayList;
    }

    public HashMap getLocalTagInfoBeanHashMap() {
        return localTagInfoBeanHashMap;
    }

    public void setLocalTagInfoBeanHashMap(HashMap localTagInfoBeanHashMap) {
        this.localTagInfoBeanHashMap = localTagInfoBeanHashMap;
    }

    public String getTemplateTag() {
        return templateTag;
    }

    public void setTemplateTag(String templateTag) {
        this.templateTag = templateTag;
    }

    public boolean isTheme() {
        return isTheme;
    }

    public void setTheme(boolean theme) {
        isTheme = theme;
    }

    public int getTagClickPosition() {
        return tagClickPosition;
    }

    public void setTagClickPosition(int tagClickPosition) {
        this.tagClickPosition = tagClickPosition;
    }

    public String getNetWorkUrl() {
        return netWorkUrl;
    }

    public void setNetWorkUrl(String netWorkUrl) {
        this.netWorkUrl = netWorkUrl;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public ThemeBean getThemeBean() {
        return themeBean;
    }

    public void setThemeBean(ThemeBean themeBean) {
        this.themeBean = themeBean;
    }

    /**
     * Runs on the worker thread started in onCreate and relies on instance already being set. With
     * a stored value of "a b c" the names are processed as c, b, a, and a broadcast goes out after
     * each one.
     */
    private void initFinishGifBytes() {
        //从sp文件中获得之前存储的累计生成gif的文件名
        String gifFinishFileName = SandboxSPF.getInstance().getGifFinishFileName();
        if (!TextUtils.isEmpty(gifFinishFileName)) {
            //去除首位的空格
            gifFinishFileName = gifFinishFileName.trim();
            //用空格分割文件名
            String[] gifTagNames = gifFinishFileName.split(" ");
            //倒序循环，从后到前，因为最新生成的gif文件就在后面，应该优先生成
            for (int i = gifTagNames.length - 1; i >= 0; i--) {
                CommonUtils.initGifBytes(instance, gifTagNames[i]);
                //处理完一张gif缓存就发一次广播告诉adapter更新
                Intent intentBroadCast = new Intent("reward_broadcast_receiver_filter");
                instance.sendBroadcast(intentBroadCast);
            }
        }

    }


    /**
     * Returns the internal files directory, not getCacheDir, which is the directory onCreate
     * deletes files from on a day change.
     */
    public File getCacheFile() {
        return getFilesDir();

    }

    /**
     * Asks PackageManager about this app's own package, so the result is true only when the
     * storage write permission is currently granted.
     */
    public boolean getWritePermission() {
        return getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    // screen size class large or above counts as a tablet
    public boolean isPad(Context context) {
        // Masking screenLayout leaves only the size class; large and xlarge compare greater than
        // or equal to SIZE_LARGE, while small, normal and undefined do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public PageBean getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageBean pageBean) {
        this.pageBean = pageBean;
    }

    public PageBean getPromotePageBean() {
        return promotePageBean;
    }

    public void setPromotePageBean(PageBean promotePageBean) {
        this.promotePageBean = promotePageBean;
    }

    public FirebaseAnalytics getFireBaseAnalytics() {
        return mFireBaseAnalytics;
    }

    public static SandBoxDemoApplication getInstance() {
        return instance;
    }

    public boolean isForSale() {
        return isForSale;
    }

    public void setForSale(boolean forSale) {
        isForSale = forSale;
    }

    /**
     * Returns the value cached at the end of onCreate, unlike isPad(Context), which reads the
     * configuration on each call.
     */
    public boolean isPad() {
        return isPad;
    }

    public String getPromoteGifUrl() {
        return promoteGifUrl;
    }

    public void setPromoteGifUrl(String promoteGifUrl) {
        this.promoteGifUrl = promoteGifUrl;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public List getTagFileList() {
        return tagFileList;
    }

    public void setTagFileList(List tagFileList) {
        this.tagFileList = tagFileList;
    }

    public boolean isChristmas() {
        return isChristmas;
    }

    public void setChristmas(boolean christmas) {
        isChristmas = christmas;
    }

    public boolean isStartChristma() {
        return isStartChristma;
    }

    public void setStartChristma(boolean startChristma) {
        isStartChristma = startChristma;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so the later startup steps and the background thread can reach
        // the singleton.
        instance = this;
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        GreenDaoUtils.initGreenDao(this);
        BitmapCache.initVideoSavePath();
        BitmapCache.initBitmapCache();
        SandboxSPF.getInstance().setUserAgainOpen(true);

        mFireBaseAnalytics = FirebaseAnalytics.getInstance(this);
        initRemotePush();
        // Reset on each process start, so the count only covers the current run.
        colorTemplateCount = 0;
        // The stamp is written when it is empty, so the very first launch never counts as a day
        // change, and again on each day change below.
        if (TextUtils.isEmpty(SandboxSPF.getInstance().getCurrentTime())) {
            SandboxSPF.getInstance().setCurrentTime(Utils.getCurrentTime());
        }
        // When the stored day string differs from the current one, the stamp is updated, the
        // reward count is set to -1, the stored file name is cleared and two cached files are
        // deleted, so these run at most once per day on the first launch.
        if (!Utils.getCurrentTime().equalsIgnoreCase(SandboxSPF.getInstance().getCurrentTime())) {
            SandboxSPF.getInstance().setCurrentTime(Utils.getCurrentTime());
            SandboxSPF.getInstance().setHaveRewardCount(-1);
            SandboxSPF.getInstance().setChristFileName("");
            // The name check goes through FileUtils, and then the full cache-directory path is
            // built and its existence checked again before delete.
            if (FileUtils.isFileExist(this, "tagPlist.plist")) {
                File file = new File(getCacheDir().getAbsolutePath() + "/tagPlist.plist");
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
            if (FileUtils.isFileExist(this, "starcoloring.json")) {
                File file = new File(getCacheDir().getAbsolutePath() + "/starcoloring.json");
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

        }

        // Runs on the main thread and stores its result in gifMarkBytes before the worker thread
        // below starts.
        initGifMark();

        //启动缓存Finishgif线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                initFinishGifBytes();
            }
        }).start();
        GPAdManager.getInstance().loadFBAd(instance);
        initLocalNotification();
        checkIsChristmas();
        getRemoteConfigFromFireBase();
        isHaveShowNewRateUsView = false;
        // Cached once so the no-argument isPad() needs no Context.
        isPad = isPad(this);
    }

    /**
     * Records the first install time only once, then takes its local time of day and schedules a
     * wake-up alarm that repeats daily at that time and starts RemindActionService with a
     * contentText extra.
     */
    private void initLocalNotification() {
        if (SandboxSPF.getInstance().getFirstInstallTime() == 0) {
            SandboxSPF.getInstance().setFirstInstallTime();
        }
        long firstInstallTime = SandboxSPF.getInstance().getFirstInstallTime();
        // The fixed-width "HH:mm:ss" pattern lets the fixed substrings pick out each part:
        // "07:45:09" gives hour 7 from (0,2), minute 45 from (3,5) and second 9 from (6).
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String installTimeOfDay = formatter.format(firstInstallTime);
        int minute = Integer.parseInt(installTimeOfDay.substring(3, 5));
        int hour = Integer.parseInt(installTimeOfDay.substring(0, 2));
        int second = Integer.parseInt(installTimeOfDay.substring(6));

        mStringArrayList.clear();
        mStringArrayList.add(getString(R.string.starcoloring_notification_1));
        mStringArrayList.add(getString(R.string.starcoloring_notification_2));
        mStringArrayList.add(getString(R.string.starcoloring_notification_3));
        mStringArrayList.add(getString(R.string.starcoloring_notification_4));
        mStringArrayList.add(getString(R.string.starcoloring_notification_5));
        mStringArrayList.add(getString(R.string.starcoloring_notification_6));
        mStringArrayList.add(getString(R.string.starcoloring_notification_7));
        mStringArrayList.add(getString(R.string.starcoloring_notification_8));
        mStringArrayList.add(getString(R.string.starcoloring_notification_9));
        mStringArrayList.add(getString(R.string.starcoloring_notification_10));
        mStringArrayList.add(getString(R.string.starcoloring_notification_11));
        mStringArrayList.add(getString(R.string.starcoloring_notification_12));
        mStringArrayList.add(getString(R.string.starcoloring_notification_13));
        mStringArrayList.add(getString(R.string.starcoloring_notification_14));
        SystemClock.elapsedRealtime();
        long sysTime = System.currentTimeMillis();

        long triggerAtTime = 0;


        Intent intentAlarm = new Intent(this, RemindActionService.class);
        // If the stored index is outside the list, get throws and the catch falls back to the
        // first reminder text.
        try {
            intentAlarm.putExtra("contentText", mStringArrayList.get(SandboxSPF.getInstance().getNotificationStringIndex()));
        } catch (Exception e) {
            intentAlarm.putExtra("contentText", mStringArrayList.get(0));

        }

        SandboxSPF.getInstance().setNotificationStringIndex(0);
        if (SandboxSPF.getInstance().getNotificationStringIndex() == mStringArrayList.size()) {
            SandboxSPF.getInstance().setNotificationStringIndex(-1);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only hour, minute and second are overwritten, so the date and the milliseconds of the
        // current moment are kept.
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(sysTime);
        // Hour, minute and second are set from text formatted in the device's zone, so the
        // calendar keeps that zone. The result is today's date at the install time of day.
        calendar.setTimeZone(TimeZone.getDefault());

        //设置当前时间的分钟
        calendar.set(Calendar.MINUTE, minute);
        //设置当前时间的小时
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        //设置当前时间的秒
        calendar.set(Calendar.SECOND, second);
        long baseTimr = calendar.getTimeInMillis();


        // With the install time of day at 07:45:09, a launch at 20:00 finds today's 07:45:09
        // already past and schedules tomorrow's; a launch at 06:00 schedules today's. An exactly
        // equal time takes the else branch.
        if (sysTime > baseTimr) {
            triggerAtTime = baseTimr + AlarmManager.INTERVAL_DAY;
        } else {
            triggerAtTime = baseTimr;
        }


        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across launches and
        // updates its extra; setRepeating replaces any alarm already set for that PendingIntent
        // instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Passes eight resource names in a fixed order to GifUtils.createGif and keeps the returned
     * bytes in gifMarkBytes for getGifMarkBytes.
     */
    private void initGifMark() {
        ArrayList<String> gifMarks = new ArrayList<>();
        gifMarks.add("ani_1");
        gifMarks.add("ani_2");
        gifMarks.add("ani_3");
        gifMarks.add("ani_4");
        gifMarks.add("ani_5");
        gifMarks.add("ani_6");
        gifMarks.add("ani_7");
        gifMarks.add("ani_8");
        gifMarkBytes = GifUtils.createGif(this, gifMarks, 200);
    }


    /**
     * The cast to float comes before the division, so partial days are kept. A missing value (-1)
     * gives a huge ratio and starts the push setup; a request 12 hours ago gives 0.5 and skips it.
     * Nothing in this method writes tokenRequestTime.
     */
    private void initRemotePush() {
        long requestTokenTime = SandboxSPF.getInstance().getLong("tokenRequestTime", -1L);
        long currentTime = System.currentTimeMillis();
        float requestTime = (float) (currentTime - requestTokenTime) / day2TimeMillis;
        if (requestTime >= 1) {
            String token = FirebaseInstanceId.getInstance().getToken();
            new RemotePush(this, token);
        }
    }

    /**
     * Parses a fixed yyyy-MM-dd string with the device's default time zone; a parse failure is
     * printed and leaves isChristmas unchanged.
     */
    private void checkIsChristmas() {
        //在这里写日期
        String christmasString = "2018-01-03";
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date christmasDate = null;
        try {
            christmasDate = timeFormat.parse(christmasString);
            long milliseconds = christmasDate.getTime();
            if (0 != milliseconds) {
                if (System.currentTimeMillis() > milliseconds) {
                    isChristmas = false;
                }
                isChristmas = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getCommonObject() {
        return commonObject;
    }

    public void setCommonObject(Object commonObject) {
        this.commonObject = commonObject;
    }

    public boolean isHaveShowNewRateUsView() {
        return isHaveShowNewRateUsView;
    }

    public void setHaveShowNewRateUsView(boolean haveShowNewRateUsView) {
        isHaveShowNewRateUsView = haveShowNewRateUsView;
    }

    public int getShowAdMobInterstitialCount() {
        return showAdMobInterstitialCount;
    }

    public int getShowAdmoBHomeCount() {
        return showAdmoBHomeCount;
    }

    public boolean isShowBanner() {
        return isShowBanner;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Accepts only a PagerHandler but stores it as a plain Handler, which is what getHandler
     * returns.
     */
    public void setHandler(PagerHandler handler) {
        this.mHandler = handler;
    }

    public int getColorTemplateCount() {
        return colorTemplateCount;
    }

    public void setColorTemplateCount(int colorTemplateCount) {
        this.colorTemplateCount = colorTemplateCount;
    }

    /**
     * Nothing in this class sets the value apart from this setter; before the first call it is
     * false.
     */
    public void setIsShowAd(boolean isShowAd) {
        this.isShowAd = isShowAd;
    }

    public boolean getIsShowAd() {
        return isShowAd;
    }

    public void setGifFinishBytesHashMap(HashMap gifFinishBytesHashMap) {
        this.gifFinishBytesHashMap = gifFinishBytesHashMap;
    }

    public HashMap getGifFinishBytesHashMap() {
        return gifFinishBytesHashMap;
    }

    /**
     * Developer mode is enabled before fetchConfig runs, and fetchConfig reads that setting back
     * to choose its cache expiration.
     */
    private void getRemoteConfigFromFireBase() {
        mFireBaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        mFireBaseRemoteConfig.setConfigSettings(configSettings);
        fetchConfig();
    }

    private void fetchConfig() {
        // 3600 * 6 = 21,600 seconds, six hours of cache. With developer mode on, the expiration
        // becomes 0, so each fetch goes to the backend instead of reusing cached values.
        long cacheExpiration = 3600 * 6;
        if (mFireBaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        mFireBaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        try {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            // Activation must come before the reads, or the getters below would
                            // return the previously active values.
                            mFireBaseRemoteConfig.activateFetched();
                            // Integer.parseInt throws on empty or non-numeric text, and the catch
                            // only logs. Fields assigned before the failing key keep their new
                            // values: if BackHomeAdTimes is bad, showAdMobInterstitialCount is
                            // updated but the rest keep their old values.
                            showAdMobInterstitialCount = Integer.parseInt(mFireBaseRemoteConfig.getString("EnterPictureAdTimes"));
                            showAdmoBHomeCount = Integer.parseInt(mFireBaseRemoteConfig.getString("BackHomeAdTimes"));
                            isShowBanner = mFireBaseRemoteConfig.getBoolean("Showbannerad");
                            rewardAdTotalCount = Integer.parseInt(mFireBaseRemoteConfig.getString("VideoAdTimes"));
                            isAdForChild = mFireBaseRemoteConfig.getBoolean("android_ad_design_for_child");
                            android_continuous_mode = Integer.parseInt(mFireBaseRemoteConfig.getString("android_continuous_mode"));
                            android_theme_video_type = Integer.parseInt(mFireBaseRemoteConfig.getString("android_theme_video_type"));
                            // A count of 0 turns the matching ad flag off. No shown code sets
                            // either flag back to true, so it stays off for the rest of the
                            // process.
                            if (showAdMobInterstitialCount == 0) {
                                isShowEditAd = false;
                            }
                            if (showAdmoBHomeCount == 0) {
                                isShowHomeAd = false;
                            }
                            // The same value is stored as both the total and the remaining
                            // share-ad count, so each successful fetch resets the remaining count
                            // to the full total.
                            long shareAdTimes = mFireBaseRemoteConfig.getLong("Saveshareadtime");
                            SandboxSPF.getInstance().setAdShareActionTimes(shareAdTimes);
                            SandboxSPF.getInstance().setShareActionAdShowLeftTimes(shareAdTimes);

                        } catch (Exception e) {
                            // Covers parse failures and other errors inside the callback, so a bad
                            // config value is only logged.
                            Log.d("cjy==", "" + e.getMessage());
                        }

                    }
                });
    }

    public int getRewardAdTotalCount() {
        return rewardAdTotalCount;
    }

    public void setCacheVideoName(String name) {
        this.cacheVideoName = name;
    }

    public boolean isAdForChild() {
        return isAdForChild;
    }

    public boolean isShowHomeAd() {
        return isShowHomeAd;
    }

    public boolean isShowEditAd() {
        return isShowEditAd;
    }


    public Object getLibraryBannerRewardObject() {
        return libraryBannerRewardObject;
    }

    public void setLibraryBannerRewardObject(Object libraryBannerRewardObject) {
        this.libraryBannerRewardObject = libraryBannerRewardObject;
    }


    public int getAndroid_continuous_mode() {
        return android_continuous_mode;
    }

    public int getAndroid_theme_video_type() {

        return android_theme_video_type;
    }


    /**
     * Despite the name, each call adds one to an in-memory counter that starts at 0 in each
     * process.
     */
    public void setClickRatePopupWindowCount() {
        clickRatePopupWindowCount++;
    }

    public int getClickRatePopupWindowCount() {
        return clickRatePopupWindowCount;
    }


    public void setLibraryPagerPosition(int libraryPagerPosition) {
        this.libraryPagerPosition = libraryPagerPosition;
    }

    public int getLibraryPagerPosition() {
        return libraryPagerPosition;
    }



    public String getCacheVideoName() {
        return cacheVideoName;
    }
}
