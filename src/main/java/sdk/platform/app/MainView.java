package sdk.platform.app;

import app.base.mvp.BaseView;

/**
 * The platform's entry screen.
 */
public interface MainView extends BaseView {
}
