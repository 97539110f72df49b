/*
 * Shows an account-intercept dialog when the app config enables it, using popup text fetched from
 * the server, or bundled resource strings if that fetch fails. The dialog registers as an observer
 * of UserObservable and closes once it receives a UserModel that is valid, or when the config
 * marks the intercept as skippable; dismiss removes that observer again. Its positive button
 * starts a relogin through LoginFlow when the network is available, and the resulting user change
 * is what closes the dialog.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.ActivityExt;
import cn.m4399.operate.support.AlChecker;
import cn.m4399.operate.support.AlListener;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.ChainedMap;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.ResponseModel;
import cn.m4399.operate.support.network.toolbox.JSONLint;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountIntercept {
    public static void showInterceptIfNeeded(Activity activity) {
        if (!ProviderCore.getInstance().getAppConfig().intercept.enabled) {
            return;
        }

        // The dialog is shown on both outcomes; a failed fetch only switches its texts to the
        // bundled fallbacks.
        fetchInterceptPopup(new AlListener<InterceptPopup>() {
            @Override
            public void onFinished(AlResult<InterceptPopup> ret) {
                new InterceptDialog(activity, ret).show();
            }
        });
    }

    /**
     * Popup content fetched from the server.
     */
    private static class InterceptPopup implements ResponseModel {
        String title;
        String content;

        String buttonName;
        String buttonFunc;

        @Override
        public boolean isSuccess(int retCode, JSONObject result) {
            // Success depends only on the body's code being 200 with a non-empty result; the HTTP
            // retCode is not checked here.
            return new JSONLint()
                    .same(200, "code")
                    .notEmpty("result")
                    .on(result);
        }

        @Override
        public void parse(JSONObject result) {
            content = result.optString("content");
            title = result.optString("title");

            JSONArray buttons = result.optJSONArray("buttons");
            JSONObject firstButton;
            // With no buttons array, or a first entry that is not an object, buttonName and
            // buttonFunc stay null; only the first button is ever read.
            if (null == buttons || (firstButton = buttons.optJSONObject(0)) == null)
                return;

            buttonName = firstButton.optString("name");
            buttonFunc = firstButton.optString("func");
        }
    }

    /**
     * Confirm dialog that closes itself once the observed user changes accordingly.
     */
    private static class InterceptDialog extends ConfirmDialog implements Observer {
        private InterceptDialog(final Activity activity, AlResult<InterceptPopup> ret) {
            super(activity, buildDialog(activity, ret), contentOf(ret));

            // Registering here pairs with deleteObserver in dismiss, so each dialog detaches
            // itself when it closes.
            UserObservable.getInstance().addObserver(this);
        }

        /**
         * Every text falls back to a resource string when ret failed, so ret.data() is read only
         * on success.
         */
        private static AbsDialog.Builder buildDialog(final Activity activity, AlResult<InterceptPopup> ret) {
            return new AbsDialog.Builder()
                    .title(!ret.success()
                            ? Res.getString(Res.string("m4399_ope_account_intercept_dialog_title"))
                            : ret.data().title)
                    .positiveButton(!ret.success()
                                    ? Res.getString(Res.string("m4399_ope_account_intercept_dialog_action"))
                                    : ret.data().buttonName,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Offline taps only show a toast and leave the dialog open.
                                    if (AlChecker.isNetworkValid()) {
                                        relogin(activity);
                                    } else {
                                        ActivityExt.toast(Res.string("m4399_network_error_no_connection"));
                                    }
                                }
                            });
        }

        private static String contentOf(AlResult<InterceptPopup> ret) {
            return !ret.success()
                    ? Res.getString(Res.string("m4399_ope_account_intercept_dialog_content"))
                    : ret.data().content;
        }

        @Override
        public void dismiss() {
            // The observer is removed before super.dismiss, so it is detached even if dismissing
            // throws; that exception is swallowed.
            UserObservable.getInstance().deleteObserver(this);

            try {
                super.dismiss();
            } catch (Throwable ignore) {
            }
        }

        @Override
        public void update(Observable o, Object arg) {
            // Dismiss once the user is valid or the config allows skipping the intercept
            if (arg instanceof UserModel &&
                    (((UserModel) arg).isValid() || ProviderCore.getInstance().getAppConfig().intercept.skipped)) {
                dismiss();
            }
        }
    }

    private static void fetchInterceptPopup(AlListener<InterceptPopup> callback) {
        ChainedMap<String, String> params = ProviderCore.getInstance().getSdkParams();
        // Adds the current user's state and the popup key to the SDK params before posting.
        params.put("state", ProviderCore.getInstance().getUser().state);
        params.put("key", "sdk_login_popup");

        Request.post()
                .api("https://m.gameapi.example/openapiv2/label-index.html")
                .body(params)
                .execute(InterceptPopup.class, callback);
    }

    private static void relogin(Activity activity) {
        // The result callback is empty on purpose of the flow here: the dialog reacts to the user
        // change through its observer instead.
        LoginFlow.start(activity, 10, new AlListener<UserModel>() {
            @Override
            public void onFinished(AlResult<UserModel> ret) {
            }
        });
    }
}
