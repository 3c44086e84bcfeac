/*
 * Marks the module screen's view contract; it adds nothing to BaseView.
 */
package app.ui.module;

import app.base.mvp.BaseView;

public interface ModuleView extends BaseView {

}
