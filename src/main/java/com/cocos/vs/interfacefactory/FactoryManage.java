/*
 * Keeps one eagerly created instance holding four plug-ins; each getter returns the stored one or,
 * when none is stored, asks SdkConfig and keeps its answer. Statistics and third-party statistics
 * can be replaced through their init methods, while ads and login can only come from SdkConfig.
 */
package com.cocos.vs.interfacefactory;

import com.cocos.vs.interfacecore.ad.IAd;
import com.cocos.vs.interfacecore.login.ILoginInterface;
import com.cocos.vs.interfacecore.statistics.IStatistics;
import com.cocos.vs.interfacecore.statistics.ITripartiteStatistics;

import sdk.platform.app.SdkConfig;

/**
 * Holds the platform's plug-ins: statistics, third-party statistics, ads and sign-in. One not set
 * by its init method is SdkConfig's.
 */
public class FactoryManage {

    private static final FactoryManage INSTANCE = new FactoryManage();

    private ITripartiteStatistics tripartiteStatistics;
    private IStatistics statistics;
    private IAd ad;
    private ILoginInterface login;

    public static FactoryManage getInstance() {
        return INSTANCE;
    }

    public synchronized ITripartiteStatistics initTripartiteStatisticsFactory(ITripartiteStatistics factory) {
        tripartiteStatistics = factory;
        // Returning the argument lets the getter store and return SdkConfig's answer in one
        // expression.
        return factory;
    }

    public synchronized ITripartiteStatistics getTripartiteStatisticsFactory() {
        // If SdkConfig answers null, nothing is kept, so the next call asks again.
        return tripartiteStatistics != null ? tripartiteStatistics : initTripartiteStatisticsFactory(SdkConfig.getTripartiteStatisticsFactory());
    }

    public synchronized IStatistics initStatisticsFactory(IStatistics factory) {
        statistics = factory;
        return factory;
    }

    public synchronized IStatistics getStatisticsFactory() {
        return statistics != null ? statistics : initStatisticsFactory(SdkConfig.getStatisticsFactory());
    }

    /**
     * synchronized, so concurrent first calls fetch from SdkConfig only once.
     */
    public synchronized IAd getAdFactory() {
        if (ad == null) {
            ad = SdkConfig.getAdFactory();
        }
        return ad;
    }

    public synchronized ILoginInterface getLoginFactory() {
        if (login == null) {
            login = SdkConfig.getLoginFactory();
        }
        return login;
    }
}
