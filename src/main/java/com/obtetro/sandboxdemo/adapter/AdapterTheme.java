/*
 * Lays out theme thumbnails in a RecyclerView as square cards of a fixed width. Each bind loads
 * the finished colored image from the app's internal files when it exists, and otherwise loads the
 * asset in grayscale through Glide. It then asks GreenDaoUtils whether the previous theme is
 * finished, to decide whether to cover this one with an overlay and its 1-based number. A tap
 * sends the ThemeBean and the overlay's visibility, View.VISIBLE or View.GONE, to
 * IThemeBeanOnClick.
 */
package com.obtetro.sandboxdemo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtetro.sandboxdemo.appInterface.IThemeBeanOnClick;
import com.obtetro.sandboxdemo.bean.ThemeBean;
import com.obtetro.sandboxdemo.databaseAPI.dao.GreenDaoUtils;
import com.obtetro.sandboxdemo.glideConfig.GlideGrayTransform;
import com.obtetro.sandboxdemo.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterTheme extends RecyclerView.Adapter<AdapterTheme.ThemeHolder> {

    private List<ThemeBean> themeBeanList;
    private Context context;

    private IThemeBeanOnClick iThemeBeanOnClick;

    /**
     * Side length in pixels that is applied to both the card and the thumbnail.
     */
    private int itemWidth;

    public AdapterTheme(Context context, int itemWidth, List<ThemeBean> themeBeanList){
        this.itemWidth = itemWidth;
        this.themeBeanList = themeBeanList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return themeBeanList.size();
    }

    @Override
    public void onBindViewHolder(final ThemeHolder holder, final int position) {
        // Each pair of variables reads the same LayoutParams object, so the chained assignment
        // sets both height and width to itemWidth; e.g. an itemWidth of 300 gives a 300x300 card
        // and image.
        ViewGroup.LayoutParams mTheme_cv_lp_old = holder.mTheme_cv.getLayoutParams();
        ViewGroup.LayoutParams mTheme_cv_lp = holder.mTheme_cv.getLayoutParams();
        ViewGroup.LayoutParams mTheme_iv_lp_old = holder.mTheme_iv.getLayoutParams();
        ViewGroup.LayoutParams mTheme_iv_lp = holder.mTheme_iv.getLayoutParams();
        mTheme_iv_lp_old.height = mTheme_iv_lp.width = itemWidth;
        mTheme_cv_lp_old.height = mTheme_cv_lp.width = itemWidth;

        final ThemeBean themeBean = themeBeanList.get(position);

        String fileName = themeBean.getFileName();
        // A file named after the theme plus the suffix "finish" in the app's files directory marks
        // the theme complete; e.g. fileName "t1" checks for "t1finish". Both loads bypass Glide's
        // memory and disk caches, so a newly saved image, or a switch from gray to color, shows on
        // the next bind instead of a cached bitmap.
        if (FileUtils.isFileExist(context, fileName + "finish")) {
            // 显示彩色图
            Glide.with(context)
                    .load(context.getFilesDir().getAbsolutePath() + "/" + fileName + "finish")
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.mTheme_iv);
        } else {
            // 未完成时显示灰度图
            Glide.with(context)
                    .load("file:///android_asset/" + themeBean.getFileName())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideGrayTransform(context, ""))
                    .into(holder.mTheme_iv);
        }

        // The first theme never gets the overlay. Any later theme is covered unless the one before
        // it is recorded as finished; e.g. position 3 is covered and labeled "4" unless theme 2 is
        // finished.
        if (position == 0) {
            holder.mTheme_template_count_tv.setVisibility(View.GONE);
            holder.mTheme_holder_view.setVisibility(View.GONE);
        } else {
            // This database query runs on every bind, on the thread RecyclerView binds on, which
            // is the main thread.
            if (GreenDaoUtils.queryThemeBeanIsFinishedByName(themeBeanList.get(position - 1).getFileName())) {
                // 前一个已完成，隐藏遮罩
                holder.mTheme_template_count_tv.setVisibility(View.GONE);
                holder.mTheme_holder_view.setVisibility(View.GONE);
            } else {
                // 显示遮罩和序号
                holder.mTheme_template_count_tv.setVisibility(View.VISIBLE);
                holder.mTheme_holder_view.setVisibility(View.VISIBLE);

                holder.mTheme_template_count_tv.setText((position + 1) + "");
            }
        }

        holder.mTheme_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(iThemeBeanOnClick != null){
                    // The visibility is read at tap time from the holder and reflects the last
                    // bind of this position.
                    iThemeBeanOnClick.onThemeBeanClick(themeBean, holder.mTheme_holder_view.getVisibility());
                }

            }
        });

    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View adapterView = inflater.inflate(R.layout.adapter_theme, parent, false);
        return new ThemeHolder(adapterView);
    }

    class ThemeHolder extends RecyclerView.ViewHolder{
        ImageView mTheme_iv;
        CardView mTheme_cv;
        View mTheme_holder_view;
        TextView mTheme_template_count_tv;

        public ThemeHolder(View itemView) {
            super(itemView);
            mTheme_iv = (ImageView) itemView.findViewById(R.id.theme_thumbnail_iv);
            mTheme_cv = (CardView) itemView.findViewById(R.id.theme_thumbnail_cv);
            mTheme_holder_view = itemView.findViewById(R.id.theme_holder_view);
            mTheme_template_count_tv = (TextView) itemView.findViewById(R.id.theme_template_count_tv);
        }
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so the list passed to the
     * constructor is cleared and refilled. Nothing is notified here, so the caller must call a
     * notify method afterwards.
     */
    public void setThemeBeanList(List<ThemeBean> themeBeanList) {

        if(this.themeBeanList == null){
            this.themeBeanList = new ArrayList<>();
        }
        this.themeBeanList.clear();
        this.themeBeanList.addAll(themeBeanList);
    }

    public void setiThemeBeanOnClick(IThemeBeanOnClick iThemeBeanOnClick) {
        this.iThemeBeanOnClick = iThemeBeanOnClick;
    }
}
