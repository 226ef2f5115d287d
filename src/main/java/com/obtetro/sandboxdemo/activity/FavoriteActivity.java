package com.obtetro.sandboxdemo.activity;

import android.os.Bundle;

import colorpixel.poke.freeart.R;

/**
 * "My artworks" screen. For now it only shows its layout: a home button and the container that
 * will host the user's works.
 */
public class FavoriteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_favorite);
    }
}
