/*
 * Runs the main library screen: a tab pager with one LibraryFragment per category, a looping
 * banner pager, a navigation drawer, and popups for buying a subscription or watching a rewarded
 * video to unlock a work. onCreate sets up billing first (BeColorIAPManager reports through
 * paymentListener, which posts to callerHandler), then builds the views, and prepares the reward
 * popups and ad state only for users without a subscription. Subscription state lives in
 * SandboxSPF. Shared state such as the current reward object, the pager position and the banner
 * handler lives on SandBoxDemoApplication. When a purchase, reward or broadcast changes what is
 * unlocked, each LibraryFragment is asked to refresh its data.
 */
package com.obtetro.sandboxdemo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import colorpixel.poke.freeart.R;

import com.andexert.library.RippleView;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obtetro.sandboxdemo.activity.BaseActivity;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.activity.FavoriteActivity;
import com.obtetro.sandboxdemo.activity.SubscribeActivity;
import com.obtetro.sandboxdemo.adapter.AdapterViewPagerFragment;
import com.obtetro.sandboxdemo.adapter.MyAdapterViewPager;
import com.obtetro.sandboxdemo.alertview.OnItemClickListener;
import com.obtetro.sandboxdemo.bean.CategoriesBean;
import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;
import com.obtetro.sandboxdemo.component.CustomViewPager;
import com.obtetro.sandboxdemo.component.FixedSpeedScroller;
import com.obtetro.sandboxdemo.component.PagerHandler;
import com.obtetro.sandboxdemo.component.Proxy;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;
import com.obtetro.sandboxdemo.fragment.LibraryFragment;
import com.obtetro.sandboxdemo.glideConfig.GlideGrayTransform;
import com.obtetro.sandboxdemo.purchaseManager.BeColorIAPManager;
import com.obtetro.sandboxdemo.rate.RateDialog;
import com.obtetro.sandboxdemo.rate.service.RateService;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;
import com.obtetro.sandboxdemo.util.MyLg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click, alert-item, tab and banner-page listener, so onClick, onItemClick and
 * onPageScrollStateChanged tell their sources apart by view id, item position and scroll state.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    //handler
    private Handler callerHandler;
    /**
     * initRewardAd runs its grant-and-open-editor branch only when this is already true, and sets
     * it to true on exit. So the first call, from onCreate, only sets the flag.
     */
    private boolean isRewardVideoFinish;//判断是否看完激励视频
    //Context
    private Context context = this;
    //TabLayout+ViewPager
    private TabLayout mTabs;

    /**
     * A CustomViewPager so sliding between category tabs can be switched off through setScanScroll
     * (see forbidPagerSlide).
     */
    private CustomViewPager mLibraryViewPager;

    /**
     * Ends up holding the last fragment created in setupViewPager; the full set is in
     * fragmentArrayList.
     */
    private LibraryFragment libraryFragment;
    /**
     * One LibraryFragment per tab title, in the same order as the titles given to the adapter. The
     * refresh loops cast every non-null entry to LibraryFragment.
     */
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Built in setupViewPager; the refresh code checks it for null, so refreshes that arrive
     * before the pager exists are skipped.
     */
    private AdapterViewPagerFragment adapterViewPagerFragment;
    //toolbar + DrawLayout + BannerVewPager+ ArtWork

    private ViewPager mBannerPage;
    //总布局
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private Toolbar mToolbar;
    private ImageView mArtworkIv;
    //subscribe dialog
    private BeColorIAPManager beColorIAPManager;
    /**
     * Request code for SubscribeActivity. onActivityResult refreshes the fragments only when that
     * activity returns RESULT_OK.
     */
    private static final int RESULT_SUBSCRIBE = 11001;
    /**
     * Root of the purchase popup; its purchase and cancel buttons are routed to onClick.
     */
    private View newPurchaseView;
    private PopupWindow mNewPurchasePopupWindow;
    /**
     * Set by showNewPurchase. A value of 0 makes cancelling the purchase popup reopen the
     * watch-video popup.
     */
    private int isReward;//0:激励视频，其他：新的购买
    /**
     * Becomes true only when callerHandler handles message 2, posted from onSetupDone. Until then
     * doSubscriptionFeature refuses to start a purchase.
     */
    private boolean isInitSuccess = false;//判断BillingClient是否初始化成功
    /**
     * Only read by onKeyDown: while it is showing, the back key is consumed and nothing else
     * happens.
     */
    private Dialog mDialog;
    //rating
    private RateDialog.Builder rateDialogBuilder;
    /**
     * Kept so showRating does not open a second dialog while one is already visible.
     */
    private RateDialog rateDialog;
    //滑动控制器
    private boolean mDrag;//自动播放的控制器
    /**
     * Request code for the overlay-permission settings screen; onActivityResult matches on it.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;//rating相关权限申请

    /**
     * Registered in initView and unregistered in onDestroy; the two calls must stay paired.
     */
    private MyGifReceiver myGifReceiver;

    /**
     * Replaced on every onResume by loadRewardedVideoAd; showVideo checks it for null and isLoaded
     * before showing.
     */
    private RewardedVideoAd mRewardedVideoAd;

    //用于激励视频的画面
    private PopupWindow rewardVideoPopupWindow;
    private ImageView cancel_reward_video_iv;
    private LinearLayout watch_reward_video_ll;
    /**
     * Looked up in initRewardPopupWindow; no image is loaded into it in this class.
     */
    private ImageView reward_video_thumbnail_iv;

    /**
     * The reward target read in initRewardAd; a PageBean, UserOfflineWork or UserColorProperty is
     * handled, and any other type is ignored.
     */
    private Object rewardObject;//实际被赠与的对象：如image或texture
    /**
     * onResume runs its ad-counter reset only while this is false.
     */
    private boolean isClickClose = false;

