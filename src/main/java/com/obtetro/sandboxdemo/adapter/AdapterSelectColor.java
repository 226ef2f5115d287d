/*
 * Shows a list of hex color strings as a RecyclerView of swatches and reports the tapped position
 * to an IConvertColorOnClick listener stored by the setter. Each string is parsed again on every
 * bind, so the list is the adapter's only data.
 */
package com.obtetro.sandboxdemo.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import colorpixel.poke.freeart.R;

import com.obtetro.sandboxdemo.appInterface.IConvertColorOnClick;
import com.obtetro.sandboxdemo.view.CustomImageView;

import java.util.ArrayList;

public class AdapterSelectColor extends RecyclerView.Adapter<AdapterSelectColor.SelectColorHolder> {

    ArrayList<String> colorList;
    IConvertColorOnClick iConvertColorOnClick;

    public AdapterSelectColor(ArrayList<String> colorList) {
        this.colorList = colorList;
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    @Override
    public void onBindViewHolder(SelectColorHolder holder, final int position) {
        // Entries are stored without the leading '#', e.g. "FF0000" becomes "#FF0000" and parses
        // to 0xFFFF0000. Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse, which aborts the bind.
        String color = "#" + colorList.get(position);

        int colorInt = Color.parseColor(color);

        // All three calls run on every bind because holders are reused and must not keep the
        // previous item's settings.
        holder.colorDisplayImageView.setColor(colorInt);
        holder.colorDisplayImageView.setDrawColor(false);
        holder.colorDisplayImageView.setDrawSelectColor(true);

        holder.colorDisplayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(iConvertColorOnClick != null){
                    // Only the position is passed, not the parsed color; the position is the one
                    // captured when this holder was last bound.
                    iConvertColorOnClick.onConvertColorClick(position);
                }

            }
        });

    }

    @Override
    public SelectColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View adapterView = inflater.inflate(R.layout.adapter_select_color, parent, false);
        // attachToRoot is false so RecyclerView attaches the row itself.
        return new SelectColorHolder(adapterView);
    }

    class SelectColorHolder extends RecyclerView.ViewHolder{
        CustomImageView colorDisplayImageView;

        public SelectColorHolder(View itemView) {
            super(itemView);
            colorDisplayImageView = (CustomImageView) itemView.findViewById(R.id.color_display);
        }
    }

    public void setiConvertColorOnClick(IConvertColorOnClick iConvertColorOnClick) {
        this.iConvertColorOnClick = iConvertColorOnClick;
    }
}
