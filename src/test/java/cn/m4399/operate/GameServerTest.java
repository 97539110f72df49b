/*
 * Base for Robolectric tests that run the SDK against a local MockWebServer. Before each test it
 * starts the server, points the SDK's saved server environment at it, fixes the device id and
 * builds an activity. Subclasses fill replies by request path and call init, which waits for the
 * init listener. waitFor runs the main looper while polling, so callbacks posted there get to run.
 * After each test the shared user is logged out and the server stopped.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.support.AlListener;
import cn.m4399.operate.support.AlResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public abstract class GameServerTest {
    protected final ProviderCore core = ProviderCore.getInstance();
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> replies = new HashMap<>();
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        // Paths with no entry in replies get a 404, so a test simulates a failed request by
        // leaving a path out.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String reply = replies.get(request.getPath());
                return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(reply);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the address is stored before any test calls init.
        app.getSharedPreferences(ProviderCore.SDK_NAME, 0).edit()
                .putString(ProviderCore.KEY_SERVER_ENVIRONMENT, "http://127.0.0.1:" + server.getPort()).commit();
        // InitTest expects this id in the init request as deviceId=device-1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        // core is a shared singleton, so logging out keeps one test's user from leaking into the
        // next.
        core.logout();
        server.shutdown();
    }

    protected static String reply(String result) {
        return "{\"code\":200,\"result\":" + result + "}";
    }

    protected AlResult<Void> init(boolean forCloud, String configReply) {
        replies.put("/openapiv2/init-config.html", configReply);
        OperateCenter.getInstance().setConfig(new OperateConfig("game-key", "channel-1", forCloud));
        Listener<Void> listener = new Listener<>();
        core.setInitListener(listener);
        core.init(activity);
        return listener.await();
    }

    /**
     * takeRequest blocks until a request arrives; the first is the init-config call, so this
     * returns the body of the request after it.
     */
    protected String secondRequestBody() throws Exception {
        server.takeRequest();
        return server.takeRequest().getBody().readUtf8();
    }

    /**
     * Polls for about 10 seconds: up to 1000 rounds of a 10 ms park, each followed by running
     * queued main-looper tasks; the final assert fails the test on timeout.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static class Listener<T> implements AlListener<T> {
        public AlResult<T> result;

        @Override
        public void onFinished(AlResult<T> result) {
            this.result = result;
        }

        public AlResult<T> await() {
            waitFor(() -> result != null);
            return result;
        }
    }
}
