/*
 * Shows and edits the signed-in user's profile. showUser redraws the name and round avatar from
 * UserInfoCache, init fills the two edit fields with the current values and wires the save button,
 * and the games list is built from the played-games module of the cached home info. Save passes
 * the edited name and photo URL to the presenter, then redraws from the cache; a tapped game opens
 * GameDetailActivity.
 */
package com.cocos.vs.game.module.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.game.bean.HomeInfoBean;
import com.cocos.vs.game.module.gamedetail.GameDetailActivity;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeBannerAdapter;
import app.home.info.HomeInfoCache;
import app.user.profile.UserInfoPresenter;
import app.user.profile.UserInfoView;
import app.util.image.ImageLoader;

/**
 * The user centre (GameNavigator.openUserCenter): the signed-in user's name and avatar, an edit of
 * both sent through UserInfoPresenter, and the games played (the home's cached "often played"),
 * each opening its game's page.
 */
public class UserCenterActivity extends BaseMVPActivity<UserInfoPresenter> implements UserInfoView {

    ImageView avatar;
    TextView name;
    EditText nameEdit;
    EditText avatarEdit;
    ListView games;

    @Override
    public UserInfoPresenter getPresenter() {
        return new UserInfoPresenter(this, this);
    }

    @Override
    public void bindView() {
        avatar = findViewById(R.id.iv_avatar);
        name = findViewById(R.id.tv_user_name);
        nameEdit = findViewById(R.id.et_user_name);
        avatarEdit = findViewById(R.id.et_avatar_url);
        games = findViewById(R.id.lv_user_games);
    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_user_activity_center;
    }

    @Override
    public void init() {
        // Reads UserInfoCache, so a user must already be cached before this screen opens.
        showUser();
        LoginBean user = UserInfoCache.getInstance().getUserInfo();
        nameEdit.setText(user.getNickName());
        avatarEdit.setText(user.getPhotoUrl());
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are sent on every save, even when only one was changed.
                presenter.updateUserInfo(nameEdit.getText().toString(), avatarEdit.getText().toString());
                // Redraws from the cache at once, without waiting for the presenter's answer.
                showUser();
            }
        });
        HomeInfoBean home = HomeInfoCache.loadHomeInfo();
        // With no cached home info, the list starts empty.
        List<GameIdBean> played = home == null ? new ArrayList<GameIdBean>() : home.getPlayedGamesModule().getGameList();
        games.setAdapter(new HomeBannerAdapter(this, GameInfoCache.getInstance().getGameInfoList(played), this));
    }

    private void showUser() {
        LoginBean user = UserInfoCache.getInstance().getUserInfo();
        name.setText(user.getNickName());
        ImageLoader.loadRoundImage(this, avatar, user.getPhotoUrl());
    }

    @Override
    public void showGameInfo(GameListBean.GameInfo gameInfo, int position) {
        GameDetailActivity.start(this, gameInfo.getGameId());
    }
}
