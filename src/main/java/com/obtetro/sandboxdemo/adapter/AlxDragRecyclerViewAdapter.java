/*
 * Feeds a grid RecyclerView with a collapsed header row followed by square artwork cards, built
 * from one merged list of online PageBean and offline UserOfflineWork entries. The two setters
 * copy their input and rebuild displayList, which is sorted by sort value, then by clicks on the
 * process's first build only, and finally with new works first. onBindViewHolder maps each adapter
 * position to a list entry, picks a thumbnail source from cached bytes, saved files, bundled
 * assets or the network, sets the sale, reward, new and gif marks, and passes taps to the
 * IOnLibraryWorkOnClick listener with an action code. When the application reports a promotion,
 * tag search is off and a promotion work exists, positions 1 and 2 hold promotion cells and list
 * entries start at position 3.
 */
package com.obtetro.sandboxdemo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.appInterface.IOnLibraryWorkOnClick;
import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;
import com.obtetro.sandboxdemo.bean.UserWork;
import com.obtetro.sandboxdemo.component.RefreshLoadMoreRecyclerView;
import com.obtetro.sandboxdemo.glideConfig.GlideGrayTransform;
import com.obtetro.sandboxdemo.snow.SnowView;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.tools.FileUtils;
import com.obtetro.sandboxdemo.tools.SandboxSPF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlxDragRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Distinct view-type codes returned by getItemViewType and matched in onCreateViewHolder;
     * their values only need to differ from each other.
     */
    protected static final int TYPE_ITEM = 256478;
    protected static final int TYPE_HEADER = 436874;
    protected static final int TYPE_FOOTER = 9621147;
    /**
     * Read only when a footer is bound: false hides the footer view. Changed through
     * setPullLoadMoreEnable.
     */
    protected boolean loadMore;
    private boolean isSearchByTag = false;//默认都是非search by tag
    /**
     * Merged and sorted entries rebuilt by setDisplayList; adapter positions map into it with an
     * offset of 1, or 3 while the promotion cells are shown.
     */
    private List<UserWork> displayList = new ArrayList<>();
    private ArrayList<PageBean> onLineList = new ArrayList<>();
    private ArrayList<UserOfflineWork> offLineList = new ArrayList<>();
    /**
     * Static, so every adapter instance in the process shares it: only the first setDisplayList
     * call after class load applies the click sort, and later rebuilds use the sort and new passes
     * only.
     */
    public static boolean isFirstTimeSort = true;

    private int itemWidth;

    private Context context;

    private IOnLibraryWorkOnClick iOnLibraryWorkOnClick;
    /**
     * Gif mark image bytes taken from the application once, in the constructor; when null, binding
     * falls back to CommonUtils.initGifMark.
     */
    private byte[] gifBytes;
    /**
     * Promotion work read once at construction; while it is null, neither promotion cell is shown,
     * even when the application reports a promotion.
     */
    private PageBean promotePageBean;

    public AlxDragRecyclerViewAdapter(ArrayList<UserOfflineWork> offlineDataList, ArrayList<PageBean> onlineDataList, int itemWidth, Context context) {
        this.itemWidth = itemWidth;
        this.context = context;
        if (SandBoxDemoApplication.getInstance().getGifMarkBytes() != null) {
            gifBytes = SandBoxDemoApplication.getInstance().getGifMarkBytes();
        }
        this.promotePageBean = SandBoxDemoApplication.getInstance().getPromotePageBean();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Headers and items are inflated from layouts, while the footer is a
        // CustomDragRecyclerFooterView built in code and used directly as the item view.
        if (viewType == TYPE_ITEM) {
            holder = new UserDetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_detail, parent, false));
        } else if (viewType == TYPE_HEADER) {
            holder = new VHHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_header, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            holder = new VHFooter(new RefreshLoadMoreRecyclerView.CustomDragRecyclerFooterView(parent.getContext()));
        } else {
            // Any view type other than the three constants fails at once instead of returning a
            // holder.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        holder.setIsRecyclable(false);//禁用RecyclerView的缓用机制
        if (holder instanceof UserDetailHolder) {
            final UserDetailHolder userDetailHolder = (UserDetailHolder) holder;
            // Both the thumbnail and its card are set to itemWidth in each direction, so every
            // cell is a square as wide as the value given to the constructor.
            ViewGroup.LayoutParams userDetailHolderLayoutParams = userDetailHolder.library_thumbnail_iv.getLayoutParams();
            ViewGroup.LayoutParams userDetailHolderCardLayoutParams = userDetailHolder.cardView.getLayoutParams();
            userDetailHolderLayoutParams.height = itemWidth;
            userDetailHolderLayoutParams.width = itemWidth;
            userDetailHolderCardLayoutParams.height = itemWidth;
            userDetailHolderCardLayoutParams.width = itemWidth;
            // Position 2 becomes the animated promotion cell only when the application has a
            // promotion, tag search is off and promotePageBean exists; getItemCount uses the same
            // three-part test, so the two must change together.
            if (SandBoxDemoApplication.getInstance().isHaveVixelPromote() && i == 2 && !isSearchByTag && promotePageBean != null) {
                SandBoxDemoApplication.getInstance().setPromoteGifUrl(promotePageBean.getVoxelUrl());
                // The promotion GIF uses the memory cache and caches its source on disk, unlike
                // most of the work thumbnails below.
                Glide.with(context)
                        .load(promotePageBean.getVoxelUrl())
                        .asGif()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(userDetailHolder.library_thumbnail_iv);

                userDetailHolder.gif_mark_iv.setVisibility(View.GONE);
                userDetailHolder.sale_mark_iv.setVisibility(View.GONE);
                userDetailHolder.like_mark_iv.setVisibility(View.GONE);
                userDetailHolder.new_mark_iv.setVisibility(View.GONE);
                userDetailHolder.reward_mark_tv.setVisibility(View.GONE);

                userDetailHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iOnLibraryWorkOnClick != null) {
                            // Action code 9 with a null work and zero visibilities stands for a
                            // tap on the promotion cell, so the listener must accept a null work
                            // for this code.
                            iOnLibraryWorkOnClick.onLibraryWorkClick(9, null, 0, 0);
                        }
                    }
                });
            } else {
                int position;
                // Example with the promotion on: position 3 maps to displayList[0] and position 7
                // to displayList[4]; with it off, position 1 maps to displayList[0]. getItemCount
                // adds the same offsets.
                if (SandBoxDemoApplication.getInstance().isHaveVixelPromote() && i > 2 && !isSearchByTag && promotePageBean != null) {
                    position = i - 3;
                } else {
                    position = i - 1;
                }

                PageBean onlineWork = null;
                UserOfflineWork offlineWork = null;
                // Position 1 shows promotePageBean as an ordinary online work under the same
                // conditions; the position computed above is not read in this case, so no list
                // entry is consumed.
                if (i == 1 && promotePageBean != null && SandBoxDemoApplication.getInstance().isHaveVixelPromote() && !isSearchByTag) {
                    onlineWork = promotePageBean;
                } else {
                    // Each UserWork holds either an online PageBean or an offline work; a non-null
                    // PageBean selects the online branch.
                    if (displayList.get(position).getPageBean() != null) {
                        onlineWork = displayList.get(position).getPageBean();
                    } else {
                        offlineWork = displayList.get(position).getOfflineWork();
                    }
                }


                if (onlineWork != null) {

                    // The gif mark shows only for works with a non-empty gif URL.
                    if (TextUtils.isEmpty(onlineWork.getGifUrl())) {
                        userDetailHolder.gif_mark_iv.setVisibility(View.GONE);
                    } else {
                        userDetailHolder.gif_mark_iv.setVisibility(View.VISIBLE);
                        if (gifBytes != null) {
                            Glide.with(context)
                                    .load(gifBytes)
                                    .into(userDetailHolder.gif_mark_iv);
                        } else {
                            Glide.with(context)
                                    .load(CommonUtils.initGifMark(context))
                                    .into(userDetailHolder.gif_mark_iv);
                        }
                    }

                    // The local file name is the last path segment of the thumbnail URL; for
                    // example, a URL ending in /cat.png gives cat.png, and a finished copy would
                    // be cat.pngfinish in the app's files directory.
                    Uri fileUri = Uri.parse(onlineWork.getThumbnailUrl());
                    String filename = fileUri.getLastPathSegment().toString();

                    // Thumbnail sources in priority order: finished GIF bytes held by the
                    // application, a saved finished image, a saved original shown in gray, then
                    // the network thumbnail in gray. If the name is in the GIF-finish list but the
                    // byte map has no entry, nothing is loaded into the thumbnail.
                    if (SandboxSPF.getInstance().getGifFinishFileName().contains(onlineWork.getName())) {
                        if (SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap() != null
                                && SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().get(onlineWork.getName()) != null) {
                            Glide.with(context)
                                    .load((byte[]) SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().get(onlineWork.getName()))
                                    .asGif()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(userDetailHolder.library_thumbnail_iv);
                        }
                    } else if (FileUtils.isFileExist(context, filename + "finish")) {
                        Glide.with(context)
                                .load(context.getFilesDir().getAbsolutePath() + "/" + filename + "finish")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(userDetailHolder.library_thumbnail_iv);
                    } else if (FileUtils.isFileExist(context, filename)) {
                        Glide.with(context)
                                .load(context.getFilesDir().getAbsolutePath() + "/" + filename)
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .dontAnimate()
                                .transform(new GlideGrayTransform(context, ""))
                                .into(userDetailHolder.library_thumbnail_iv);
                    } else {
                        Glide.with(context).load(onlineWork.getThumbnailUrl())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .dontAnimate()
                                .transform(new GlideGrayTransform(context, filename))
                                .into(userDetailHolder.library_thumbnail_iv);
                    }

                    //重置标签显示
                    userDetailHolder.new_mark_iv.setVisibility(View.GONE);
                    // Marks are reset before the checks below, so rebinding the same holder cannot
                    // keep a mark from its previous work.
                    userDetailHolder.sale_mark_iv.setVisibility(View.GONE);
                    userDetailHolder.reward_mark_tv.setVisibility(View.GONE);
                    //当为vip收费  用户未订阅  该图未解锁时  显示for sale标识
                    if ((onlineWork.isVip() && !SandboxSPF.getInstance().isUserSubscription() && !onlineWork.getIsUnLock())) {
                        userDetailHolder.sale_mark_iv.setVisibility(View.VISIBLE);
                    }
                    //当是video  用户没有订阅 该图未解锁时  显示reward标识
                    if (onlineWork.isVideo() && !SandboxSPF.getInstance().isUserSubscription() && !onlineWork.getIsUnLock()) {
                        userDetailHolder.reward_mark_tv.setVisibility(View.VISIBLE);
                    }

                    if (onlineWork.getIsNew()) {
                        userDetailHolder.new_mark_iv.setVisibility(View.VISIBLE);
                    }
                    Log.e("ADAPTER ", "Data " + onlineWork.getName() + " " + onlineWork.isVip() + " " + onlineWork.isVideo());
                    // onlineWork is assigned in more than one place, so the anonymous listeners
                    // below need this final copy to capture it.
                    final PageBean finalOnlineWork = onlineWork;
                    userDetailHolder.like_mark_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iOnLibraryWorkOnClick != null) {
                                // Action codes: 0 for the like mark, 1 for the card, 2 for the
                                // reward mark. The current reward and gif mark visibilities are
                                // passed as View constants, so the listener sees what the cell
                                // showed.
                                iOnLibraryWorkOnClick.onLibraryWorkClick(0, finalOnlineWork, userDetailHolder.reward_mark_tv.getVisibility(), userDetailHolder.gif_mark_iv.getVisibility());
                            }
                        }
                    });

                    userDetailHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iOnLibraryWorkOnClick != null) {
                                iOnLibraryWorkOnClick.onLibraryWorkClick(1, finalOnlineWork, userDetailHolder.reward_mark_tv.getVisibility(), userDetailHolder.gif_mark_iv.getVisibility());
                                // After the listener has run, the application stores the adapter
                                // position minus one.
                                SandBoxDemoApplication.getInstance().setClickPosition(i - 1);
                            }
                        }
                    });

                    userDetailHolder.reward_mark_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iOnLibraryWorkOnClick != null) {
                                iOnLibraryWorkOnClick.onLibraryWorkClick(2, finalOnlineWork, userDetailHolder.reward_mark_tv.getVisibility(), userDetailHolder.gif_mark_iv.getVisibility());
                                SandBoxDemoApplication.getInstance().setClickPosition(i - 1);
                            }
                        }
                    });


                } else if (offlineWork != null) {
                    // Offline works never show the gif mark.
                    userDetailHolder.gif_mark_iv.setVisibility(View.GONE);

                    // A finished copy in the files directory, named with the work's filename plus
                    // finish, takes priority; otherwise the bundled asset under offlinework/ is
                    // shown in gray.
                    if (FileUtils.isFileExist(context, offlineWork.getFilename() + "finish")) {
                        Glide.with(context)
                                .load(context.getFilesDir().getAbsolutePath() + "/" + offlineWork.getFilename() + "finish")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(userDetailHolder.library_thumbnail_iv);
                    } else {
                        //说明这张图片还没做过
                        Glide.with(context).load("file:///android_asset/offlinework/" + offlineWork.getFilename())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .bitmapTransform(new GlideGrayTransform(context, offlineWork.getFilename()))
                                .into(userDetailHolder.library_thumbnail_iv);
                    }

                    //重置标签显示
                    userDetailHolder.new_mark_iv.setVisibility(View.GONE);
                    userDetailHolder.sale_mark_iv.setVisibility(View.GONE);
                    userDetailHolder.reward_mark_tv.setVisibility(View.GONE);
                    //当为vip收费 用户没有订阅 该图未解锁
                    if ((offlineWork.isVip() && !SandboxSPF.getInstance().isUserSubscription() && !offlineWork.getIsUnLock())) {
                        userDetailHolder.sale_mark_iv.setVisibility(View.VISIBLE);
                    }
                    //是video  用户没有订阅 该图未解锁
                    if (offlineWork.isVideo() && !SandboxSPF.getInstance().isUserSubscription() && !offlineWork.getIsUnLock()) {
                        userDetailHolder.reward_mark_tv.setVisibility(View.VISIBLE);
                    }
                    Log.e("ADAPTER ", "Data " + offlineWork.getName() + " " + offlineWork.isVip() + " " + offlineWork.isVideo());

                    final UserOfflineWork finalOfflineWork = offlineWork;
                    userDetailHolder.like_mark_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iOnLibraryWorkOnClick != null) {
                                iOnLibraryWorkOnClick.onLibraryWorkClick(0, finalOfflineWork, userDetailHolder.reward_mark_tv.getVisibility(), userDetailHolder.gif_mark_iv.getVisibility());
                            }
                        }
                    });

                    userDetailHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iOnLibraryWorkOnClick != null) {
                                iOnLibraryWorkOnClick.onLibraryWorkClick(1, finalOfflineWork, userDetailHolder.reward_mark_tv.getVisibility(), userDetailHolder.gif_mark_iv.getVisibility());
                                // Offline taps store the raw adapter position i, without
                                // subtracting one.
                                SandBoxDemoApplication.getInstance().setClickPosition(i);
                            }
                        }
                    });

                    userDetailHolder.reward_mark_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iOnLibraryWorkOnClick != null) {
                                iOnLibraryWorkOnClick.onLibraryWorkClick(2, finalOfflineWork, userDetailHolder.reward_mark_tv.getVisibility(), userDetailHolder.gif_mark_iv.getVisibility());
                                SandBoxDemoApplication.getInstance().setClickPosition(i);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof VHHeader) {
            VHHeader vhHeader = (VHHeader) holder;
            // Position 0 stays a header row but is collapsed to zero height and hidden, along with
            // its snow and image views, so the grid starts with the first card. The cast requires
            // a GridLayoutManager to lay out this adapter.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) vhHeader.headerView.getLayoutParams();
            lp.height = 0;
            vhHeader.headerView.setLayoutParams(lp);
            vhHeader.headerView.setVisibility(View.GONE);
            vhHeader.christmas_iv.setVisibility(View.GONE);
            vhHeader.snowView.setVisibility(View.GONE);
        } else if (holder instanceof VHFooter) {
            VHFooter vhFooter = (VHFooter) holder;
            // The footer is only hidden here when load-more is off; nothing in this method shows
            // it when load-more is on.
            if (!loadMore) {
                vhFooter.footerView.hide();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, isPositionFooter decides footers, and every other position is
        // an item.
        return position == 0 ? TYPE_HEADER : isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The count adds the header row and, with the promotion on, positions 1 and 2, which are
        // filled without consuming list entries.
        return displayList.size() + (SandBoxDemoApplication.getInstance().isHaveVixelPromote() && !isSearchByTag && promotePageBean != null ? 3 : 1);
    }

    public boolean getPullLoadMoreEnable() {
        return loadMore;
    }

    public void setPullLoadMoreEnable(boolean loadMore) {
        this.loadMore = loadMore;
    }

    private boolean isPositionFooter(int position) {
        return false;
    }

    /**
     * Tag search turns off both promotion cells, which changes getItemCount and every position
     * offset, so the list must be rebound after this changes.
     */
    public void setSearchByTag(boolean searchByTag) {
        isSearchByTag = searchByTag;
    }

    protected class VHHeader extends RecyclerView.ViewHolder {
        RelativeLayout headerView;
        SnowView snowView;
        ImageView christmas_iv;

        public VHHeader(final View itemView) {
            super(itemView);
            headerView = (RelativeLayout) itemView.findViewById(R.id.adapter_header_top_fl);
            snowView = (SnowView) itemView.findViewById(R.id.adapter_snow_view);
            christmas_iv = (ImageView) itemView.findViewById(R.id.adapter_christmas_iv);
        }
    }

    protected class VHFooter extends RecyclerView.ViewHolder {
        public RefreshLoadMoreRecyclerView.CustomDragRecyclerFooterView footerView;

        public VHFooter(View itemView) {
            super(itemView);
            // The footer's item view is the footer view itself, as created in onCreateViewHolder,
            // so this cast holds for holders made there.
            footerView = (RefreshLoadMoreRecyclerView.CustomDragRecyclerFooterView) itemView;
        }
    }

    protected class UserDetailHolder extends RecyclerView.ViewHolder {
        ImageView library_thumbnail_iv;
        TextView new_mark_iv;
        ImageView like_mark_iv;
        ImageView sale_mark_iv;
        CardView cardView;
        ImageView gif_mark_iv;
        TextView reward_mark_tv;

        public UserDetailHolder(final View itemView) {
            super(itemView);
            library_thumbnail_iv = (ImageView) itemView.findViewById(R.id.library_thumbnail_iv);
            new_mark_iv = (TextView) itemView.findViewById(R.id.new_mark_iv);
            like_mark_iv = (ImageView) itemView.findViewById(R.id.like_mark_iv);
            sale_mark_iv = (ImageView) itemView.findViewById(R.id.sale_mark_iv);
            cardView = (CardView) itemView.findViewById(R.id.library_cv);
            reward_mark_tv = (TextView) itemView.findViewById(R.id.reward_mark_tv);
            gif_mark_iv = (ImageView) itemView.findViewById(R.id.gif_mark);
        }
    }

    /**
     * Copies the given works into onLineList, then rebuilds displayList from both source lists; a
     * null argument throws from addAll. No notify call is made here, so the caller refreshes the
     * RecyclerView.
     */
    public void setUserOnlineWorksList(final ArrayList<PageBean> onlineWorks) {

        this.onLineList.clear();
        this.onLineList.addAll(onlineWorks);

        setDisplayList();
    }

    /**
     * Works like the online setter but for offline works; offLineList is re-created first if it is
     * null.
     */
    public void setOffLineWork(final ArrayList<UserOfflineWork> offlineWorks) {
        if (offLineList == null) {
            offLineList = new ArrayList<>();
        }

        offLineList.clear();
        offLineList.addAll(offlineWorks);//转入所有的离线图

        setDisplayList();
    }

    //汇总后显示
    private void setDisplayList() {
        if (displayList == null) {
            displayList = new ArrayList<>();
        }

        // Rebuilt from scratch on every call, online entries first and then offline ones, before
        // the sort passes reorder them.
        displayList.clear();

        //添加所有在线图
        if (onLineList != null) {
            for (int i = 0; i < onLineList.size(); i++) {
                PageBean pageBean = onLineList.get(i);
                Log.e("ADAPTER ", "ADD " + pageBean.getName() + " " + pageBean.isVip() + " " + pageBean.isVideo());
                // The new flag, clicks and sort are copied from the PageBean into the UserWork;
                // the offline constructor below takes no new flag.
                displayList.add(new UserWork(pageBean,pageBean.getIsNew(),pageBean.getClicks(),pageBean.getSort()));
            }
        }
        //添加所有离线图
        if (offLineList != null) {
            for (int i = 0; i < offLineList.size(); i++) {
                UserOfflineWork offlineWork = offLineList.get(i);
                Log.e("ADAPTER ", "ADD " + offlineWork.getName() + " " + offlineWork.isVip() + " " + offlineWork.isVideo());
                displayList.add(new UserWork(offlineWork,offlineWork.getClicks(),offlineWork.getSort()));
            }
        }

        //先按照sort降序排序。
        //再更新new
        displayList = sortWorkBySort(displayList);

        if (isFirstTimeSort) {//第一次添加时才按照click进行sort。
            displayList = sortWorkByClick(displayList);
            isFirstTimeSort = false;
        }

        // Collections.sort is stable, so each pass keeps the previous order among ties. Example:
        // C(sort 9), A(sort 5) and B(sort 3, new) after the sort pass become B, C, A after the new
        // pass.
        displayList = sortWorkByNew(displayList);
    }

    //按照sort降序排序
    private static List<UserWork> sortWorkBySort(List<UserWork> works){
        Collections.sort(works, new Comparator<UserWork>() {

            @Override
            public int compare(UserWork o1, UserWork o2) {
                // A positive result places o1 after o2, giving descending order; for example,
                // sorts 5 and 9 give 9 first.
                return o2.getSort() - o1.getSort();
            }
        });
        return works;
    }

    //按照click降序排序
    private static List<UserWork> sortWorkByClick(List<UserWork> works){
        Collections.sort(works, new Comparator<UserWork>() {

            @Override
            public int compare(UserWork o1, UserWork o2) {
                return o2.getClicks() - o1.getClicks();
            }
        });
        return works;
    }

    //按照new降序排序
    private static List<UserWork> sortWorkByNew(List<UserWork> works){
        Collections.sort(works, new Comparator<UserWork>() {

            @Override
            public int compare(UserWork o1, UserWork o2) {
                // Swapping the arguments to Boolean.compare puts true before false, so new works
                // come first.
                return Boolean.compare(o2.isNew(),o1.isNew());
            }
        });
        return works;
    }

    /**
     * The listener may stay null; every click handler checks it and then does nothing.
     */
    public void setiOnLibraryWorkOnClick(IOnLibraryWorkOnClick iOnLibraryWorkOnClick) {
        this.iOnLibraryWorkOnClick = iOnLibraryWorkOnClick;
    }


}
