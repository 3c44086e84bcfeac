/*
 * Signs a user in on the platform server and reports the end of each attempt once. login() sends a
 * RequestLogin on an io thread and handles the answer on the main thread. Success stores the user,
 * reports to statistics, may update the profile and launches a requested game. Every outcome
 * passes through finished(), which hands the answer to the listener and clears it, so the listener
 * must be set before the answer arrives.
 */
package sdk.platform.app;

import android.app.Activity;
import android.text.TextUtils;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestLogin;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.core.utils.ToastUtil;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.net.rx.ResponseTransformer;
import app.net.rx.callback.ResponseCallback;
import app.user.profile.UserInfoPresenter;
import app.util.GameDataStore;
import app.vs.sdk.core.util.GameNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The platform entry's login: the host's (CP's) open id and token, or the guest's phone mark as
 * both, signed in on the platform server. The user is saved (GameDataStore, UserInfoCache); then
 * the listener is told, whatever the answer, and a game the entry was opened for starts.
 */
public class LoginManager {

    /**
     * Created eagerly, so every caller shares this object and the listener it holds.
     */
    private static final LoginManager INSTANCE = new LoginManager();

    /**
     * One-shot: set by setOnLoginFinishedListener, then taken and cleared by finished(); guarded
     * by this object's lock.
     */
    private OnLoginFinishedListener listener;

    public interface OnLoginFinishedListener {
        void onLoginFinished();
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The next login's listener, told once. */
    public synchronized void setOnLoginFinishedListener(OnLoginFinishedListener listener) {
        this.listener = listener;
    }

    public void login(final Activity activity, String openId, String token, final String head, final String name,
                      String sex, String age, String address, final String gameId, String deviceId) {
        RequestLogin requestLogin = new RequestLogin();
        requestLogin.setDeviceId(deviceId);
        requestLogin.setDeviceType("1");
        requestLogin.setChannelOpenId(openId);
        requestLogin.setChannelAuthToken(token);
        requestLogin.setChannelNickName(name);
        RequestBean<RequestLogin> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.LOGIN);
        requestBean.setDataContent(requestLogin);
        // The request runs on an io thread and the callbacks below run on the main thread, where
        // toasts and the activity may be touched.
        CoreNetWork.getCoreApi().login(requestBean).map(new ResponseTransformer<>(LoginBean.class))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<LoginBean>() {
                    @Override
                    public void onNext(LoginBean loginBean) {
                        GameDataStore.saveUserInfo(loginBean);
                        UserInfoCache.getInstance().initCache();
                        String userId = String.valueOf(loginBean.getUserId());
                        // Only an isRegister of 1 also reports the user as registered; the account
                        // and the platform login are reported on every success.
                        if (loginBean.getIsRegister() == 1) {
                            FactoryManage.getInstance().getTripartiteStatisticsFactory().setRegisterUser(userId);
                        }
                        FactoryManage.getInstance().getTripartiteStatisticsFactory().setAccount(userId);
                        FactoryManage.getInstance().getStatisticsFactory().platformLogin(userId);
                        // The host's name and portrait become the profile.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(head)) {
                            new UserInfoPresenter(activity, null).updateUserInfo(name, head);
                        }
                        // Called before any game starts, so the listener runs (for MainPresenter,
                        // showing the home) before the game launch.
                        finished();
                        // An entry opened for one game starts it once signed in.
                        GameListBean.GameInfo game = TextUtils.isEmpty(gameId) ? null
                                : GameInfoCache.getInstance().getGameInfo(Integer.parseInt(gameId));
                        if (game != null) {
                            GameNavigator.launchGame(activity, game.getGameId(), game.getGameMode(), game.getGameType());
                        }
                    }

                    @Override
                    public void onBusinessError(int code, String msg) {
                        ToastUtil.showCenterToast(activity.getString(R.string.vs_constant_login_failed));
                        finished();
                    }

                    @Override
                    public void onConnectError() {
                        ToastUtil.showCenterToast(activity.getString(R.string.vs_network_error4));
                        finished();
                    }
                });
    }

    /**
     * Swaps the listener out under the lock, then calls it outside the lock. A second finished()
     * for the same listener finds null and does nothing, and the callback can set a new listener
     * without this lock held.
     */
    private void finished() {
        OnLoginFinishedListener done;
        synchronized (this) {
            done = listener;
            listener = null;
        }
        if (done != null) {
            done.onLoginFinished();
        }
    }
}
