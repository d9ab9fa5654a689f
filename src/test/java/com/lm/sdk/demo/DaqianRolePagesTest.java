package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.JgComWebviewActivity;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionUserExtraData;
import stub.Store;

/**
 * What a role in the game is offered by the daqian package: check questionnaire, the
 * questionnaire page with its QXSDK bridge, VIP, like and the report of the account's online time.
 */
@RunWith(DaqianRunner.class)
public class DaqianRolePagesTest {

    @Test
    public void questionnaireVipLikeAndOnlineTime() throws Exception {
        Device device = DaqianPlayer.login("player03", "abc12345");
        String userId = Store.LM_ACCOUNTS.get("player03").userId;
        device.click("sub_data");
        device.click("bt_check_show_questionnaire");
        assertTrue(device.until(() -> CallbackResultService.QuestUrl.startsWith("https://account.primary.example/v1/question?user_id=" + userId), 5000));

        device.click("bt_questionnaire");
        assertTrue(device.foreground() instanceof JgComWebviewActivity);
        assertEquals(CallbackResultService.QuestUrl, shadowOf(device.webView()).getLastLoadedUrl());
        JgComWebviewActivity.SdkJs page = (JgComWebviewActivity.SdkJs) shadowOf(device.webView()).getJavascriptInterface("QXSDK");
        assertTrue(page.getUserInfo().contains("\"name\":\"player03\""));
        // the page's script reaches the bridge on a thread of the web view's own
        Thread script = new Thread(page::showloginView);
        script.start();
        script.join();
        device.pump(100);
        assertEquals("切换账号提示", device.text("tv_title"));
        device.click("tv_left");
        device.click("pb_close");
        assertTrue(device.until(() -> !(device.foreground() instanceof JgComWebviewActivity), 5000));

        device.click("bt_show_vip");
        assertTrue(device.until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("code:0,msg:显示VIP引导")
                && log.msg.contains("\"qr_code\":\"https://account.primary.example/v1/wx_vip_qr")), 5000));

        List<String> like = new ArrayList<>();
        FusionUserExtraData role = new FusionUserExtraData();
        role.setRoleId("r1");
        role.setRoleName("班ellor");
        FusionCommonSdk.getInstance().FusionGetLike(device.foreground(), role, new GetLikeCallback() {
            @Override
            public void onSuccess(int code, String msg, String extJson) {
                like.add(extJson);
            }

            @Override
            public void onFailed(int code, String msg, String extJson) {
                like.add("failed " + msg);
            }
        });
        assertTrue(device.until(() -> !like.isEmpty(), 5000));
        assertTrue(like.get(0), like.get(0).contains("班ellor，给游戏点个赞吧"));

        FusionCommonSdk.getInstance().uploadAccountTimes(device.foreground(), 3600);
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调其他 code=6 msg=在线时长已记录：3600秒"), 5000));
    }
}
