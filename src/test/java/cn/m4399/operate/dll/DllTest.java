/*
 * Tests loading of the external implementation. The SDK asks dll-check for an artifact, downloads
 * it and keeps it under external/ when its MD5 matches. In every case here, including a mismatch
 * and a failed check, DLL.operate ends up as a QuitGame.
 */
package cn.m4399.operate.dll;

import static org.junit.Assert.*;

import cn.m4399.operate.GameServerTest;
import cn.m4399.operate.main.QuitGame;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class DllTest extends GameServerTest {
    @Before
    public void initSdk() {
        assertTrue(init(false, reply("{\"timing\":{}}")).success());
        // Cleared so waitFor sees the instance set by this test's initDll, not one left from
        // earlier.
        DLL.operate = null;
    }

    private File checkAndLoad(String md5) {
        replies.put("/art.apk", "dex");
        // artSize 3 is the length of the "dex" body served at /art.apk.
        replies.put("/dll-check.html", reply("{\"implApk\":\"impl.apk\",\"implPkg\":\"ext\",\"implClass\":\"Impl\","
                + "\"artSize\":3,\"artMd5\":\"" + md5 + "\",\"artUrl\":\"" + server.url("/art.apk") + "\"}"));
        core.initDll();
        waitFor(() -> DLL.operate instanceof QuitGame);
        return new File(SdkDirs.root(), "external/impl.apk");
    }

    @Test
    public void matchingDownloadIsKept() throws Exception {
        File apk = checkAndLoad("5dad4065c3dc25a179279b2dc4449d63"); // MD5 of "dex"
        assertEquals("dex", new String(Files.readAllBytes(apk.toPath())));
        String body = secondRequestBody();
        assertTrue(body, body.contains("sdk=operate") && body.contains("interfaceClass=cn.m4399.operate.api.IOperate")
                && body.contains("toMatch=681"));
    }

    @Test
    public void wrongMd5LeavesNoFile() {
        assertFalse(checkAndLoad("0123456789abcdef0123456789abcdef").exists());
    }

    @Test
    public void failedCheckLoadsBundledImplementation() {
        core.initDll();
        waitFor(() -> DLL.operate instanceof QuitGame);
    }
}
