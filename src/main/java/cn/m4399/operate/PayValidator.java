/*
 * Validates a recharge request before it proceeds: validate runs the checks in a fixed order and
 * stops at the first failure. Each failing check posts one failed AlResult on the SdkEventBus and
 * returns false, so the caller only needs the boolean while listeners get the reason. Failures
 * carry code 5, except an invalid user, which carries code 7.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.text.TextUtils;

import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.support.AlChecker;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Res;

/**
 * Check the payment parameters.
 */
class PayValidator {
    /**
     * The minimum value of payment
     */
    private static final int MIN_MONEY = 1;

    /**
     * The maximum value of payment
     */
    private static final int MAX_MONEY = 50000;

    /**
     * Runs first in validate, so an unusable activity short-circuits every later check.
     */
    private boolean checkActivity(Activity activity) {
        if (!AlChecker.isActivityValid(activity)) {
            reportErrorMessage("Activity invalid, ignore recharge call this time");
            return false;
        }
        return true;
    }

    /**
     * A null config and an empty one are rejected alike; the error goes out as a resource id, not
     * resolved text.
     */
    private boolean checkPayConfig(PayConfig payConfig) {
        if (payConfig != null && !payConfig.isEmpty()) {
            return true;
        }

        reportErrorCode(Res.string("m4399_ope_init_pay_config_error"));
        return false;
    }

    /**
     * getUser never returns null, so with nobody logged in this reads a placeholder user; unlike
     * the other checks it posts its own result with code 7.
     */
    private boolean checkUserValid() {
        if (!ProviderCore.getInstance().getUser().isValid()) {
            SdkEventBus.getInstance().post(
                    new AlResult<Void>(7, false,
                            Res.string("m4399_ope_user_invalid"))
            );
            return false;
        }
        return true;
    }

    /**
     * Checks in order: mark non-empty, no longer than Order.MARK_MAX_LENGTH, and every character
     * in Order.MARK_CHARSETS (the first offending character goes into the message); then money
     * within 1..50000 inclusive; then commodity length.
     */
    private boolean checkOrder(Order order) {
        String mark = order.mark();
        if (TextUtils.isEmpty(mark)) {
            reportErrorMessage(Res.getString(Res.string("m4399_ope_pay_error_mark_empty")));
            return false;
        }
        if (mark.length() > Order.MARK_MAX_LENGTH) {
            reportErrorMessage(Res.getString(Res.string("m4399_ope_pay_error_mark_length_exceed")));
            return false;
        }

        for (int i = 0; i < mark.length(); i++) {
            if (Order.MARK_CHARSETS.indexOf(mark.charAt(i)) == -1) {
                reportErrorMessage(Res.getString(Res.string("m4399_ope_pay_error_mark_contains_illegal_char"), mark.charAt(i)));
                return false;
            }
        }

        int money = order.money();
        if (money < MIN_MONEY || money > MAX_MONEY) {
            reportErrorCode(Res.string("m4399_ope_pay_error_money_exceed_limit"));
            return false;
        }

        String commodity = order.commodity();
        if (!TextUtils.isEmpty(commodity)) {
            // Commodity is optional; when present, its doubled length must not exceed 64, so at
            // most 32 chars: 32 gives 64 and passes, 33 gives 66 and fails.
            if (2 * commodity.length() > 64) {
                reportErrorCode(Res.string("m4399_ope_pay_error_commodity_length_exceed"));
                return false;
            }
        }

        return true;
    }

    private boolean checkInitialized() {
        if (!ProviderCore.getInstance().isAppContextReady()) {
            reportErrorCode(Res.string("m4399_login_error_not_init"));
            return false;
        }

        return true;
    }

    /**
     * Posts a resource id, while reportErrorMessage posts already-resolved text; both use code 5.
     */
    private void reportErrorCode(int messageId) {
        SdkEventBus.getInstance().post(
                new AlResult<Void>(5, false, messageId)
        );
    }

    private void reportErrorMessage(String errorMessage) {
        SdkEventBus.getInstance().post(
                new AlResult<Void>(5, false, errorMessage)
        );
    }

    /**
     * The && chain short-circuits, so only the first failing check reports; initialization is
     * checked last.
     */
    boolean validate(Order order, PayConfig payConfig, Activity activity) {
        return checkActivity(activity)
                && checkPayConfig(payConfig)
                && checkUserValid()
                && checkOrder(order)
                && checkInitialized();
    }
}
