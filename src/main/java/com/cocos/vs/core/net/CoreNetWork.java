/*
 * Builds and caches the Retrofit interface for the platform's core endpoints; each method posts a
 * RequestBean body to its path and emits the CommonBean reply. The string constants pair with
 * those paths, each being the "vs." prefix plus the endpoint name.
 */
package com.cocos.vs.core.net;

import com.cocos.vs.core.bean.CommonBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;

import app.core.net.ServiceCreator;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The platform server's core API: each call posts a RequestBean naming its service.
 */
public class CoreNetWork {

    /**
     * Prefix for every service name below, so LOGIN reads "vs.api.login".
     */
    public static final String JK_SERVICE_NAME = "vs.";
    public static final String LOGIN = JK_SERVICE_NAME + "api.login";
    public static final String REFRESH_ONLINE_NUM = JK_SERVICE_NAME + "api.refreshOnlineNum";
    public static final String MODIFY_USERINFO = JK_SERVICE_NAME + "api.modifyUserInfo";
    public static final String GAME_GIFT_LIST = JK_SERVICE_NAME + "api.gameGiftList";
    public static final String RECOMMEND_GAME_LIST = JK_SERVICE_NAME + "api.recommendGameList";
    public static final String CUSTOMER_SERVICE_CONTACT = JK_SERVICE_NAME + "api.customerServiceContact";

    public interface CoreApi {
        @POST("api/login")
        Observable<CommonBean> login(@Body RequestBean request);

        @POST("api/refreshOnlineNum")
        Observable<CommonBean> refreshOnlineNum(@Body RequestBean request);

        @POST("api/modifyUserInfo")
        Observable<CommonBean> modifyUserInfo(@Body RequestBean request);

        @POST("api/gameGiftList")
        Observable<CommonBean> getGameGiftList(@Body RequestBean request);

        @POST("api/recommendGameList")
        Observable<CommonBean> getRecommendGameList(@Body RequestBean request);

        @POST("api/customerServiceContact")
        Observable<CommonBean> getCustomerServiceContact(@Body RequestBean request);
    }

    /**
     * The cached client and the base URL it was built for; both change together, and only inside
     * getCoreApi.
     */
    private static CoreApi coreApi;
    private static String coreApiUrl;

    /** Made again when the server setting has changed. */
    public static synchronized CoreApi getCoreApi() {
        // Read on every call so a changed server setting is noticed: a matching URL reuses the old
        // client, a different one builds a new client for it, and synchronized keeps two threads
        // from building at once.
        String url = ServiceCreator.baseUrl();
        if (coreApi == null || !url.equals(coreApiUrl)) {
            coreApi = ServiceCreator.create(CoreApi.class);
            coreApiUrl = url;
        }
        return coreApi;
    }
}
