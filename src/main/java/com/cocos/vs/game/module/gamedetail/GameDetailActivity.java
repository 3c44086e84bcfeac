/*
 * Shows one game's page. init reads the game id from the intent, shows the cached name and starts
 * three independent loads through the gift, recommend and service-contact presenters. Each reply
 * fills its own view through the matching view callback, while any failing load writes into the
 * one shared error text, so the last error shown wins. Choosing a recommended game starts another
 * detail page on top of this one.
 */
package com.cocos.vs.game.module.gamedetail;

import android.app.Activity;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.CustomerServiceContactBean;
import com.cocos.vs.core.bean.GameGiftListBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.RecommendGameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeBannerAdapter;
import app.presenter.gift.GiftListPresenter;
import app.presenter.gift.GiftListView;
import app.presenter.recommend.RecommendListPresenter;
import app.presenter.recommend.RecommendListView;
import app.presenter.service.ServiceContactPresenter;
import app.presenter.service.ServiceContactView;
import app.user.profile.UserInfoView;

/**
 * One game's page, opened from the user centre's games: its gifts, the games recommended beside it
 * (each opening its own page) and its customer-service contact, or the error text when the server
 * fails. The presenters need a signed-in user.
 */
public class GameDetailActivity extends BaseMVPActivity<GiftListPresenter>
        implements GiftListView, RecommendListView, ServiceContactView, UserInfoView {

    /**
     * Intent key for the game id; start writes it and init reads it.
     */
    static final String EXTRA_GAME_ID = "game_id";

    TextView gameName;
    ListView gifts;
    ListView recommended;
    TextView serviceContact;
    TextView error;

    public static void start(Activity activity, int gameId) {
        activity.startActivity(new Intent(activity, GameDetailActivity.class).putExtra(EXTRA_GAME_ID, gameId));
    }

    @Override
    public GiftListPresenter getPresenter() {
        // Only the gift presenter goes through the base class's presenter field; the other two are
        // created on the spot in init.
        return new GiftListPresenter(this, this);
    }

    @Override
    public void bindView() {
        gameName = findViewById(R.id.tv_game_name);
        gifts = findViewById(R.id.lv_gifts);
        recommended = findViewById(R.id.lv_recommend);
        serviceContact = findViewById(R.id.tv_service_contact);
        error = findViewById(R.id.tv_error);
    }

    @Override
    public int provideContentViewId() {
        return R.layout.vs_game_activity_detail;
    }

    @Override
    public void init() {
        // A missing extra yields id 0; a game absent from the cache shows an empty name, while the
        // loads still run with that id.
        int gameId = getIntent().getIntExtra(EXTRA_GAME_ID, 0);
        GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(gameId);
        gameName.setText(info != null ? info.getGameName() : "");
        presenter.loadGiftList(gameId);
        // The recommend and contact presenters are not kept in fields; both get this activity as
        // their view.
        new RecommendListPresenter(this, this).loadRecommendList(gameId);
        new ServiceContactPresenter(this, this).loadServiceContact(gameId);
    }

    @Override
    public void showError(String errorMsg) {
        error.setText(errorMsg);
    }

    @Override
    public void showGiftList(GameGiftListBean giftListBean) {
        List<String> rows = new ArrayList<>();
        // Each gift becomes one text row from the vs_gift_item format, filled with its name,
        // description and code in that order.
        for (GameGiftListBean.Gift gift : giftListBean.getGiftList()) {
            rows.add(getString(R.string.vs_gift_item, gift.getGiftName(), gift.getGiftDesc(), gift.getGiftCode()));
        }
        gifts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void showRecommendList(RecommendGameListBean recommendGameListBean) {
        // The recommended ids are mapped to GameInfo through the cache before the adapter sees
        // them.
        recommended.setAdapter(new HomeBannerAdapter(this,
                GameInfoCache.getInstance().getGameInfoList(recommendGameListBean.getGameList()), this));
    }

    @Override
    public void showServiceContact(CustomerServiceContactBean bean) {
        serviceContact.setText(getString(R.string.vs_service_contact, bean.getEmail(), bean.getPhone(), bean.getWorkTime()));
    }

    @Override
    public void showGameInfo(GameListBean.GameInfo gameInfo, int position) {
        // Opens a new detail page for the chosen game instead of reloading this one, so pages
        // stack.
        start(this, gameInfo.getGameId());
    }
}
