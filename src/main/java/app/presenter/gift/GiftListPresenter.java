/*
 * Fetches the gift list of one game for the cached user. It hands the bean to GiftListView, or an
 * error text on failure. The request runs on the io scheduler and both outcomes arrive on the main
 * thread.
 */
package app.presenter.gift;

import android.content.Context;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameGiftListBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestGiftList;
import com.cocos.vs.core.net.CoreNetWork;

import app.base.mvp.BasePresenter;
import app.net.rx.ResponseTransformer;
import app.net.rx.callback.ResponseCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GiftListPresenter extends BasePresenter<GiftListView> {

    public GiftListPresenter(Context context, GiftListView iView) {
        super(context, iView);
    }

    /**
     * 加载礼物列表
     */
    public void loadGiftList(final int gameId) {
        RequestGiftList requestContent = new RequestGiftList();
        // Expects a cached user: the token and id are read from UserInfoCache with no
        // isHaveUserInfo check.
        requestContent.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestContent.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestContent.setGameId(gameId);

        RequestBean<RequestGiftList> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.GAME_GIFT_LIST);
        requestBean.setDataContent(requestContent);

        Observable<GameGiftListBean> observable = CoreNetWork.getCoreApi().getGameGiftList(requestBean).map(new ResponseTransformer<>(GameGiftListBean.class));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<GameGiftListBean>() {
                    @Override
                    public void onNext(GameGiftListBean bean) {
                        // The bean goes to the view as delivered, with no null check on it or on
                        // the view.
                        iView.showGiftList(bean);
                    }

                    @Override
                    public void onBusinessError(int code, String msg) {
                        // A business error passes the server message through; a connection error
                        // sends the vs_network_error text from the context's resources.
                        iView.showError(msg);
                    }

                    @Override
                    public void onConnectError() {
                        iView.showError(context.getResources().getString(R.string.vs_network_error));
                    }
                });
    }
}
