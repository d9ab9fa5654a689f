package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import cn.lm.sdk.ui.floatView.FloatSlideNativeView;
import stub.Store;

/**
 * The daqian float ball (a window of its own) and its menu: bind phone (refused for a phone of
 * another account), real name, device id and login record, unbind, then from the detail button
 * modify password by phone, which ends the session.
 */
@RunWith(DaqianRunner.class)
public class DaqianFloatTest {

    @Test
    public void ballMenuAndPages() throws Exception {
        Device device = DaqianPlayer.login("player01", "abc12345");
        Store.LmAccount me = Store.LM_ACCOUNTS.get("player01");
        Store.addLmAccount("other01", "abc12345").phone = "13900139000";
        assertTrue(device.floating().isEmpty());

        device.click("bt_show_flow_ball");
        assertEquals(1, device.floating().size());
        View dot = ((ViewGroup) ((ViewGroup) ((ViewGroup) device.floating().get(0)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        assertTrue(dot.isShown());
        device.tap();
        assertTrue(device.floating().isEmpty());
        assertEquals("账号:player01", device.text("jg_account"));

        device.press("绑定手机");
        device.type("jg_bing_phone_edit", "13900139000");
        device.click("jg_bing_phone_sms_code");
        assertTrue(Device.texts(device.dialog().getWindow().getDecorView(), new ArrayList<>()).contains("该手机号已绑定账号:\nother01请先解绑后再试"));
        device.press("关闭");
        bindPhone(device);
        assertEquals("13800138000", me.phone);
        assertEquals("138****8000", device.text("jg_btn_unbind_phone"));

        device.press("实名认证");
        device.type("jg_real_name_edit", "张三");
        device.type("jg_real_name_id_edit", "110101199001011234");
        device.click("jg_real_name_confirm_btn");
        assertEquals(1, me.realNameStatus);
        assertTrue(device.view("jg_btn_real_name").isShown());

        device.press("设备ID与登录记录");
        assertTrue(device.text("jg_devic_id_tv").matches("设备id:\\w+"));
        assertEquals(android.os.Build.MODEL, device.text("history_device"));
        device.click("jg_login_record_back_rl");

        device.press("解绑手机");
        device.type("jg_unbind_phone_edit", "13800138000");
        device.click("jg_unbind_phone_sms_code");
        device.type("jg_unbind_phone_sms_code_edit", Store.LM_CODES.get("13800138000"));
        device.click("jg_unbind_phone_btn");
        assertEquals("", me.phone);
        assertTrue(device.view("jg_btn_bind_phone_rl").isShown());
        // each page opened from the menu takes the place of the one before it
        View slide = device.view("jg_account");
        while (!(slide instanceof FloatSlideNativeView)) {
            slide = (View) slide.getParent();
        }
        assertEquals(2, ((ViewGroup) slide).getChildCount());

        device.press("收起");
        assertEquals(1, device.floating().size());
        device.click("bt_show_flow_ball_detail");
        device.press("绑定手机");
        bindPhone(device);
        device.pump(3000);
        device.press("修改密码");
        device.click("jg_bing_phone_sms_code");
        device.type("jg_modify_pwd_phone_pwd_number", Store.LM_CODES.get("13800138000"));
        device.type("jg_modify_pwd_new_number", "newpass88");
        device.click("jg_save_new_pwd_btn");
        assertEquals("newpass88", me.password);
        assertTrue(device.until(() -> device.foreground() instanceof cn.lm.sdk.LoginActivity, 5000));
        assertTrue(device.floating().isEmpty());
    }

    private static void bindPhone(Device device) throws Exception {
        device.type("jg_bing_phone_edit", "13800138000");
        device.click("jg_bing_phone_sms_code");
        device.type("jg_bing_phone_sms_code_edit", Store.LM_CODES.get("13800138000"));
        device.click("jg_bind_phone_btn");
    }
}
