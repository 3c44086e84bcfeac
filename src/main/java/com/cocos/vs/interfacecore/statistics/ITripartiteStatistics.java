/*
 * Hands a third-party analytics SDK the context and channel id, then user ids for registrations
 * and for signed-in accounts.
 */
package com.cocos.vs.interfacecore.statistics;

import android.content.Context;

/**
 * A third-party analytics SDK: started with the channel, told of new users and signed-in accounts.
 */
public interface ITripartiteStatistics {
    void init(Context context, String channelId);

    void setRegisterUser(String userId);

    void setAccount(String userId);
}
