/*
 * Fetches recommended games for one game and the cached user. The bean goes to RecommendListView,
 * or showError is called on failure. Work runs on the io scheduler and results come back on the
 * main thread.
 */
package app.presenter.recommend;

import android.content.Context;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.RecommendGameListBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestRecommendGameList;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.core.utils.ToastUtil;

import app.base.mvp.BasePresenter;
import app.base.util.ResourceUtil;
import app.net.rx.ResponseTransformer;
import app.net.rx.callback.ResponseCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RecommendListPresenter extends BasePresenter<RecommendListView> {

    public RecommendListPresenter(Context context, RecommendListView iView) {
        super(context, iView);
    }

    public void loadRecommendList(final int gameId) {
        RequestRecommendGameList requestContent = new RequestRecommendGameList();
        // As in the gift and contact presenters, a cached user is expected: the token and id are
        // read without checking isHaveUserInfo.
        requestContent.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestContent.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestContent.setGameId(gameId);

        RequestBean<RequestRecommendGameList> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.RECOMMEND_GAME_LIST);
        requestBean.setDataContent(requestContent);

        Observable<RecommendGameListBean> observable = CoreNetWork.getCoreApi().getRecommendGameList(requestBean).map(new ResponseTransformer<>(RecommendGameListBean.class));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<RecommendGameListBean>() {
                    @Override
                    public void onNext(RecommendGameListBean bean) {
                        iView.showRecommendList(bean);
                    }

                    @Override
                    public void onBusinessError(int code, String msg) {
                        // The server message is dropped here, so showError receives null on a
                        // business error and the view must cope with that.
                        iView.showError(null);
                    }

                    @Override
                    public void onConnectError() {
                        // A connection failure shows the network error twice: as the view's error
                        // text and as a centred toast.
                        String string = ResourceUtil.getString(R.string.vs_network_error);
                        iView.showError(string);
                        ToastUtil.showCenterToast(string);
                    }
                });
    }
}
