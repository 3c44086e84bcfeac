/*
 * Gives a plain page presenter bound to PresenterView, passing the context and view straight to
 * BasePresenter.
 */
package app.mvp.basic;

import android.content.Context;

import app.base.mvp.BasePresenter;

public class BasePagePresenter extends BasePresenter<PresenterView> {

    public BasePagePresenter(Context context, PresenterView viewCallback) {
        super(context, viewCallback);
    }
}
