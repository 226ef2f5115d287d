/*
 * Shows the user's saved artworks in a two-column grid and handles taps on them: opening a work in
 * the editor, deleting it, resetting it, offering a reward video or sharing. The works are read
 * from the database into one list that is also handed to the adapter, and every change refills
 * that same list and notifies the adapter. A delete or reset tap first stores the matching record
 * and a derived file name in fields. The confirmation dialog's Yes button then reads those fields,
 * so the dialog must follow the tap that set them.
 */
package com.obtetro.sandboxdemo.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.activity.EditActivity;
import com.obtetro.sandboxdemo.activity.FavoriteActivity;
import com.obtetro.sandboxdemo.adapter.AdapterUserLibrary;
import com.obtetro.sandboxdemo.appInterface.IUserWorkOnClick;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;
import com.obtetro.sandboxdemo.decoration.UserLibraryDecoration;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.tools.FileUtils;
import com.obtetro.sandboxdemo.tools.SandBoxRewardSPF;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;

import java.io.File;
import java.util.ArrayList;

public class UserFragment extends Fragment {
    /**
     * Set in onAttach. The cast throws ClassCastException if the hosting activity is not a
     * FavoriteActivity.
     */
    private FavoriteActivity mActivity;
    private RecyclerView mUserLibraryRecyclerView;
    private AdapterUserLibrary mAdapterUserLibrary;
    /**
     * Kept across view re-creation so onCreateView can return the same inflated layout instead of
     * inflating it again.
     */
    private View contentView;
    private UserLibraryDecoration userLibraryDecoration;
    /**
     * Raw list handed to the adapter. notifyData and both dialogs clear and refill it in place
     * rather than replacing it.
     */
    private ArrayList mUserColorPropertyList;
    /**
     * Record looked up on a delete or reset tap and consumed by the matching dialog's Yes button.
     * If the lookup yields null, the dialog does nothing.
     */
    private UserColorProperty oldUserColorProperty;
    /**
     * Name derived from the last tapped work's path and used to match entries in the reward and
     * finished-gif lists.
     */
    private String gifFileName;

