/*
 * Single no-argument callback for a click on the image-conversion control.
 */
package com.obtetro.sandboxdemo.appInterface;

public interface IColorConvertImageOnClick {
    /**
     * 转化白图的点击事件
     */
    void onConvertImageClick();
}
