/*
 * Renders tag chips in a RecyclerView from LocalTagInfoBean entries, each labeled "#tag" over a
 * rounded background tinted with the bean's color string. The selected chip gets a dark outline.
 * Its index starts from the value kept by the application singleton and can be changed with
 * setClickPosition, after which the caller must rebind. Taps send the tag's position, name, file
 * name list and color to the ITagOnClick listener. Some tags are hidden by collapsing both the
 * chip and its row container.
 */
package com.obtetro.sandboxdemo.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.appInterface.ITagOnClick;
import com.obtetro.sandboxdemo.bean.LocalTagInfoBean;
import com.obtetro.sandboxdemo.tools.Utils;

import java.util.ArrayList;

public class AdapterTags extends RecyclerView.Adapter<AdapterTags.TagHolder> {

    private ArrayList<LocalTagInfoBean> localTagInfoBeanArrayList;

    private ITagOnClick iTagOnClick;

    private int clickPosition = -1;

    public AdapterTags(ArrayList<LocalTagInfoBean> localTagInfoBeanArrayList){
        this.localTagInfoBeanArrayList = localTagInfoBeanArrayList;

        // Restores the last selected tag from application-wide state, so a newly built adapter
        // keeps the outline on the same chip.
        clickPosition = SandBoxDemoApplication.getInstance().getTagClickPosition();

    }

    @Override
    public int getItemCount() {
        return localTagInfoBeanArrayList.size();
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, final int position) {

        String tag = localTagInfoBeanArrayList.get(position).getTag();

        holder.tag_tv.setText("#" + tag);

        // The background must be a GradientDrawable, otherwise the cast throws; its colour is
        // rewritten on every bind because holders are reused. mutate() keeps the colour and outline
        // to this chip, as drawables inflated from one resource share their state.
        GradientDrawable colorDrawable = (GradientDrawable) holder.tag_tv.getBackground().mutate();
        // The bean's color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // it throws and the bind fails.
        colorDrawable.setColor(Color.parseColor(localTagInfoBeanArrayList.get(position).getColor()));

        holder.tag_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(iTagOnClick != null){
                    // The values are read from the list when the tap happens, not at bind time, so
                    // they reflect the list's contents at that moment.
                    iTagOnClick.onTagClick(position,
                            localTagInfoBeanArrayList.get(position).getTag(),
                            localTagInfoBeanArrayList.get(position).getFileNameList(),
                            localTagInfoBeanArrayList.get(position).getColor());
                }

            }
        });

        // The stroke is also reset on unselected chips, because a reused holder may still carry
        // the outline of a previously selected position; a width of 0 draws no outline.
        // getBackground returns the drawable already mutated above.
        if (clickPosition == position) {
            colorDrawable = (GradientDrawable) holder.tag_tv.getBackground();
            colorDrawable.setStroke(Utils.dip2px(2), Color.parseColor("#212121"));
        } else {
            colorDrawable = (GradientDrawable) holder.tag_tv.getBackground();
            colorDrawable.setStroke(0, Color.WHITE);
        }

        // Tags named Hide or IP, in any letter case, are never shown, and the Christmas tag is
        // hidden while isChristmas() returns true. Both views are set in every branch so a reused
        // holder does not keep the previous item's visibility.
        if(tag.equalsIgnoreCase("Hide") || tag.equalsIgnoreCase("IP")){
            holder.tag_tv.setVisibility(View.GONE);
            holder.tag_ll.setVisibility(View.GONE);
        }else if(tag.equalsIgnoreCase("Christmas") && SandBoxDemoApplication.getInstance().isChristmas()){
            holder.tag_ll.setVisibility(View.GONE);
            holder.tag_tv.setVisibility(View.GONE);
        } else {
            holder.tag_ll.setVisibility(View.VISIBLE);
            holder.tag_tv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View adapterView = inflater.inflate(R.layout.adapter_tag, parent, false);
        return new TagHolder(adapterView);
    }

    class TagHolder extends RecyclerView.ViewHolder{

        LinearLayout tag_ll;
        TextView tag_tv;

        public TagHolder(View itemView) {
            super(itemView);
            tag_ll = (LinearLayout) itemView.findViewById(R.id.tag_ll);
            tag_tv = (TextView) itemView.findViewById(R.id.tag_tv);
        }
    }

    /**
     * Only stores the index; the caller must notify the adapter so the outlines are redrawn.
     */
    public void setClickPosition(int clickPosition){
        this.clickPosition = clickPosition;
    }

    public void setiTagOnClick(ITagOnClick iTagOnClick) {
        this.iTagOnClick = iTagOnClick;
    }
}
