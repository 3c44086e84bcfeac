// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.LoadMoreView).
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The footer row of a paged list: one of its loading, failed and end views shows, by status.
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * There is no setLoadMoreEndGone here, so STATUS_END always leaves the row with its end view
     * showing, where the library can drop the row.
     */
    public void convert(BaseViewHolder holder) {
        visible(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        visible(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        visible(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private static void visible(BaseViewHolder holder, int viewId, boolean visible) {
        holder.getView(viewId).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