    public UserFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FavoriteActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused layout may still be attached to the previous container, so that container's
        // children are removed first. A view can have only one parent, so adding it again while
        // attached would fail.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_user, container, false);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the list, adapter and listener are rebuilt from the
        // database each time.
        initView();
    }

    private void initView() {
        userLibraryDecoration = new UserLibraryDecoration();

        mUserColorPropertyList = GreenDaoUtils.queryUserPage();

        mUserLibraryRecyclerView = (RecyclerView) contentView.findViewById(R.id.user_library_list_view);
        // The retained list keeps its decoration when the fragment's view is created again.
        if (mUserLibraryRecyclerView.getItemDecorationCount() == 0)
            mUserLibraryRecyclerView.addItemDecoration(userLibraryDecoration);
        // Cell width is half of the screen width minus 30 dp, which covers the 10 + 5 + 5 + 10 dp
        // of UserLibraryDecoration. For example, a 1080 px screen at 3x density gives (1080 - 90)
        // / 2 = 495 px.
        mAdapterUserLibrary = new AdapterUserLibrary(mActivity, mUserColorPropertyList, (Utils.getDeviceWidth() - Utils.dip2px(30)) / 2);
        mUserLibraryRecyclerView.setAdapter(mAdapterUserLibrary);
        // Two spans, matching the left and right column rule in UserLibraryDecoration.
        mUserLibraryRecyclerView.setLayoutManager(new GridLayoutManager(null, 2));

        mAdapterUserLibrary.setiUserWorkOnClick(new IUserWorkOnClick() {
            @Override
            public void onUserWorkOnClick(int position, int viewType, UserColorProperty userColorProperty) {
                // The tapped record is stored on the application object.
                SandBoxDemoApplication.getInstance().setCommonObject(userColorProperty);
                // Strips "finish" and ".png" from the path, so "abcfinish.png" becomes "abc".
                gifFileName = userColorProperty.getOriginalFilePath().replace("finish", "").replace(".png", "");
                // Actions by view type: 0 opens the work, 1 deletes it, 2 resets it, 3 offers
                // a reward video, and 4 shares the app.
                switch (viewType) {
                    case 0:
                        // Subscribers and works not for sale open directly. A paid work otherwise
                        // opens only if its name is in the rewarded list; if not, the purchase
                        // prompt is shown for this position.
                        if (SandboxSPF.getInstance().isUserSubscription() || !userColorProperty.getIsSale()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", userColorProperty.getOriginalFilePath());
                            bundle.putString("tags", SandBoxDemoApplication.getInstance().getTemplateTag());
                            if (userColorProperty.getIsSale()) {
                                bundle.putString("type", "paid");
                            } else {
                                bundle.putString("type", "free");
                            }
                            // Logs the selection with the file path, the current template tag, and
                            // whether the work is paid or free.
                            Utils.sendFirebaseBundle("home_myart_selected", bundle);

                            // The application object receives the sale flag, an ID taken from the
                            // file name, and the owner before the editor starts.
                            SandBoxDemoApplication.getInstance().setForSale(userColorProperty.getIsSale());
                            SandBoxDemoApplication.getInstance().setId(CommonUtils.getIdByFileName(userColorProperty.getOriginalFilePath()));
                            SandBoxDemoApplication.getInstance().setOwner(userColorProperty.getOwner());

                            startEditActivity(userColorProperty.getOriginalFilePath());
                            // The usage counter is updated and then bucketed: 0 is zero, 1–4 few,
                            // 5–10 some, 11–100 many, and anything above is massive. A count of 7
                            // reports some.
                            SandboxSPF.getInstance().setUserUsage();
                            if (SandboxSPF.getInstance().getUserUsage() == 0) {
                                Utils.sendUserProperty("User_usage", "zero");
                            } else if (SandboxSPF.getInstance().getUserUsage() <= 4) {
                                Utils.sendUserProperty("User_usage", "few");
                            } else if (SandboxSPF.getInstance().getUserUsage() <= 10) {
                                Utils.sendUserProperty("User_usage", "some");
                            } else if (SandboxSPF.getInstance().getUserUsage() <= 100) {
                                Utils.sendUserProperty("User_usage", "many");
                            } else {
                                Utils.sendUserProperty("User_usage", "massive");
                            }
                        } else {
                            if (!SandBoxRewardSPF.getInstance().getHaveRewardFileName().contains(gifFileName)) {
                                mActivity.showNewPurchase(position);
                            } else {
                                // Same steps as the open branch above, reached when this paid work
                                // was unlocked by a reward.
                                Bundle bundle = new Bundle();
                                bundle.putString("name", userColorProperty.getOriginalFilePath());
                                bundle.putString("tags", SandBoxDemoApplication.getInstance().getTemplateTag());
                                if (userColorProperty.getIsSale()) {
                                    bundle.putString("type", "paid");
                                } else {
                                    bundle.putString("type", "free");
                                }
                                Utils.sendFirebaseBundle("home_myart_selected", bundle);

                                SandBoxDemoApplication.getInstance().setForSale(userColorProperty.getIsSale());
                                SandBoxDemoApplication.getInstance().setId(CommonUtils.getIdByFileName(userColorProperty.getOriginalFilePath()));
                                SandBoxDemoApplication.getInstance().setOwner(userColorProperty.getOwner());

                                startEditActivity(userColorProperty.getOriginalFilePath());
                                SandboxSPF.getInstance().setUserUsage();
                                if (SandboxSPF.getInstance().getUserUsage() == 0) {
                                    Utils.sendUserProperty("User_usage", "zero");
                                } else if (SandboxSPF.getInstance().getUserUsage() <= 4) {
                                    Utils.sendUserProperty("User_usage", "few");
                                } else if (SandboxSPF.getInstance().getUserUsage() <= 10) {
                                    Utils.sendUserProperty("User_usage", "some");
                                } else if (SandboxSPF.getInstance().getUserUsage() <= 100) {
                                    Utils.sendUserProperty("User_usage", "many");
                                } else {
                                    Utils.sendUserProperty("User_usage", "massive");
                                }
                            }
                        }
                        break;
                    case 1:
                        // Looked up again by path so the dialog acts on the stored database record
                        // rather than the object passed to the callback.
                        oldUserColorProperty = GreenDaoUtils.findUserWork(userColorProperty.getOriginalFilePath());
                        showDeleteWarnDialog();
                        break;
                    case 2:
                        oldUserColorProperty = GreenDaoUtils.findUserWork(userColorProperty.getOriginalFilePath());
                        showResetWarnDialog();
                        break;
                    case 3:
                        mActivity.showWatchRewardVideoPopupWindow();
                        break;
                    case 4:
                        Utils.shareWithLocal(mActivity);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showDeleteWarnDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setMessage(getString(R.string.delete_warning))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (oldUserColorProperty != null) {
                            if (SandboxSPF.getInstance().getGifFinishFileName().contains(gifFileName)) {
                                // 删除了作品的时候需要同时删除需要遮罩的文件
                                SandboxSPF.getInstance().removeGifFinishFileName(gifFileName);
                            }
                            // Removes the finished image file and then the database row. The list
                            // is reloaded from the database and the library fragment is told to
                            // refresh as well.
                            deleteFile(oldUserColorProperty.getOriginalFilePath());
                            GreenDaoUtils.deleteUserPage(oldUserColorProperty);
                            mUserColorPropertyList.clear();
                            mUserColorPropertyList.addAll(GreenDaoUtils.queryUserPage());
                            mAdapterUserLibrary.notifyDataSetChanged();
                            mActivity.notifyLibraryFragment();
                        }
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    private void showResetWarnDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setMessage(getString(R.string.reset_warning))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (oldUserColorProperty != null) {
                            if (SandboxSPF.getInstance().getGifFinishFileName().contains(gifFileName)) {
                                // 删除了作品的时候需要同时删除需要遮罩的文件
                                SandboxSPF.getInstance().removeGifFinishFileName(gifFileName);
                            }
                            deleteFile(oldUserColorProperty.getOriginalFilePath());
                            // Reset keeps the work but stores a fresh record. It has the same
                            // online, sale, owner and bitmap values, the path with "finish"
                            // removed, and empty strings for the other two fields.
                            GreenDaoUtils.insertUserPage(new UserColorProperty(oldUserColorProperty.getIsOnLine(), oldUserColorProperty.getOriginalFilePath().replace("finish", ""), "", oldUserColorProperty.getIsSale(), oldUserColorProperty.getOwner(), oldUserColorProperty.getBitmapId(), ""));
                            // Same refresh as after a delete, so both this grid and the library
                            // fragment show the reset work.
                            mUserColorPropertyList.clear();
                            mUserColorPropertyList.addAll(GreenDaoUtils.queryUserPage());
                            mAdapterUserLibrary.notifyDataSetChanged();
                            mActivity.notifyLibraryFragment();
                        }
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 开始编辑界面的方法
     */
    private void startEditActivity(String originalFileName) {
        Intent intent = new Intent(mActivity, EditActivity.class);
        // Passes the path without "finish", so the editor gets the base file name. start_user
        // marks that the editor was opened from this screen.
        intent.putExtra("file_name", originalFileName.replace("finish", ""));
        intent.putExtra("start_user", true);
        startActivity(intent);
        // The favorites activity is closed, and overridePendingTransition(0, 0) right after finish
        // turns off the switch animation.
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    /**
     * 更新数据
     */
    public void notifyData() {
        // Both fields are null until initView has run, so a call made before the view exists does
        // nothing.
        if (mAdapterUserLibrary != null && mUserColorPropertyList != null) {
            mUserColorPropertyList.clear();
            mUserColorPropertyList.addAll(GreenDaoUtils.queryUserPage());
            mAdapterUserLibrary.notifyDataSetChanged();
        }
    }

    private void deleteFile(String fileName) {
        // Only names containing "finish" are deleted, so base files without it stay. For example,
        // "abcfinish.png" resolves to the app's files directory plus "/abcfinish.png".
        if (FileUtils.isFileExist(mActivity, fileName) && fileName.contains("finish")) {
            File file = new File(mActivity.getFilesDir().getAbsolutePath() + "/" + fileName);
            file.delete();
        }
    }
}
