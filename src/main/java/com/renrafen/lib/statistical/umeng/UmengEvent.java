/*
 * Sends analytics events to the MobclickAgent library, but only after PrivacyManager allows it.
 * One shared instance is exposed through a static field and getInstance. Revenue goes from
 * sendRevenue to sendRevenueEvent and then to sendEvent as a single "ltv_value" parameter on
 * "ltv_event". sendEvent then picks one of three onEvent overloads, depending on whether a value
 * and parameters are present.
 */
package com.renrafen.lib.statistical.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import com.umeng.analytics.MobclickAgent;

public class UmengEvent extends AbsEventAble {

    public static final UmengEvent instance = new UmengEvent();

    public static final UmengEvent getInstance() {
        return instance;
    }

    public void startWithConfigure(Context context, String channelId, String appKey) {
        // The config constructor takes appKey before channelId, which is the reverse of this
        // method's parameter order.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appKey, channelId, MobclickAgent.EScenarioType.E_UM_NORMAL));
    }

    @Override
    public void sendRevenue(Context context, BigDecimal revenue, Currency currency) {
        // The privacy flag defaults to the base class's isSaveParam().
        sendRevenueEvent(context, isSaveParam(), revenue, currency);
    }

    @Override
    public void sendRevenueEvent(Context context, boolean saveParam, BigDecimal revenue, Currency currency) {
        Map<String, String> params = new HashMap<>();
        // BigDecimal goes through float and then to text, so "1.99" is sent as "1.99"; values a
        // float cannot hold exactly may be sent rounded.
        params.put("ltv_value", String.valueOf(revenue.floatValue()));
        // The value is null, so sendEvent takes the params-only branch.
        sendEvent(context, "ltv_event", saveParam, null, params);
    }

    @Override
    public boolean sendEvent(Context context, String event, boolean saveParam, String value, Map<String, String> params) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        // Returns false without sending when the event name is empty or privacy refuses it; true
        // means the event was handed to MobclickAgent.
        boolean allowSend = PrivacyManager.getInstance().canSendEvent(context, saveParam);
        if (!allowSend) {
            return false;
        }
        if (TextUtils.isEmpty(value)) {
            if (params == null || params.isEmpty()) {
                MobclickAgent.onEvent(context, event);
            } else {
                MobclickAgent.onEvent(context, event, params);
            }
        } else {
            if (params == null || params.isEmpty()) {
                MobclickAgent.onEvent(context, event, value);
            } else {
                // The value is stored in the caller's map under the event name, so "click", "buy",
                // {a=1} sends {a=1, click=buy}.
                params.put(event, value);
                MobclickAgent.onEvent(context, event, params);
            }
        }
        return true;
    }

    @Override
    public final int getType() {
        // Type code 1 identifies this analytics backend.
        return 1;
    }
}
