/*
 * Callbacks for a paged reader: chapter and page changes, a chapter that failed to load, a tap in
 * the center and a page flip.
 */
package com.obtetro.sandboxdemo.pageTransform;

public interface OnReadStateChangeListener {

    void onChapterChanged(int chapter);

    void onPageChanged(int chapter, int page);

    void onLoadChapterFailure(int chapter);

    void onCenterClick();

    void onFlip();
}
