/*
 * Runs the pixel colouring screen. It loads a picture named by the starting intent, counts its
 * colours into a numbered palette, and wires a PixelView drawing surface and a NumView number
 * overlay to a horizontal colour list, so that picking a colour updates both views together.
 * Saving swaps the editing tools for a share panel and replays the drawing on a
 * BackgroundSurfaceView. The share buttons need storage permission, then either reuse the last
 * rendered video or ask PixelView to render one, and saveVideoSuccess then runs the share for the
 * button pressed. Pictures listed as animated get their frames downloaded as a zip into a cache
 * folder and packed into GIF bytes, which an app-wide map holds under the bare picture name.
 * Leaving the screen saves the drawing, may show a full-screen ad first, and opens the main or
 * favourites screen; a rewarded video refills the hint counter used by the locate button.
 */
package com.obtetro.sandboxdemo.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import colorpixel.poke.freeart.R;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obtetro.sandboxdemo.MainActivity;
import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.adapter.AdapterBasicColor;
import com.obtetro.sandboxdemo.ads.BannerAdHelper;
import com.obtetro.sandboxdemo.ads.InterstitialAdHelper;
import com.obtetro.sandboxdemo.appInterface.IColorOnClick;
import com.obtetro.sandboxdemo.bean.ColorBlockBean;
import com.obtetro.sandboxdemo.component.IAppInfo;
import com.obtetro.sandboxdemo.constants.FilePathConstants;
import com.obtetro.sandboxdemo.decoration.CustomItemDecoration;
import com.obtetro.sandboxdemo.tools.BitmapCache;
import com.obtetro.sandboxdemo.tools.BitmapTool;
import com.obtetro.sandboxdemo.tools.GifDownLoadUtils;
import com.obtetro.sandboxdemo.tools.GifUtils;
import com.obtetro.sandboxdemo.tools.PixelGameTool;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.ShareToBaseAction;
import com.obtetro.sandboxdemo.tools.Utils;
import com.obtetro.sandboxdemo.util.MyLg;
import com.obtetro.sandboxdemo.view.BackgroundSurfaceView;
import com.obtetro.sandboxdemo.view.NumView;
import com.obtetro.sandboxdemo.view.PixelView;
import com.tbruyelle.rxpermissions.RxPermissions;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.functions.Action1;

