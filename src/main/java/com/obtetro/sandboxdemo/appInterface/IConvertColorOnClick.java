package com.obtetro.sandboxdemo.appInterface;

/**
 * Tap callback that carries only the list position, with no grid position or index.
 */
public interface IConvertColorOnClick {
    /**
     * 颜色块的点击事件
     *
     * @param position      颜色在列表中的位置
     */
    void onConvertColorClick(int position);
}
