package com.obtetro.sandboxdemo.appInterface;

/**
 * Tap callback that carries only the colour number, with no grid position or index.
 */
public interface IConvertColorOnClick {
    /**
     * 颜色块的点击事件
     *
     * @param colorNum      颜色的编号
     */
    void onConvertColorClick(int colorNum);
}
