package app.user.profile;

import com.cocos.vs.core.bean.GameListBean;

import app.base.mvp.BaseView;

/**
 * 用户信息界面
 */

public interface UserInfoView extends BaseView {
    /**
     * Receives one game's info together with an orientation value.
     */
    public void showGameInfo(GameListBean.GameInfo gameInfo, int orientation);
}
