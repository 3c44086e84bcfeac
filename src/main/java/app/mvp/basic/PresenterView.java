package app.mvp.basic;

import app.base.mvp.BaseView;

/**
 * 基本界面
 */
public interface PresenterView extends BaseView {
}
