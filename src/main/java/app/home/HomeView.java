package app.home;

import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.game.bean.Banner;

import app.base.mvp.BaseView;

import java.util.List;

/**
 * HomePresenter calls markHomeLoaded before each full set of show calls, all on the main thread.
 */
public interface HomeView extends BaseView {
    /**
     * 显示轮播图
     */
    void showBanners(List<Banner> banners);

    /**
     * 显示玩过的游戏
     */
    void showPlayedGames(GameModuleBean playedGamesModuleBean);

    /**
     * 显示配置的游戏模块
     */
    void showConfigModules(List<GameModuleBean> gameModules);

    /**
     * 显示战况模块url
     */
    void showBattleUrls(List<String> battleUrls);

    /**
     * Receives the notice text from the online-count refresh.
     */
    void showNotice(String notice);

    void showLoadError();

    void markHomeLoaded();
}
