/*
 * Tests the account intercept popup shown when the init config enables it. With the feature on,
 * the SDK asks the server for popup text and shows a dialog that stays until a user with a uid
 * signs in. A failed lookup falls back to built-in strings, and a disabled feature sends nothing
 * beyond the init request.
 */
package cn.m4399.operate.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import cn.m4399.operate.GameServerTest;
import cn.m4399.operate.provider.UserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountInterceptTest extends GameServerTest {
    /**
     * Waits for a dialog only when enabled; when disabled the condition is already true, and the
     * result is null if no dialog was shown.
     */
    private Dialog showIntercept(boolean enabled) {
        assertTrue(init(false, reply("{\"intercept\":{\"enabled\":" + enabled + "}}")).success());
        AccountIntercept.showInterceptIfNeeded(activity);
        waitFor(() -> !enabled || ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void serverPopupBlocksUntilValidUserSignsIn() throws Exception {
        replies.put("/openapiv2/label-index.html", reply("{\"title\":\"Frozen\",\"content\":\"Verify it\","
                + "\"buttons\":[{\"name\":\"Verify\"}]}"));
        // A state without a uid; setting the uid later is what closes the popup.
        UserModel user = new UserModel();
        user.state = "st-frozen";
        core.setUser(user);
        Dialog dialog = showIntercept(true);
        assertEquals("Frozen", shadowOf(dialog).getTitle());
        assertEquals("Verify it", text(dialog, android.R.id.message));
        assertEquals("Verify", text(dialog, android.R.id.button1));
        // The first request is init-config; the second is the popup lookup, sent with the user's
        // state.
        String body = secondRequestBody();
        assertTrue(body.contains("state=st-frozen") && body.contains("key=sdk_login_popup"));

        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network the button only shows a toast and the popup stays on top.
        shadowOf(manager).setActiveNetworkInfo(null);
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        shadowOf(manager).setActiveNetworkInfo(online);
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals("Sign in", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        user.uid = "42";
        core.setUser(user);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedRequestShowsLocalStrings() {
        // No label-index reply is registered, so the lookup gets a 404 and the local title and
        // button text are used.
        Dialog dialog = showIntercept(true);
        assertEquals("Account notice", shadowOf(dialog).getTitle());
        assertEquals("Sign in again", text(dialog, android.R.id.button1));
    }

    @Test
    public void disabledInterceptSendsNothing() {
        assertNull(showIntercept(false));
        assertEquals(1, server.getRequestCount());
    }
}
