package app.common.cocos;

import app.core.AppHolder;
import app.util.PrefsStore;

/**
 * The launcher's side of the game platform: loading its feature, counting the opens of the games
 * entry, and the game launches.
 */
public class CocosManager {

    private static final CocosManager INSTANCE = new CocosManager();

    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    public static CocosManager getInstance() {
        return INSTANCE;
    }

    /**
     * The platform is built into this app, so the feature is there at once: the callback answers
     * before this returns. Each load counts one open of the games entry.
     */
    public void loadFeature(LoadCallback callback, String featureName) {
        PrefsStore.putInt(AppHolder.getContext(), "cocos_click_times", getClickTimes() + 1);
        callback.onSuccess();
    }

    /** Opens of the games entry so far. */
    public int getClickTimes() {
        return PrefsStore.getInt(AppHolder.getContext(), "cocos_click_times");
    }

    /** Nothing to prepare: the platform is built in. */
    public void onGameLaunching() {
    }

    /** The time of the last game launch, for the pushes. */
    public void onGameLaunched() {
        PrefsStore.putLong(AppHolder.getContext(), "cocos_last_game_launch", System.currentTimeMillis());
    }
}
