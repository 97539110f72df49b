/*
 * Shows a login dialog with a username field above a masked password field and submits both
 * through ProviderCore.loginWithCredentials. The button handler rejects empty input itself and
 * leaves the dialog open. When the login answers, the dialog closes only on success, a failure
 * shows its message as a toast, and the caller's listener receives the result either way.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.m4399.operate.R;
import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.ActivityExt;
import cn.m4399.operate.support.AlListener;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.app.AbsDialog;

public class LoginFlow {
    public static void start(final Activity activity, int from, final AlListener<UserModel> listener) {
        final LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText username = field(form, android.R.id.text1, R.string.m4399_ope_login_username);
        final EditText password = field(form, android.R.id.text2, R.string.m4399_ope_login_password);
        // The password variation masks input and takes effect only together with the text class.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // AbsDialog is abstract with a protected constructor, hence the empty anonymous subclass.
        new AbsDialog(activity, new AbsDialog.Builder()
                .title(activity.getString(R.string.m4399_ope_login_title))
                .positiveButton(activity.getString(R.string.m4399_ope_login_action), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        String name = username.getText().toString();
                        String secret = password.getText().toString();
                        // Returning without dismiss keeps the dialog open, since AbsDialog's
                        // button never closes it.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(secret)) {
                            // This toast uses AlContext's app context, so SdkBootstrap must have
                            // run; the failure toast below uses the activity.
                            ActivityExt.toast(R.string.m4399_ope_login_empty);
                            return;
                        }
                        ProviderCore.getInstance().loginWithCredentials(name, secret, new AlListener<UserModel>() {
                            @Override
                            public void onFinished(AlResult<UserModel> ret) {
                                if (ret.success()) {
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(activity, ret.message(), Toast.LENGTH_SHORT).show();
                                }
                                listener.onFinished(ret);
                            }
                        });
                    }
                }), form) {
        }.show();
    }

    /**
     * Builds an EditText with the given id and hint resource and appends it to the form, so call
     * order sets field order.
     */
    private static EditText field(LinearLayout form, int id, int hint) {
        EditText field = new EditText(form.getContext());
        field.setId(id);
        field.setHint(hint);
        form.addView(field);
        return field;
    }
}
