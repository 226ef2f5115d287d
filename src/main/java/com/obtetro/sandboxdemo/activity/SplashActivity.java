/*
 * Keeps the splash screen up while four startup jobs run, then opens MainActivity once. One job
 * reads bundled offline works into the local database on a worker thread and picks an offline
 * reward template. The other three are asynchronous Retrofit requests: categories, the image list,
 * and a refresh of stored online works done at most once per saved date. Each job ends by sending
 * a message code to the handler, which sets that job's flag and starts MainActivity when the other
 * flags are already set. Success and failure codes set the same flag, so a failed request never
 * blocks entry to the app.
 */
package com.obtetro.sandboxdemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import colorpixel.poke.freeart.R;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obtetro.sandboxdemo.MainActivity;
import com.obtetro.sandboxdemo.bean.CategoryTagBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;
import com.obtetro.sandboxdemo.bean.UserOnlineWork;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.retro.RetroInterface;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    private String TAG = SplashActivity.class.getSimpleName();
    private Context context = SplashActivity.this;

    /**
     * One completion flag per startup job. They are read and written only inside handleMessage, so
     * the handler applies every change on one thread even though the offline job reports from a
     * worker thread.
     */
    private boolean isRequestTemplate = false;
    private boolean isRequestCategory = false;
    private boolean isRequestOffline = false;
    private boolean isRequestUpdate = false;

    /**
     * Each case sets its own flag or flags and checks the rest, so whichever message arrives last
     * launches MainActivity. For example, if 109, 111 and 114 have arrived, a later 107 sets the
     * template flag, finds the other three true and starts the main screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 109: {
                    Log.d("cjy==cate", "REQUEST_NET_CATEGORY_SUCCESS");
                    isRequestCategory = true;
                    if (isRequestTemplate && isRequestOffline && isRequestUpdate) {
                        startMainActivity();
                    }
                }
                break;

                case 110: {
                    Log.d("cjy==cate", "REQUEST_NET_CATEGORY_ERROR");
                    isRequestCategory = true;
                    if (isRequestTemplate && isRequestOffline && isRequestUpdate) {
                        startMainActivity();
                    }
                }
                break;

                case 108: {
                    Log.d("cjy==cate", "REQUEST_NET_DATA_SUCCESS");
                    isRequestTemplate = true;
                    if (isRequestCategory && isRequestOffline && isRequestUpdate) {
                        startMainActivity();
                    }
                }
                break;

                case 107: {
                    Log.d("cjy==cate", "REQUEST_NET_DATA_ERROR");
                    isRequestTemplate = true;
                    if (isRequestCategory && isRequestOffline && isRequestUpdate) {
                        startMainActivity();
                    }
                }
                break;

                case 111: {
                    Log.d("cjy==cate", "REQUEST_OFFLINE_SUCCESS");
                    isRequestOffline = true;
                    if (isRequestTemplate && isRequestCategory && isRequestUpdate) {
                        startMainActivity();
                    }
                }
                break;

                case 112: {
                    Log.d("cjy==cate", "REQUEST_OFFLINE_FAILED");
                    isRequestOffline = true;
                    if (isRequestTemplate && isRequestCategory && isRequestUpdate) {
                        startMainActivity();
                    }
                }
                break;

                // Marks the template and category jobs finished together, leaving only the offline
                // and update flags to check.
                case 113: {
                    Log.d("cjy==cate", "DONT_NEED_REQUEST");
                    isRequestTemplate = true;
                    isRequestCategory = true;
                    if (isRequestOffline && isRequestUpdate) {
                        startMainActivity();
                    }
                }
                break;

                case 114: {
                    Log.d("cjy==cate", "REQUEST_UPDATE_SUCCESS");
                    isRequestUpdate = true;
                    if (isRequestTemplate && isRequestCategory && isRequestOffline) {
                        startMainActivity();
                    }
                }
                break;

                case 115: {
                    Log.d("cjy==cate", "REQUEST_UPDATE_FAILED");
                    isRequestUpdate = true;
                    if (isRequestTemplate && isRequestCategory && isRequestOffline) {
                        startMainActivity();
                    }
                }
                break;
            }
        }
    };

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs on the thread started in onCreate, so the asset parse and database writes stay off the
     * main thread.
     */
    private void initOfflineData() {
        // The bundled JSON is imported only while this preference reports the insert as pending.
        // The flag is set only after the insert succeeds, so an IOException leaves it unchanged
        // and a later call tries the import again.
        if (SandboxSPF.getInstance().isOnceInsertOFFLine()) {
            try {
                List<UserOfflineWork> works = new ObjectMapper().readValue(getAssets().open("offlinework/offlinework.json"), new TypeReference<List<UserOfflineWork>>() {
                });
                GreenDaoUtils.insertOfflineBean(works);
                SandboxSPF.getInstance().setIsOnceInsertOFFLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A non-empty result picks a reward template and reports 111. Null or an empty list
        // reports 112, which still counts the job as done.
        ArrayList<UserOfflineWork> userOfflineWorks = GreenDaoUtils.queryOfflineWork(0);
        if (userOfflineWorks != null && userOfflineWorks.size() > 0) {
            CommonUtils.chooseOfflineRewardTemplate(userOfflineWorks);
            handler.sendEmptyMessage(111);
        } else {
            handler.sendEmptyMessage(112);
        }
    }

    /**
     * Enqueues the daily update first, then the category and image requests; all three run
     * concurrently and may finish in any order.
     */
    private void loadData() {
        requestUpdateDate();
        newGetDataFromNet();
    }

    private void loadNetCategory() {
        RetroInterface.getAppApi(context).getCategories(CommonUtils.getLanguage()).enqueue(new Callback<CategoryTagBean>() {
            @Override
            public void onResponse(@NonNull Call<CategoryTagBean> call, @NonNull Response<CategoryTagBean> response) {
                // A null body, which Retrofit returns for unsuccessful responses, falls through to
                // error code 110.
                if (response != null) {
                    CategoryTagBean categoryTagBean = response.body();
                    if (categoryTagBean != null) {
                        // Numbers categories by their position in the response before storing
                        // them; for example, three categories get sequence 0, 1 and 2.
                        for (int i = 0; i < categoryTagBean.getCategories().size(); i++) {
                            categoryTagBean.getCategories().get(i).setSequence(i);
                        }
                        GreenDaoUtils.insertCategory(categoryTagBean.getCategories());
                        handler.sendEmptyMessage(109);
                        return;
                    }
                }
                handler.sendEmptyMessage(110);
            }

            @Override
            public void onFailure(@NonNull Call<CategoryTagBean> call, @NonNull Throwable t) {
                t.printStackTrace();
                handler.sendEmptyMessage(110);
            }
        });
    }

    private void newGetDataFromNet() {
        // Captured once, so the download time and the start and end dates saved on success all
        // record the same instant.
        final long curTime = System.currentTimeMillis();
        Log.e("Time ", "Diff " + (curTime - SandboxSPF.getInstance().getDownLoadFileTime()) + " Check 60000  600000");
        loadNetCategory();
        // Only an already saved start time is adjusted. 604800000 ms is seven days. If more than a
        // week has passed since CommonUtils.getEndCurMillis(), the saved start time is written
        // back unchanged; otherwise it becomes the date one week before now.
        if (!TextUtils.isEmpty(SandboxSPF.getInstance().getStartTime())) {
            if ((curTime - CommonUtils.getEndCurMillis()) > 604800000L) {
                SandboxSPF.getInstance().setStartTime(SandboxSPF.getInstance().getStartTime());
            } else {
                SandboxSPF.getInstance().setStartTime(CommonUtils.getCurData(curTime - 604800000L));
            }
        }
        RetroInterface.getAppApi(context).getImages(CommonUtils.getLanguage()).enqueue(new Callback<UserOnlineWork>() {
            @Override
            public void onResponse(@NonNull Call<UserOnlineWork> call, @NonNull Response<UserOnlineWork> response) {
                if (response != null) {
                    UserOnlineWork userOnlineWork = response.body();
                    if (userOnlineWork != null) {
                        // Reverses the page list in place, so both the database insert and
                        // chooseOnlineFileName receive the reversed order.
                        Collections.reverse(userOnlineWork.getPage());
                        GreenDaoUtils.insertOrUpdateOnlineBean(userOnlineWork.getPage());
                        CommonUtils.chooseOnlineFileName((ArrayList) userOnlineWork.getPage());
                        // Timestamps are saved only for a non-null body; any other outcome keeps
                        // the previous values and reports 107.
                        SandboxSPF.getInstance().setDownLoadFileTime(curTime);
                        SandboxSPF.getInstance().setStartTime(CommonUtils.getCurData(curTime));
                        SandboxSPF.getInstance().setEndTime(CommonUtils.getCurData(curTime));
                        handler.sendEmptyMessage(108);
                        return;
                    }
                }
                handler.sendEmptyMessage(107);
            }

            @Override
            public void onFailure(Call<UserOnlineWork> call, Throwable t) {
                t.printStackTrace();
                handler.sendEmptyMessage(107);
            }
        });
    }

    private void requestUpdateDate() {
        // Today's date is formatted with the same helper used when it is saved. An equal string
        // means today's refresh already succeeded, so 114 is sent without a network call.
        final long curTime = System.currentTimeMillis();
        String dataString = CommonUtils.getCurData(curTime);
        if (SandboxSPF.getInstance().getUpdateStartTime().equalsIgnoreCase(dataString)) {
            //already request
            handler.sendEmptyMessage(114);
        } else {
            //need request
            RetroInterface.getAppApi(context).getImages(CommonUtils.getLanguage()).enqueue(new Callback<UserOnlineWork>() {
                @Override
                public void onResponse(@NonNull Call<UserOnlineWork> call, @NonNull Response<UserOnlineWork> response) {
                    if (response != null) {
                        UserOnlineWork userOnlineWork = response.body();
                        if (userOnlineWork != null) {
                            GreenDaoUtils.updateOnlineBean(userOnlineWork.getPage());
                            // The date is saved only after a successful update. A failed or empty
                            // response (115) leaves the old date, so a later call makes the
                            // request again.
                            SandboxSPF.getInstance().setUpdateStartTime(dataString);
                            handler.sendEmptyMessage(114);
                            return;
                        }
                    }
                    handler.sendEmptyMessage(115);
                }

                @Override
                public void onFailure(Call<UserOnlineWork> call, Throwable t) {
                    t.printStackTrace();
                    handler.sendEmptyMessage(115);
                }
            });
        }
    }


    private void startMainActivity() {
        // Left with back before the requests ended: the app is not opened again.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing removes the splash from the back stack. The isFinishing check above then makes
        // any later completion message do nothing.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ///new instance of fabric
        Fabric.with(this, new Crashlytics());
        hideStatusBar();
        setContentView(R.layout.activity_splash);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The offline import runs on its own thread while loadData enqueues the network requests,
        // so both progress in parallel and the handler joins their results.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initOfflineData();
            }
        }).start();
        loadData();
        // check if activity starts with notification
        boolean startFromNotification = false;
        // Sends an extra Firebase bundle when the launching intent carries start_with_notification
        // set to true.
        if (getIntent() != null) {
            startFromNotification = getIntent().getBooleanExtra("start_with_notification", false);
        }
        if (startFromNotification) {
            Utils.sendFirebaseBundle("notification_start_app", "start_with_notification", "true");
        }
        Utils.sendFirebaseBundle("splash_enter_event", "splash", "enter");

        initVungle();
    }
}
