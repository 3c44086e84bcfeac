/*
 * Keeps a single boolean switch for automatic news push in its own preferences file. The singleton
 * holds no state of its own: every call opens the preferences through the application context, so
 * any Context can be passed.
 */
package com.renrafen.newslib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The automatic news push switch, kept in the prefs file "_sp_news_push" (on until closed). The
 * news server itself is not part of this build.
 */
public class NewsPushManager {
    private static final NewsPushManager INSTANCE = new NewsPushManager();
    private static final String KEY_AUTO_PUSH = "auto_news_push";

    public static NewsPushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("_sp_news_push", Context.MODE_PRIVATE);
    }

    public void openAutoNewsPush(Context context) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // isOpenAutoNewsPush sees it right away.
        preferences(context).edit().putBoolean(KEY_AUTO_PUSH, true).apply();
    }

    public void closeAutoNewsPush(Context context) {
        preferences(context).edit().putBoolean(KEY_AUTO_PUSH, false).apply();
    }

    public boolean isOpenAutoNewsPush(Context context) {
        // Returns true until closeAutoNewsPush has run once.
        return preferences(context).getBoolean(KEY_AUTO_PUSH, true);
    }
}
