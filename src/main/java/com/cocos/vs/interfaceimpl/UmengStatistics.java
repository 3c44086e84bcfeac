/*
 * Forwards registrations and account sign-ins to MobclickAgent. init must run first, since the
 * registration event uses the context and channel it stores.
 */
package com.cocos.vs.interfaceimpl;

import android.content.Context;

import com.cocos.vs.interfacecore.statistics.ITripartiteStatistics;
import com.umeng.analytics.MobclickAgent;

/**
 * Third-party statistics on UMeng (DataType.UMENG_DATA): new users as an event, accounts as UMeng
 * profile sign-ins.
 */
public class UmengStatistics implements ITripartiteStatistics {

    private Context context;
    private String channelId;

    @Override
    public void init(Context context, String channelId) {
        // The application context is kept rather than the caller's, so this object never holds on
        // to an activity.
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    @Override
    public void setRegisterUser(String userId) {
        // The event value joins channel and user with a colon, so channel "c1" and user "42" give
        // "c1:42".
        MobclickAgent.onEvent(context, "cocos_register", channelId + ":" + userId);
    }

    @Override
    public void setAccount(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }
}
