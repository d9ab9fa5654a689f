package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DemoCentreTest {

    @Test
    public void theFloatWindowOpensTheUserCentreAndTheOtherButtonsAnswer() throws Exception {
        Yxfan game = Yxfan.start();
        Device device = game.device;
        // Logs in through the yxfan screens before the float ball is used.
        game.login("centre", "secret1", true);

        device.click("xysdk_float_ball");
        // The centre's figures arrive from the server, so they are awaited rather than read at
        // once.
        assertTrue(device.until(() -> device.text("xysdk_center_balance").equals("逍遥币余额：0.00"), 10000));
        assertEquals("账号：centre", device.text("xysdk_center_account"));
        assertEquals("优惠券：1张", device.text("xysdk_center_coupons"));
        device.click("xysdk_center_recharge");
        assertEquals("逍遥币充值", device.text("tv_title"));
        device.click("btn_close");
        device.click("xysdk_center_close");
        // Closing the recharge page and then the centre must leave the game screen on top.
        assertEquals(game.main, device.foreground());

        device.click("bt_show_vip");
        assertTrue(device.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("code:0") && l.msg.contains("qr_code")), 10000));
        device.click("bt_check_login");
        assertTrue(device.toasts.contains("isLogin:true"));
        device.click("btn_open_browser");
        // The browser intent is the last one started outside this app, as collected by Device.
        Intent browser = device.outside.get(device.outside.size() - 1);
        assertEquals("https://www.baidu.com", browser.getDataString());
        // what GameFan leaves empty runs without an answer and without an error
        for (String id : new String[]{"bt_questionnaire", "bt_check_show_questionnaire", "bt_video", "bt_check_video",
                "bt_show_flow_ball", "bt_hide_flow_ball", "bt_show_flow_ball_detail", "bt_subscribe", "bt_subscribe_state",
                "bt_subscribe_history_state", "bt_subscribe_gallery_sub", "btn_get_check_state", "bt_qiyu_kefu",
                "bt_open_survey", "bt_get_survey_list", "bt_get_wx_bonus", "bt_get_third_hw_state",
                "bt_get_install_state", "bt_get_download_center", "bt_go_community_center"}) {
            // click throws when an id is not on screen, so each of these buttons must still be
            // shown. None of them may leave the game screen.
            device.click(id);
        }
        assertEquals(game.main, device.foreground());
    }
}
