/*
 * Receives ServiceContactPresenter's outcome: the contact bean on success, otherwise an error
 * text.
 */
package app.presenter.service;

import com.cocos.vs.core.bean.CustomerServiceContactBean;

import app.base.mvp.BaseView;

public interface ServiceContactView extends BaseView {
    void showError(String errorMsg);
    void showServiceContact(CustomerServiceContactBean customerServiceContactBean);
}
