/*
 * Shows a two-column grid of colouring templates that mixes works stored in the local database
 * with pages fetched from the server, and opens the editor when one is picked. onCreateView builds
 * the view once, loads the offline works, wires the adapter click callback in initView and fills
 * the lists through getNetData. A tap passes through VIP and video gates. It then either starts
 * EditActivity at once from a cached file or downloads the page on an okhttp thread, plus a zip of
 * frames for animated pages. Network callbacks drive the loading views and the editor start
 * through mHandler message codes. Page details reach the editor through setters on the application
 * object, called just before the start.
 */
package com.obtetro.sandboxdemo.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.MainActivity;
import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.adapter.AlxDragRecyclerViewAdapter;
import com.obtetro.sandboxdemo.appInterface.IOnLibraryWorkOnClick;
import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;
import com.obtetro.sandboxdemo.bean.UserOnlineWork;
import com.obtetro.sandboxdemo.component.RefreshLoadMoreRecyclerView;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;
import com.obtetro.sandboxdemo.decoration.LibraryRecyclerViewDecoration;
import com.obtetro.sandboxdemo.retro.RetroInterface;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.tools.DownLoadUtils;
import com.obtetro.sandboxdemo.tools.FileUtils;
import com.obtetro.sandboxdemo.tools.GifDownLoadUtils;
import com.obtetro.sandboxdemo.tools.GifUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 页面库的fragment
 */

public class LibraryFragment extends Fragment implements View.OnClickListener {

    /**
     * Category read from the fragment arguments on first view creation; when empty or unset,
     * queryTemplateByCategoryName leaves the adapter lists untouched.
     */
    private String categoryName;

    private RefreshLoadMoreRecyclerView mRefreshLoadMoreListView;
    private AlxDragRecyclerViewAdapter mAlxDragRecyclerViewAdapter;
    private View contentView;
    private RefreshLoadMoreRecyclerView.LoadMoreListener loadMoreListener;
    private RefreshLoadMoreRecyclerView.OnRefreshListener onRefreshListener;

    private CircularProgressBar mProgressBar;

    /**
     * Server pages, cast to PageBean when filtered by id; refilled by notifyLibraryData and used
     * as the unfiltered list by queryTemplateById.
     */
    private ArrayList mUserOnlineWorkList;
    /**
     * Offline works loaded from the database with category 0 in onCreateView; it must be set
     * before initView because the adapter is built from it.
     */
    private ArrayList mUserOfflineWorkArrayList;

    /**
     * Latest successful server response; notifyLibraryData reads its page list.
     */
    private UserOnlineWork userOnlineWork;

