package fusion.lm.communal.urlRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import fusion.lm.communal.bean.InitResult;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.bean.UrlResult;
import fusion.lm.communal.utils.encode.Encryption;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PolymerApiUtilTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void cipherRoundTripKeepsTextAndIsUrlSafe() {
        // Non-ASCII text and & and = must come back intact through a hex cipher that can sit in a
        // query string.
        String plain = "{\"user\":\"班ellor\",\"x\":\"a=b&c\"}";
        String cipher = Encryption.encrypt(plain, "0123456789abcdef");
        assertTrue(cipher.matches("[0-9a-f]+"));
        assertEquals(plain, Encryption.decrypt(cipher, "0123456789abcdef"));
        // A wrong key must not give the text back.
        assertNotEquals(plain, Encryption.decrypt(cipher, "fedcba9876543210"));
    }

    @Test
    public void initIsEncryptedBothWaysAndDecodedIntoTheBean() throws Exception {
        String url = PolymerUrls.getInstance().getUrl(3, "init", "");
        InitResult result = PolymerApiUtil.postNafCommonApi("yxfan", "1.3.5", url, null, InitResult.class);
        assertEquals(0, result.getCode());
        JSONObject d = new JSONObject(result.getData().getD());
        assertEquals("2001", d.getString("package_id"));
        // The server answers 1 only for a utma it has not seen before, so this holds only when no
        // earlier init in this JVM came from the same device.
        assertEquals(1, d.getInt("is_register"));
    }

    @Test
    public void aRefusedCallCarriesCodeAndMessageOnly() {
        Map<String, String> params = new HashMap<>();
        params.put("data", "{\"sessionId\":\"s\"}");
        String url = PolymerUrls.getInstance().getUrl(3, "user", "login");
        // nochannel has no verifier on the server, which refuses with code 1 and names the channel
        // in msg.
        ServerLoginResult result = PolymerApiUtil.postNafCommonApi("nochannel", "1.0", url, params, ServerLoginResult.class);
        assertEquals(1, result.getCode());
        assertTrue(result.getMsg().contains("nochannel"));
        assertNull(result.getData());
        assertNull(result.getUser_id());
    }

    @Test
    public void aFailedRequestIsAFailureNotASuccess() {
        UrlResult result = PolymerApiUtil.postNafCommonApi("yxfan", "1.3.5",
                PolymerUrls.getInstance().getUrl("", "api_url", "get_setting"), null, UrlResult.class);
        // Any nonzero code passes; what matters is that a failed request never reads as code 0.
        assertNotEquals(0, result.getCode());
        // A failure carries no data, so the bean builds an empty object.
        assertEquals("{}", result.buildJson());
    }
}
