/*
 * Declares the Retrofit POST calls for the game list and the home info. Each call sends a
 * RequestBean as the request body and emits the CommonBean reply through an RxJava Observable.
 */
package app.net.api;

import com.cocos.vs.core.bean.CommonBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * 请求游戏列表
     * @param request 请求参数
     * @return RxJava封装的CocosSDK Response
     */
    @POST("api/gameList")
    Observable<CommonBean> getGameList(
            @Body RequestBean request
    );
//首页信息请求
    @POST("api/homeInfo")
    Observable<CommonBean> getHomeInfo(@Body RequestBean request);
}
