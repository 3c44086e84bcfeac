/*
 * Keeps the home info across launches. Saving turns the bean into JSON with the shared Gson and
 * stores it under the key "home_info_bean". Loading reads that string back and parses it into a
 * HomeInfoBean.
 */
package app.home.info;

import com.cocos.vs.game.bean.HomeInfoBean;

import app.core.AppHolder;
import app.util.GameDataStore;
import app.util.PrefsStore;

public class HomeInfoCache  extends GameDataStore {

    public static void saveHomeInfo(HomeInfoBean homeInfoBean) {
        String infoBeanString = AppHolder.getGson().toJson(homeInfoBean);
        PrefsStore.put(AppHolder.getContext(), "home_info_bean", infoBeanString);
    }

    public static HomeInfoBean loadHomeInfo() {
        final String infoBeanString;
        infoBeanString = PrefsStore.get(AppHolder.getContext(), "home_info_bean");
        return AppHolder.getGson().fromJson(infoBeanString, HomeInfoBean.class);
    }
}
