package com.obtetro.sandboxdemo.appInterface;

import android.view.View;

/**
 * Long-press callback for a colour block. The argument order differs from IColorOnClick: colorNum
 * comes fourth here, not first.
 */
public interface IColorLongClick {
    /**
     * 颜色块的长按事件
     *
     * @param rect      颜色块的相对位置，x坐标和y坐标
     * @param row       颜色块的行数
     * @param column    颜色块的列数
     * @param index     颜色块的数据索引
     * @param colorNum  颜色数
     */
    void onColorLongClick(View rect, int row, int column, int colorNum, int index);
}
