/*
 * Binds a presenter to ModuleView, handing the context and view to BasePresenter unchanged.
 */
package app.ui.module;

import android.content.Context;

import app.base.mvp.BasePresenter;

public class ModulePresenter extends BasePresenter<ModuleView> {

    public ModulePresenter(Context context, ModuleView view) {
        super(context, view);
    }
}
