/*
 * A singleton holding the latest online counts, keyed by module game id, and a list of listeners.
 * setGameNumMap replaces the whole map and pushes it to every listener. A listener added later
 * gets the current map at once if it is not empty. The view-bound addListener ties a listener's
 * presence to the view's attach state and keeps at most one such binding per view in a view tag.
 */
package sdk.common.base.core.manager.count;

import android.view.View;

import com.cocos.lib.R;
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
        // The same map object goes to listeners each time, so they see later replacements through
        // it.
        gameNumMap.putAll(map);
        // Iterates a copy, so a listener may add or remove listeners while it is being called.
        for (OnHomeNumListener listener : new ArrayList<>(listeners)) {
            listener.onNumRefresh(gameNumMap);
        }
    }

    public void addListener(OnHomeNumListener listener) {
        listeners.add(listener);
        // An empty map means no refresh has arrived or the last one was empty, so nothing is sent.
        if (!gameNumMap.isEmpty()) {
            listener.onNumRefresh(gameNumMap);
        }
    }

    /**
     * Keeps the listener added while the view is attached to a window, in place of the one given
     * for that view before; so a cell that is bound again, recycled or thrown away keeps no
     * listener here.
     */
    public void addListener(View view, final OnHomeNumListener listener) {
        // The tag holds the binding made by the previous call for this view.
        View.OnAttachStateChangeListener old = (View.OnAttachStateChangeListener) view.getTag(R.id.home_num_listener);
        if (old != null) {
            view.removeOnAttachStateChangeListener(old);
            // Runs the old binding's detach by hand to drop its listener, since removing the
            // attach listener alone would leave that listener registered.
            old.onViewDetachedFromWindow(view);
        }
        View.OnAttachStateChangeListener attached = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                addListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removes the listener, which the next attach adds again.
                listeners.remove(listener);
            }
        };
        view.setTag(R.id.home_num_listener, attached);
        view.addOnAttachStateChangeListener(attached);
        // An already attached view gets no attach callback, so the listener is added here
        // directly.
        if (view.isAttachedToWindow()) {
            addListener(listener);
        }
    }
}
