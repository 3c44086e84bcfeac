/*
 * Tells the load-more adapter which layout to use as the list footer and which views in it stand
 * for loading, load failed and load ended; the adapter shows one of them at a time.
 */
package com.renrafen.launcher.lib.store.network;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.renrafen.launcher.lib.R;

/**
 * The store list's footer: loading, "tap to retry" and "no more".
 */
public class LoadMoreBottomView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.store_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.store_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.store_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.store_load_more_end;
    }
}
