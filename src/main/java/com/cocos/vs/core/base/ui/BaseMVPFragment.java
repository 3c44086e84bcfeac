/*
 * Abstract fragment base that builds its view in onCreateView through subclass hooks and keeps the
 * root view and presenter in public fields.
 */
package com.cocos.vs.core.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cocos.vs.base.ui.BaseFragment;

import app.base.mvp.BasePresenter;

/**
 * A fragment with a presenter: its view is inflated from getLayoutId(), then bindView(), the
 * presenter from createPresenter(), then init().
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends BaseFragment {

    public View rootView;
    public P presenter;

    public abstract int getLayoutId();

    public abstract void bindView();

    public abstract P createPresenter();

    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. rootView is set before bindView so lookups made there can use it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindView();
        presenter = createPresenter();
        init();
        return rootView;
    }
}
