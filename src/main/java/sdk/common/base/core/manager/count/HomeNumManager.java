package sdk.common.base.core.manager.count;

import com.cocos.vs.core.bean.RefreshHomeNumBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the online counts by module game id and hands each new set to the listeners; a listener
 * added after a refresh gets the last set at once.
 */
public class HomeNumManager {

    private static final HomeNumManager INSTANCE = new HomeNumManager();

    private final HashMap<Integer, RefreshHomeNumBean.GameList> gameNumMap = new HashMap<>();
    private final List<OnHomeNumListener> listeners = new ArrayList<>();

    public static HomeNumManager getInstance() {
        return INSTANCE;
    }

    public void setGameNumMap(Map<Integer, RefreshHomeNumBean.GameList> map) {
        gameNumMap.clear();
        gameNumMap.putAll(map);
        for (OnHomeNumListener listener : new ArrayList<>(listeners)) {
            listener.onNumRefresh(gameNumMap);
        }
    }

    public void addListener(OnHomeNumListener listener) {
        listeners.add(listener);
        if (!gameNumMap.isEmpty()) {
            listener.onNumRefresh(gameNumMap);
        }
    }
}
