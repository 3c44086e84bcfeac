/*
 * Read-only holder of the home response: banners, the played-games module, the configured module
 * rows and the battle page URLs. No field has a default, so each getter returns null when its
 * value was never set.
 */
package com.cocos.vs.game.bean;

import com.cocos.vs.core.bean.GameModuleBean;

import java.util.List;

/**
 * The home page: banners, the often-played row, the module rows and the battle pages.
 */
public class HomeInfoBean {

    private List<Banner> bannerList;
    private GameModuleBean playedGamesModule;
    private List<GameModuleBean> configGameModuleList;
    private List<String> battleUrlList;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public GameModuleBean getPlayedGamesModule() {
        return playedGamesModule;
    }

    public List<GameModuleBean> getConfigGameModuleList() {
        return configGameModuleList;
    }

    public List<String> getBattleUrlList() {
        return battleUrlList;
    }
}
