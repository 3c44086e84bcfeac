// Stand-in for the platform's statistics SDK session tracking: writes each call to the log.
package app.vs.sdk.core.manager;

import android.util.Log;

public class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void onResume() {
        Log.i("StatisticsManager", "onResume");
    }
}
