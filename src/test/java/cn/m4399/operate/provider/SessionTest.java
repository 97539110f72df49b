/*
 * Tests sign-in through ProviderCore. Credentials, the sign-in dialog and OAuth each send a login
 * request to the mock server, and an accepted reply makes its user current. Observers on core
 * receive the user on sign-in and again on logout, while a refused login leaves nobody signed in.
 * The login reply is registered before init so every test can use it.
 */
package cn.m4399.operate.provider;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import cn.m4399.operate.GameServerTest;
import cn.m4399.operate.account.OauthModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends GameServerTest {
    @Before
    public void initSdk() {
        replies.put("/openapiv2/user-login.html", reply("{\"uid\":\"42\",\"state\":\"st-42\"}"));
        assertTrue(init(false, reply("{\"timing\":{}}")).success());
    }

    @Test
    public void acceptedCredentialsSignInUntilLogout() throws Exception {
        List<UserModel> told = new ArrayList<>();
        Observer observer = (o, user) -> told.add((UserModel) user);
        core.addObserver(observer);
        core.loginWithCredentials("alice", "secret", new Listener<>());
        waitFor(core::isLoggedIn);
        assertEquals("st-42", core.getUser().state);
        // Observers receive the same object core holds, not a copy.
        assertTrue(core.getLoginTimestamp() > 0 && told.get(0) == core.getUser());
        assertTrue(secondRequestBody().contains("password=secret"));

        core.logout();
        core.removeObserver(observer);
        // Logout notifies observers again, this time with a user that is no longer valid.
        assertFalse(told.get(1).isValid());
    }

    @Test
    public void refusalLeavesNobodySignedIn() {
        // Code 401 fails the default code-200 check, and the server's message is passed to the
        // listener.
        replies.put("/openapiv2/user-login.html", "{\"code\":401,\"message\":\"wrong password\"}");
        Listener<UserModel> listener = new Listener<>();
        core.loginWithCredentials("alice", "bad", listener);
        assertEquals("wrong password", listener.await().message());
        assertFalse(core.isLoggedIn());
    }

    @Test
    public void signInDialogCallsKeptListenerOnly() {
        Listener<UserModel> dropped = new Listener<>();
        core.login(activity, dropped);
        // The dropped listener is unregistered, so only the kept one may get the result.
        core.unregisterLoginListener(dropped);
        Listener<UserModel> kept = new Listener<>();
        core.login(activity, kept);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(android.R.id.text1)).setText("alice");
        dialog.findViewById(android.R.id.button1).performClick();
        // Leaving the password empty shows a toast and sends no request; the count of 2 below
        // confirms it, init plus one login.
        assertEquals("Enter username and password", ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(android.R.id.text2)).setText("secret");
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals("42", kept.await().data().uid);
        assertFalse(dialog.isShowing());
        assertNull(dropped.result);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void oauthSignsInTheUserTheReplyNames() {
        replies.put("/openapiv2/oauth-login.html", reply("{\"uid\":\"7\",\"state\":\"st-7\"}"));
        Listener<OauthModel> listener = new Listener<>();
        core.loginOauth("qq", "code-1", "token-1", listener);
        assertEquals("7", listener.await().data().user.uid);
        assertEquals("7", core.getUser().uid);
    }
}
