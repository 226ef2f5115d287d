package com.obtetro.sandboxdemo.appInterface;

/**
 * Tap callback for a colour block, identified by its colour number, grid row and column, and data
 * index.
 */
public interface IColorOnClick {
    /**
     * 颜色块的点击事件
     *
     * @param colorNum  颜色的编号
     * @param row       颜色块的行数
     * @param column    颜色块的列数
     * @param index     颜色块的数据索引
     */
    void onColorClick(int colorNum, int row, int column, int index);
}
