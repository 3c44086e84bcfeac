/*
 * Runs the home screen: a banner carousel, a recently played row and a vertical list of configured
 * game modules, filled first from the HomeInfoTask result and then by HomePresenter, which is
 * built with this fragment as its view. A full-screen loading overlay covers the page until the
 * first data lands and again while a game launches, and later resumes remove it. Scrolling fades
 * the title bar in as the banner scrolls away. Every game launch goes through loginIfNeeded, which
 * runs the action at once for a known user or defers it until a channel login and the server login
 * both succeed.
 */
package com.cocos.vs.game.module.game;

import ui.widget.recycler.game.list.layout.GameLayoutManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPFragment;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.GameSource;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestLogin;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.core.utils.ToastUtil;
import com.cocos.vs.core.widget.oftengame.OftenGameView;
import com.cocos.vs.core.widget.xbanner.XBanner;
import com.cocos.vs.game.bean.Banner;
import com.cocos.vs.game.bean.HomeInfoBean;
import com.cocos.vs.game.module.gamelist.GameListActivity;
import com.cocos.vs.game.widget.MyBannerTransformer;
import com.cocos.vs.interfacecore.login.ILoginInterface;
import com.cocos.vs.interfacecore.login.ILoginResult;
import com.cocos.vs.interfacefactory.FactoryManage;

