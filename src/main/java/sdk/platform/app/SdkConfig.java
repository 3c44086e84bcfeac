/*
 * Maps each platform job (third-party statistics, platform statistics, ads and login) to its
 * implementing class. Each getter builds a new instance on every call, so a caller that needs one
 * shared object must keep it itself.
 */
package sdk.platform.app;

import com.cocos.vs.interfacecore.ad.IAd;
import com.cocos.vs.interfacecore.login.ILoginInterface;
import com.cocos.vs.interfacecore.statistics.IStatistics;
import com.cocos.vs.interfacecore.statistics.ITripartiteStatistics;
import com.cocos.vs.interfaceimpl.CocosLogin;
import com.cocos.vs.interfaceimpl.CocosStatistics;
import com.cocos.vs.interfaceimpl.GoogleAd;
import com.cocos.vs.interfaceimpl.UmengStatistics;

/**
 * Which plug-in the platform uses for each job in this app.
 */
public class SdkConfig {

    public static ITripartiteStatistics getTripartiteStatisticsFactory() {
        return new UmengStatistics();
    }

    public static IStatistics getStatisticsFactory() {
        return new CocosStatistics();
    }

    public static IAd getAdFactory() {
        return new GoogleAd();
    }

    public static ILoginInterface getLoginFactory() {
        return new CocosLogin();
    }
}
