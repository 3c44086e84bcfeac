/*
 * Base presenter that stores the context and view handed to its constructor for subclasses to use.
 */
package app.base.mvp;

import android.content.Context;

/**
 * A presenter holds the context it was made with and its view.
 */
public class BasePresenter<V extends BaseView> {

    protected Context context;
    protected V iView;

    public BasePresenter(Context context, V iView) {
        this.context = context;
        this.iView = iView;
    }
}
