/*
 * Checks an order with PayValidator against the pay settings of the loaded app config, passing
 * null when no config has loaded yet.
 */
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.provider.InitConfig;
import cn.m4399.operate.provider.ProviderCore;

public class PayManager {
    public boolean validate(Activity activity, Order order) {
        InitConfig config = ProviderCore.getInstance().getAppConfig();
        return new PayValidator().validate(order, config == null ? null : config.pay, activity);
    }
}
