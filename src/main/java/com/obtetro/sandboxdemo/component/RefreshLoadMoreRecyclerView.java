/*
 * Adds two triggers to a two-column grid whose position 0 spans the row. A scroll listener runs
 * checkLoadMore, which calls onLoadMore when the last adapter position is visible, once per reach
 * and item count. dispatchTouchEvent watches each gesture that starts at the top or reaches it,
 * and calls onRefresh when the finger lifts at least 64dp below that point. Each trigger needs its
 * enable flag and listener set; the nested footer view is a spinner-and-text row.
 */
package com.obtetro.sandboxdemo.component;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * RecyclerView of the library grid: two columns with a full-width header at position 0, a
 * "load more" callback when the last item is reached and a pull-down "refresh" callback at the top.
 */
public class RefreshLoadMoreRecyclerView extends RecyclerView {

    private static final int SPAN_COUNT = 2;
    /**
     * Pull length needed for a refresh, converted to pixels in init: at density 2.0, 64dp is
     * 128px.
     */
    private static final float PULL_REFRESH_DISTANCE_DP = 64f;

    /**
     * Both start false, so neither callback fires until enabled.
     */
    private boolean mPullLoadEnable;
    private boolean mPullRefreshEnable;
    private LoadMoreListener mLoadMoreListener;
    private OnRefreshListener mOnRefreshListener;

    // The last item was reached and onLoadMore was called for this item count.
    private boolean mLoadMoreReached;
    /**
     * Item count at the last onLoadMore; -1 when none has fired since the last enable change.
     */
    private int mLoadMoreItemCount = -1;

    /**
     * Y from which the pull is measured; -1 means the gesture is not at the top.
     */
    private float mDownY = -1;
    private float mPullRefreshDistance;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public RefreshLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPullRefreshDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PULL_REFRESH_DISTANCE_DP, context.getResources().getDisplayMetrics());

        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header (position 0) spans the whole row.
                return position == 0 ? SPAN_COUNT : 1;
            }
        });
        setLayoutManager(layoutManager);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // Re-arms load-more, so the next reach fires even if the item count has not changed.
        mLoadMoreReached = false;
        mLoadMoreItemCount = -1;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (!mPullLoadEnable || mLoadMoreListener == null || adapter == null
                || !(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int itemCount = adapter.getItemCount();
        int lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        // An empty adapter is never at the end; with 11 items the list is at the end when position
        // 10 is the last visible.
        boolean atEnd = itemCount > 0 && lastVisible == itemCount - 1;
        if (!atEnd) {
            // Scrolling away re-arms the trigger for the same item count.
            mLoadMoreReached = false;
            return;
        }
        // Once per reach: again only after scrolling away or when new items were added.
        if (mLoadMoreReached && mLoadMoreItemCount == itemCount) {
            return;
        }
        // E.g. it fired at 11 items; further scrolling at the end is skipped until the adapter
        // grows to 21, which fires again.
        mLoadMoreReached = true;
        mLoadMoreItemCount = itemCount;
        mLoadMoreListener.onLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mPullRefreshEnable && mOnRefreshListener != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A gesture starting below the top is not a pull yet; it may become one in
                    // ACTION_MOVE.
                    mDownY = canScrollVertically(-1) ? -1 : e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY < 0 && !canScrollVertically(-1)) {
                        // Reached the top during this gesture: the pull is measured from here.
                        mDownY = e.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // E.g. at density 2.0, down at y=100 and up at y=240 is 140px, at least 128px,
                    // so refresh fires, provided the list is still at the top.
                    if (mDownY >= 0 && !canScrollVertically(-1)
                            && e.getY() - mDownY >= mPullRefreshDistance) {
                        mDownY = -1;
                        mOnRefreshListener.onRefresh();
                    }
                    // Reset after every lift, whether or not refresh fired.
                    mDownY = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownY = -1;
                    break;
                default:
                    break;
            }
        }
        // The event always reaches the normal scrolling, so the pull is only observed, not
        // consumed.
        return super.dispatchTouchEvent(e);
    }

    /**
     * Footer row of the list while more items load: a spinner and "Loading…".
     */
    public static class CustomDragRecyclerFooterView extends LinearLayout {

        private final ProgressBar mProgressBar;
        private final TextView mHintView;

        public CustomDragRecyclerFooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 12dp of padding on every side; the text sits half that distance from the spinner.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setIndeterminate(true);
            addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mHintView = new TextView(context);
            // Fixed text, not a string resource.
            mHintView.setText("Loading\u2026");
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams hintParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            hintParams.leftMargin = padding / 2;
            addView(mHintView, hintParams);
        }

        /** Hides the footer's content (load-more is off). */
        public void hide() {
            // Only the children are hidden; the row itself keeps its padding.
            mProgressBar.setVisibility(View.GONE);
            mHintView.setVisibility(View.GONE);
        }
    }
}
