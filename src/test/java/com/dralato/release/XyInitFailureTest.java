package com.dralato.release;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.XyApi;

@RunWith(RobolectricTestRunner.class)
public class XyInitFailureTest {

    @Test
    public void initWithASecretTheServerDoesNotKnowFails() throws Exception {
        XyApi.APPS.put("20001", "another_secret");
        XyGame game = XyGame.start();
        assertEquals("[onError 1 code:201msg: SDK初始化失败，请检查appid和appsecret是否正确]", game.events.toString());
    }
}
