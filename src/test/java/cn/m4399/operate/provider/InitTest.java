/*
 * Tests SDK init against the mock server: the parsed config and request parameters on success, and
 * the messages passed on when the reply or the connection fails.
 */
package cn.m4399.operate.provider;

import static org.junit.Assert.*;

import cn.m4399.operate.GameServerTest;

import org.junit.Test;

public class InitTest extends GameServerTest {
    @Test
    public void goodConfigReachesListenerAsOk() throws Exception {
        assertTrue(init(false, reply("{\"intercept\":{\"enabled\":true},\"timing\":{\"serverTime\":9}}")).success());
        assertTrue(core.getAppConfig().intercept.enabled);
        assertFalse(core.isTimeExpired());
        String body = server.takeRequest().getBody().readUtf8();
        for (String param : new String[]{"deviceId=device-1", "appKey=game-key", "appId=" + activity.getPackageName(),
                "platformId=android", "channel=channel-1", "sdkVersion=3.18.0.681"}) {
            assertTrue(body, body.contains(param));
        }
    }

    @Test
    public void failedConfigReachesListenerWithServerMessage() throws Exception {
        // Code 200 with an empty result {} fails the default success rule, and the server's
        // message reaches the listener.
        assertEquals("closed", init(false, "{\"code\":200,\"message\":\"closed\",\"result\":{}}").message());
        // Shutting the server down turns the next init into a connection failure.
        server.shutdown();
        assertTrue(init(false, reply("{}")).message().contains("Connect"));
    }

    @Test
    public void cloudModeReportsOkAfterConfig() {
        assertTrue(init(true, reply("{\"timing\":{}}")).success());
    }
}
