/*
 * Binds a list of saved user artworks into square cells of a RecyclerView, and decides for each
 * item which image to show and which marks to reveal. onBindViewHolder strips each item's stored
 * path down to a bare name. It checks that name against name sets held in SandboxSPF and
 * SandBoxRewardSPF to choose the gif mark, the animated preview, and the sale and reward marks.
 * The image source falls back from in-memory animated bytes, to a finished file, to a grayscale
 * private file, to a grayscale bundled asset. Taps on five controls all go to one listener with an
 * action code, and getItemCount also reports a size bucket as a user property.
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
import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.appInterface.IUserWorkOnClick;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorProperty;
import com.obtetro.sandboxdemo.glideConfig.GlideGrayTransform;
import com.obtetro.sandboxdemo.tools.CommonUtils;
import com.obtetro.sandboxdemo.tools.FileUtils;
import com.obtetro.sandboxdemo.tools.SandBoxRewardSPF;
import com.obtetro.sandboxdemo.tools.SandboxSPF;
import com.obtetro.sandboxdemo.tools.Utils;

import java.util.ArrayList;

public class AdapterUserLibrary extends RecyclerView.Adapter<AdapterUserLibrary.UserLibraryHolder> {
    private Context context;

    /**
     * Side length in pixels, applied as both width and height to the card and to the artwork
     * image, which keeps every cell square.
     */
    private int itemWidth;
    private ArrayList<UserColorProperty> userColorPropertyArrayList;
    /**
     * Gif mark image bytes, read once from the application at construction. If they are null
     * there, each bind builds the mark through CommonUtils.initGifMark instead.
     */
    private byte[] gifBytes;

    /**
     * Single receiver of every tap in the list. It stays null until setiUserWorkOnClick is called,
     * and until then all taps are ignored.
     */
    private IUserWorkOnClick iUserWorkOnClick;

    public AdapterUserLibrary(Context context, ArrayList<UserColorProperty> userColorPropertyArrayList, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.userColorPropertyArrayList = userColorPropertyArrayList;

        if (SandBoxDemoApplication.getInstance().getGifMarkBytes() != null) {
            this.gifBytes = SandBoxDemoApplication.getInstance().getGifMarkBytes();
        }

    }

    /**
     * Sends a size bucket on every call before returning the count. An empty or null list gives
     * "zero", 1 to 4 gives "few", 5 to 10 gives "some", and 11 to 100 gives "many " with its
     * trailing space. Anything above 100 gives "massive". For example, 7 items gives "some".
     */
    @Override
    public int getItemCount() {
        if (userColorPropertyArrayList == null || userColorPropertyArrayList.size() == 0){
            Utils.sendUserProperty("User_artwork", "zero");
        } else {
            if (userColorPropertyArrayList.size() <= 4) {
                Utils.sendUserProperty("User_artwork", "few");
            } else if (userColorPropertyArrayList.size() <= 10) {
                Utils.sendUserProperty("User_artwork", "some");
            } else if (userColorPropertyArrayList.size() <= 100) {
                Utils.sendUserProperty("User_artwork", "many ");
            } else {
                Utils.sendUserProperty("User_artwork", "massive");
            }
        }
        // A null list counts as zero items, so RecyclerView binds nothing rather than reading the
        // list.
        return userColorPropertyArrayList == null ? 0 : userColorPropertyArrayList.size();
    }

    @Override
    public void onBindViewHolder(final UserLibraryHolder holder, final int position) {
        // The first two params come from the same card and the last two from the same image view.
        // Setting height on one and width on the other therefore sizes each view to itemWidth by
        // itemWidth.
        ViewGroup.LayoutParams cvParams_1 = holder.mUser_card.getLayoutParams();
        ViewGroup.LayoutParams cvParams_2 = holder.mUser_card.getLayoutParams();
        ViewGroup.LayoutParams cvParams_3 = holder.mUserWork_iv.getLayoutParams();
        ViewGroup.LayoutParams cvParams_4 = holder.mUserWork_iv.getLayoutParams();

        cvParams_1.height = itemWidth;
        cvParams_2.width = itemWidth;
        cvParams_3.height = itemWidth;
        cvParams_4.width = itemWidth;

        final UserColorProperty userColorProperty = userColorPropertyArrayList.get(position);

        // Absolute path of the artwork inside the app's private files directory.
        String pathname = context.getFilesDir().getAbsolutePath() + "/" + userColorProperty.getOriginalFilePath();
        // Bare name used as the key for every later lookup. "finish" and ".png" are removed
        // anywhere they appear, so a path like "cat_finish.png" gives "cat_".
        String fileName = userColorProperty.getOriginalFilePath().replace("finish","").replace(".png","");
        // The gif mark is shown only for names found in the stored gif names. The cached mark
        // bytes are preferred over building them again.
        if (SandboxSPF.getInstance().getGifFileName().contains(fileName)){
            holder.mUser_gif_mark_iv.setVisibility(View.VISIBLE);
            if (gifBytes != null) {
                Glide.with(context).load(gifBytes).into(holder.mUser_gif_mark_iv);
            } else {
                Glide.with(context).load(CommonUtils.initGifMark(context)).into(holder.mUser_gif_mark_iv);
            }
        } else {
            // Explicitly hidden because holders are recycled and may still show the mark from an
            // earlier item.
            holder.mUser_gif_mark_iv.setVisibility(View.GONE);
        }

        // Names in the finished-gif set show an animation decoded from the application's in-memory
        // byte map keyed by fileName, with the memory cache skipped. If the map or the entry is
        // null, nothing is loaded into mUserWork_iv on this bind.
        if (SandboxSPF.getInstance().getGifFinishFileName().contains(fileName)){
            if (SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap() != null){
                if (SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().get(fileName) != null){
                    Glide.with(context)
                            .load((byte[]) SandBoxDemoApplication.getInstance().getGifFinishBytesHashMap().get(fileName))
                            .asGif()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(holder.mUserWork_iv);
                }
            }
        } else {
            // A finished file that exists and whose path contains "finish" is shown in colour.
            // With caching off, the file on disk is read on each bind.
            if (FileUtils.isFileExist(context, userColorProperty.getOriginalFilePath()) && userColorProperty.getOriginalFilePath().contains("finish")){
                Glide.with(context)
                        .load(pathname)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.mUserWork_iv);
            } else if (FileUtils.isFileExist(context, userColorProperty.getOriginalFilePath().replace("finish",""))){
                // Otherwise the unfinished file is used: the same path with "finish" removed,
                // drawn through GlideGrayTransform.
                String grayPath = pathname.replace("finish","");
                Glide.with(context)
                        .load(grayPath)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideGrayTransform(context,""))
                        .into(holder.mUserWork_iv);
            } else {
                // Last fallback is the bundled copy under assets/offlinework at the item's stored
                // path, also drawn gray.
                Glide.with(context)
                        .load("file:///android_asset/offlinework/"+userColorProperty.getOriginalFilePath())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideGrayTransform(context,""))
                        .into(holder.mUserWork_iv);
            }
        }

        // The sale mark appears only for sale items when the user has no subscription. The reward
        // mark can appear only inside that case, when the name is among the offline reward names.
        // Both are hidden otherwise so recycled holders drop stale marks.
        if (userColorProperty.getIsSale() && !SandboxSPF.getInstance().isUserSubscription()){
            holder.user_sale_mark_iv.setVisibility(View.VISIBLE);
            if (SandBoxRewardSPF.getInstance().getOfflineRewardFileName().contains(fileName)){
                holder.user_reward_mark_tv.setVisibility(View.VISIBLE);
            } else {
                holder.user_reward_mark_tv.setVisibility(View.GONE);
            }
        } else {
            holder.user_sale_mark_iv.setVisibility(View.GONE);
            holder.user_reward_mark_tv.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture this position's item. The action
        // codes are 0 for the card, 1 delete, 2 reset, 3 reward mark and 4 share. Each passes the
        // reward mark's current visibility, VISIBLE or GONE, at tap time.
        holder.reset_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iUserWorkOnClick != null) {
                    iUserWorkOnClick.onUserWorkOnClick(holder.user_reward_mark_tv.getVisibility(), 2, userColorProperty);
                }
            }
        });

        holder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iUserWorkOnClick != null) {
                    iUserWorkOnClick.onUserWorkOnClick(holder.user_reward_mark_tv.getVisibility(), 1, userColorProperty);
                }
            }
        });

        holder.mUser_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iUserWorkOnClick != null) {
                    iUserWorkOnClick.onUserWorkOnClick(holder.user_reward_mark_tv.getVisibility(), 0, userColorProperty);
                }
            }
        });

        holder.user_reward_mark_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iUserWorkOnClick != null) {
                    iUserWorkOnClick.onUserWorkOnClick(holder.user_reward_mark_tv.getVisibility(), 3, userColorProperty);
                }
            }
        });

        holder.mUserArtworkShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iUserWorkOnClick != null) {
                    iUserWorkOnClick.onUserWorkOnClick(holder.user_reward_mark_tv.getVisibility(), 4, userColorProperty);
                }
            }
        });
    }

    @Override
    public UserLibraryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, as RecyclerView
        // attaches holder views itself.
        return new UserLibraryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_library,parent,false));
    }

    /**
     * Looks up each child view once per holder so binding does not repeat findViewById.
     */
    class UserLibraryHolder extends RecyclerView.ViewHolder {
        ImageView mUserWork_iv, delete_iv, reset_iv, user_sale_mark_iv, mUser_gif_mark_iv, mUserArtworkShare;
        CardView mUser_card;
        TextView user_reward_mark_tv;

        public UserLibraryHolder(View itemView) {
            super(itemView);
            mUserWork_iv = (ImageView)itemView.findViewById(R.id.user_work_iv);
            mUser_card  = (CardView) itemView.findViewById(R.id.user_library_cv);
            delete_iv = (ImageView)itemView.findViewById(R.id.delete_iv);
            reset_iv = (ImageView)itemView.findViewById(R.id.reset_iv);
            user_sale_mark_iv = (ImageView)itemView.findViewById(R.id.user_sale_mark_iv);
            user_reward_mark_tv = (TextView)itemView.findViewById(R.id.user_reward_mark_tv);
            mUser_gif_mark_iv = (ImageView)itemView.findViewById(R.id.user_gif_mark_iv);
            mUserArtworkShare = (ImageView)itemView.findViewById(R.id.user_artwork_share);
        }
    }

    /**
     * The listener is read at tap time, so replacing it affects already bound rows too.
     */
    public void setiUserWorkOnClick(IUserWorkOnClick iUserWorkOnClick) {
        this.iUserWorkOnClick = iUserWorkOnClick;
    }
}
