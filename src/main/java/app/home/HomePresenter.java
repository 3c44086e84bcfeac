/*
 * Loads the home screen in two chained requests. First the game list is fetched and saved, and the
 * game cache is rebuilt. Only then is the home info requested and its sections pushed to HomeView.
 * refreshOnlineNum separately fetches per-game online counts into HomeNumManager along with a
 * notice, and updateUserInfo hands a profile change to UserInfoPresenter. Every request runs on
 * the io scheduler and reports on the main thread, so view calls and toasts happen on the UI
 * thread.
 */
package app.home;

import android.content.Context;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.NullBean;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestRefreshHomeNum;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.core.utils.ToastUtil;
import com.cocos.vs.game.bean.HomeInfoBean;
import com.cocos.vs.game.bean.requestbean.RequestGameInfos;
import com.cocos.vs.game.bean.requestbean.RequestHome;

import app.base.mvp.BasePresenter;
import sdk.common.base.core.manager.count.HomeNumManager;
import app.home.info.HomeInfoCache;
import app.net.api.ApiManager;
import app.net.rx.ResponseTransformer;
import app.net.rx.callback.ResponseCallback;
import app.user.profile.UserInfoPresenter;
import app.util.GameDataStore;
import com.renrafen.lib.net.NetUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class HomePresenter extends BasePresenter<HomeView> {

    public HomePresenter(Context context, HomeView iView) {
        super(context, iView);
    }


    /**
     * 加载游戏列表信息
     */
    public void loadGameList() {
        // The game list request sends an empty RequestGameInfos; unlike the home info request it
        // carries no user fields.
        RequestGameInfos requestContent = new RequestGameInfos();

        RequestBean<RequestGameInfos> requestBean = new RequestBean<>();
        requestBean.setService(ApiManager.GAME_LIST);
        requestBean.setDataContent(requestContent);

        Observable<GameListBean> observable = ApiManager.getService().getGameList(
                requestBean).map(new ResponseTransformer<>(GameListBean.class));
        // Network work goes to the io scheduler and callbacks come back on the main thread, where
        // the view and toasts may be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<GameListBean>() {
                    @Override
                    public void onNext(GameListBean gameListBean) {
                        //保存游戏列表信息
                        GameDataStore.saveGameList(gameListBean);
                        //初始化
                        GameInfoCache.getInstance().initCache();
                        // Chained after initCache so that GameInfoCache, which HomeBannerAdapter
                        // reads by id, holds the fresh list before any home section is shown.
                        loadHomeInfo();
                    }

                    @Override
                    public void onConnectError() {
                        // A failed fetch falls back to the cached list. With at least one cached
                        // game, home info is still loaded; an empty or null list shows the error
                        // state instead.
                        if (GameInfoCache.getInstance().getGameList().getGameList() != null) {
                            if (GameInfoCache.getInstance().getGameList().getGameList().size() > 0) {
                                loadHomeInfo();
                            } else {
                                iView.showLoadError();
                            }
                        } else {
                            iView.showLoadError();
                        }
                        // A toast follows in either case: vs_network_error4 when the device
                        // reports a network, vs_network_error when it has none.
                        if (NetUtil.isNetworkAvailable()) {
                            ToastUtil.showCenterToast(context.getResources().getString(R.string.vs_network_error4));
                        } else {
                            ToastUtil.showCenterToast(context.getResources().getString(R.string.vs_network_error));
                        }
                    }

                    @Override
                    public void onBusinessError(int code, String msg) {
                        // As for home info: the server message as a toast, then the error state.
                        ToastUtil.showCenterToast(msg);
                        iView.showLoadError();
                    }
                });
    }

    /**
     * 加载首页信息
     */
    public void loadHomeInfo() {
        // Typed Object because the content is either a RequestHome or a NullBean.
        RequestBean<Object> requestBean = new RequestBean<>();
        requestBean.setService(ApiManager.HOME_INFO);
        // With a cached user, the token and user id are sent; otherwise a NullBean goes as the
        // content.
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            RequestHome requestContent = new RequestHome();
            requestContent.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
            requestContent.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
            requestBean.setDataContent(requestContent);
        } else {
            requestBean.setDataContent(new NullBean());
        }

        Observable<HomeInfoBean> observable = ApiManager.getService().getHomeInfo(requestBean).map(new ResponseTransformer<>(HomeInfoBean.class));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<HomeInfoBean>() {
                    @Override
                    public void onNext(HomeInfoBean bean) {
                        // Drops the result without touching the cache when the body or the view is
                        // null.
                        if (bean == null || iView == null) {
                            return;
                        }
                        // Saved before the view is told, so the cache already holds the new info
                        // when the show calls run.
                        HomeInfoCache.saveHomeInfo(bean);
                        // Marked as loaded first, then the sections are shown in this order.
                        iView.markHomeLoaded();
                        iView.showBanners(bean.getBannerList());
                        iView.showPlayedGames(bean.getPlayedGamesModule());
                        iView.showConfigModules(bean.getConfigGameModuleList());
                        iView.showBattleUrls(bean.getBattleUrlList());
                    }

                    @Override
                    public void onBusinessError(int code, String msg) {
                        ToastUtil.showCenterToast(msg);
                        if (iView != null) {
                            iView.showLoadError();
                        }
                    }

                    // Unlike in loadGameList, a connection failure here shows only the error
                    // state, with no toast and no cache fallback.
                    @Override
                    public void onConnectError() {
                        if (iView != null) {
                            iView.showLoadError();
                        }
                    }
                });
    }

    /**
     * Fetches online counts and the notice; a failure never calls into HomeNumManager, since
     * neither error handler touches it.
     */
    public void refreshOnlineNum() {
        RequestRefreshHomeNum requestContent = new RequestRefreshHomeNum();
        requestContent.setType(1);
        RequestBean<RequestRefreshHomeNum> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.REFRESH_ONLINE_NUM);
        requestBean.setDataContent(requestContent);
        Observable<RefreshHomeNumBean> observable = CoreNetWork.getCoreApi().refreshOnlineNum(requestBean).map(new ResponseTransformer<>(RefreshHomeNumBean.class));
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<RefreshHomeNumBean>() {
                    @Override
                    public void onNext(RefreshHomeNumBean refreshHomeNumBean) {
                        if (refreshHomeNumBean == null || iView == null){
                            return;
                        }
                        // Keyed by module game id, so a repeated id keeps the later entry: items
                        // with ids 7, 9, 7 give two keys, with 7 mapped to the third item.
                        Map<Integer, RefreshHomeNumBean.GameList> map = new HashMap<>();
                        for (int i = 0; i < refreshHomeNumBean.getGameList().size(); i++) {
                            map.put(refreshHomeNumBean.getGameList().get(i).getModuleGameId(), refreshHomeNumBean.getGameList().get(i));
                        }
                        HomeNumManager.getInstance().setGameNumMap(map);
                        iView.showNotice(refreshHomeNumBean.getNotice());
                    }

                    @Override
                    public void onBusinessError(int code, String msg) {
                        // Business errors only toast the server message; showNotice is not called.
                        ToastUtil.showCenterToast(msg);
                    }

                    @Override
                    public void onConnectError() {
                    }
                });
    }

    /**
     * Builds a new UserInfoPresenter with a null view on each call, so HomeView gets no callback
     * from it.
     */
    public void updateUserInfo(String nickName, String photoUrl) {
        // The same change the user centre makes: saved at once, put back if the server refuses it.
        new UserInfoPresenter(context, null).updateUserInfo(nickName, photoUrl);
    }

}