    private MainActivity mActivity;
    /**
     * Overlay shown and hidden together with the progress bar by the handler.
     */
    private View click_holder_view;
    /**
     * When true, startEditActivity adds start_edit_with_reward to the editor intent; set from
     * outside through setStartWithRewardAd and cleared on each type-1 page click in the grid.
     */
    private boolean isStartWithRewardAd;
    private LibraryRecyclerViewDecoration libraryRecyclerViewDecoration;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment; okhttp and retrofit callbacks send codes here so the view changes run on that
     * thread. 101 and 104 show the loading views, 102 and 106 hide them, 103 hides them and toasts
     * a network error, and 105 hides them and opens the editor for the filename in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    //show loading View
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.VISIBLE);
                    if (click_holder_view!= null) {
                        click_holder_view.setVisibility(View.VISIBLE);
                    }
                    break;
                case 102:
                    //hide loading View
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    if (click_holder_view!= null) {
                        click_holder_view.setVisibility(View.GONE);
                    }
                    break;
                case 103:
                    //hide loading View and Show net error
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    if (click_holder_view!= null) {
                        click_holder_view.setVisibility(View.GONE);
                    }
                    // The toast needs a context for getString, so it is skipped once the fragment
                    // is detached.
                    if (getContext() != null)
                        Toast.makeText(mActivity, getString(R.string.net_work_failed), Toast.LENGTH_SHORT).show();
                    break;
                case 104:
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.VISIBLE);
                    if (click_holder_view!= null) {
                        click_holder_view.setVisibility(View.VISIBLE);
                    }
                    break;
                case 105:

                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);

                    if (click_holder_view!= null) {
                        click_holder_view.setVisibility(View.GONE);
                    }

                    // A 105 sent without obj, as sendEmptyMessage does, only hides the loading
                    // views.
                    if (msg.obj != null) {
                        String filename = (String) msg.obj;
                        startEditActivity(filename);
                    }
                    break;
                case 106:

                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    if (click_holder_view!= null) {
                        click_holder_view.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 动态库数据下载进入编辑页
     */

    private void downLoadGifBitmap(final PageBean pageBean){

        // Downloads the page's zip of frames, unpacks it into the cache directory under a folder
        // named after the page, builds a GIF once per page name, then queues 105 to open the
        // editor on the page's content file. Each failure path sends 106 so the loading views are
        // hidden.
        GifDownLoadUtils.downloadGifText(pageBean, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("cjy==gif",e.getMessage() + "");
                mHandler.sendEmptyMessage(106);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response != null && response.isSuccessful()){
                    // Falls back to the application context when the fragment has no activity, so
                    // the cache directory can still be resolved.
                    Context context = mActivity != null ? mActivity :SandBoxDemoApplication.getInstance();
                    ZipInputStream zin = new ZipInputStream(response.body().byteStream());
                    ZipEntry zipEntry = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    String tempFileName = "";
                    // All frames of one page share the folder cacheDir/<page name>, so a second
                    // download of the same page writes into the same folder.
                    File gifCacheFiles = new File(context.getCacheDir().getAbsolutePath() + "/" + pageBean.getName());
                    if(!gifCacheFiles.exists()){
                        gifCacheFiles.mkdir();
                    }

                    try{
                        while((zipEntry = zin.getNextEntry()) != null){
                            // a failing entry is skipped, the rest of the archive is still extracted
                            try{
                                if (!zipEntry.isDirectory()) {
                                    // Only the last path segment of the entry name is kept, so
                                    // nested folders are flattened: an entry frames/01.png is
                                    // written as 01.png, and two entries with the same last
                                    // segment overwrite each other.
                                    tempFileName = Uri.parse(zipEntry.getName()).getLastPathSegment();
                                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(gifCacheFiles.getAbsolutePath(), tempFileName)));
                                    byte[] buffer = new byte[1024];
                                    int count = -1;
                                    while((count = zin.read(buffer)) != -1){
                                        bufferedOutputStream.write(buffer, 0 , count);
                                        bufferedOutputStream.flush();
                                    }
                                    bufferedOutputStream.close();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        // The GIF is built only when the shared map holds no bytes for this page
                        // name, so a page already rendered keeps its first result; it is built
                        // from whatever files are in the folder, including files left there by
                        // earlier downloads.
                        if(SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap() != null){
                            if(SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().get(pageBean.getName()) == null){
                                if(gifCacheFiles != null && gifCacheFiles.exists()){
                                    if(gifCacheFiles.listFiles() != null && gifCacheFiles.listFiles().length > 0){
                                        byte[] gifByte = GifUtils.createGif(context, 100, -1, gifCacheFiles.listFiles(), 100);
                                        SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().put(pageBean.getName(), gifByte);
                                    }
                                }
                            }
                        }

                        // Editor state is stored on the application object before the 105 message
                        // is queued, so the main thread sees this page's values when it starts the
                        // editor.
                        SandBoxDemoApplication.getInstance().setForSale(pageBean.getForSale());
                        SandBoxDemoApplication.getInstance().setId(CommonUtils.getIdByFileName(pageBean.getName()));
                        SandBoxDemoApplication.getInstance().setOwner(pageBean.getOwner());

                        Message message = mHandler.obtainMessage();
                        message.what = 105;
                        // The editor opens the content file that downLoadBitmap saved, named by
                        // the last segment of the content URL, not the frame folder.
                        message.obj = Uri.parse(pageBean.getContentUrl()).getLastPathSegment();
                        mHandler.sendMessage(message);

                        if(zin != null){
                            zin.close();
                        }
                        if(bufferedOutputStream != null){
                            bufferedOutputStream.close();
                        }
                    }catch(Exception e){
                        // reading the archive failed: hide the loading views
                        mHandler.sendEmptyMessage(106);
                    }

                } else {
                    mHandler.sendEmptyMessage(106);
                }
            }
        });
    }

    /**
     * Saves the body fetched from the page's content URL as a private app file named after the
     * URL's last path segment, so .../abc.png becomes abc.png. With isLike it records the page in
     * the user table and stops. Otherwise a page without a gif URL opens the editor through 105,
     * and a page with one goes on to downLoadGifBitmap, which sends 105 after the frames are
     * unpacked.
     */
    private void downLoadBitmap(final boolean isLike, final PageBean pageBean) {

        DownLoadUtils.downloadPageDetail(pageBean.getContentUrl(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(106);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response sends 106 so the loading views shown by 104 are hidden.
                if (response.isSuccessful()) {
                    Context context;
                    if (mActivity != null) {
                        context = mActivity;
                    } else {
                        context = SandBoxDemoApplication.getInstance();
                    }

                    int len;
                    byte[] buf = new byte[1024];
                    BufferedInputStream bis = new BufferedInputStream(response.body().byteStream());
                    BufferedOutputStream bout = new BufferedOutputStream(context.openFileOutput(Uri.parse(pageBean.getContentUrl()).getLastPathSegment(), Context.MODE_PRIVATE));

                    while ((len = bis.read(buf)) != -1) {
                        bout.write(buf, 0, len);
                        bout.flush();
                    }
                    bout.close();
                    bis.close();

                    if (isLike) {
                        // The like path neither starts the editor nor sends a handler message.
                        GreenDaoUtils.insertUserPage(new UserColorProperty(true, Uri.parse(pageBean.getContentUrl()).getLastPathSegment(), "", pageBean.getForSale(), pageBean.getOwner(), CommonUtils.getIdByFileName(pageBean.getName()), ""));
                    } else {
                        if (!isLike && TextUtils.isEmpty(pageBean.getGifUrl())) {
                            SandBoxDemoApplication.getInstance().setForSale(pageBean.getForSale());
                            SandBoxDemoApplication.getInstance().setId(CommonUtils.getIdByFileName(pageBean.getName()));
                            SandBoxDemoApplication.getInstance().setOwner(pageBean.getOwner());

                            Message message = mHandler.obtainMessage();
                            message.what = 105;
                            message.obj = Uri.parse(pageBean.getContentUrl()).getLastPathSegment();
                            mHandler.sendMessage(message);
                        }else{
                            if(!(pageBean.getGifUrl() == null || TextUtils.isEmpty(pageBean.getGifUrl()))){
                                /**动态库的逻辑*/
                                downLoadGifBitmap(pageBean);
                                // The page name is stored as the current gif file name while the
                                // frame download runs in the background.
                                SandboxSPF.getInstance().setGifFileName(pageBean.getName());
                            }else{
                                mHandler.sendEmptyMessage(105);
                            }
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(106);
                }
            }
        });
    }

    /**
     * Fetches the server page list for the device language. Only a plain first load, neither
     * load-more nor refresh, shows the loading views. A non-null body is stored and merged, then
     * 102 hides the loading views; a null response or body, or a failure, sends 103.
     */
    private void getDataFromNet(final boolean isLoadMore, boolean isRefresh) {

        if (!isLoadMore && !isRefresh) {
            mHandler.sendEmptyMessage(101);
        }

        retrofit2.Call<UserOnlineWork> call = RetroInterface.getAppApi(getActivity()).getImages(CommonUtils.getLanguage());
        call.enqueue(new retrofit2.Callback<UserOnlineWork>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<UserOnlineWork> call, @NonNull retrofit2.Response<UserOnlineWork> response) {
                if (response != null) {
                    UserOnlineWork user = response.body();
                    if (user != null) {
                        userOnlineWork = user;
                        notifyLibraryData(isLoadMore);
                        mHandler.sendEmptyMessage(102);
                        return;
                    }
                }
                mHandler.sendEmptyMessage(103);
                return;
            }

            @Override
            public void onFailure(retrofit2.Call<UserOnlineWork> call, Throwable t) {
                t.printStackTrace();
                mHandler.sendEmptyMessage(103);
            }
        });
    }

    /**
     * Reapplies the category filter, then redraws the grid; notifyLibraryData posts this so it
     * runs after the server list is merged.
     */
    private void getNetData() {
        //标签分类
        queryTemplateByCategoryName();
        mAlxDragRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initView() {

        click_holder_view = contentView.findViewById(R.id.click_holder);

        // Load-more keeps the current items instead of clearing them.
        loadMoreListener = new RefreshLoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getDataFromNet(true, false);
            }
        };

        onRefreshListener = new RefreshLoadMoreRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while a refresh runs.
                mRefreshLoadMoreListView.setPullLoadEnable(false);
                getDataFromNet(false, true);
            }
        };

        mProgressBar = (CircularProgressBar) contentView.findViewById(R.id.progressbar_star_color);
        mUserOnlineWorkList = new ArrayList();

        mRefreshLoadMoreListView = (RefreshLoadMoreRecyclerView) contentView.findViewById(R.id.resource_detail_list_view);
        // Pull to load and pull to refresh both start disabled.
        mRefreshLoadMoreListView.setPullLoadEnable(false);
        mRefreshLoadMoreListView.setPullRefreshEnable(false);
        libraryRecyclerViewDecoration = new LibraryRecyclerViewDecoration(SandBoxDemoApplication.getInstance().isChristmas());
        mRefreshLoadMoreListView.addItemDecoration(libraryRecyclerViewDecoration);
        // Restores the scroll position stored on the application object.
        mRefreshLoadMoreListView.scrollToPosition(SandBoxDemoApplication.getInstance().getClickPosition());
        // Item width is half of the device width less dip2px(30); with a 1080 px wide device and
        // dip2px(30) returning 90, each item is (1080 - 90) / 2 = 495.
        mAlxDragRecyclerViewAdapter = new AlxDragRecyclerViewAdapter(mUserOfflineWorkArrayList, mUserOnlineWorkList, (Utils.getDeviceWidth() - Utils.dip2px(30)) / 2, mActivity);
        mAlxDragRecyclerViewAdapter.setOffLineWork(mUserOfflineWorkArrayList);
        mAlxDragRecyclerViewAdapter.setiOnLibraryWorkOnClick(new IOnLibraryWorkOnClick() {
            @Override
            public void onLibraryWorkClick(int type, Object object, int rewardMarkVisibility, int gifMarkVisibility) {

                // The clicked item is stored on the application object before the type is checked,
                // so it is set for every click type.
                SandBoxDemoApplication.getInstance().setCommonObject(object);
                Log.e("ITEM CLICK", "Click Type " + type);
                switch (type) {
                    // Type 9 opens the app's store listing, with the view intent limited to the
                    // package com.android.vending.
                    case 9:
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=colorpixel.poke.freeart");
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        storeIntent.setPackage("com.android.vending");
                        startActivity(storeIntent);
                        break;
                    // Type 0 records the item in the user table without opening the editor.
                    case 0:

                        if (object instanceof UserOfflineWork) {
                            UserOfflineWork work = (UserOfflineWork) object;
                            // An offline work whose filename plus the finish suffix is already
                            // stored is left as it is.
                            if (GreenDaoUtils.findUserWork(work.getFilename() + "finish") != null) {
                                return;
                            }
                            GreenDaoUtils.insertUserPage(new UserColorProperty(false, work.getFilename(), "", work.getIsforsale(), work.getName(), work.getOfflineWorkId(), ""));

                        } else if (object instanceof PageBean) {
                            if (mActivity != null) {
                                PageBean pageBean = (PageBean) object;
                                // A cached page file is recorded at once; otherwise downLoadBitmap
                                // with isLike true saves the file first and records it once the
                                // download ends.
                                boolean fileExist = FileUtils.isFileExist(mActivity, Uri.parse(pageBean.getContentUrl()).getLastPathSegment());
                                if (fileExist) {
                                    GreenDaoUtils.insertUserPage(new UserColorProperty(true, Uri.parse(pageBean.getContentUrl()).getLastPathSegment(), "", pageBean.getForSale(), pageBean.getOwner(), CommonUtils.getIdByFileName(pageBean.getName()), ""));
                                } else {
                                    downLoadBitmap(true, pageBean);
                                }
                            }
                        }
                        break;

                    // Type 1 opens a template in the editor after logging analytics, counting the
                    // click and passing the VIP and video gates.
                    case 1:
                        if (object instanceof PageBean) {


                            Bundle bundle = new Bundle();
                            PageBean pageBean = (PageBean) object;
                            bundle.putString("name", Uri.parse(pageBean.getContentUrl()).getLastPathSegment().toString());
                            bundle.putString("tags", SandBoxDemoApplication.getInstance().getTemplateTag());

                            if (pageBean.getForSale()) {
                                bundle.putString("type", "paid");
                            } else {
                                bundle.putString("type", "free");
                            }

                            Utils.sendFirebaseBundle("home_template_selected", bundle);
                            Utils.sendFirebaseBundle("edit_enter_event", "source", "homepage");

                            isStartWithRewardAd = false;

                            // The click count is saved before the gates, so a click that ends at
                            // the purchase or video screen still counts.
                            pageBean.setClicks((pageBean.getClicks() + 1));
                            GreenDaoUtils.upDataOnlineWork(pageBean);

                            // A VIP page without a subscription goes to the purchase flow and
                            // stops here.
                            if (pageBean.isVip()) {
                                //start Subscription
                                if (!SandboxSPF.getInstance().isUserSubscription()) {
                                    mActivity.startSubscriptionPurchase();
                                    return;
                                }
                            }

                            // A video page that is still locked shows the video and stops when
                            // there is no subscription; subscribers skip this check.
                            if (pageBean.isVideo()) {
                                //start Video
                                if (!SandboxSPF.getInstance().isUserSubscription()) {
                                    if (!pageBean.getIsUnLock()) {
                                        mActivity.showVideo(object);
                                        return;
                                    }
                                }
                            }
                            // The download, or the editor start when the file is cached, begins
                            // only after the VIP and video checks above let the page through.
                            downLoadBitmapFromNet(pageBean);


                        } else if (object instanceof UserOfflineWork) {


                            Bundle bundle = new Bundle();
                            UserOfflineWork work = (UserOfflineWork) object;
                            bundle.putString("name", work.getFilename());
                            bundle.putString("tags", SandBoxDemoApplication.getInstance().getTemplateTag());

                            if (work.getIsforsale()) {
                                bundle.putString("type", "paid");
                            } else {
                                bundle.putString("type", "free");
                            }

                            Utils.sendFirebaseBundle("home_template_selected", bundle);
                            Utils.sendFirebaseBundle("edit_enter_event", "source", "homepage");
                            // The offline path sets id and for-sale on the application object
                            // itself, but not owner.
                            SandBoxDemoApplication.getInstance().setId(CommonUtils.getIdByFileName(work.getFilename()));
                            SandBoxDemoApplication.getInstance().setForSale(work.getIsforsale());
                            SandBoxDemoApplication.getInstance().setTheme(false);
                            work.setClicks((work.getClicks() + 1));
                            GreenDaoUtils.upDataOfflineWork(work);

                            if (work.isVip()) {
                                //start Subscription
                                if (!SandboxSPF.getInstance().isUserSubscription()) {
                                    mActivity.startSubscriptionPurchase();
                                    return;
                                }
                            }

                            if (work.isVideo()) {
                                //start Video
                                if (!SandboxSPF.getInstance().isUserSubscription()) {
                                    if (!work.getIsUnLock()) {
                                        mActivity.showVideo(object);
                                        return;
                                    }
                                }
                            }
                            // The editor starts and the host activity finishes after the click
                            // count is saved and the VIP and video checks let the work through.
                            Intent intent = new Intent(mActivity, EditActivity.class);
                            intent.putExtra("file_name", work.getFilename());
                            LibraryFragment.this.startActivity(intent);
                            mActivity.finish();
                            mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);


                        }
                        break;
                    // Type 2 shows the reward video popup; other type values do nothing beyond
                    // storing the object.
                    case 2:
                        mActivity.showWatchRewardVideoPopupWindow();
                        break;

                }
            }
        });
        mRefreshLoadMoreListView.setLoadMoreListener(loadMoreListener);
        mRefreshLoadMoreListView.setOnRefreshListener(onRefreshListener);
        mRefreshLoadMoreListView.setAdapter(mAlxDragRecyclerViewAdapter);
        mRefreshLoadMoreListView.setHasFixedSize(true);
    }

    /**
     * Public hook for the host to redraw the grid; it does nothing before the adapter exists.
     */
    public void notifyData() {
        if (mAlxDragRecyclerViewAdapter != null) {
            mAlxDragRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges the latest server page list. A normal load or refresh clears the list first, and
     * every load inserts the new pages at index 0, so with 10 old and 10 new items a load-more
     * yields the new 10 followed by the old 10. The adapter gets the list, then getNetData is
     * posted to mHandler so the category filter and redraw run through the handler queue.
     */
    private void notifyLibraryData(boolean isLoadMore) {
        if (!isLoadMore) {
            mUserOnlineWorkList.clear();
        }
        mUserOnlineWorkList.addAll(0, userOnlineWork.getPage());
        mAlxDragRecyclerViewAdapter.setUserOnlineWorksList(mUserOnlineWorkList);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getNetData();
            }
        });
    }

    /**
     * Opens EditActivity for a file name and finishes the host, so the library is left behind;
     * nothing happens without an attached activity. The theme flag on the application object is
     * cleared first.
     */
    private void startEditActivity(String filename) {
        SandBoxDemoApplication.getInstance().setTheme(false);
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, EditActivity.class);
            intent.putExtra("file_name", filename);
            if (isStartWithRewardAd) {
                intent.putExtra("start_edit_with_reward", true);
            }
            mActivity.startActivity(intent);
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }


    /**
     * Opens the editor at once when the page's content file is already stored, after copying its
     * for-sale, id and owner to the application object. Otherwise it shows the loading views with
     * 104 and downloads with isLike false, whose callback opens the editor.
     */
    public void downLoadBitmapFromNet(PageBean pageBean) {
        boolean fileExist = FileUtils.isFileExist(mActivity, Uri.parse(pageBean.getContentUrl()).getLastPathSegment().toString());
        if (fileExist) {

            SandBoxDemoApplication.getInstance().setForSale(pageBean.getForSale());
            SandBoxDemoApplication.getInstance().setId(CommonUtils.getIdByFileName(pageBean.getName()));
            SandBoxDemoApplication.getInstance().setOwner(pageBean.getOwner());
            startEditActivity(Uri.parse(pageBean.getContentUrl()).getLastPathSegment().toString());
        } else {
            mHandler.sendEmptyMessage(104);
            downLoadBitmap(false, pageBean);
        }
    }

    /**
     * The host must be a MainActivity; any other context makes this cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {
        // Reads the view id and does nothing with it, so clicks routed here have no effect.
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; when the fragment's view is recreated, the old
        // parent's children are removed so the kept view can be attached again.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeAllViewsInLayout();
            }
        } else {

            // Arguments, offline works, listeners and the first data fill are set up only on first
            // creation; getNetData here reads the database and does not call the server.
            if (getArguments() != null) {
                categoryName = getArguments().getString("fragment_category_name", "");
            }

            contentView = inflater.inflate(R.layout.fragment_library, container, false);
            // Category 0 is the same value queryTemplateByCategoryName uses when its lookup
            // returns 0.
            mUserOfflineWorkArrayList = GreenDaoUtils.queryOfflineWork(0);
            initView();
            getNetData();
        }
        return contentView;
    }

    /**
     * Replaces the adapter lists with database results for categoryName and does not redraw;
     * getNetData does that. An empty categoryName or a missing adapter leaves everything as is.
     */
    public void queryTemplateByCategoryName() {
        if (!TextUtils.isEmpty(categoryName) && mAlxDragRecyclerViewAdapter != null) {
            int category = GreenDaoUtils.queryCategoryId(categoryName);
            // A nonzero category filters both lists and turns on tag mode; a lookup result of 0
            // loads the category-0 lists with tag mode off.
            if (category != 0) {
                ArrayList<UserOfflineWork> workArrayList = new ArrayList<>();
                ArrayList<PageBean> pageArrayList = new ArrayList<>();
                workArrayList.addAll(GreenDaoUtils.queryOfflineWork(category));
                pageArrayList.addAll(GreenDaoUtils.queryPageBean(category));
                mAlxDragRecyclerViewAdapter.setOffLineWork(workArrayList);
                mAlxDragRecyclerViewAdapter.setUserOnlineWorksList(pageArrayList);
                mAlxDragRecyclerViewAdapter.setSearchByTag(true);
            } else {
                mAlxDragRecyclerViewAdapter.setSearchByTag(false);
                mAlxDragRecyclerViewAdapter.setUserOnlineWorksList(GreenDaoUtils.queryPageBean(category));
                mAlxDragRecyclerViewAdapter.setOffLineWork(GreenDaoUtils.queryOfflineWork(category));
            }
        }
    }

    /**
     * Filters both kept lists to items whose id, derived from the file or page name by
     * CommonUtils.getIdByFileName, equals id, and shows them in the adapter. A null id restores
     * the full lists with tag mode off. The grid is redrawn in every case where the adapter
     * exists.
     */
    public void queryTemplateById(String id) {
        if (mAlxDragRecyclerViewAdapter != null) {
            if (id != null && mUserOfflineWorkArrayList != null && mUserOnlineWorkList != null) {


                ArrayList workArrayList = new ArrayList<>();
                int offListLength = mUserOfflineWorkArrayList.size();
                for (int i = 0; i < offListLength; i++) {
                    // Matching ignores case, so the id ab12 matches a file whose derived id is
                    // AB12.
                    if (CommonUtils.getIdByFileName(((UserOfflineWork) mUserOfflineWorkArrayList.get(i)).getFilename()).equalsIgnoreCase(id)) {
                        workArrayList.add(mUserOfflineWorkArrayList.get(i));
                    }
                }

                ArrayList pageArrayList = new ArrayList<>();
                int onListLength = mUserOnlineWorkList.size();
                for (int i = 0; i < onListLength; i++) {
                    if (CommonUtils.getIdByFileName(((PageBean) mUserOnlineWorkList.get(i)).getName()).equalsIgnoreCase(id)) {
                        pageArrayList.add(mUserOnlineWorkList.get(i));
                    }
                }

                mAlxDragRecyclerViewAdapter.setUserOnlineWorksList(pageArrayList);
                mAlxDragRecyclerViewAdapter.setOffLineWork(workArrayList);
                // With no match in either list, the popup is called with false, except for the id
                // 99999999, which leaves the popup as is; any match calls it with true.
                if ((pageArrayList == null || pageArrayList.size() <= 0) && (workArrayList == null || workArrayList.size() <= 0)) {

                    if (!id.equalsIgnoreCase("99999999")) {
                        mActivity.showOrDismissSearchIdPopupWindow(false);
                    }

                } else {
                    mActivity.showOrDismissSearchIdPopupWindow(true);
                }
                mAlxDragRecyclerViewAdapter.setSearchByTag(true);
            } else if (mUserOfflineWorkArrayList != null && mUserOnlineWorkList != null) {
                mAlxDragRecyclerViewAdapter.setSearchByTag(false);
                mAlxDragRecyclerViewAdapter.setUserOnlineWorksList(mUserOnlineWorkList);
                mAlxDragRecyclerViewAdapter.setOffLineWork(mUserOfflineWorkArrayList);
            }
            mAlxDragRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Read when the editor is started from a download or a cached file; a later type-1 page click
     * in the grid resets it to false.
     */
    public void setStartWithRewardAd(boolean startWithRewardAd) {
        isStartWithRewardAd = startWithRewardAd;
    }
}
