/*
 * Binds a list of ARGB color ints to a RecyclerView of numbered palette swatches, each drawn by a
 * CustomImageView. The owner sets the selected index and the long-pressed index, and marks colors
 * finished through the list returned by getIsFinishBooleanList, then rebinds. onBindViewHolder
 * turns that shared state into the highlight, the convert icon, the finish badge and a finish
 * animation that plays once. Taps go to the listeners stored by the setters, and each listener is
 * checked for null before use.
 */
package com.obtetro.sandboxdemo.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.appInterface.IColorConvertImageOnClick;
import com.obtetro.sandboxdemo.appInterface.IColorLongClick;
import com.obtetro.sandboxdemo.appInterface.IColorOnClick;
import com.obtetro.sandboxdemo.view.CustomImageView;

import java.util.ArrayList;

public class AdapterBasicColor extends RecyclerView.Adapter<AdapterBasicColor.ColorHolder> {

    /**
     * Color ints indexed by adapter position; the item count follows its size.
     */
    private ArrayList<Integer> colorList;

    /**
     * Index of the highlighted swatch; it starts at 0, so the first color is highlighted until a
     * caller sets another.
     */
    private int clickPosition = 0;

    /**
     * 当前被长按的位置
     */
    private int longClickPosition = -1;

    /**
     * One flag per color marking it finished; the caller flips entries through
     * getIsFinishBooleanList and rebinds to show the badge.
     */
    private ArrayList<Boolean> isFinishBooleanList;
    private ArrayList<Boolean> isFinishAnimationList;

    private Animation colorFinnishAnimation;

    private IColorOnClick iColorOnClick;
    private IColorConvertImageOnClick iColorConvertImageOnClick;
    private IColorLongClick iColorLongClick;

    public AdapterBasicColor(ArrayList<Integer> colorList) {
        this.colorList = colorList;

        isFinishBooleanList = new ArrayList<>();

        // 这里是防止动画重复执行
        isFinishAnimationList = new ArrayList<>();

        // Both flag lists are sized once from colorList, so they hold one entry per color at
        // construction; onBindViewHolder indexes them by position and needs that to stay true.
        for (int i = 0; i < colorList.size(); i++) {
            isFinishBooleanList.add(false);
            isFinishAnimationList.add(false);
        }
    }

    /**
     * Returns the live list, not a copy, so writes by the caller change what the next bind shows.
     */
    public ArrayList<Boolean> getIsFinishBooleanList() {
        return isFinishBooleanList;
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    public int getLongClickPosition() {
        return longClickPosition;
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, final int position) {

        if(position < colorList.size()){

            // setCount takes the 1-based number, so position 0 shows as 1.
            holder.customImageView.setColor(colorList.get(position));

            holder.customImageView.setCount(position + 1);

            holder.customImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(iColorOnClick != null){
                        // The first argument is always 0 here, and the count passed is the one set
                        // at bind time, i.e. position + 1.
                        iColorOnClick.onColorClick(0, position, colorList.get(position), holder.customImageView.getCount());
                    }

                }
            });

            // Only the swatch at longClickPosition shows the convert icon; the default of -1
            // matches no position, so none shows.
            if(position == longClickPosition){
                holder.convertColorImageView.setVisibility(View.VISIBLE);
            }else{
                holder.convertColorImageView.setVisibility(View.GONE);
            }

            // A finished color is never drawn as selected, even when it sits at clickPosition.
            if(position == clickPosition && !isFinishBooleanList.get(position)) {
                holder.customImageView.setClick(true);
            }else{
                holder.customImageView.setClick(false);
            }


            if(isFinishBooleanList.get(position)){
                // 显示完成标志
                holder.newColorFinishImageView.setVisibility(View.VISIBLE);
                holder.customImageView.setFinish(true);

                // The flag is set before the animation starts, so it runs at most once per finish;
                // later binds of the same finished position skip it.
                if(colorFinnishAnimation != null && !isFinishAnimationList.get(position)){
                    isFinishAnimationList.set(position, true);

                    holder.color_rl.startAnimation(colorFinnishAnimation);
                }
            }else{
                // Clearing the flag while the color is unfinished lets the animation play again if
                // the color becomes finished later.
                isFinishAnimationList.set(position, false);
                // 不显示完成标志
                holder.newColorFinishImageView.setVisibility(View.GONE);
                holder.customImageView.setFinish(false);
            }

            // The icon click carries no position; since only the long-pressed swatch shows the
            // icon, getLongClickPosition identifies which swatch it was.
            holder.convertColorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(iColorConvertImageOnClick != null){
                        iColorConvertImageOnClick.onConvertImageClick();
                    }

                }
            });

        }else{
            // 超出颜色列表范围时显示灰色
            holder.customImageView.setColor(Color.GRAY);
            holder.colorFinishImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View adapterView = inflater.inflate(R.layout.adapter_color, parent, false);
        return new ColorHolder(adapterView);
    }

    class ColorHolder extends RecyclerView.ViewHolder{

        CustomImageView customImageView;
        ImageView colorFinishImageView;
        ImageView convertColorImageView;
        RelativeLayout color_rl;
        ImageView newColorFinishImageView;

        public ColorHolder(View itemView) {
            super(itemView);
            customImageView = (CustomImageView) itemView.findViewById(R.id.color_iv);
            colorFinishImageView = (ImageView) itemView.findViewById(R.id.color_finish_iv);
            convertColorImageView = (ImageView) itemView.findViewById(R.id.convert_color_iv);
            color_rl = (RelativeLayout) itemView.findViewById(R.id.color_rl);
            newColorFinishImageView = (ImageView) itemView.findViewById(R.id.new_color_finish_iv);
        }

    }

    /**
     * The setters only store state and none calls notifyDataSetChanged, so the caller must notify
     * the adapter for a change to appear.
     */
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public void setColorFinnishAnimation(Animation colorFinnishAnimation) {
        this.colorFinnishAnimation = colorFinnishAnimation;
    }

    public void setLongClickPosition(int longClickPosition) {
        this.longClickPosition = longClickPosition;
    }

    public void setiColorConvertImageOnClick(IColorConvertImageOnClick iColorConvertImageOnClick) {
        this.iColorConvertImageOnClick = iColorConvertImageOnClick;
    }

    public void setiColorLongClick(IColorLongClick iColorLongClick) {
        this.iColorLongClick = iColorLongClick;
    }

    public void setiColorOnClick(IColorOnClick iColorOnClick) {
        this.iColorOnClick = iColorOnClick;
    }
}
