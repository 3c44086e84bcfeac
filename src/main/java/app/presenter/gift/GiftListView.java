/*
 * Callbacks GiftListPresenter uses: the loaded gift list, or an error message.
 */
package app.presenter.gift;

import com.cocos.vs.core.bean.GameGiftListBean;

import app.base.mvp.BaseView;

public interface GiftListView extends BaseView {
    void showError(String errorMsg);
    void showGiftList(GameGiftListBean giftListBean);
}
