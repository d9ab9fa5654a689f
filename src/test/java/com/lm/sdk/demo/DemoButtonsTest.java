package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lm.sdk.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class DemoButtonsTest {

    @Test
    public void ttParametersAreSavedTrimmedAndRefusedWhenEmpty() throws Exception {
        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        // Spaces around the input are trimmed before saving: "  4321 " is stored as "4321".
        device.type("et_tt_app_id", "  4321 ");
        device.type("et_tt_app_name", " 头条 ");
        device.click("btn_init_tt");
        assertEquals("4321", SpUtils.getStringValue(device.app, "tt_app_id"));
        assertEquals("头条", SpUtils.getStringValue(device.app, "tt_app_name"));

        // A name made only of spaces counts as empty. It is refused with a toast, and the earlier
        // saved value stays.
        device.type("et_tt_app_name", "   ");
        device.click("btn_init_tt");
        assertEquals("头条参数不能为空！", device.toasts.get(device.toasts.size() - 1));
        assertEquals("头条", SpUtils.getStringValue(device.app, "tt_app_name"));
    }

    @Test
    public void personSaveIsRefused() throws Exception {
        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        device.click("bt_person_save");
        assertTrue(device.toasts.contains("不支持"));
    }
}
