/*
 * Placeholder for a store list with no items. It inflates one layout holding a loading view, a
 * failed view and a retry view, and setState shows exactly one of the first two. It starts in the
 * loading state.
 */
package com.renrafen.launcher.lib.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renrafen.launcher.lib.R;

/**
 * What a store list shows while it has no items: state 101 loading, state 102 empty or failed,
 * with a retry button.
 */
public class StoreEmptyView extends FrameLayout {

    public static final int STATE_LOADING = 101;
    public static final int STATE_EMPTY = 102;

    private final View loadingView;
    private final View emptyView;
    private final View retryView;

    public StoreEmptyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.store_empty_view, this, true);
        // The retry view's visibility is never changed here; only the loading and failed views are
        // toggled.
        loadingView = findViewById(R.id.store_empty_loading);
        emptyView = findViewById(R.id.store_empty_failed);
        retryView = findViewById(R.id.store_empty_retry);
        setState(STATE_LOADING);
    }

    public void setOnclickListenerOnEmptyState(View.OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    /**
     * Any value other than 101 or 102 hides both views.
     */
    public void setState(int state) {
        loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
    }
}
