package app.user.profile;

import android.content.Context;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestModifyInfo;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.core.utils.ToastUtil;

import app.base.mvp.BasePresenter;
import app.net.rx.ResponseTransformer;
import app.net.rx.callback.ResponseCallback;
import app.util.GameDataStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {

    public UserInfoPresenter(Context context, UserInfoView view) {
        super(context, view);

    }
//修改用户信息
    public void updateUserInfo(String userName, String avatarUrl) {
        // The stored user info is changed and saved before the request goes out, so the local name
        // and photo update at once; they are put back if the server refuses the change or cannot be
        // reached.
        LoginBean loginBean = GameDataStore.getUserInfo();
        final String oldName = loginBean.getNickName();
        final String oldPhoto = loginBean.getPhotoUrl();
        loginBean.setPhotoUrl(avatarUrl);
        loginBean.setNickName(userName);
        GameDataStore.saveUserInfo(loginBean);
        //刷新userinfo缓存 调用init
        UserInfoCache.getInstance().initCache();
        //创建数据对象
        RequestModifyInfo requestContent = new RequestModifyInfo();
        // The token and user id come from the stored info read above, which is why it must be
        // loaded first.
        requestContent.setAuthToken(loginBean.getAuthToken());
        requestContent.setNickName(userName);
        requestContent.setPhotoUrl(avatarUrl);
        requestContent.setUserId(loginBean.getUserId());
        //创建请求对象
        RequestBean requestBean = new RequestBean<>();
        // The service name picks the server operation, and the modify payload travels as the data
        // content.
        requestBean.setService(CoreNetWork.MODIFY_USERINFO);
        requestBean.setDataContent(requestContent);
        //网络请求
        CoreNetWork.getCoreApi().modifyUserInfo(requestBean).map(new ResponseTransformer<>(ReturnCommonBean.class))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<ReturnCommonBean>() {
                    @Override
                    public void onConnectError() {
                        restoreUserInfo(oldName, oldPhoto, context.getResources().getString(R.string.vs_network_error));
                    }

                    @Override
                    public void onBusinessError(int code, String message) {
                        restoreUserInfo(oldName, oldPhoto, message);
                    }

                    @Override
                    public void onNext(ReturnCommonBean info) {


                    }
                });

    }

    /**
     * Puts back the name and photo from before a profile change that the server refused or never
     * got, and tells the user why.
     */
    public static void restoreUserInfo(String nickName, String photoUrl, String reason) {
        LoginBean loginBean = GameDataStore.getUserInfo();
        loginBean.setPhotoUrl(photoUrl);
        loginBean.setNickName(nickName);
        GameDataStore.saveUserInfo(loginBean);
        UserInfoCache.getInstance().initCache();
        ToastUtil.showCenterToast(reason);
    }
}
