package com.obtetro.sandboxdemo.appInterface;

/**
 * Tap callback for a library work, given the click type, the work itself, and the visibilities of
 * its reward and GIF marks.
 */
public interface IOnLibraryWorkOnClick {
    void onLibraryWorkClick(int type, Object work, int rewardMarkVisibility, int gifMarkVisibility);
}
