/*
 * Receives RecommendListPresenter's results: the game list, or an error text that is null for
 * business errors.
 */
package app.presenter.recommend;

import com.cocos.vs.core.bean.RecommendGameListBean;

import app.base.mvp.BaseView;

public interface RecommendListView extends BaseView {
    void showError(String errorMsg);
    void showRecommendList(RecommendGameListBean recommendGameListBean);
}
