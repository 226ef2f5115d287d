package com.obtetro.sandboxdemo.appInterface;

import com.obtetro.sandboxdemo.bean.ThemeBean;

/**
 * Click on a theme card; maskVisibility is VISIBLE when the theme is still locked.
 */
public interface IThemeBeanOnClick {
    /**
     * maskVisibility is a View visibility constant, not a boolean.
     */
    void onThemeBeanClick(ThemeBean themeBean, int maskVisibility);
}
