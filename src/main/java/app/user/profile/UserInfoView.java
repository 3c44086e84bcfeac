package app.user.profile;

import com.cocos.vs.core.bean.GameListBean;

import app.base.mvp.BaseView;

/**
 * 用户信息界面
 */

public interface UserInfoView extends BaseView {
    /**
     * Receives the info of the game tapped, and its row position.
     */
    public void showGameInfo(GameListBean.GameInfo gameInfo, int position);
}
