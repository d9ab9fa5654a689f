package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.lm.sdk.util.AesUtil;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;
import stub.LmApi;

/**
 * The LM SDK's cipher as the server reads it: a request's p under the key the client derives from
 * ts, and the account file's fixed-key cipher.
 */
public class LmCipherTest {

    @Test
    public void requestCipherIsReadByTheServerAndAccountFileRoundTrips() {
        String json = "{\"account\":\"daqian01\",\"real_name\":\"张三\",\"mode\":0}";
        String ts = "1765555200";
        String md5 = EncoderUtil.encodeByMD5(ts);
        String p = Encryption.encrypt(json, StrUtil.getEvenStr(md5 + md5));
        // sent in the query unencoded, so it must be url-safe
        assertTrue(p.matches("[0-9a-f]+"));
        // The client derives the key from ts its own way and the server its way; a change on
        // either side fails here.
        assertEquals(json, fusion.lm.communal.utils.encode.Encryption.decrypt(p, LmApi.key(ts)));

        AesUtil aes = new AesUtil();
        String list = "{\"list\":[{\"userName\":\"daqian01\",\"userPassword\":\"abc12345\",\"phone\":\"\",\"times\":2}]}";
        String stored = aes.getEncString(list);
        // An equal string would mean the account list was stored as plain text.
        assertNotEquals(list, stored);
        assertEquals(list, aes.getDesString(stored));
    }
}
