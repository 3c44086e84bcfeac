// Stand-in for the platform's statistics SDK session tracking.
package app.vs.sdk.core.manager;

public class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void onResume() {
    }
}