import app.base.AppLogger;
import app.base.mvp.BasePresenter;
import app.vs.sdk.core.callback.AfterLoginCallback;
import app.vs.sdk.core.manager.StatisticsManager;
import app.vs.sdk.core.manager.socket.SocketManager;
import app.net.rx.ResponseTransformer;
import app.net.rx.callback.ResponseCallback;
import app.vs.sdk.core.statusbar.StatusBarHelper;
import app.util.DeviceUtils;
import app.util.GameDataStore;
import app.vs.sdk.core.util.GameNavigator;
import app.util.MapJsonUtil;
import app.util.image.ImageLoader;
import app.home.BannerClickListener;
import app.home.HomePresenter;
import app.home.HomeView;
import app.home.info.HomeInfoTask;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class GameFragment extends BaseMVPFragment<HomePresenter> implements HomeView, HomeInfoTask.HomeInfoCallback {

    public RecyclerView gameModuleList;
    public GameModuleAdapter moduleAdapter;

    public XBanner banner;
    public ImageView defaultBannerView;
    public ScrollView scrollView;
    public RelativeLayout titleBar;
    public OftenGameView oftenGameView;
    public RelativeLayout netErrorLayout;
    public RelativeLayout mineLayout;
    public RelativeLayout loadingLayout;

    public Activity activity;
    /**
     * False until the first onResume has run, so that first resume, which comes during the initial
     * load, leaves the loading overlay up.
     */
    public boolean resumedBefore = false;
    /**
     * Set once by markHomeLoaded and never cleared; after that, load errors no longer show the
     * error page.
     */
    public boolean homeLoaded = false;
    /**
     * Chooses between the two system UI flag sets in applySystemUiVisibility.
     */
    public boolean isFullScreen = false;
    /**
     * Last notice passed to showNotice; checkUserInfo does nothing while it is null or empty.
     */
    public String notice;
    public Handler handler = new Handler();
    /**
     * Skips the StatisticsManager resume call on the first onResume.
     */
    public boolean statisticsStarted = false;

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.vs_game_fragment_game;
    }


    @Override
    public void bindView() {
        gameModuleList = rootView.findViewById(R.id.rv_game_module);
        banner = rootView.findViewById(R.id.banner_view);
        defaultBannerView = rootView.findViewById(R.id.iv_default_banner);
        scrollView = rootView.findViewById(R.id.scroll);
        titleBar = rootView.findViewById(R.id.title_ba);
        oftenGameView = rootView.findViewById(R.id.often_game_view);
        netErrorLayout = rootView.findViewById(R.id.rl_net_error);
        mineLayout = rootView.findViewById(R.id.rl_mine);

        loadingLayout = rootView.findViewById(R.id.rl_game_loading);
    }

    @Override
    public void init() {
        // setupViews runs before loadInitialData so the retry and overlay click listeners exist
        // before the overlay is first shown.
        setupViews();
        loadInitialData();
        // Draws the layout behind the status bar with dark status icons. applySystemUiVisibility
        // later sets these flags again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public final void loadInitialData() {
        showLoading(true);
        new HomeInfoTask(this).execute();
    }

    public final void setupViews() {
        FactoryManage.getInstance().getAdFactory().init(getActivity());
        setupScrollAndStatusBar();
        // Retry shows the overlay and asks the presenter again. The overlay goes away through
        // markHomeLoaded on success, or through showLoadError, which shows this page again.
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(true);
                retryLoad(GameFragment.this);
            }
        });
        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginThen(GameFragment.this, new AfterLoginCallback() {

                    @Override
                    public void call() {
                        GameNavigator.openUserCenter(activity);
                    }
                });
            }
        });
        // Hidden at once, so its login-then-user-center listener cannot be reached while it stays
        // GONE.
        mineLayout.setVisibility(View.GONE);

        // The title bar is resized to exactly the status bar height. A height of zero or less
        // keeps the layout's own height.
        int statusBarHeight = DeviceUtils.getStatusBarHeightCompat(getActivity());
        if (statusBarHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            params.height = statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        // An empty listener makes the overlay take every tap, so nothing under it can be clicked
        // while it is visible.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public static void retryLoad(GameFragment fragment) {
        fragment.requestHomeData();
    }

    public final void setupScrollAndStatusBar() {
        // setOnScrollChangeListener needs API 23, so older devices get no title fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Alpha grows with scroll relative to the banner height. With a 400 px banner,
                    // scrollY 100 gives 1 - 300/400 = 0.25, and scrollY 600 gives 1.5, which is
                    // clamped to 1. Negative scroll gives 0.
                    int height = banner.getHeight();
                    float alpha = 1 - ((float) (height - scrollY) / (float) height);
                    if (scrollY < 0) {
                        alpha = 0;
                    } else if (alpha > 1) {
                        alpha = 1;
                    }
                    setTitleAlpha(alpha);
                }
            });
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so API 21 and 22 get a tinted translucent
        // status bar instead. isAdded guards getResources, which throws when the fragment is
        // detached.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            if (isAdded()) {
                StatusBarHelper.with(activity).setColor(getResources().getColor(R.color.vs_text_content)).setTranslucent().apply();
            }
        }
    }

    /**
     * Static form of setTitleAlpha for callers that hold only the fragment.
     */
    public static void applyTitleAlpha(GameFragment fragment, float fraction) {
        fragment.setTitleAlpha(fraction);
    }

    public final void setTitleAlpha(float fraction) {
        // The fraction scales all four ARGB channels equally. 0.5 gives 127 on each, a
        // half-transparent gray, and 1 gives opaque white.
        int alpha = (int) (255 * fraction);
        int color = Color.argb(alpha, alpha, alpha, alpha);
        if (fraction > 0.7) {
            isFullScreen = false;
            applySystemUiVisibility();
        } else {
            isFullScreen = false;
            applySystemUiVisibility();
        }
        titleBar.setBackgroundColor(color);
    }

    public final void applySystemUiVisibility() {
        // API 21 and 22 keep the StatusBarHelper styling from setupScrollAndStatusBar, so no flags
        // are applied there.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (isFullScreen) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public final void requestHomeData() {
        // Asks the presenter for fresh home data. It is used by the retry button and after every
        // HomeInfoTask result.
        presenter.loadGameList();//刷新接口
    }

    @Override
    public void onResult(HomeInfoBean bean) {
        // A null bean skips the UI update, but the network refresh below still runs.
        if (bean != null) {
            // markHomeLoaded marks the home as loaded and hides the overlay only the first time.
            markHomeLoaded();
            showBanners(bean.getBannerList());
            showPlayedGames(bean.getPlayedGamesModule());
            showConfigModules(bean.getConfigGameModuleList());
        }
        // Runs whatever the bean was, so the page always asks the presenter for data after the
        // first local result.
        requestHomeData();
    }

    @Override
    public void showBattleUrls(List<String> list) {
        // A null or empty list changes nothing. Otherwise the URLs go to both the persisted user
        // info and the in-memory UserInfoCache, so the two stay in step.
        if (list != null && list.size() > 0) {
            LoginBean loginBean = GameDataStore.getUserInfo();
            loginBean.setBattleUrlList(list);
            GameDataStore.saveUserInfo(loginBean);
            UserInfoCache.getInstance().getUserInfo().setBattleUrlList(list);
        }
    }

    @Override
    public void showLoadError() {
        // Shows the error page only before the first successful load, so a later failure leaves
        // the content that is already on screen. The null check covers calls that arrive before
        // bindView.
        if (isHomeNotLoaded() && netErrorLayout != null) {
            showLoading(false);
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBanners(List<Banner> bannerList) {
        // A null error layout means the views are not bound yet, so nothing is touched.
        if (netErrorLayout == null) {
            return;
        }
        netErrorLayout.setVisibility(View.GONE);
        // The list is changed in place and padded to at least three items by repeating the first
        // one. One banner [a] becomes [a, a, a], and two banners [a, b] become [a, b, a]. An empty
        // list shows the static default image instead of the carousel.
        if (bannerList.size() == 0) {
            defaultBannerView.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            return;
        } else if (bannerList.size() == 1) {
            bannerList.add(bannerList.get(0));
            bannerList.add(bannerList.get(0));
        } else if (bannerList.size() == 2) {
            bannerList.add(bannerList.get(0));
        }
        // A list that follows an empty one brings the carousel back.
        defaultBannerView.setVisibility(View.GONE);
        banner.setVisibility(View.VISIBLE);
        setupBanners(bannerList);
    }


    @Override
    public void showPlayedGames(GameModuleBean bean) {
        bindOftenGames(bean);
    }

    /**
     * oftenGameView is null only before bindView. The two listeners below handle the row's game
     * and "more" taps.
     */
    public final void bindOftenGames(GameModuleBean bean) {
        if (oftenGameView != null) {
            oftenGameView.setData(bean, recentGameClickListener, moreGamesListener);
        }
    }

    /**
     * Opens the game list screen with the ids the row passes in. The two trailing arguments are
     * empty strings.
     */
    public OftenGameView.OnMoreGamesClickListener moreGamesListener = new OftenGameView.OnMoreGamesClickListener() {
        @Override
        public void onMoreGamesClick(List<GameIdBean> gameIdBeans) {
            GameListActivity.start(getActivity(), gameIdBeans, "", "");
        }
    };
    /**
     * Logs "recently_play_click" with the game id and position, then hands the id to
     * moduleClickListener, so recent games go through the same double-click filter, login and
     * launch as module icons.
     */
    public OftenGameView.OnGameClickListener recentGameClickListener = new OftenGameView.OnGameClickListener() {
        @Override
        public void onGameClick(int gameId, int position) {
            HashMap<String, String> map = new HashMap<>();
            map.put("game_id", String.valueOf(gameId));
            map.put("position", String.valueOf(position));
            JSONObject jsonObject = MapJsonUtil.toJsonObject(map);
            FactoryManage.getInstance().getStatisticsFactory().onCustom("recently_play_click", jsonObject);
            moduleClickListenerOf(GameFragment.this).onBannerClick(gameId);
        }
    };

    @Override
    public void showConfigModules(List<GameModuleBean> gameModuleList) {
        setupModules(gameModuleList);
    }

    public final void setupModules(List<GameModuleBean> modules) {
        if (gameModuleList == null) {
            return;
        }
        // A new adapter is built on every call. This also resets the adapter's nine-game counter
        // and native flag on every refresh.
        moduleAdapter = new GameModuleAdapter(getContext(), modules, moduleClickListener);
        LinearLayoutManager mgr = new GameLayoutManager(this,activity);
        mgr.setOrientation(RecyclerView.VERTICAL);
        gameModuleList.setLayoutManager(mgr);
        gameModuleList.setAdapter(moduleAdapter);
    }

    public BannerClickListener moduleClickListener = new BannerClickListener() {

        @Override
        public void onBannerClick(final int gameId) {
            // isDoubleClick drops rapid repeat taps before any login or launch starts.
            if (!DeviceUtils.isDoubleClick()) {
                loginThen(GameFragment.this, new AfterLoginCallback() {
                    @Override
                    public void call() {
                        // Records "home_icon" as the launch source; banner launches record
                        // "banner" instead.
                        GameSource.getInstance().setSource("home_icon");
                        // A game id missing from GameInfoCache does nothing, and no overlay is
                        // shown.
                        GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(gameId);
                        // The overlay shows only for a game that is launched; onResume hides it.
                        if (gameInfo != null) {
                            showLoading(true);
                            FactoryManage.getInstance().getStatisticsFactory().platformLogout();//退出主平台
                            GameNavigator.launchGame(activityOf(GameFragment.this), gameId, gameInfo.getGameMode(), gameInfo.getGameType());
                        }
                    }
                });
            }
        }
    };

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter(getContext(), this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity. This field is what window flags, login and
        // launches use.
        activity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        // Disconnects the socket that a successful login in loginIfNeeded connects.
        SocketManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Reapplies the status bar flags whenever the fragment becomes visible again.
            applySystemUiVisibility();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Autoplay is stopped here and restarted in onResume, so the carousel runs only while the
        // page is resumed.
        banner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, during the initial load, the overlay stays. On later resumes, such
        // as a return from a launched game, it is hidden.
        if (resumedBefore) {
            showLoading(false);
        }
        resumedBefore = true;
        banner.startAutoPlay();
        // The online count refresh waits 2000 ms after each resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshOnlineNum();
            }
        }, 2000);
        if (statisticsStarted) {
            StatisticsManager.getInstance().onResume();
        }
        statisticsStarted = true;
    }

    @Override
    public void showNotice(String notice) {
        // Stores the notice first, because checkUserInfo reads the field.
        this.notice = notice;
        checkUserInfo();
    }

    public final boolean isHomeNotLoaded() {
        return !homeLoaded;
    }

    public final void checkUserInfo() {
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        UserInfoCache.getInstance().isHaveUserInfo();
    }


    @Override
    public void markHomeLoaded() {
        // Runs only once: the first call hides the overlay and sets the flag, and later calls do
        // nothing.
        if (isHomeNotLoaded()) {
            showLoading(false);
            homeLoaded = true;
        }

    }


    public void showLoading(boolean enable) {
        // The overlay's background color is set again on each show. isAdded guards getResources,
        // which throws when the fragment is detached. Hiding uses GONE, so the overlay takes no
        // layout space.
        if (enable) {
            if (isAdded()) {
                loadingLayout.setBackgroundColor(getResources().getColor(R.color.vs_health_transparent2));
            }

            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static wrapper around loginIfNeeded for the anonymous listeners in this class.
     */
    public static boolean loginThen(GameFragment fragment, AfterLoginCallback callback) {
        return fragment.loginIfNeeded(callback);
    }

    /**
     * Returns true only when a user is already cached, in which case the callback has run
     * synchronously. Otherwise it starts a channel login and returns false, and the callback runs
     * later, only after the server login succeeds. A null callback or a null activity only logs an
     * error.
     */
    public final boolean loginIfNeeded(AfterLoginCallback callback) {
        if (callback != null && activity != null) {
            if (UserInfoCache.getInstance().isHaveUserInfo()) {
                callback.call();
                return true;
            }
            // setLoginResult registers the result listener and returns the login entry point. A
            // null return means no login is started and the call still returns false.
            ILoginInterface loginResult = FactoryManage.getInstance().getLoginFactory().setLoginResult(new ILoginResult() {
                @Override
                public void onLoginSucceeded(String openId, String authToken, String nickName, String logo) {
                    RequestLogin requestLogin = new RequestLogin();
                    requestLogin.setDeviceId(HostInfoCache.getInstance().getDeviceId());
                    requestLogin.setChannelAuthToken(authToken);
                    // The channel nickname is sent as empty here; nickname and logo go separately
                    // through presenter.updateUserInfo below.
                    requestLogin.setChannelNickName("");
                    requestLogin.setChannelOpenId(openId);
                    requestLogin.setDeviceType("1");
                    RequestBean requestBean = new RequestBean();
                    requestBean.setService(CoreNetWork.LOGIN);
                    requestBean.setDataContent(requestLogin);
                    // The login request runs on the io scheduler and its callbacks on the main
                    // thread, so the toasts and view work in them run on the UI thread.
                    CoreNetWork.getCoreApi().login(requestBean).map(new ResponseTransformer<>(LoginBean.class)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<LoginBean>() {
                        @Override
                        public void onNext(LoginBean loginBean) {
                            ToastUtil.showCenterToast(getString(R.string.vs_constant_login_succeful));
                            // Saves the user, then rebuilds UserInfoCache from it. The user id
                            // reads below come from that cache, so they see the new user.
                            GameDataStore.saveUserInfo(loginBean);
                            UserInfoCache.getInstance().initCache();
                            AppLogger.log("SOCKETLOGIN");
                            AppLogger.log("socket connect in AccountSDKLoginImpl ", new Object[0]);
                            SocketManager.getInstance().connect("");
                            if (callback != null) {
                                // The deferred action, such as a game launch, runs only here,
                                // after the save and the socket connect.
                                callback.call();
                            }
                            if (loginBean.getIsRegister() == 1) {//如果是新用户
                                FactoryManage.getInstance().getTripartiteStatisticsFactory().setRegisterUser(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
                            }
                            // The profile is updated only when the channel gave both a nickname
                            // and a logo.
                            if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(logo)) {
                                presenter.updateUserInfo(nickName, logo);
                            }
                            FactoryManage.getInstance().getStatisticsFactory().platformLogin(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));

                            FactoryManage.getInstance().getTripartiteStatisticsFactory().setAccount(String.valueOf(UserInfoCache.getInstance().getUserInfo().getUserId()));
                        }

                        @Override
                        public void onBusinessError(int code, String msg) {
                            // Server or network failures only show a toast, and the deferred
                            // callback never runs.
                            ToastUtil.showCenterToast(getString(R.string.vs_constant_login_failed));
                        }

                        @Override
                        public void onConnectError() {
                            ToastUtil.showCenterToast(getString(R.string.vs_network_error4));
                        }
                    });
                }

                // A failed channel login is ignored: no toast, no callback.
                @Override
                public void onLoginFailed(String errMsg) {
                }
            });
            if (loginResult != null) {
                loginResult.login(activity);
            }
            // False even though a login was started; the caller's action may still run later from
            // onNext.
            return false;
        } else {
            AppLogger.logError("login loginResult is null", new Throwable());
        }
        return false;
    }

    public final void setupBanners(final List<Banner> bannerList) {
        //xbanner绑定视图布局文件中的id
        banner.setBannerData(R.layout.vs_game_view_banner, bannerList);
        //xbanner加载数据以及绑定界面
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner_, Object model, View view, int position) {
                ImageView imageView = view.findViewById(R.id.iv_banner);
                ImageView top = view.findViewById(R.id.iv_icon);
                TextView gameName = view.findViewById(R.id.tv_game_name);
                TextView gameContent = view.findViewById(R.id.tv_game_content);
                Banner bannerItem = (Banner) model;
                ImageLoader.loadImage(getContext(), imageView, bannerItem.getBannerUrl());
                if (bannerItem.getType() == 3) {
                    GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(Integer.valueOf(bannerItem.getContent()));
                    // A game missing from GameInfoCache leaves the image alone.
                    if (gameInfo == null) {
                        return;
                    }
                    ImageLoader.loadRoundImage(getContext(), top, gameInfo.getGameImageUrl());
                    gameName.setText(gameInfo.getGameName());
                    gameContent.setText(gameInfo.getGameDesc());
                }
            }
        });

        // Sets the custom page transform for the carousel.
        MyBannerTransformer pageTransformer = new MyBannerTransformer();
        banner.setCustomPageTransformer(pageTransformer);
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, final int position) {
                final Banner bannerItem = (Banner) model;
                if (!DeviceUtils.isDoubleClick()) {
                    if (moduleClickListenerOf(GameFragment.this) != null) {
                        // Only type 2 and type 3 banners are logged, with a 1-based position, so
                        // the first banner is sent as "1".
                        if (bannerItem.getType() == 2 || bannerItem.getType() == 3) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("banner_id", bannerItem.getBannerId());
                            map.put("position", String.valueOf(position + 1));
                            map.put("game_id", bannerItem.getContent());
                            JSONObject jsonObject = MapJsonUtil.toJsonObject(map);
                            FactoryManage.getInstance().getStatisticsFactory().onCustom("banner_click", jsonObject);
                        }
                    }
                    // Login comes first for every banner tap, but only type 3 banners launch a
                    // game. Other types only record the source.
                    loginThen(GameFragment.this, new AfterLoginCallback() {
                        @Override
                        public void call() {
                            // The try also catches a non-numeric content, which Integer.valueOf
                            // rejects, and a failed launch, whose overlay it hides again.
                            try {
                                GameSource.getInstance().setSource("banner");
                                if (bannerItem.getType() == 3) {
                                    GameListBean.GameInfo gameInfo = GameInfoCache.getInstance().getGameInfo(Integer.valueOf(bannerItem.getContent()));
                                    // The overlay shows only for a game that is launched.
                                    if (gameInfo != null) {
                                        showLoading(true);
                                        FactoryManage.getInstance().getStatisticsFactory().platformLogout();//退出主平台
                                        // Launches with the cached game's own id rather than the
                                        // parsed content.
                                        GameNavigator.launchGame(activityOf(GameFragment.this), gameInfo.getGameId(), gameInfo.getGameMode(), gameInfo.getGameType());
                                    }
                                }
                            } catch (Exception e) {
                                showLoading(false);
                                e.printStackTrace();
                                AppLogger.logError(e, "onBannerClick to game failed");
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Static accessors that let anonymous inner classes reach fragment fields; both presenter
     * accessors return the same presenter.
     */
    public static Activity activityOf(GameFragment fragment) {
        return fragment.activity;
    }

    public static BasePresenter presenterOfLogin(GameFragment fragment) {
        return fragment.presenter;
    }

    public static BasePresenter presenterOf(GameFragment fragment) {
        return fragment.presenter;
    }
    public static BannerClickListener moduleClickListenerOf(GameFragment fragment) {
        return fragment.moduleClickListener;
    }
}
