/*
 * Single no-argument callback that implementers run when the Christmas mark is clicked.
 */
package com.obtetro.sandboxdemo.appInterface;

public interface IChristmasMarkOnClick {
    /**
     * 点击圣诞标记
     */
    void onChristmasClick();
}
