/*
 * Runs the platform's startup screen. init sets up the app holder, shows the loading image and
 * asks for platform permissions through a listener. On grant, the advertising id is read on an IO
 * thread, and initFromIntent then runs on the main thread with that id, or with an empty id on
 * error. initFromIntent copies the launch extras into HostInfoCache and preferences, then logs in
 * with credentials from the launching app or with a device-based mark. On denial, a toast is shown
 * and the activity closes.
 */
package com.cocos.vs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.utils.ToastUtil;
import com.cocos.vs.interfacefactory.FactoryManage;

import sdk.platform.app.SdkConfig;
import sdk.platform.app.LoginManager;
import sdk.platform.app.MainPresenter;
import sdk.platform.app.MainView;
import app.core.AppHolder;
import sdk.platform.app.core.helper.ActivityHelper;
import app.util.GameDataStore;
import sdk.platform.app.core.utils.DeviceUtil;
import app.util.MapJsonUtil;
import sdk.platform.app.core.utils.ActivityStateHelper;
import app.util.ConfigPrefs;
import app.util.AdvertisingIdHelper;
import app.util.image.ImageLoader;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class MainActivity extends BaseMVPActivity<MainPresenter> implements MainView {

    public OnGrantedListener onGrantedListener;
    public ImageView loadingImage;
    public ImageView bottomLogo;

    public static void forwardAdId(MainActivity activity, String adId) {
        activity.initFromIntent(adId);
    }

    @Override
    public MainPresenter getPresenter() {
        return new MainPresenter(this, this);
    }

    @Override
    public void bindView() {
        loadingImage = findViewById(R.id.iv_loading);
        bottomLogo = findViewById(R.id.iv_bottom_logo);
    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_cocos_activity_main;
    }

    @Override
    public void init() {
        AppHolder.getInstance().init(getApplication());

        // This uses loadingImage, so bindView must already have run.
        ImageLoader.loadInto(this, loadingImage);
        onGrantedListener = new OnGrantedListener() {
            @Override
            public void onGranted() {
                // The advertising id is fetched off the main thread; setup continues on the main thread.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // RxJava 2 turns a null id into a NullPointerException sent to onError, so
                        // setup still goes on, with an empty id.
                        emitter.onNext(AdvertisingIdHelper.getAdvertisingId(MainActivity.this));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String adId) {
                        forwardAdId(MainActivity.this, adId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        forwardAdId(MainActivity.this, "");
                    }

                    @Override
                    public void onComplete() {
                        forwardAdId(MainActivity.this, "");
                    }
                });

            }

            @Override
            public void onDenied() {
                ToastUtil.showCenterToast(getResources().getString(R.string.no_have_power));
                ActivityHelper.exitOnDenied(MainActivity.this);
                finish();
            }
        };
        // The listener is set before the permission request, so a callback from that request finds
        // it in place.
        setOnGrantedListener(onGrantedListener);

        requestPlatformPermissions();
        checkActivityInBackground(this);
    }

    public final void saveDensity(float density) {
        ConfigPrefs.saveFloat(this, "cocos_density", density);
    }

    public final void saveBarHeight(int barHeight) {
        ConfigPrefs.saveInt(this, "cocos_bar_height", barHeight);
    }


    /**
     * Reads the channel id from HostInfoCache, so it must run after initFromIntent has stored the
     * channel extra.
     */
    public final void initTripartiteStatistics(Context context) {
        FactoryManage.getInstance().initTripartiteStatisticsFactory(SdkConfig.getTripartiteStatisticsFactory()).init(context, HostInfoCache.getInstance().getChannelId());
    }

    public final void initFromIntent(String adId) {
        // The launching intent must carry extras, since every value below is read from this
        // bundle.
        Bundle bundle = getIntent().getExtras();
        String deviceId = bundle.getString("cocosgame_device_id");
        String channelId = bundle.getString("cocosgame_channel_id");
        String paySourceType = bundle.getString("pay_source_type");
        // Bundle.getFloat returns 0 for a missing key, so 0 is saved as the density in that case.
        Float density = bundle.getFloat("ad_density");
        String barHeight = bundle.getString("bar_height");
        String isLoginState = bundle.getString("is_login_state");
        // Only the exact value "0" clears the saved login; "1" or a missing key keeps it.
        if (!TextUtils.isEmpty(isLoginState) && TextUtils.equals(isLoginState, "0")) {
            GameDataStore.saveUserInfo(new LoginBean());
            UserInfoCache.getInstance().clearUserInfo();
        }

        saveDensity(density);

        if (!TextUtils.isEmpty(paySourceType)) {
            HostInfoCache.getInstance().setPaySourceType(paySourceType);
        }

        if (!TextUtils.isEmpty(channelId)) {
            HostInfoCache.getInstance().setChannelId(channelId);
        }

        if (!TextUtils.isEmpty(adId)) {
            HostInfoCache.getInstance().setAdId(adId);
        }

        // Both branches store an id, and the local variable is passed to login below, so login
        // sees the generated fallback too.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtil.getDeviceId(this);
            HostInfoCache.getInstance().setDeviceId(deviceId);
        } else {
            HostInfoCache.getInstance().setDeviceId(deviceId);
        }

        if (!TextUtils.isEmpty(barHeight)) {
            // bar_height must be a decimal integer string; otherwise Integer.valueOf throws
            // NumberFormatException and the rest of initFromIntent is skipped.
            saveBarHeight(Integer.valueOf(bundle.getString("bar_height")));
        }
        
        //初始化第三方统计类
        initTripartiteStatistics(this);

        UserInfoCache.getInstance().initCache();


        String openId = bundle.getString("openId");
        String token = bundle.getString("token");
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) { // 有cp方登录信息
            String head = bundle.getString("headPortraitUrl");
            String name = bundle.getString("userName");
            String sex = bundle.getString("userSex");
            String age = bundle.getString("userAge");
            String gameId = bundle.getString("cocosgame_game_id");
            String address = bundle.getString("userAddress");
            LoginManager.getInstance().login(this, openId, token, head, name, sex, age, address, gameId, deviceId);
        } else {
            String gameId = bundle.getString("cocosgame_game_id");
            // The mark is generated only when GameDataStore has none, then saved, and it is sent
            // as both the open id and the token.
            String phoneMark = GameDataStore.getPhoneMark();
            if (TextUtils.isEmpty(phoneMark)) {
                phoneMark = DeviceUtil.getDeviceId(this);
                GameDataStore.savePhoneMark(phoneMark);
            }
            LoginManager.getInstance().login(this, phoneMark, phoneMark, "", "", "", "", "", gameId, deviceId);
            // The open event is reported only here, not when the launching app supplied
            // credentials.
            reportOpenEvent(gameId);
        }
    }

    public final void reportOpenEvent(String gameId) {
        // The statistics factory is set up here, just before its first use below.
        FactoryManage.getInstance().initStatisticsFactory(SdkConfig.getStatisticsFactory());
        HashMap<String, Object> extra = new HashMap<>();
        // Example: with no cocosgame_game_id extra, gameId is null and the source is
        // "open_platform"; with an id, the source is "open_game".
        if (TextUtils.isEmpty(gameId)) {
            extra.put("source", "open_platform");
        } else {
            extra.put("source", "open_game");
        }
        JSONObject extraJson = MapJsonUtil.toJsonObject(extra);
        FactoryManage.getInstance().getStatisticsFactory().onCustom("cocosplay_open", extraJson);

    }

    /**
     * The active-state check runs on a new thread, so init returns without waiting; if the
     * activity is reported active, it is released on that thread.
     */
    public void checkActivityInBackground(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (ActivityStateHelper.isActive(activity)) {
                        ActivityStateHelper.release(activity);
                    }
                }
            }
        }).start();
    }

}