/**
 * The activity is the click listener for the buttons and popup views wired in initView and the
 * init*PopupWindow methods, and the ripple listener for the four share buttons. onClick and
 * onComplete therefore both dispatch on the view id.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    private static final String TAG = "EditActivity";

    //View
    private Context context = this;
    /**
     * The four share targets. onComplete keeps the pressed one in rippleView so that share can
     * pick the target after the video is ready.
     */
    private RippleView saveToAlbum_rv,shareToIns_rv,shareToFacebook_rv,shareMore_rv;
    private ImageView paint_save_iv,mToolLcoation,mEditToolScale,mRubber_iv;
    private View clickHolderView,mLocationView,mEditToolRl;
    /**
     * paint_save_rl and mSave_rl are both looked up from R.id.save_rl, so they are the same view.
     * performClick on paint_save_rl runs the save_rl case of onClick.
     */
    private RelativeLayout paint_save_rl,mEdit_title_rl, mEdit_total_rl,mBack_rl,mShare_ll,mRedo_rl,mUndo_rl,mSave_rl;
    private RelativeLayout mSelectColor_rl,mHome_rl,mSweep_mode_hint_rl,mToolLocationRl;
    private LinearLayout owner_ll;
    private LinearLayout mRedoUndo_ll;
    private TextView ownerTextView,mRecordColorCount,mTipCount,starcoloring_tag_tv;
    private CircularProgressBar circularProgressBar;
    private Switch mBackgroundToogle;
    private PixelView pixelView;
    private NumView numView;
    private BackgroundSurfaceView backgroundSurfaceView;
    private FrameLayout adView_holder_rl;
    private RecyclerView basicColorRecyclerView;
    private PopupWindow mLocationPopupWindow;
    private AdapterBasicColor adapterColor;

    private PopupWindow promotePopupWindow,mNewRateUsPopupWindow;
    private TextView promote_not_now_tv,promote_get_now_tv;
    private ImageView promote_gif_iv;

    //Function
    private IAppInfo appInfo;
    private ShareToBaseAction shareToAction;
    private RxPermissions mRxPermissions;
    private ProgressDialog mProgressDialog;
    PixelGameTool pixelGameTool;
    private BannerAdHelper bannerAdHelper = new BannerAdHelper();
    InterstitialAdHelper interstitialAdHelper;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Starts true and is set false only by onAdLoadFail. showAd reports an ad as shown only while
     * this is still true.
     */
    boolean isAdLoadSuccess = true;
    /**
     * startVideo blocks a second showVungleVideo request while one is pending. videoPlaying marks
     * a reward video on screen. The close, complete and fail callbacks reset both.
     */
    boolean startVideo = false, videoPlaying = false;
    //Animation
    private Animation saveAnimation;
    private ScaleAnimation colorFinnishAnimation;
    private AlphaAnimation mAlphaEnterAnimation;
    private AlphaAnimation mAlphaOutAnimation;

    //Data
    private SparseIntArray colorMapSparseIntArray;
    /**
     * A share that reached its target records the background switch state. A later ripple tap with
     * the switch unchanged calls share straight away and skips rendering the video again.
     */
    private boolean shareSuccess,shareSucceedSwitchState;
    private int themeId;
    private String canvasCompletion;
    /**
     * Raw list of Integer colours in palette order. onResume builds the palette whenever this list
     * is empty, so a picture that failed to decode is tried again on each resume.
     */
    private ArrayList orderColorList;
    private boolean isNotRecordCompletion,isTheme;
    private boolean isGetPermission;
    /**
     * Stays 0 until the first changeScaleAndAlpha call, which reads the overlay's text scale once
     * and keeps it.
     */
    private float textScale;
    private boolean isRubberOnClick = false;
    private int colorIndex;
    private String bitmapContentUrl = "";
    private boolean isFirstFinish = true;
    private boolean isFinish = false;
    private boolean isGif = false;
    /**
     * volatile because the OkHttp callback thread writes it and showFinishWorkFlag reads it on the
     * UI thread.
     */
    private volatile boolean isGifDownloading = false;
    private boolean canExpand = true;
    private boolean isUserSubscription;
    private RippleView rippleView;
    /**
     * mClickEditLocationCount counts locate taps that spent a hint. The save click reports it as
     * finCnt.
     */
    private int mLocationTipCount,mClickEditLocationCount;
    private boolean mIsClickRateUs;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity. Message
     * 0 performs the save click, 1 hides the replay surface and its holder, 2 sends 1 after 100
     * ms, and 9 gives the palette adapter its finish animation.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Message 0 comes from the end of saveAnimation, so the save runs only after
                    // the jump animation has played.
                    paint_save_rl.performClick();
                    break;
                case 1:
                    if(backgroundSurfaceView != null){
                        backgroundSurfaceView.setVisibility(View.GONE);
                        findViewById(R.id.background_holder).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mHandler.sendEmptyMessageDelayed(1,100);
                    break;
                case 9:
                    if(adapterColor != null){
                        adapterColor.setColorFinnishAnimation(colorFinnishAnimation);
                    }
                    break;
            }
        }
    };

    /**
     * Set when initPromotePopupWindow builds the popup. Together with
     * isFirstShowPromotePopupWindow it makes the first save on such a picture show the promotion
     * instead of saving.
     */
    private boolean isShouldShowPromotePopupWindow = false;
    private boolean isFirstShowPromotePopupWindow = true;
    private boolean isStartUser = false;
    /**
     * Set by a save click. goToMainActivity then adds show_admob_ad to the intent for the next
     * screen.
     */
    private boolean isSaveClick = false;
    private boolean isBackNotFromAlbum = true;
    private boolean isOnce = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_edit);

        // Extras: file_name picks the picture, is_theme and theme_id describe the source, and
        // start_user sends the user back to the favourites screen instead of the main screen.
        Intent intent = getIntent();
        if(intent != null){
            if(getIntent().getStringExtra("file_name") != null){
                bitmapContentUrl = intent.getStringExtra("file_name");
            }
            isTheme = intent.getBooleanExtra("is_theme",false);
            themeId = intent.getIntExtra("theme_id",0);
            isStartUser = intent.getBooleanExtra("start_user",false);
        }

        // Subscription is read once here. It decides whether the interstitial and banner are
        // loaded and whether showAd may show anything.
        isUserSubscription = SandboxSPF.getInstance().isUserSubscription();
        // The fade animations are built before any startShareLayout call. orderColorList is
        // created here, before onResume reads its size.
        setViewAnimation();
        initView();
        initAnimAndOthers();
        initShareField();
        orderColorList = new ArrayList();
        // The promotion popup depends on bitmapContentUrl, so it is built after the extras are
        // read.
        initPromotePopupWindow();
        initRateUsPopupWindow();
        initLocationPopupWindow();
        Utils.sendFirebaseBundle("view","view_editor","show");
        Utils.sendFirebaseBundle("tap_lib", "ID ", SandBoxDemoApplication.getInstance().getId());

        if (!isUserSubscription) {
            // When the interstitial has been seen, onAdSeen does the navigation. A shown ad
            // therefore delays leaving the screen until the user is done with it.
            interstitialAdHelper = InterstitialAdHelper.with(context).loadAd(new InterstitialAdHelper.OnAdListener() {
                @Override
                public void onAdSeen() {
                    goToMainActivity();// Show the Main Activity after this callback
                }

                @Override
                public void onAdLoadFail() {
                    isAdLoadSuccess = false;
                }

                @Override
                public void onAdLoadComplete() {}
            });// Loading Admob Full Screen Ad
            bannerAdHelper.initialiseAd((AdView) findViewById(R.id.adView));
        }
    }

    /**
     * show() is called whenever the helper exists, even after a load failure. The result is true
     * only if no failure was reported; startMainActivity then leaves navigation to the onAdSeen
     * callback.
     */
    private boolean showAd() {
        if (!isUserSubscription && interstitialAdHelper != null) {
            interstitialAdHelper.show();
            if(isAdLoadSuccess) {
                return true; // Ad is Shown
            }
        }
        return false; // Ad Not Shown
    }

    private void startMainActivity() {
        if (!showAd()) {
            goToMainActivity();
        }
    }

    /**
     * Opens favourites when the user came from there, and otherwise the main screen. During the
     * holiday season it also records whether this picture is a holiday one, so the main screen can
     * open on that list.
     */
    private void goToMainActivity() {
        Intent intent;
        if(isStartUser){
            intent = new Intent(EditActivity.this, FavoriteActivity.class);
        }else{
            intent = new Intent(EditActivity.this, MainActivity.class);
            if(SandBoxDemoApplication.getInstance().isChristmas()){
                // The name check strips ".png" and "finish". For example, "treefinish.png"
                // becomes "tree" before the lookup in the stored holiday list.
                if(SandboxSPF.getInstance().getChristFileName().contains(bitmapContentUrl.replace(".png","").replace("finish",""))){
                    SandBoxDemoApplication.getInstance().setStartChristma(true);
                    intent.putExtra("start_christmas",true);
                }else{
                    SandBoxDemoApplication.getInstance().setStartChristma(false);
                }
            }
        }

        // Only a save click in this session asks the next screen for an ad.
        if (isSaveClick) {
            intent.putExtra("show_admob_ad", true);
        }
        startActivity(intent);
        // The activity finishes before the fade pair is applied, so the transition is the custom
        // alpha in and out.
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        // Releases dialogs, popups, the two drawing views and the ad helpers so that none outlives
        // the window. The progress dialog reference is cleared as well.
        super.onDestroy();
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        if(mNewRateUsPopupWindow != null && mNewRateUsPopupWindow.isShowing()){
            mNewRateUsPopupWindow.dismiss();
        }
        if(pixelView != null){
            pixelView.release();
        }
        if(numView != null){
            numView.release();
        }
        if (interstitialAdHelper != null) {
            interstitialAdHelper.destroy();
        }

        if (bannerAdHelper != null) {
            bannerAdHelper.destroy();
        }
        hidePromotePopupWindow();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, open popups close first, one per key press. While the save progress bar is
        // visible, the key is returned unhandled without calling super.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                    if (mNewRateUsPopupWindow != null && mNewRateUsPopupWindow.isShowing()){
                        mNewRateUsPopupWindow.dismiss();
                        return true;
                    }
                if (promotePopupWindow != null && promotePopupWindow.isShowing()) {
                    promotePopupWindow.dismiss();
                    return true;
                }
                if(circularProgressBar.getVisibility() == View.VISIBLE){
                    return false;
                }

            // From the share panel, back returns to editing and redraws the picture. From editing
            // it saves the drawing and leaves, possibly through an interstitial.
            if(mHome_rl.getVisibility() ==View.VISIBLE){
                pixelView.reset();
                pixelView.drawPixel();
                startShareLayout(false);
                Utils.sendFirebaseBundle("edit_enter_event","source","sharepage");
            }else{
                pixelView.saveBitmapToDatabase();
                startMainActivity();
            }
                    return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mIsClickRateUs is set when the user tapped yes and was sent to the store. Coming back
        // counts as having rated, and the popup is hidden.
        if (mIsClickRateUs) {
            SandboxSPF.getInstance().setUserRateUs(true);
            hideNewRateUsPopupWindow();
        }

        if(!isBackNotFromAlbum && isOnce){
            isOnce = false;
        }
        // The palette is built only once per list. Message 9 a second later hands the adapter its
        // finish animation, after the adapter has been created.
        if(orderColorList.size() <= 0){
            initColorViewPager();
            mHandler.sendEmptyMessageDelayed(9,1000);
        }

        SandBoxDemoApplication.getInstance().setIsShowAd(true);
        // Both reward-video sources are loaded again on each resume, so a hint refill is ready
        // after the last one was used.
        loadVungleVideoAd();
        loadRewardedVideoAd();
    }

    /**
     * Shows progress as HTML with the done count in red. For example 3 and 10 display as 3/10 with
     * the 3 red.
     */
    public void setFinishCount(int finishCount,int totalCount){
        String mText = "<font color='#FF0000'>"+ finishCount + "</font>" +"/" + totalCount;
        mRecordColorCount.setText(Html.fromHtml(mText));
    }

    public void changePosition(float x, float y) {
        pixelView.setTranslation(x, y);
    }

    /**
     * Cross-fades the pixel view and the number overlay as the zoom changes, and fades the title
     * bar. ins = (transScale - textScale) / (changeTime - textScale): with textScale 1, changeTime
     * 3 and transScale 2, ins is 0.5, so both views sit at alpha 0.5. Nothing here clamps the
     * results to 0..1.
     */
    public void changeScaleAndAlpha(float changeTime, float view_alpha,float transScale,float scale,float x,float y) {
        pixelView.setScale(scale, x, y);

        if (textScale == 0) {
            textScale = numView.getTextScale();
        }

        float ins = (1 / (changeTime - textScale)) * (transScale - textScale);
        pixelView.setAlpha(1 - ins);
        numView.setAlpha(ins);

        // Title fade works the same way. With view_alpha 1 and transScale 1.5, ins1 = 0.5 / 1 =
        // 0.5 and the title alpha is 0.5. At transScale 2 the title is fully hidden, which the
        // save and back clicks detect through alpha below 0.05.
        float ins1 = (1 / (2 - view_alpha)) * (transScale - view_alpha);
        mEdit_title_rl.setAlpha(1 - ins1);
    }

    /**
     * A wrong tap vibrates for 300 ms, but only when the vibration setting is on.
     */
    public void errorPaint(){
        if (SandboxSPF.getInstance().getVibrationState()) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        }
    }

    /**
     * The dialog is dismissed and share runs on the UI thread, so this may be called from a worker
     * thread. share uses the ripple view saved by the last onComplete.
     */
    public void saveVideoSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
                share(rippleView);
            }
        });
    }

    /**
     * 播放视频
     */
    private void startPlayVideo() {
        // Copies the board geometry, colour beans and the list of clicked squares into the replay
        // surface, then shows the surface in place of the pixel view. The GIF name passed is the
        // picture name with "finish" and ".png" removed.
        backgroundSurfaceView.setSquareSize((int) pixelGameTool.getSquareSize());
        backgroundSurfaceView.setWidth(pixelGameTool.getWidth());

        backgroundSurfaceView.setmColorBeanArrayList(pixelGameTool.getColorBeanArrayList());
        backgroundSurfaceView.setClickSquareList(pixelView.getClickSquareList());
        backgroundSurfaceView.setFinish(isFinish);
        backgroundSurfaceView.setGif(isGif);
        backgroundSurfaceView.setGifFileName(bitmapContentUrl.replace("finish","").replace(".png",""));
        backgroundSurfaceView.setWidth(pixelGameTool.getWidth());
        backgroundSurfaceView.setmColorBeanHashMap(pixelGameTool.getmColorBeanHashMap());

        backgroundSurfaceView.setVisibility(View.VISIBLE);
        pixelView.setVisibility(View.GONE);
    }

    /**
     * Enables or dims the locate button and its hint count together. Disabled means not clickable
     * at 0.4 alpha with the inactive icon.
     */
    public void changeTipButton(boolean isEnable) {
        mTipCount.setClickable(isEnable);
        mToolLocationRl.setClickable(isEnable);
        if(isEnable){
            mToolLcoation.setImageResource(R.drawable.edit_location_pos_f);
            mToolLcoation.setAlpha(1f);
            mTipCount.setAlpha(1f);
        }else{
            mToolLcoation.setImageResource(R.drawable.edit_location_pos_n);
            mToolLcoation.setAlpha(0.4f);
            mTipCount.setAlpha(0.4f);
        }
    }

    /**
     * Spends one hint. For example a stored count of 3 becomes 2, and the label is read back from
     * storage so it matches what was saved. The count is not floored here.
     */
    public void changeTipCountNum() {
        int tipCountNum = SandboxSPF.getInstance().getLocationTipCount();
        SandboxSPF.getInstance().setLocationTipCount(tipCountNum - 1);
        mTipCount.setText(""+SandboxSPF.getInstance().getLocationTipCount());
    }

    /**
     * Called when the whole picture is done. It resets the zoom, hides the number overlay and
     * plays the jump animation, whose end triggers the save click through message 0.
     */
    public void showFinishWorkFlag() {
            pixelView.resetPosition();

            numView.reset();
            pixelView.setAlpha(1.0f);
            mEdit_title_rl.setAlpha(1.0f);
            numView.setAlpha(0f);

        paint_save_iv.startAnimation(saveAnimation);
        isFinish = true;
        if(isGif){
            SandboxSPF.getInstance().setGifFinishFileName(bitmapContentUrl.replace("finish","").replace(".png",""));
            pixelView.setFinish(isFinish);
            final String gifFileName = bitmapContentUrl.replace("finish","").replace(".png","");
            // GIF bytes are built only when the app-wide map exists and has no entry for this
            // name. This stops them being rebuilt each time a picture is finished. While the
            // frames are still downloading, the download builds them once it has them all.
            if(SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap() != null && SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().get(gifFileName) == null && !isGifDownloading){
                // Building the GIF reads every cached frame, so it runs on a plain background
                // thread and stores the bytes in the app-wide map when it ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File cacheDir = new File(getCacheDir().getAbsolutePath() + "/" + gifFileName);
                        if(cacheDir != null && cacheDir.exists() && cacheDir.listFiles() != null && cacheDir.listFiles().length > 0){
                            byte[] bytes = GifUtils.createGif(EditActivity.this, 100, -1, cacheDir.listFiles(), 100);
                            SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().put(gifFileName,bytes);
                        }
                    }
                }).start();
            }
        }

    }

    public void showFinishToast() {
        Toast.makeText(this, "You have finished this color", Toast.LENGTH_SHORT).show();
    }

    /**
     * Tries three decodes in turn: the downloaded file, then the bundled "offlinework/" copy, then
     * the bare name as an offline file. If all three return null, the palette and board stay
     * unbuilt.
     */
    private void initColorViewPager() {
        basicColorRecyclerView = (RecyclerView) findViewById(R.id.color_liset_view);
        Bitmap bitmap = BitmapTool.decodeOnlineFile(bitmapContentUrl, this, 1);
        if (bitmap == null)
        {
            bitmap = BitmapTool.decodeOfflineFile("offlinework/" + bitmapContentUrl, this);
        }
        if (bitmap == null)
        {
            bitmap = BitmapTool.decodeOfflineFile(bitmapContentUrl, this);
        }
        if (bitmap != null) {
            // Maps each colour in the picture to a value. Each pair is copied into a
            // ColorBlockBean so that the list can be sorted.
            SparseIntArray colorFromBitmap = BitmapTool.getColorFromBitmap(bitmap);// 颜色块
            // The decoded bitmap is only needed for counting. PixelGameTool loads the picture
            // again by name in getPixelData.
            bitmap.recycle();

            ArrayList<ColorBlockBean> beanArrayList = new ArrayList<>();
            for (int i = 0; i < colorFromBitmap.size(); i++) {
                beanArrayList.add(new ColorBlockBean(colorFromBitmap.keyAt(i), colorFromBitmap.valueAt(i)));
            }
            // The sort uses ColorBlockBean's own ordering and fixes the palette order that all
            // colour numbers come from.
            Collections.sort(beanArrayList);
            for (int i = 0; i < beanArrayList.size(); i++) {
                orderColorList.add(beanArrayList.get(i).getKey());
            }

            // Numbers each colour by its 1-based position. With the order [red, blue], red is 1
            // and blue is 2. This is why changeFinishState and the rubber toggle subtract 1 to get
            // an adapter position.
            colorMapSparseIntArray = new SparseIntArray();
            for (int i = 0; i < orderColorList.size(); i++) {
                colorMapSparseIntArray.put((int)orderColorList.get(i), (i + 1));
            }

             CustomItemDecoration itemDecoration = new CustomItemDecoration();
            basicColorRecyclerView.addItemDecoration(itemDecoration);
            adapterColor = new AdapterBasicColor(orderColorList);
            basicColorRecyclerView.setAdapter(adapterColor);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            basicColorRecyclerView.setLayoutManager(layoutManager);

            adapterColor.setiColorOnClick(new IColorOnClick() {
                @Override
                public void onColorClick(int iColor,int position,int color,int clickNum) {
                    Utils.sendFirebaseBundle("view","usage_switch","switch");
                    if(isRubberOnClick){
                        mRubber_iv.setImageResource(R.drawable.edit_2);
                        isRubberOnClick = false;
                    }
                    colorIndex = position;
                    pixelView.setClickNum(clickNum);
                    pixelView.setNewColor(color);
                    numView.setClickNum(clickNum);
                    numView.setNewColor(color);
                    pixelView.setClearColor(false);
                    numView.setClearColor(false);
                    pixelView.invalidate();
                    numView.invalidate();
                    adapterColor.setClickPosition(position);
                    adapterColor.notifyDataSetChanged();
                }
            });

            if (!TextUtils.isEmpty(bitmapContentUrl)) {

                // Both views and PixelGameTool get the same colour map before any canvas is
                // generated. getPixelData reads it while it builds the board.
                numView.setColorBlockBeanArrayList(beanArrayList);
                pixelView.setColorMapSparseIntArray(colorMapSparseIntArray);
                numView.setColorMapSparseIntArray(colorMapSparseIntArray);

                pixelView.setClickNum(1);
                numView.setClickNum(1);
                getPixelData();
                pixelView.generateCanvas();
                pixelView.drawPixel();
                numView.generateCanvas();
                numView.drawNum();
                // Starts on the first palette colour, which matches the click number 1 set above.
                pixelView.setNewColor((Integer)orderColorList.get(0));
                numView.setNewColor((Integer)orderColorList.get(0));
                numView.invalidate();
                pixelView.invalidate();

                // The stored GIF list holds bare names, so the picture name is stripped before the
                // lookup. A match turns on the animated mode and starts the frame download.
                if(SandboxSPF.getInstance().getGifFileName().contains(bitmapContentUrl.replace("finish","").replace(".png",""))){
                    isGif = true;
                    pixelView.setGif(isGif);
                    pixelView.setFinish(isFinish);

                    pixelView.setGifFileName(bitmapContentUrl.replace("finish","").replace(".png",""));
                    downLoadGifBitmap();
                }
            }
        }
    }

    /**
     * Downloads the frames only when the picture's cache folder is missing or empty. Frames
     * unpacked by an earlier visit are reused.
     */
    private void downLoadGifBitmap(){
        if(!isGif){
            return;
        }
        final String gifFileName = bitmapContentUrl.replace(".png","").replace("finish","");
        File gifDir = new File(getCacheDir().getAbsolutePath() + "/" + gifFileName);
        if(!gifDir.exists()){
            gifDir.mkdir();
        }

        // isGifDownloading is raised before the request, so showFinishWorkFlag leaves building the
        // GIF to this download while it runs.
        if(gifDir == null || gifDir.listFiles() == null || gifDir.listFiles().length <= 0){
            isGifDownloading = true;
            GifDownLoadUtils.downloadGifText(null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isGifDownloading = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response != null && response.isSuccessful()){
                        File gifDir = new File(getCacheDir().getAbsolutePath() + "/" + gifFileName);
                        if(!gifDir.exists()){
                            gifDir.mkdir();
                        }

                        // The response body is read as a zip stream, one entry at a time, into
                        // gifDir.
                        ZipInputStream in = new ZipInputStream(response.body().byteStream());

                        BufferedOutputStream out = null;

                        try{
                            while (true) {

                                ZipEntry entry;

                                // 获取zip中的实体结点
                                entry = in.getNextEntry();

                                if (entry == null) {
                                    // At the end of the archive, the GIF bytes are built once from
                                    // the unpacked frames, when the map has no entry for this name
                                    // yet, as in showFinishWorkFlag.
                                    if(SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap() != null && SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().get(gifFileName) == null){
                                        if(gifDir != null && gifDir.exists() && gifDir.listFiles() != null && gifDir.listFiles().length > 0){
                                            byte[] bytes = GifUtils.createGif(EditActivity.this, 100, -1, gifDir.listFiles(), 100);
                                            SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().put(gifFileName,bytes);
                                        }
                                    }
                                    break;
                                }

                                // Directory entries are skipped. Only files become frames.
                                if(entry.isDirectory()) {
                                }else{
                                    try{

                                        // Each entry is flattened to its last path segment, so all
                                        // frames sit directly in gifDir. An entry whose name
                                        // cannot be parsed or opened is skipped by the continue.
                                        String[] strInfo = Uri.parse(entry.getName()).getLastPathSegment().split("/");
                                        out = new BufferedOutputStream(new FileOutputStream(new File(gifDir.getAbsolutePath(), strInfo[strInfo.length - 1])));
                                    }catch (Exception e){
                                        continue;
                                    }

                                    try {
                                        byte[] buffer = new byte[1024];
                                        int bytesRead = 0;
                                        // read returns -1 at the end of the current entry, not of
                                        // the whole zip, so this loop copies one frame.
                                        while ((bytesRead = in.read(buffer)) != -1) {
                                            out.write(buffer, 0, bytesRead);
                                            out.flush();
                                        }
                                    } catch (Exception e) {
                                        // A frame that fails to copy ends the unpacking, so no
                                        // GIF is built from a partial frame.
                                        throw e;
                                    }
                                    out.close();
                                }
                            }
                        }catch (Exception e){
                            // The frames of a failed download are removed, so the empty folder
                            // makes the next open download them again.
                            File[] frames = gifDir.listFiles();
                            if(frames != null){
                                for(File frame : frames){
                                    frame.delete();
                                }
                            }
                        }finally {
                            // Runs after success and failure alike, so a later finish may build
                            // the GIF again.
                            isGifDownloading = false;
                            if (in != null) {
                                in.close();
                            }

                            if (out != null) {
                                out.close();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * PixelGameTool loads the picture and the click history, and its results are copied into both
     * views. The colour map must be set on the tool before setBitmapSource.
     */
    private void getPixelData() {
        pixelGameTool = new PixelGameTool();
        pixelGameTool.setColorMapSparseIntArray(colorMapSparseIntArray);
        pixelGameTool.setBitmapSource(bitmapContentUrl, this);
        initPixelView();
        initNumView();
    }

    private void initNumView() {
        numView.setmColorBeanArrayList(pixelGameTool.getColorBeanArrayList());
        numView.setSquareSize(pixelGameTool.getSquareSize());
        numView.setMinScale(pixelGameTool.getMinScale());
        numView.setWidth(pixelGameTool.getWidth());
        numView.setHeight(pixelGameTool.getHeight());
        numView.setmColorBeanHashMap(pixelGameTool.getmColorBeanHashMap());
        numView.setColorMapSparseIntArray(colorMapSparseIntArray);
    }

    /**
     * The pixel view also gets the file name and the saved click squares, so earlier fills show
     * when the picture is reopened. The number overlay does not get these.
     */
    private void initPixelView() {
        pixelView.setmColorBeanArrayList(pixelGameTool
                .getColorBeanArrayList());
        pixelView.setSquareSize((int) pixelGameTool.getSquareSize());
        pixelView.setBitmapFileName(pixelGameTool.getBitmapFileName());
        pixelView.setClickSquareList(pixelGameTool.getClickSquareList());
        pixelView.setMinScale(pixelGameTool.getMinScale());
        pixelView.setWidth(pixelGameTool.getWidth());
        pixelView.setHeight(pixelGameTool.getHeight());
        pixelView.setmColorBeanHashMap(pixelGameTool
                .getmColorBeanHashMap());
        pixelView.setColorMapSparseIntArray(colorMapSparseIntArray);
    }

    private void initAnimAndOthers() {
        saveAnimation = AnimationUtils.loadAnimation(this, R.anim.finish_jump_anim);
        // Pulses a finished palette colour to 1.2 times its size around its centre. One reversed
        // repeat of 300 ms makes a 600 ms grow and shrink.
        colorFinnishAnimation = new ScaleAnimation(1f,1.2f,1f,1.2f, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
        colorFinnishAnimation.setDuration(300);
        colorFinnishAnimation.setRepeatCount(1);
        colorFinnishAnimation.setRepeatMode(Animation.REVERSE);
        saveAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendEmptyMessage(0);
            }
        });

        // Created once here and used by onComplete when the write permission is not yet recorded.
        mRxPermissions = new RxPermissions(this);
    }

    private void sendFirebaseInfo() {
        Utils.sendFirebaseBundle("view_share", "ID ", SandBoxDemoApplication.getInstance().getId());
    }

    /**
     * position is the 1-based colour number. For example colour 3 updates index 2 of the adapter's
     * finished list.
     */
    public void changeFinishState(int position,boolean isFinish){
        ((AdapterBasicColor)basicColorRecyclerView.getAdapter()).getIsFinishBooleanList().set(position-1,isFinish);
        basicColorRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Save starts unclickable in initView and becomes active only through this call.
     */
    public void changeSaveState() {
        mSave_rl.setClickable(true);
        mSave_rl.setAlpha(1.0f);
    }

    public void showLocationPopupWindow() {
        if(mLocationPopupWindow != null){
            mLocationPopupWindow.showAtLocation((View) findViewById(R.id.edit_total_rl), Gravity.CENTER, 0, 0);
        }
    }

    public void hideLocationPopupWindow(){
        if(mLocationPopupWindow != null && mLocationPopupWindow.isShowing()){
            mLocationPopupWindow.dismiss();
        }
    }

    public void showNewRateUsPopupWindow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the rate popup at most once per app run, only to users who have not rated,
                // and only when the save count is a non-zero multiple of 3 (3, 6, 9 and so on).
                // startShareLayout(true) raises that count on each save.
                if(!SandboxSPF.getInstance().isUserRateUs() && !SandBoxDemoApplication.getInstance().isHaveShowNewRateUsView()
                        && (SandBoxDemoApplication.getInstance().getClickRatePopupWindowCount() % 3 == 0 && SandBoxDemoApplication.getInstance().getClickRatePopupWindowCount() != 0) && mNewRateUsPopupWindow != null){
                    SandBoxDemoApplication.getInstance().setHaveShowNewRateUsView(true);
                    mNewRateUsPopupWindow.showAtLocation(mEdit_total_rl, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    public void hideNewRateUsPopupWindow(){
        if(mNewRateUsPopupWindow != null && mNewRateUsPopupWindow.isShowing()){
            mNewRateUsPopupWindow.dismiss();
        }
    }

    private void showPromotePopupWindow() {
        // The stored flag limits the promotion to a single showing across launches.
        if(promotePopupWindow != null && !SandboxSPF.getInstance().getHaveShowPromotePopupWindow()){
            promotePopupWindow.showAtLocation(mEdit_total_rl, Gravity.CENTER, 0, 0);
            SandboxSPF.getInstance().setHaveShowPromotePopupWindow(true);
        }
    }

    private void hidePromotePopupWindow(){
        if(promotePopupWindow != null && promotePopupWindow.isShowing()){
            promotePopupWindow.dismiss();
        }
    }

    private void initPromotePopupWindow() {
        // The promotion is built only when the promoted package is missing, this picture is on the
        // stored promotion list and the popup has never been shown. Otherwise promotePopupWindow
        // stays null.
        if(!Utils.isAppInstall(this,"colorpixel.poke.freeart")){
            if(SandboxSPF.getInstance().getShowPromoteGifFileName().contains(bitmapContentUrl.replace(".png","").replace("finish",""))){
                if(!SandboxSPF.getInstance().getHaveShowPromotePopupWindow()){
                    View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_promote, null);
                    promotePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    isShouldShowPromotePopupWindow = true;
                    promote_gif_iv = (ImageView) view.findViewById(R.id.promote_gif_iv);
                    if(SandBoxDemoApplication.getInstance().getPromoteGifUrl() != null && !TextUtils.isEmpty(SandBoxDemoApplication.getInstance().getPromoteGifUrl())){
                        // The animated preview is loaded from the URL without memory caching, but
                        // with the source kept on disk.
                        Glide.with(this).load(SandBoxDemoApplication.getInstance().getPromoteGifUrl()).asGif().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(promote_gif_iv);
                    }
                    promote_not_now_tv = (TextView) view.findViewById(R.id.promote_not_now_tv);
                    promote_get_now_tv = (TextView) view.findViewById(R.id.promote_get_now_tv);
                    promote_not_now_tv.setOnClickListener(this);
                    promote_get_now_tv.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * The rate popup is always built, so the hide and back-key checks only test whether it is
     * showing.
     */
    private void initRateUsPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_new_rate, null);
        mNewRateUsPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNewRateUsPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        view.findViewById(R.id.new_rate_yes).setOnClickListener(this);
        view.findViewById(R.id.new_rate_no).setOnClickListener(this);
        view.findViewById(R.id.new_rate_cancel).setOnClickListener(this);
    }

    private void initLocationPopupWindow() {
        mLocationView = LayoutInflater.from(this).inflate(R.layout.popupwindow_location, null);
        mLocationPopupWindow = new PopupWindow(mLocationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLocationPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        mLocationView.findViewById(R.id.location_tip_ll).setOnClickListener(this);
        mLocationView.findViewById(R.id.location_cancel).setOnClickListener(this);
    }

    private void initShareField() {

        shareToAction = new ShareToBaseAction();

        saveToAlbum_rv = (RippleView)findViewById(R.id.save_in_album_rl);
        shareToIns_rv = (RippleView)findViewById(R.id.share_ins_rl);
        shareToFacebook_rv = (RippleView)findViewById(R.id.share_facebook_rl);
        shareMore_rv = (RippleView)findViewById(R.id.share_more_rl);

        saveToAlbum_rv.setOnRippleCompleteListener(this);
        shareToFacebook_rv.setOnRippleCompleteListener(this);
        shareToIns_rv.setOnRippleCompleteListener(this);
        shareMore_rv.setOnRippleCompleteListener(this);
    }

    /**
     * The write permission flag is read from the application. When it is already set, the video is
     * reused or rendered at once. Otherwise permission is requested first.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        MyLg.e(TAG,"RippleView onComplete "+ getPackageName());
        this.rippleView = rippleView;
        if (SandBoxDemoApplication.getInstance().getWritePermission()) {
            MyLg.e(TAG,"RippleView onComplete 111");
            isGetPermission = true;
            if (shareSuccess && mBackgroundToogle.isChecked() == shareSucceedSwitchState) {
                share(rippleView);
            } else {
                createProgressDlg(getString(R.string.share_process));
                // Rendering uses the current background switch. saveVideoSuccess later dismisses
                // this dialog and shares.
                pixelView.setDrawGrayBackground(mBackgroundToogle.isChecked());
                pixelView.image2Mp4();
            }
        } else {
            MyLg.e(TAG,"RippleView onComplete 222");
            mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    // The save paths and bitmap cache are set up only after the grant. A denial
                    // does nothing.
                    if (granted) {
                        BitmapCache.initVideoSavePath();
                        BitmapCache.initBitmapCache();
                        if (shareSuccess && mBackgroundToogle.isChecked() == shareSucceedSwitchState) {
                            share(rippleView);
                        } else {
                            createProgressDlg(getString(R.string.share_process));
                            pixelView.setDrawGrayBackground(mBackgroundToogle.isChecked());
                            pixelView.image2Mp4();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.save_rl:
                // Save turns the background on, then marks the picture finished only if every
                // entry in the adapter's finished list is true. An empty list counts as finished.
                mBackgroundToogle.setChecked(true);
                SandboxSPF.getInstance().setDrawBackground(true);
                isFinish = true;
                for(int i = 0; i< ((AdapterBasicColor)basicColorRecyclerView.getAdapter()).getIsFinishBooleanList().size(); i++){
                    if(!((AdapterBasicColor)basicColorRecyclerView.getAdapter()).getIsFinishBooleanList().get(i)){
                        isFinish = false;
                    }
                }

                if(isFinish && isGif){
                    SandboxSPF.getInstance().setGifFinishFileName(bitmapContentUrl.replace("finish","").replace(".png",""));
                }
                pixelView.setFinish(isFinish);
                // A title alpha below 0.05 means the view is zoomed into the numbers, and saving
                // is ignored there. The finished state above has already been stored.
                if(mEdit_title_rl.getAlpha() < 0.05f){
                    return;
                }
                isSaveClick = true;
                // The first save on a promoted picture only shows the promotion. The next save
                // goes on normally.
                if(isFirstShowPromotePopupWindow && isShouldShowPromotePopupWindow){
                    isFirstShowPromotePopupWindow = false;
                    showPromotePopupWindow();
                    return;
                }
                numView.reset();
                numView.setAlpha(0f);
                mEdit_title_rl.setAlpha(1.0f);
                // The replay starts before the share panel fades in, and the drawing is saved to
                // the database after that.
                startPlayVideo();
                startShareLayout(true);
                pixelView.saveBitmapToDatabase();// save image file

                canvasCompletion = pixelView.getPaintCompletion();
                if (!SandBoxDemoApplication.getInstance().isTheme()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name",bitmapContentUrl);
                    bundle.putString("tags",SandBoxDemoApplication.getInstance().getTemplateTag());
                    bundle.putString("completion", canvasCompletion);
                    Utils.sendFirebaseBundle("edit_art_saved",bundle);
                }

                Bundle bundle = new Bundle();
                // Reports single mode when single-colour fills are at least as many as continuous
                // ones, and continuous mode otherwise.
                if (numView.getSingleColorCount() >= numView.getContinuousColorCount()) {
                    bundle.putString("mode","single");
                } else {
                    bundle.putString("mode","continuous");
                }
                Utils.sendFirebaseBundle("edit_paint_action",bundle);
                Utils.sendFirebaseBundle("edit_tools_action","finCnt",""+mClickEditLocationCount);
                break;
            // Same as the back key, and it also shows the banner holder again for users without a
            // subscription.
            case R.id.back_rl:
                if(mEdit_title_rl.getAlpha() < 0.05f){
                    return;
                }
                if(mHome_rl.getVisibility() ==View.VISIBLE){
                    if(!isUserSubscription){
                        adView_holder_rl.setVisibility(View.VISIBLE);
                    }
                    pixelView.reset();
                    pixelView.drawPixel();
                    startShareLayout(false);
                    Utils.sendFirebaseBundle("edit_enter_event","source","sharepage");
                }else{
                    pixelView.saveBitmapToDatabase();
                    startMainActivity();
                }
            break;
            // Home leaves straight away, with no interstitial here. It always asks the main screen
            // for an ad, and it repeats the holiday check from goToMainActivity.
            case R.id.home_rl:
                if(isStartUser){
                    intent = new Intent(EditActivity.this, FavoriteActivity.class);
                }else{
                    intent = new Intent(EditActivity.this, MainActivity.class);
                    intent.putExtra("show_admob_ad", true);
                    if(SandBoxDemoApplication.getInstance().isChristmas()){
                        if(SandboxSPF.getInstance().getChristFileName().contains(bitmapContentUrl.replace(".png","").replace("finish",""))){
                            SandBoxDemoApplication.getInstance().setStartChristma(true);
                            intent.putExtra("start_christmas",true);
                        }else{
                            SandBoxDemoApplication.getInstance().setStartChristma(false);
                        }
                    }
                }
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.rubber_iv:
                // Rubber on clears the palette highlight with -1 and puts both views in clear
                // mode. Rubber off highlights the colour at click number minus 1 again.
                isRubberOnClick = !isRubberOnClick;
                if(isRubberOnClick){
                    ((AdapterBasicColor)basicColorRecyclerView.getAdapter()).setClickPosition(-1);
                    ((AdapterBasicColor)basicColorRecyclerView.getAdapter()).notifyDataSetChanged();
                    mRubber_iv.setImageResource(R.drawable.edit_1);
                    pixelView.setClearColor(true);
                    numView.setClearColor(true);
                }else{
                    ((AdapterBasicColor)basicColorRecyclerView.getAdapter()).setClickPosition(pixelView.getClickNum() - 1);
                    ((AdapterBasicColor)basicColorRecyclerView.getAdapter()).notifyDataSetChanged();
                    mRubber_iv.setImageResource(R.drawable.edit_2);
                    pixelView.setClearColor(false);
                    numView.setClearColor(false);
                }
                break;
            case R.id.promote_get_now_tv:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="+"colorpixel.poke.freeart"));
                intent.setPackage("com.android.vending");
                startActivity(intent);
                hidePromotePopupWindow();
                break;
            case R.id.promote_not_now_tv:
                hidePromotePopupWindow();
                break;
            case R.id.new_rate_yes:
                // Marks the store visit, so onResume records the rating when the user comes back.
                mIsClickRateUs = true;
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                intent.setPackage("com.android.vending");
                startActivity(intent);
                break;
            case R.id.new_rate_no:
                hideNewRateUsPopupWindow();
                break;
            case R.id.new_rate_cancel:
                hideNewRateUsPopupWindow();
                break;
            case R.id.starcoloring_tag_tv:
                copyTagToClipboard();
                Toast.makeText(this, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                break;
            case R.id.edit_location_rl:
                // With no hints left, the popup offers a reward video. Otherwise the overlay jumps
                // to a square that still needs colour.
                if(SandboxSPF.getInstance().getLocationTipCount() == 0){
                    showLocationPopupWindow();
                }else{
                    mClickEditLocationCount ++ ;
                    numView.jumpToNeedColorIndex();
                }

                break;
            case R.id.location_tip_ll:
                MyLg.e(TAG,"Click On show video");
                showVungleVideo();
                hideLocationPopupWindow();
                break;
            case R.id.location_cancel:
                hideLocationPopupWindow();
                break;
            case R.id.undo_image_rl:
            case R.id.redo_image_rl:
                // NumView keeps the undo history and chooses the direction from the button id. The
                // pixel view is then redrawn from the shared state.
                numView.undoOrRedo(view.getId() == R.id.undo_image_rl);
                pixelView.drawPixel();
                pixelView.invalidate();
                break;
            case R.id.edit_tool_scale:
                // canExpand comes from setCanExpand, and the icon changes to show the opposite
                // action.
                if(canExpand){
                    numView.expandView();
                    mEditToolScale.setImageResource(R.drawable.edit_view_reduce);
                }else{
                    numView.reduceView();
                    mEditToolScale.setImageResource(R.drawable.edit_view_expand);
                }
                break;
        }
    }

    private void copyTagToClipboard(){
        // Puts the fixed hashtag on the clipboard, both from the tag label and at the start of
        // each save.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText("#starcoloring");
    }

    /**
     * Each share target takes the video named after the picture file. For example "cat.png" gives
     * VIDEO_SAVE_PATH/cat.png.mp4 under external storage. Reaching a target lowers the share-ad
     * counter by 1.
     */
    public void share(RippleView rippleView){
        isGetPermission = false;
        SandBoxDemoApplication.getInstance().setIsShowAd(true);
        switch (rippleView.getId()) {
            case R.id.save_in_album_rl:
                MyLg.e(TAG,"save_in_album_rl");
                shareSuccess = true;
                shareSucceedSwitchState = mBackgroundToogle.isChecked();
                isOnce = true;
                isBackNotFromAlbum = true;
                SandboxSPF.getInstance().setShareActionAdShowLeftTimes(SandboxSPF.getInstance().getShareActionAdShowLeftTimes()-1);
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ FilePathConstants.VIDEO_SAVE_PATH +"/"+bitmapContentUrl+".mp4");
                // The album save stores the pixel bitmap and asks the media scanner to index the
                // video. Any failure of the broadcast is ignored.
                savePaintBitmapToAlbum();
                try {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + file.getAbsolutePath())));
                }catch (Exception e){
                }
                Toast.makeText(getApplicationContext(), getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putString("name","album");
                bundle.putString("tags",SandBoxDemoApplication.getInstance().getTemplateTag());
                bundle.putString("completion", String.valueOf(canvasCompletion));
                Utils.sendFirebaseBundle("share_artwork",bundle);
                sendFirebaseInfo();
                break;
            case R.id.share_ins_rl:
                MyLg.e(TAG,"share_ins_rl");
                isOnce = true;
                isBackNotFromAlbum = false;
                // When the target app is missing, a toast is shown and the method returns before
                // the counter or share state changes.
                appInfo =shareToAction.getCustomizeApp(getApplicationContext(), "instagram.android","video/*");
                if (appInfo == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pt_share_noapp_installed), Toast.LENGTH_SHORT).show();
                    return ;
                }
                SandboxSPF.getInstance().setShareActionAdShowLeftTimes(SandboxSPF.getInstance().getShareActionAdShowLeftTimes()-1);
                File insVideoFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ FilePathConstants.VIDEO_SAVE_PATH +"/"+bitmapContentUrl+".mp4");
                insVideoFile.setExecutable(true, false);
                // shareSuccess is set only when the video file exists, so a missing video makes
                // the next tap render again.
                if (insVideoFile!=null&&insVideoFile.exists()) {
                    shareToAction.shareImageToCustomizeApp(getApplicationContext(), appInfo, insVideoFile.getAbsolutePath(),"video");
                    sendFirebaseInfo();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("name","ins");
                    bundle1.putString("tags",SandBoxDemoApplication.getInstance().getTemplateTag());
                    bundle1.putString("completion", String.valueOf(canvasCompletion));
                    Utils.sendFirebaseBundle("share_artwork",bundle1);

                    shareSuccess = true;
                    shareSucceedSwitchState = mBackgroundToogle.isChecked();
                }
                break;
            case R.id.share_facebook_rl:
                MyLg.e(TAG,"share_facebook_rl");
                isOnce = true;
                isBackNotFromAlbum = false;
                appInfo = shareToAction.getCustomizeApp(getApplicationContext(), "facebook.katana","video/*");
                if (appInfo == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.pt_share_noapp_installed), Toast.LENGTH_SHORT).show();
                    return ;
                }
                SandboxSPF.getInstance().setShareActionAdShowLeftTimes(SandboxSPF.getInstance().getShareActionAdShowLeftTimes()-1);
                File facebookVideoFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ FilePathConstants.VIDEO_SAVE_PATH +"/"+bitmapContentUrl+".mp4");
                if (facebookVideoFile!=null&&facebookVideoFile.exists()) {
                    shareToAction.shareImageToCustomizeApp(getApplicationContext(), appInfo, facebookVideoFile.getAbsolutePath(),"video");
                    sendFirebaseInfo();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("name","facebook");
                    bundle1.putString("tags",SandBoxDemoApplication.getInstance().getTemplateTag());
                    bundle1.putString("completion", String.valueOf(canvasCompletion));
                    Utils.sendFirebaseBundle("share_artwork",bundle1);
                    shareSuccess = true;
                    shareSucceedSwitchState = mBackgroundToogle.isChecked();
                }
                break;
            case R.id.share_more_rl:
                MyLg.e(TAG,"share_more_rl");
                isOnce = true;
                isBackNotFromAlbum = false;
                SandboxSPF.getInstance().setShareActionAdShowLeftTimes(SandboxSPF.getInstance().getShareActionAdShowLeftTimes()-1);
                File moreVideoFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ FilePathConstants.VIDEO_SAVE_PATH +"/"+bitmapContentUrl+".mp4");
                if (moreVideoFile!=null&&moreVideoFile.exists()) {
                    moreVideoFile.getAbsolutePath().replace(".png","");
                    // The extra share uses only the context, so the chooser content comes from
                    // Utils rather than the file checked here.
                    Utils.shareWithLocal(getApplicationContext());
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("name","share_more");
                    bundle1.putString("tags",SandBoxDemoApplication.getInstance().getTemplateTag());
                    bundle1.putString("completion", String.valueOf(canvasCompletion));
                    Utils.sendFirebaseBundle("share_artwork",bundle1);
                    sendFirebaseInfo();
                    shareSuccess = true;
                    shareSucceedSwitchState = mBackgroundToogle.isChecked();
                }
                break;
        }
    }

    public ProgressDialog createProgressDlg(String text) {
        // Blocks the screen until saveVideoSuccess or onDestroy dismisses it. Each call replaces
        // the kept reference.
        mProgressDialog = new ProgressDialog(EditActivity.this);
        mProgressDialog.setMessage(text);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        return mProgressDialog;
    }

    private void savePaintBitmapToAlbum() {
        Utils.saveImageToGallery(this,pixelView.getAlbumBitmap());
    }

    /**
     * Copies in 1 KB chunks and then shares. A missing source returns quietly, and any exception
     * ends the copy with no share.
     */
    public void copyFile(String oldPath, String newPath,RippleView view) {
        int byteread = 0;
        File oldfile=new File(oldPath);
        if (!oldfile.exists()) {
            return;
        }
        try {
            FileInputStream inStream = new FileInputStream(oldPath);
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while( (byteread=inStream.read(buffer))!=-1){
                fs.write(buffer,0,byteread);
                fs.flush();
            }
            inStream.close();
            fs.close();
            share(view);
        }
        catch (Exception e){
        }
    }

    /**
     * Behaviour 0 fills every square of the given colour number in the pixel view. Other codes are
     * ignored.
     */
    public void syncPixelViewBehavior(int behavior,int clickNum) {
        switch (behavior){
            case 0:
                pixelView.fillColorToSameArea(clickNum);
                pixelView.invalidate();
                break;
            default:
        }
    }

    /**
     * Clears the finished mark only for a picture that is on both the GIF list and the
     * finished-GIF list.
     */
    public void setNotFinishState() {
        isFinish = false;
        pixelView.setFinish(isFinish);
        String gifFinishFileName = SandboxSPF.getInstance().getGifFinishFileName();
        String gifFileName = SandboxSPF.getInstance().getGifFileName();
        String finishFile = bitmapContentUrl.replace("finish","").replace(".png","");
        if(gifFileName.contains(finishFile) && gifFinishFileName.contains(finishFile)){
            SandboxSPF.getInstance().removeGifFinishFileName(finishFile);
        }
    }

    /**
     * true fades from editing to the share panel. false fades back to editing and redraws.
     */
    private void startShareLayout(boolean hasFinish) {

        if (hasFinish) {

            copyTagToClipboard();

            // Each entry into the share panel raises the count that showNewRateUsPopupWindow
            // tests.
            SandBoxDemoApplication.getInstance().setClickRatePopupWindowCount();
            mRecordColorCount.setVisibility(View.GONE);
            clickHolderView.setVisibility(View.VISIBLE);

            mHome_rl.startAnimation(mAlphaEnterAnimation);
            mHome_rl.setVisibility(View.VISIBLE);

            mSave_rl.startAnimation(mAlphaOutAnimation);
            mSave_rl.setVisibility(View.GONE);

            mEditToolRl.startAnimation(mAlphaOutAnimation);
            mEditToolRl.setVisibility(View.GONE);

            mRedoUndo_ll.setVisibility(View.GONE);

            pixelView.startAnimation(mAlphaOutAnimation);

            adView_holder_rl.startAnimation(mAlphaOutAnimation);

            mSelectColor_rl.startAnimation(mAlphaOutAnimation);
            mSelectColor_rl.setVisibility(View.GONE);

            mShare_ll.setVisibility(View.VISIBLE);
            mShare_ll.startAnimation(mAlphaEnterAnimation);
        } else {


            findViewById(R.id.background_holder).setVisibility(View.VISIBLE);
            pixelView.setVisibility(View.VISIBLE);
            pixelView.startAnimation(mAlphaEnterAnimation);
            adView_holder_rl.setVisibility(View.VISIBLE);
            mRecordColorCount.setVisibility(View.VISIBLE);
            clickHolderView.setVisibility(View.GONE);

            mHome_rl.startAnimation(mAlphaOutAnimation);
            mHome_rl.setVisibility(View.GONE);

            // The second startAnimation replaces the first, so only the fade-in plays.
            pixelView.startAnimation(mAlphaOutAnimation);
            pixelView.startAnimation(mAlphaEnterAnimation);

            mSave_rl.startAnimation(mAlphaEnterAnimation);
            mSave_rl.setVisibility(View.VISIBLE);

            mEditToolRl.startAnimation(mAlphaEnterAnimation);
            mEditToolRl.setVisibility(View.VISIBLE);

            mRedoUndo_ll.setVisibility(View.VISIBLE);
            mShare_ll.startAnimation(mAlphaOutAnimation);
            mShare_ll.setVisibility(View.GONE);

            mSelectColor_rl.setVisibility(View.VISIBLE);
            mSelectColor_rl.startAnimation(mAlphaEnterAnimation);

            // The replay surface is hidden 500 ms later, after the 500 ms fades have finished.
            if(backgroundSurfaceView.getVisibility() == View.VISIBLE){
                mHandler.sendEmptyMessageDelayed(1,500);
            }
        }
    }

    /**
     * Shows or hides the sweep-mode hint, and logs usage each time it is shown.
     */
    public void shouldShowSweepMode(boolean shouldShow) {
        if (shouldShow) {
            Utils.sendFirebaseBundle("view","usage_sweep","sweep");
            mSweep_mode_hint_rl.setVisibility(View.VISIBLE);
        } else {
            mSweep_mode_hint_rl.setVisibility(View.GONE);
        }
    }

    public void changeUndoImageAlpha(boolean canUse) {
        // canUse true shows the button at full alpha and false dims it to 0.3. The redo button
        // below follows the same mapping.
        if(canUse) {
            mUndo_rl.setAlpha(1f);
        } else {
            mUndo_rl.setAlpha(0.3f);
        }
    }

    public void changeRedoImageAlpha(boolean canUse) {
        if(canUse) {
            mRedo_rl.setAlpha(1f);
        } else {
            mRedo_rl.setAlpha(0.3f);
        }
    }

    /**
     * Only the owner text is shown; the id is not used.
     */
    public void setIdAndOwner(String id ,String owner) {
        ownerTextView.setText(owner);
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
        if(this.canExpand){
            mEditToolScale.setImageResource(R.drawable.edit_view_expand);
        }else{
            mEditToolScale.setImageResource(R.drawable.edit_view_reduce);
        }
    }

    /**
     * requestLayout makes the newly visible bar measure itself. onKeyDown tests this visibility to
     * block the back key.
     */
    public void showProgressBar() {
        circularProgressBar.setVisibility(View.VISIBLE);
        circularProgressBar.requestLayout();
    }

    /**
     * Both fades last 500 ms, which the 500 ms delayed hide in startShareLayout matches.
     */
    public void setViewAnimation() {
        mAlphaEnterAnimation = new AlphaAnimation(0f, 1f);
        mAlphaEnterAnimation.setDuration(500);

        mAlphaOutAnimation = new AlphaAnimation(1f, 0f);
        mAlphaOutAnimation.setDuration(500);
    }

    private void initView() {
        mEditToolRl = findViewById(R.id.edit_tool_rl);
        starcoloring_tag_tv = (TextView) findViewById(R.id.starcoloring_tag_tv);
        starcoloring_tag_tv.setOnClickListener(this);

        // On KitKat and older, the tag text is run through Html.fromHtml before display.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ){
            starcoloring_tag_tv.setText(Html.fromHtml(getText(R.string.starcoloring_tag)+""));
        }

        backgroundSurfaceView = (BackgroundSurfaceView) findViewById(R.id.gray_pixel_surface);
        mBackgroundToogle = (Switch) findViewById(R.id.background_toogle);
        // Saves the background choice and applies it to the replay surface at once. onComplete
        // compares this switch with the one saved at the last share.
        mBackgroundToogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    SandboxSPF.getInstance().setDrawBackground(true);
                    backgroundSurfaceView.setDrawGrayBackground(true);
                }else{
                    SandboxSPF.getInstance().setDrawBackground(false);
                    backgroundSurfaceView.setDrawGrayBackground(false);
                }
            }
        });

        adView_holder_rl = (FrameLayout) findViewById(R.id.adView_holder_rl);

        paint_save_rl = (RelativeLayout) findViewById(R.id.save_rl);
        paint_save_rl.setOnClickListener(this);
        paint_save_iv = (ImageView) findViewById(R.id.edit_ok_iv);

        mEdit_title_rl = (RelativeLayout) findViewById(R.id.edit_title_layout);

        mEdit_total_rl = (RelativeLayout) findViewById(R.id.edit_total_rl);
        circularProgressBar = (CircularProgressBar) this.findViewById(R.id.save_progress_bar);

        owner_ll = (LinearLayout) findViewById(R.id.owner_ll);
        if(SandboxSPF.getInstance().isShouldShowOwner()){
            owner_ll.setVisibility(View.VISIBLE);
        }else{
            owner_ll.setVisibility(View.GONE);
        }
        ownerTextView = (TextView) findViewById(R.id.owner_tv);

        clickHolderView = findViewById(R.id.click_holder);
        clickHolderView.setOnClickListener(this);

        // 退出按钮
        mBack_rl = (RelativeLayout) findViewById(R.id.back_rl);
        mBack_rl.setOnClickListener(this);

        // 分享View
        mShare_ll = (RelativeLayout) findViewById(R.id.share_ll);

        mSelectColor_rl = (RelativeLayout) findViewById(R.id.select_color_layout);
        mRedoUndo_ll = (LinearLayout) findViewById(R.id.redo_undo_ll);

        mHome_rl = (RelativeLayout) findViewById(R.id.home_rl);
        mHome_rl.setOnClickListener(this);

        mRecordColorCount = (TextView) findViewById(R.id.record_color_count);

        mSave_rl = (RelativeLayout) findViewById(R.id.save_rl);
        mSave_rl.setOnClickListener(this);
        // Both lookups of save_rl share this listener, and the button stays disabled until
        // changeSaveState.
        mSave_rl.setClickable(false);

        pixelView = (PixelView) findViewById(R.id.main_image);
        numView = (NumView) findViewById(R.id.image_num_view);

        mUndo_rl = (RelativeLayout) findViewById(R.id.undo_image_rl);
        mUndo_rl.setOnClickListener(this);

        mRedo_rl = (RelativeLayout) findViewById(R.id.redo_image_rl);
        mRedo_rl.setOnClickListener(this);
        // Undo and redo start dimmed until there is history.
        changeUndoImageAlpha(false);
        changeRedoImageAlpha(false);

        mToolLcoation = (ImageView) findViewById(R.id.edit_tool_location);

        mToolLocationRl = (RelativeLayout) findViewById(R.id.edit_location_rl);
        mToolLocationRl.setOnClickListener(this);

        mSweep_mode_hint_rl = (RelativeLayout) findViewById(R.id.sweep_hint_rl);
        mSweep_mode_hint_rl.setVisibility(View.GONE);

        mRubber_iv = (ImageView) findViewById(R.id.rubber_iv);
        mEditToolScale = (ImageView) findViewById(R.id.edit_tool_scale);

        mRubber_iv.setOnClickListener(this);
        mEditToolScale.setOnClickListener(this);

        mTipCount = (TextView)findViewById(R.id.location_tip_count);
        // The hint count is read once for display. Later changes update the label directly.
        mLocationTipCount = SandboxSPF.getInstance().getLocationTipCount();
        mTipCount.setText(mLocationTipCount+"");
    }

    private void loadRewardedVideoAd() {
        // The shared rewarded-ad instance gets a new listener and a new load on every resume.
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
                videoPlaying = false;
                startVideo = false;
                // A reward sets the hint count to 5 rather than adding to it. The label is updated
                // on the UI thread because the callback thread is not guaranteed.
                SandboxSPF.getInstance().setLocationTipCount(5);
                runOnUiThread(()-> mTipCount.setText(SandboxSPF.getInstance().getLocationTipCount()+""));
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
                videoPlaying = false;
                startVideo = false;
            }
        });

        mRewardedVideoAd.loadAd(getResources().getString(R.string.reward_video_id), new AdRequest.Builder().build());

    }

    /**
     * Ignores taps while a request is pending. The rewarded ad is shown when it is loaded;
     * otherwise the other video source in onPlayVungleVideo is asked.
     */
    public void showVungleVideo() {
        if (startVideo) {
            return;
        }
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
                public void onAdLoadComplete(boolean isPlay) {
                    // The other source plays when its load completes, but only if the request is
                    // still open and nothing is playing.
                    if (isPlay) {
                        if (startVideo && !videoPlaying) {
                            onPlayVungleVideo();
                        }
                    } else {
                        Log.e("Vungle", "No Ads to Play");
                    }
                }

                @Override
                public void onAdComplete(boolean isRewarded, boolean wasCallToActionClicked) {
                    videoPlaying = false;
                    startVideo = false;
                    // Only a rewarded completion refills the hints to 5. Every completion or
                    // failure clears the pending flags so the button works again.
                    if (isRewarded) {
                        SandboxSPF.getInstance().setLocationTipCount(5);
                        runOnUiThread(()-> mTipCount.setText(SandboxSPF.getInstance().getLocationTipCount()+""));
                    }
                }

                @Override
                public void onAdLoadFailed() {// No Video Loaded
                    Log.e("Vungle", "Ads Failed");
                    videoPlaying = false;
                    startVideo = false;
                }
            });
        }
    }
}
