/*
 * Checks TestServer.init against a local SignInServer under Robolectric. With matching keys, the
 * reply's state is ok, its data carries app id a1, and the partner download URL becomes the
 * session's configuration. With a wrong second key the reply is a sign error. With the server
 * stopped the call yields the connect error text. In both failing cases a blank configuration
 * stays blank.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavizo.sdk.TestServer;
import com.quavizo.sdk.model.InitConfig;
import com.quavizo.sdk.model.SdkSessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Test
    public void signedInitIsAnsweredAndBecomesTheConfiguration() throws Exception {
        SignInServer server = TestServer.start();
        try {
            JSONObject reply = new JSONObject(TestServer.init("secret88", "deskey"));

            assertEquals("ok", reply.getString("state"));
            assertEquals("a1", reply.getJSONObject("data").getString("appid"));
            assertEquals("http://127.0.0.1:1/partner.apk", SdkSessionManager.getInstance().getConfig().getDownloadUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongKeysOrNoServerLeaveTheConfigurationAlone() throws Exception {
        // A fresh InitConfig first, because the session manager is a shared instance that an
        // earlier init may already have filled.
        SdkSessionManager.getInstance().setConfig(new InitConfig());
        SignInServer server = TestServer.start();
        JSONObject reply = new JSONObject(TestServer.init("secret88", "other"));
        // The server is stopped before the second init, so that call must fail to connect.
        server.stop();

        assertEquals("sign error", reply.getString("msg"));
        assertTrue(TestServer.init("secret88", "deskey").startsWith("error: java.net.ConnectException"));
        assertNull(SdkSessionManager.getInstance().getConfig().getDownloadUrl());
    }
}