//没有视频时展示的界面
    private PopupWindow noVideoPopupWindow;
    private LinearLayout see_you_tomorrow_ll;
    private TextView noVideoTv;
    private TextView noVideoDesTv;

    private boolean isQueryPurchaseOnce = true;


    /**
     * Banner pages in pager order; cleared and rebuilt each time initBannerPager runs.
     */
    private List<View> mViewList = new ArrayList<>();

    /**
     * The order matters. callerHandler must exist before initBillingClient, because onSetupDone
     * posts to it. mLibraryViewPager and mBannerPage must be found by initView before the intent
     * extras and initBannerPager use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.main_bottom_rl).setOnClickListener(this);

        // Applies the non-alternate theme flag app-wide before any views are built.
        SandBoxDemoApplication.getInstance().setTheme(false);
        initBillingHandler();
        beColorIAPManager = BeColorIAPManager.getInstance();
        // paymentListener is a field initializer, so it already exists when it is passed here.
        beColorIAPManager.initBillingClient(this, paymentListener);

        hideStatusBar();
        // Logs an analytics event for reaching the home screen.
        Utils.sendFirebaseBundle("splash_enter_home","home","enter");

        initView();//加载主要view
        initNewPurchasePopupWindow();//初始化购买view


        // Subscribers never get the reward popups, so rewardVideoPopupWindow and
        // noVideoPopupWindow stay null for them; the show and hide helpers check for null.
        if (!SandboxSPF.getInstance().isUserSubscription()) {
            initRewardPopupWindow();//初始化广告界面
            initRewardAd();//初始化广告相关
        }

        // The start_user extra opens the second tab (index 1). The start_christmas extra is only
        // checked when start_user is absent or false.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("start_user", false)) {
                mLibraryViewPager.setCurrentItem(1);
            } else if (getIntent().getBooleanExtra("start_christmas",false)) {
                showChrisLayout();
            }
        }

        initBannerPager();//bannerView 初始化
        initBackgroundTools();//background tools初始化

        // Counts launches and may show the rating dialog; see checkOpenApp for the cycle.
        checkOpenApp();

    }

    /**
     * Cleans up whatever onCreate set up, so nothing runs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open popup windows are dismissed so their windows are not left attached to the destroyed
        // activity.
        hideWatchRewardVideoPopupWindow();
        hideNoVideoPopupWindow();
        hideNewPurchase();

        // Clears pending billing messages so handleMessage cannot touch views or prefs after
        // destroy.
        if (callerHandler != null) {
            callerHandler.removeCallbacksAndMessages(null);
        }

        if (beColorIAPManager != null) {
            beColorIAPManager.onDestroy();
        }

        // Matches the registerReceiver call in initView; without it the receiver would stay
        // registered after the activity is gone.
        if (myGifReceiver != null) {
            unregisterReceiver(myGifReceiver);
        }

    }

    public void hideNewPurchase() {
        if (mNewPurchasePopupWindow != null && mNewPurchasePopupWindow.isShowing()) {
            mNewPurchasePopupWindow.dismiss();
        }
    }

    private void hideWatchRewardVideoPopupWindow() {
        if (rewardVideoPopupWindow != null && rewardVideoPopupWindow.isShowing()) {
            rewardVideoPopupWindow.dismiss();
        }
    }

    private void hideNoVideoPopupWindow() {
        if (noVideoPopupWindow != null && noVideoPopupWindow.isShowing()) {
            noVideoPopupWindow.dismiss();
        }
    }

    public void hideChrisLayout(){

    }

    public void showChrisLayout(){

    }

    /**
     * Finds the main views and connects the tabs, pagers, drawer and toolbar. setupViewPager needs
     * mLibraryViewPager first, and setupWithViewPager needs the adapter that setupViewPager
     * installs.
     */
    private void initView() {

        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        //接收奖励广播
        myGifReceiver = new MyGifReceiver();
        // Any broadcast with this action string reaches MyGifReceiver, which refreshes every
        // library fragment.
        IntentFilter filter = new IntentFilter("reward_broadcast_receiver_filter");
        registerReceiver(myGifReceiver, filter);
        //Layout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer);
        navigationView = (NavigationView) findViewById(R.id.menu_nav);
        mLibraryViewPager = (CustomViewPager) findViewById(R.id.library_view_pager);
        mArtworkIv = (ImageView) findViewById(R.id.main_artwork_iv);
        //ViewPager
        setupViewPager();

        //Tabs
        mTabs = (TabLayout) findViewById(R.id.main_tabs);

        // Only the banner pager reports page changes to this activity; the library pager has its
        // own listener in setupViewPager.
        mBannerPage = (ViewPager) findViewById(R.id.banner_view_pager);
        //TabLayout切换

        mTabs.setOnTabSelectedListener(this);

        mBannerPage.setOnPageChangeListener(this);


        // Builds the tabs from the adapter's page titles, which are the category strings from
        // setupViewPager.
        mTabs.setupWithViewPager(mLibraryViewPager);

        setupDrawerContent(navigationView);
        initToolbar();
    }

    /**
     * Builds the banner pages, installs a slower scroller, binds them through Proxy and wires the
     * three banner actions. It is called again after a successful subscription, so the page set
     * switches to the subscriber layout.
     */
    private void initBannerPager() {

        // Cleared first because this method runs again after a subscription succeeds; otherwise
        // the old pages would stay in the list.
        mViewList.clear();
        LayoutInflater inflater = getLayoutInflater();
        View storePageCopy = inflater.inflate(R.layout.banner_view1, null);
        View storePage = inflater.inflate(R.layout.banner_view1, null);
        View subscribePage = inflater.inflate(R.layout.banner_view2, null);
        View rewardPage = inflater.inflate(R.layout.banner_view3, null);
        View rewardPageCopy = inflater.inflate(R.layout.banner_view3, null);

        // Non-subscribers get five pages: a copy of the reward page, store, subscribe, reward,
        // then a copy of the store page. The two copies at the ends let onPageScrollStateChanged
        // jump silently from index 0 to 3 and from 4 to 1, so the banner seems to loop.
        if (!SandboxSPF.getInstance().isUserSubscription()) {
            mViewList.add(rewardPageCopy);
            mViewList.add(storePage);
            mViewList.add(subscribePage);
            mViewList.add(rewardPage);
            mViewList.add(storePageCopy);
        } else {
            // Subscribers see only the store page, so its indicator is hidden.
            mViewList.add(storePage);
            storePage.findViewById(R.id.indicator_view).setVisibility(View.GONE);
        }

        // Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller set
        // to 1000 ms, so page changes animate at that fixed duration. Any failure is only printed
        // and the default scroller stays.
        try {
            Field mField;
            Class<?> c = Class.forName("android.support.v4.view.ViewPager");
            mField = c.getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(MainActivity.this,
                    new LinearOutSlowInInterpolator());
            scroller.setmDuration(1000);
            mField.setAccessible(true);
            mField.set(mBannerPage, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gives the page list, a 5000L value and the adapter to Proxy, which binds them to
        // mBannerPage.
        new Proxy<>(mViewList, 5000L, new MyAdapterViewPager(mViewList))
                .onBindView(mBannerPage);

        // All three ripples are looked up even for subscribers, whose list holds only storePage;
        // the subscribe and reward pages then simply never appear.
        RippleView storeRipple = (RippleView) storePage.findViewById(R.id.rippleView_view_1);
        RippleView subscribeRipple = (RippleView) subscribePage.findViewById(R.id.rippleView_view_2);
        RippleView rewardRipple = (RippleView) rewardPage.findViewById(R.id.rippleView_view_3);

        // Chooses the banner's reward target: the reward PageBean from the database first,
        // otherwise an offline work. The chosen object is stored on the application and its
        // thumbnail is shown in gray with both Glide caches skipped. If neither query returns
        // anything, the reward ripple does nothing.
        if (!SandboxSPF.getInstance().isUserSubscription()) {
            ImageView pixel_preview = (ImageView) rewardPage.findViewById(R.id.pixel_preview);
            PageBean pageBean = GreenDaoUtils.queryRewardBean();
            if (pageBean != null) {
                SandBoxDemoApplication.getInstance().setLibraryBannerRewardObject(pageBean);
                Glide.with(this)
                        .load(pageBean.getThumbnailUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideGrayTransform(this, ""))
                        .into(pixel_preview);
            } else {
                UserOfflineWork userOfflineWork = GreenDaoUtils.queryOfflineWorkRewardBean();
                if (userOfflineWork != null) {
                    SandBoxDemoApplication.getInstance().setLibraryBannerRewardObject(userOfflineWork);
                    // Offline works are bundled assets, so the thumbnail is read from the
                    // offlinework asset folder by file name.
                    String url = "file:///android_asset/offlinework/" + userOfflineWork.getFilename();
                    Glide.with(this)
                            .load(url)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transform(new GlideGrayTransform(this, ""))
                            .into(pixel_preview);
                }
            }

        }

        storeRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    // Opens another app's store listing in the store app. If that throws, for
                    // example because the store app is missing, it retries without a package so
                    // any app that handles the URL can open it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=colorpixel.poke.freeart"));
                    intent.setPackage("com.android.vending");
                    MainActivity.this.startActivity(intent);
                } catch (Exception ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=colorpixel.poke.freeart"));
                    MainActivity.this.startActivity(intent);
                }
            }
        });

        subscribeRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                doSubscriptionFeature();
            }
        });

        // Copies the banner's reward target into the shared common object, which the watch-video
        // button then passes to showVideo.
        rewardRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                if (SandBoxDemoApplication.getInstance().getLibraryBannerRewardObject() != null) {
                    SandBoxDemoApplication.getInstance()
                            .setCommonObject(SandBoxDemoApplication
                                    .getInstance().getLibraryBannerRewardObject());
                    showWatchRewardVideoPopupWindow();
                }
            }
        });

    }

    //初始化广告
    private void initRewardAd() {
        // Once the flag is set, the common object counts as already earned. The reward count is
        // set to 1, the work is unlocked and saved, the popup is hidden, and EditActivity opens on
        // that work with start_edit_with_reward while this activity finishes.
        if (isRewardVideoFinish) {
            rewardObject = SandBoxDemoApplication.getInstance().getCommonObject();
            SandboxSPF.getInstance().setHaveRewardCount(1);

            // Online and offline works lose their for-sale flag and are unlocked before saving. A
            // UserColorProperty is not changed here, only opened.
            if (rewardObject instanceof PageBean) {
                ((PageBean) rewardObject).setForSale(false);
                ((PageBean) rewardObject).setIsUnLock(true);
                GreenDaoUtils.upDataOnlineWork((PageBean) rewardObject);
            } else if (rewardObject instanceof UserOfflineWork) {
                ((UserOfflineWork) rewardObject).setIsforsale(false);
                ((UserOfflineWork) rewardObject).setIsUnLock(true);
                GreenDaoUtils.upDataOfflineWork((UserOfflineWork) rewardObject);
            } else if (rewardObject instanceof UserColorProperty) {
            }
            hideWatchRewardVideoPopupWindow();

            if (rewardObject instanceof PageBean) {
                //是否是廉价品  只针对线上和线下作品
                SandBoxDemoApplication.getInstance().setForSale(((PageBean) rewardObject).getForSale());

                SandBoxDemoApplication.getInstance()
                        .setId(CommonUtils.getIdByFileName(((PageBean) rewardObject).getName()));

                SandBoxDemoApplication.getInstance().setOwner(((PageBean) rewardObject).getOwner());

                Intent intent = new Intent(this, EditActivity.class);
                // The editor gets only the last path segment of the content URL, for example a URL
                // ending in /works/cat.png gives cat.png.
                intent.putExtra("file_name", Uri.parse(((PageBean) rewardObject).getContentUrl())
                        .getLastPathSegment().toString());

                intent.putExtra("start_edit_with_reward", true);
                startActivity(intent);
                // Finishes after starting the editor and turns off the transition animation, so
                // the editor replaces this screen.
                finish();
                overridePendingTransition(0, 0);

            } else if (rewardObject instanceof UserOfflineWork) {
                SandBoxDemoApplication.getInstance()
                        .setId(CommonUtils
                                .getIdByFileName(((UserOfflineWork) rewardObject).getFilename()));
                // Unlike the PageBean branch, no owner is set for offline works.
                SandBoxDemoApplication.getInstance().setForSale(((UserOfflineWork) rewardObject).getIsforsale());

                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("file_name", ((UserOfflineWork) rewardObject).getFilename());
                intent.putExtra("start_edit_with_reward", true);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            } else if (rewardObject instanceof UserColorProperty) {
                SandBoxDemoApplication.getInstance().setForSale(((UserColorProperty) rewardObject).getIsSale());//是否是廉价品
                SandBoxDemoApplication.getInstance().setId(CommonUtils.getIdByFileName(((UserColorProperty) rewardObject).getOriginalFilePath()));//获取id
                SandBoxDemoApplication.getInstance().setOwner(((UserColorProperty) rewardObject).getOwner());
                Intent intent = new Intent(this, EditActivity.class);
                // Every "finish" substring is removed from the stored path, for example
                // cat_finish.png becomes cat_.png.
                intent.putExtra("file_name", ((UserColorProperty) rewardObject).getOriginalFilePath().replace("finish", ""));
                intent.putExtra("start_edit_with_reward", true);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);

            }
        }

        // Set only after the branch above, so the first call never grants anything.
        isRewardVideoFinish = true;

    }

    /**
     * Each menu selection closes the drawer, but only the my-artwork item acts, opening
     * FavoriteActivity and finishing this screen. Returning true marks the item as handled.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                if (menuItem.getItemId() == R.id.nav_my_artwork) {
                    Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
                    startActivity(intent);
                    finish();
                }

                return true;
            }
        });
    }


    /**
     * The toolbar's menu icon opens the left drawer, and the artwork icon goes to favorites the
     * same way as the drawer item.
     */
    private void initToolbar() {

        mToolbar.setNavigationIcon(R.drawable.ic_menu);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        mArtworkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,FavoriteActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    //添加LibraryFragment到ViewPager中
    private void setupViewPager() {

        // When the app named here is not installed, a promote flag and the promote page bean are
        // stored on the application for the fragments to read.
        if (!Utils.isAppInstall(this,"colorpixel.poke.freeart")) {
            SandBoxDemoApplication.getInstance().setHaveVixelPromote(true);
            SandBoxDemoApplication.getInstance().setPromotePageBean(GreenDaoUtils.queryPromoteVoxelPageBean());
        }

        // Tab titles are "All" followed by each category that has at least one online or offline
        // work, using the local name unless it is empty. For example, categories A (with works)
        // and B (without) give [All, A]. If queryCategory returns null, there are no titles and no
        // fragments.
        fragmentArrayList = new ArrayList<Fragment>();
        ArrayList<String> strings = new ArrayList<String>();
        List<CategoriesBean> category = GreenDaoUtils.queryCategory();
        if (category != null) {
            strings.add(getString(R.string.main_category_all));
            for (int i = 0; i < category.size(); i++) {
                if (GreenDaoUtils.queryOnlineBean(category.get(i).getName(),category.get(i).getId().intValue()) || GreenDaoUtils.queryOffLineBean(category.get(i).getId().intValue())) {
                    strings.add(TextUtils.isEmpty(category.get(i).getLocalName()) ? category.get(i).getName() : category.get(i).getLocalName());
                }

            }
        }
        // Each fragment gets its tab title under fragment_category_name, so the fragment list and
        // title list stay aligned by index.
        for (int i = 0; i < strings.size(); i++) {

            Bundle bundle = new Bundle();
            bundle.putString("fragment_category_name", strings.get(i));
            libraryFragment = new LibraryFragment();
            libraryFragment.setArguments(bundle);
            fragmentArrayList.add(libraryFragment);
        }

        adapterViewPagerFragment = new AdapterViewPagerFragment(getSupportFragmentManager(), fragmentArrayList, strings);
        mLibraryViewPager.setAdapter(adapterViewPagerFragment);
        // Restores the tab last selected, which the page listener below saves on the application
        // on every selection.
        mLibraryViewPager.setCurrentItem(SandBoxDemoApplication.getInstance().getLibraryPagerPosition());

        mLibraryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SandBoxDemoApplication.getInstance().setLibraryPagerPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void forbidPagerSlide() {
        // Turns off swipe paging between the category tabs.
        mLibraryViewPager.setScanScroll(false);
    }

    /**
     * Handles clicks from the main layout and from both popups by view id; ids without a case fall
     * through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_purchase_cancel:
                hideNewPurchase();
                // If the purchase popup was opened from the reward flow (isReward 0), cancelling
                // returns the user to the watch-video popup.
                if (isReward == 0) {
                    showWatchRewardVideoPopupWindow();
                }
                break;
            case R.id.artwork_ll:
                startActivity(new Intent(MainActivity.this, FavoriteActivity.class));
                finish();
                // Uses a fade instead of the default transition because this screen finishes.
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.new_purchase_purchase_tv:
                // Logs the purchase tap, then goes through doSubscriptionFeature, which checks
                // that billing is ready.
                Utils.sendFirebaseBundle("subscription_item_clicked","purchase","click");
                doSubscriptionFeature();

                break;
            case R.id.video_cancel_iv:
                hideWatchRewardVideoPopupWindow();
                break;
            case R.id.watch_video_ll:
                hideWatchRewardVideoPopupWindow();
                // The target comes from the common object that the banner or caller stored before
                // the popup was shown.
                showVideo(SandBoxDemoApplication.getInstance().getCommonObject());
                break;
            case R.id.see_you_tomorrow_ll:
                hideNoVideoPopupWindow();
                break;

            default:
                break;

        }
    }

    /**
     * The purchase popup fills the screen and uses the shared popup animation; showNewPurchase
     * displays it.
     */
    private void initNewPurchasePopupWindow() {
        newPurchaseView = LayoutInflater.from(this).inflate(R.layout.popupwindow_new_purchase, null);
        mNewPurchasePopupWindow = new PopupWindow(newPurchaseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNewPurchasePopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        newPurchaseView.findViewById(R.id.new_purchase_purchase_tv).setOnClickListener(this);
        newPurchaseView.findViewById(R.id.new_purchase_cancel).setOnClickListener(this);

    }


    // 订阅支付监听
    BeColorIAPManager.OnPaymentListener paymentListener = new BeColorIAPManager.OnPaymentListener() {
        @Override
        public void onSetupDone() {

            // Posts message 2 so the handler sets isInitSuccess, then asks for existing purchases,
            // which come back through onPurchase.
            callerHandler.sendEmptyMessage(2);
            beColorIAPManager.updatePurchases();

        }

        @Override
        public void getSkuDetails(SkuDetails skuDetails, boolean isSubscriptionSupported) {

        }

        @Override
        public void onPurchaseUpdated() {

        }

        @Override
        public void onDisconnected() {

        }

        // Only purchase state 0 with auto-renewing on counts as subscribed; any other state, a
        // non-renewing purchase, or a null purchase stores false.
        @Override
        public void onPurchase(Purchase purchase) {
            if (purchase != null) {
                switch (purchase.getPurchaseState()) {
                    case 0:
                        if (purchase.isAutoRenewing()) {
                            SandboxSPF.getInstance().setUserSubscription(true);
                        } else {
                            SandboxSPF.getInstance().setUserSubscription(false);
                        }
                        break;
                    case 1:
                        SandboxSPF.getInstance().setUserSubscription(false);
                        break;
                    case 2:
                        SandboxSPF.getInstance().setUserSubscription(false);
                        break;
                    default:
                        SandboxSPF.getInstance().setUserSubscription(false);
                        break;
                }
            } else {
                SandboxSPF.getInstance().setUserSubscription(false);
            }

            // The refresh is posted with runOnUiThread, so fragment updates run on the main thread
            // whatever thread delivers this callback.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyFragmentList();
                }
            });

        }
    };

    /* contorller of the subscribe，notify the subscribe state*/
    private void initBillingHandler() {

        // Created in onCreate, so the handler is bound to the main thread's looper and billing
        // results can touch views. Message 2 marks billing ready, 4 records a successful
        // subscription, and 5 and 8 only log failure events.
        callerHandler = new Handler() {
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 2:

                        isInitSuccess = true;

                        break;

                    case 8:
                        Utils.sendFirebaseBundle("subscription_failed","reason","pay_error");
                        break;

                    case 4:
                        Utils.sendFirebaseBundle("subscription_succeed","purchase","success");

                        // Saves the subscription and a has-subscribed flag, hides the purchase
                        // popup, refreshes every fragment and the adapter, and rebuilds the banner
                        // for the subscriber layout.
                        SandboxSPF.getInstance().setUserSubscription(true);
                        SandboxSPF.getInstance().setUserHaveSubscription();
                        hideNewPurchase();
                            if (fragmentArrayList != null && adapterViewPagerFragment != null) {
                                for (int i = 0; i < fragmentArrayList.size(); i++) {
                                    if (fragmentArrayList.get(i) != null) {
                                        ((LibraryFragment) fragmentArrayList.get(i)).notifyData();
                                    }
                                }
                                adapterViewPagerFragment.notifyDataSetChanged();
                            }

                        initBannerPager();

                        break;
                    case 5:
                        Utils.sendFirebaseBundle("subscription_failed","reason","pay_failed");
                        break;

                    default:
                        break;

                }
            }
        };

    }

    /**
     * If billing setup has not finished, message 5 is posted so the attempt is logged as a
     * failure, and no purchase screen opens.
     */
    public void doSubscriptionFeature() {
        if (!isInitSuccess) {
            callerHandler.sendEmptyMessage(5);
            return;
        }
        startSubscriptionPurchase();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // When the application has flagged a pending ad and the close flag is still false,
        // non-subscribers get their share-action ad counter reset to the configured number of
        // times. The flag is then cleared so this runs once per flag.
        if (SandBoxDemoApplication.getInstance().getIsShowAd() && !isClickClose) {

            if (!SandboxSPF.getInstance().isUserSubscription()) {
                SandboxSPF.getInstance().setShareActionAdShowLeftTimes(SandboxSPF.getInstance().getAdShareActionTimes());
            }

            SandBoxDemoApplication.getInstance().setIsShowAd(false);
        }

        // Ads are reloaded on every resume, so a fresh rewarded ad is prepared each time the user
        // comes back.
        loadVungleVideoAd();
        loadRewardedVideoAd();
    }

    public void showNewPurchase(int isReward) {
        // Stored so a later cancel knows whether to reopen the reward popup.
        this.isReward = isReward;
        if (mNewPurchasePopupWindow != null) {
            mNewPurchasePopupWindow.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
        }
    }

    public void showExitAD() {
        finish();
    }

    /**
     * On Lollipop and up, lays out behind a white status bar; on KitKat only, sets the
     * translucent-status flag. On Marshmallow and up, the later call replaces those visibility
     * flags with fullscreen layout plus light status bar (dark icons), without LAYOUT_STABLE.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the top popup in this order: purchase, watch-video, no-video. A showing
        // dialog swallows the key, and otherwise the activity finishes through showExitAD.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mNewPurchasePopupWindow != null && mNewPurchasePopupWindow.isShowing()) {
                mNewPurchasePopupWindow.dismiss();
                return true;
            } else if (rewardVideoPopupWindow != null && rewardVideoPopupWindow.isShowing()) {
                hideWatchRewardVideoPopupWindow();
                return true;
            } else if (noVideoPopupWindow != null && noVideoPopupWindow.isShowing()) {
                hideNoVideoPopupWindow();
                return true;
            } else if (mDialog != null && mDialog.isShowing()) {
                return true;
            } else {
                showExitAD();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showOrDismissSearchIdPopupWindow(boolean show) {
        if (!show) {
            // Only the not-found case shows feedback; passing true does nothing.
            Toast.makeText(this, getString(R.string.no_such_id), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 opens a support email; position 1 opens this app's own store listing in the
        // store app. Other positions are ignored.
        switch (position) {

            case 0:
                Utils.startEmail(MainActivity.this, getString(R.string.supportemail_subject), "",
                        getString(R.string.supportemail_address), null);
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
                intent.setPackage("com.android.vending");
                MainActivity.this.startActivity(intent);
                break;
        }
    }

    class MyGifReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes each fragment and the adapter, but only once setupViewPager has created
            // both.
            if (fragmentArrayList != null && adapterViewPagerFragment != null) {
                for (int i = 0; i < fragmentArrayList.size(); i++) {
                    if (fragmentArrayList.get(i) != null) {
                        ((LibraryFragment) fragmentArrayList.get(i)).notifyData();
                    }
                }
                adapterViewPagerFragment.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

////rating start

    private void checkOpenApp() {
        // The stored count cycles: a value below 5 is incremented and saved; exactly 5 shows the
        // rating dialog and saves 0. So the dialog appears on every sixth launch (reads 0–4, then
        // 5). A value of 10, stored once the user chooses to rate, is never changed and never
        // prompts again.
        int appOpenCount = SandboxSPF.getInstance().getAppOpenCount();

        MyLg.e("changev1 ", "appOpenNumber " + appOpenCount);
        if (appOpenCount == 5) {
            MyLg.e("changev1 ", "appOpenNumber1 " + appOpenCount);
            appOpenCount = 0;

            showRating(MainActivity.this);
        } else if (appOpenCount < 5) {

            appOpenCount++;
            MyLg.e("changev1 ", "appOpenNumber2 " + appOpenCount);
        }

        if (appOpenCount != 10) {
            MyLg.e("changev1 ", "appOpenNumber3 " + appOpenCount);
            SandboxSPF.getInstance().setAppOpenCount(appOpenCount);
        }

    }

    private void showRating(Activity activity) {

        // The builder is created once and reused; a new dialog is only made when none is showing.
        if (rateDialogBuilder == null)
            rateDialogBuilder = new RateDialog.Builder();
        if (rateDialog != null && rateDialog.isShowing()) {

        } else {
            rateDialog = rateDialogBuilder.create(activity, "");
            rateDialog.show();
            rateDialogBuilder.starAnim();
            rateDialogBuilder.setLaterOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rateDialog.dismiss();

                }
            });
            rateDialogBuilder.setRateOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Marshmallow and up, rating goes through the overlay-permission check
                    // first. Older versions skip it: the count is set to 10 to stop future
                    // prompts, the store page opens, and RateService starts 3 seconds later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionoverlay();
                    } else {
                        SandboxSPF.getInstance().setAppOpenCount(10);

                        startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(MainActivity.this, RateService.class);

                                startService(i);
                            }
                        }, 3000);
                    }
                    rateDialog.dismiss();
                }
            });

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void permissionoverlay() {

        // Without overlay permission, the settings page for this package opens, and the flow
        // continues in onActivityResult. With permission, it does the same as the older-version
        // path in showRating.
        if (!Settings.canDrawOverlays(this)) {//如果没有权限，要处理
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            //请求权限的结果在onActivityResult中处理
        } else {

            SandboxSPF.getInstance().setAppOpenCount(10);
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(MainActivity.this, RateService.class);

                    startService(i);
                }
            }, 3000);
        }
        System.out.println();

    }
////rating end


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The store page always opens and prompts always stop, but RateService is started only
        // when overlay permission was actually granted.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Settings.canDrawOverlays(this)) {//判断是否获得了权限
                //获得了权限，开启服务

                SandboxSPF.getInstance().setAppOpenCount(10);
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(MainActivity.this, RateService.class);

                        startService(i);
                    }
                }, 3000);
            } else {
                //没有获取权限，不开启服务

                SandboxSPF.getInstance().setAppOpenCount(10);
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));

            }
        }

        // A completed subscription screen refreshes the fragments so newly unlocked works show.
        if (requestCode == RESULT_SUBSCRIBE && resultCode == Activity.RESULT_OK) {
            notifyFragmentList();
        }

    }


    ///google admob激励视频


    boolean startVideo = false;//是否开始播放视频
    /**
     * The work that onRewarded unlocks; set by showVideo before any ad is shown.
     */
    Object videoRewardObject;
    /**
     * True between an ad starting and its close, reward or completion. With startVideo, it keeps
     * the fallback player from starting a second ad.
     */
    boolean videoPlaying = false;

    /**
     * Gets the rewarded-ad instance, sets the listener and starts loading the ad unit whose id is
     * in resources. The listener clears the playing and started flags on close and reward, so
     * showVideo can run again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("====== reward :- ", "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("====== reward :- ", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("====== reward :- ", "onRewardedVideoStarted");
                videoPlaying = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("====== reward :- ", "onRewardedVideoAdClosed");
                videoPlaying = false;
                startVideo = false;
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("====== reward :- ", "onRewarded");
                videoPlaying = false;
                startVideo = false;
                // Unlocks and saves the stored target (offline or online work), then refreshes the
                // fragments; other types are not saved.
                if (videoRewardObject instanceof UserOfflineWork) {
                    ((UserOfflineWork) videoRewardObject).setIsUnLock(true);
                    GreenDaoUtils.upDataOfflineWork((UserOfflineWork) videoRewardObject);
                }

                if (videoRewardObject instanceof PageBean) {
                    ((PageBean) videoRewardObject).setIsUnLock(true);
                    GreenDaoUtils.upDataOnlineWork((PageBean) videoRewardObject);
                }
                notifyFragmentList();

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("====== reward :- ", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

                Log.d("====== reward :- ", "onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("====== reward :- ", "onRewardedVideoCompleted");
            }
        });

        mRewardedVideoAd.loadAd(getResources().getString(R.string.reward_video_id),
                new AdRequest.Builder().build());
    }


    //加了簡單防連點的方法
    public void showVideo(Object object) {
        // startVideo guards against double taps: while it is true, further calls do nothing until
        // a close, reward, completion or load failure resets it. A loaded rewarded ad is shown
        // directly; otherwise the onPlayVungleVideo path is used.
        videoRewardObject = object;
        if (!startVideo) {
            startVideo = true;
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {

                mRewardedVideoAd.show();
            } else {

                onPlayVungleVideo(new OnVungleListener() {
                    @Override
                    public void onAdStart() {
                        videoPlaying = true;
                    }

                    @Override
                    public void onAdLoadComplete(boolean isAdPlayable) {

                        // The fallback ad plays only if loading succeeded, the user still wants a
                        // video, and nothing is already playing.
                        if (isAdPlayable) {
                            // Ad has been loaded
                            if (startVideo == true && videoPlaying == false) {
                                // Play the Ad here - start
                                onPlayVungleVideo();
                            }

                        } else {
                            Log.e("admob Vungle", "No Ads to Play");
                        }


                    }

                    @Override
                    public void onAdComplete(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                        videoPlaying = false;
                        startVideo = false;
                        // Unlocks the object given to this call, not the field, and only after a
                        // full view; then the fragments are refreshed.
                        if (wasSuccessfulView) {

                            if (object instanceof UserOfflineWork) {
                                ((UserOfflineWork) object).setIsUnLock(true);
                                GreenDaoUtils.upDataOfflineWork((UserOfflineWork) object);
                            }

                            if (object instanceof PageBean) {
                                ((PageBean) object).setIsUnLock(true);
                                GreenDaoUtils.upDataOnlineWork((PageBean) object);
                            }

                            notifyFragmentList();

                        }


                    }

                    @Override
                    public void onAdLoadFailed() {
                        Log.e("Vungle", "Ads Failed");
                        // A failed load resets both flags so the next tap can try again.
                        videoPlaying = false;
                        startVideo = false;

                    }


                });

            }
        }
    }


    public void startSubscriptionPurchase() {
        // Opens the subscription screen for a result, so onActivityResult can refresh the
        // fragments when it returns RESULT_OK.
        Intent intent = new Intent(context, SubscribeActivity.class);
        startActivityForResult(intent, RESULT_SUBSCRIBE);
    }


    private void initBackgroundTools(){
        // The theme entry is hidden but still gets a click listener; of these three views, only
        // artwork_ll has a case in onClick.
        findViewById(R.id.theme_ll).setVisibility(View.GONE);

        findViewById(R.id.theme_ll).setOnClickListener(this);
        findViewById(R.id.artwork_ll).setOnClickListener(this);
        findViewById(R.id.content_ll).setOnClickListener(this);
    }


    public void notifyLibraryFragment(){}
    public void showWatchRewardVideoPopupWindow(){
        // Does nothing for subscribers, because the popup is only created when there is no
        // subscription.
        if (rewardVideoPopupWindow != null) {
            rewardVideoPopupWindow.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Like MyGifReceiver, it refreshes each fragment, but it does not call notifyDataSetChanged on
     * the adapter. It still needs the adapter to exist before doing anything.
     */
    private void notifyFragmentList(){

        if (fragmentArrayList != null && adapterViewPagerFragment != null) {
            for (int i = 0; i < fragmentArrayList.size(); i++) {
                if (fragmentArrayList.get(i) != null) {
                    ((LibraryFragment) fragmentArrayList.get(i)).notifyData();
                }
            }
        }
    }

    /**
     * Builds the full-screen watch-video popup and a no-video popup sized at 300 by 354 dp
     * (converted to pixels), and routes their buttons to onClick.
     */
    private void initRewardPopupWindow() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View rewardVideoView = inflater.inflate(R.layout.popupwindow_watch_video, null);
        rewardVideoPopupWindow = new PopupWindow(rewardVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rewardVideoPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        watch_reward_video_ll = (LinearLayout) rewardVideoView.findViewById(R.id.watch_video_ll);
        cancel_reward_video_iv = (ImageView) rewardVideoView.findViewById(R.id.video_cancel_iv);
        reward_video_thumbnail_iv = (ImageView) rewardVideoView.findViewById(R.id.video_thumbnail_iv);
        watch_reward_video_ll.setOnClickListener(this);
        cancel_reward_video_iv.setOnClickListener(this);

        View noVideoView = LayoutInflater.from(this).inflate(R.layout.popupwindow_no_video, null);
        noVideoPopupWindow = new PopupWindow(noVideoView, Utils.dip2px(300), Utils.dip2px(354));
        see_you_tomorrow_ll = (LinearLayout) noVideoView.findViewById(R.id.see_you_tomorrow_ll);
        see_you_tomorrow_ll.setOnClickListener(this);
        noVideoTv = (TextView) noVideoView.findViewById(R.id.no_video_tv);
        noVideoDesTv = (TextView) noVideoView.findViewById(R.id.no_video_des_tv);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                // Marks a user drag, so the wrap and resume below run only after touch scrolling
                // and not after automatic page changes.
                mDrag = true;
                break;
            //手指离开屏幕
            case ViewPager.SCROLL_STATE_IDLE:
                if (mDrag) {
                    // 控制拖动结束后自动播放的变量
                    mDrag = false;
                    // After a drag ends, the copy pages at the ends are swapped for their real
                    // pages without animation: index 4 (store copy) jumps to 1 and index 0 (reward
                    // copy) jumps to 3. The final position is then sent as MSG_RESUME in arg1 to
                    // the application's banner handler, if one exists.
                    if (SandBoxDemoApplication.getInstance().getHandler() != null) {
                        int position = mBannerPage.getCurrentItem();

                        Message msg = new Message();
                        msg.what = PagerHandler.MSG_RESUME;
                        //拖到首尾页时跳转到对应的页面
                        if (position == 4) {
                            mBannerPage.setCurrentItem(1,
                                    false);
                            position = 1;
                        }else if(position == 0){
                            mBannerPage.setCurrentItem(3,false);
                            position = 3;
                        }
                        msg.arg1 = position;
                        SandBoxDemoApplication.getInstance().getHandler().sendMessage(msg);
                    }
                }
                break;
        }

    }
}
