/*
 * Fetches customer service contact details for one game and the cached user. The bean goes to
 * ServiceContactView, or an error text goes to showError. It follows the same io-then-main-thread
 * flow as the gift and recommend presenters.
 */
package app.presenter.service;

import android.content.Context;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.CustomerServiceContactBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestServiceContact;
import com.cocos.vs.core.net.CoreNetWork;

import app.base.mvp.BasePresenter;
import app.base.util.ResourceUtil;
import app.net.rx.ResponseTransformer;
import app.net.rx.callback.ResponseCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ServiceContactPresenter extends BasePresenter<ServiceContactView> {

    public ServiceContactPresenter(Context context, ServiceContactView iView) {
        super(context, iView);
    }

    public void loadServiceContact(final int gameId) {
        RequestServiceContact requestContent = new RequestServiceContact();
        // Reads the token and id from UserInfoCache directly, so a cached user must exist before
        // this is called.
        requestContent.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestContent.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestContent.setGameId(gameId);

        RequestBean<RequestServiceContact> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.CUSTOMER_SERVICE_CONTACT);
        requestBean.setDataContent(requestContent);

        Observable<CustomerServiceContactBean> observable = CoreNetWork.getCoreApi().getCustomerServiceContact(requestBean).map(new ResponseTransformer<>(CustomerServiceContactBean.class));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<CustomerServiceContactBean>() {
                    @Override
                    public void onNext(CustomerServiceContactBean bean) {
                        iView.showServiceContact(bean);
                    }

                    @Override
                    public void onBusinessError(int code, String msg) {
                        // The server message is passed through as the error text.
                        iView.showError(msg);
                    }

                    @Override
                    public void onConnectError() {
                        // Network failures use the vs_network_error string, looked up through
                        // ResourceUtil rather than the context.
                        iView.showError(ResourceUtil.getString(R.string.vs_network_error));
                    }
                });
    }
}
