package fusion.sdk.channel.daqian;

import android.app.Activity;
import android.os.Bundle;

import cn.lm.sdk.GameSdk;
import cn.lm.sdk.SdkCenterManger;

import fusion.lm.channel.ChannelCommonCallback;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.callback.TipsCallback;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大千渠道（cn.lm.sdk）：账号与支付由GameSdk交给LM sdk，这里只补齐渠道的通知地址、分包信息，
 * 以及本渠道不提供的功能（订阅、社区、客服、问卷等为空实现）。
 */
public class DaQian extends GameSdk {

    /**
     * 大千支付结果通知融合服务端的地址
     */
    @Override
    public String getNotifyUrl() {
        // Built from this class's own channel name, so the address follows whatever getChannelName
        // returns.
        return PolymerUrls.getInstance().getUrl(3, "notify", getChannelName());
    }

    /**
     * 本包没有分包信息（计划id、包id等以清单中的为准）
     */
    @Override
    public Map<String, String> getPakeageChannelInfo() {
        // A new empty map on every call, never null, so callers need no null check and their
        // changes stay local.
        return new HashMap<String, String>();
    }

    @Override
    public boolean isAppInstalled(Activity activity) {
        // Always false, whatever the activity.
        return false;
    }

    @Override
    public void fusionGetLike(Activity activity, FusionUserExtraData extraData, GetLikeCallback callback) {
        // The activity, role data and callback are handed to the LM center unchanged; the result
        // comes through the callback.
        SdkCenterManger.getInstance().fusionGetLike(activity, extraData, callback);
    }

    @Override
    public String fusionChannel(Activity activity) {
        // This answers with the fusion SDK's channel name, not the getChannelName used for the
        // notify address above.
        return FusionCommonSdk.getInstance().getChannelName();
    }

    /**
     * Left empty: the listener is never called, so a caller waiting here gets no result.
     */
    @Override
    protected void subscribeChannel(Activity activity, FusionPayParams params, payListener listener) {
    }

    @Override
    protected void updateCheckVersion(Activity activity, TipsCallback callback) {
    }

    @Override
    public void goTocCommunityCenter(Activity activity) {
    }

    @Override
    public void goToDownloadCenter(Activity activity) {
    }

    /**
     * Empty like the other stubs below; none of their callbacks is ever invoked.
     */
    @Override
    public void subscribeState(Activity activity, SubscribeCallback callback) {
    }

    @Override
    public void queryGallerySub(List<String> list, GallerySubscribeCallback callback) {
    }

    @Override
    public void subscribeHistoryState(Activity activity, SubscribeHistoryCallback callback) {
    }

    @Override
    public void fusionCallThirdPartyKF(Activity activity, String extra) {
    }

    @Override
    public void fusionCallThirdPartySurvey(Activity activity, String module) {
    }

    @Override
    public void fusionCallGetWelfareInfo(Activity activity, String module, ICommonCallBack callBack) {
    }

    @Override
    public void fusionCallGetSurveyForms(Activity activity, String module, FusionQuestionnaire callBack) {
    }

    @Override
    public void getChannelHwSubscriptionState(String orderId, ChannelCommonCallback callback) {
    }

    /**
     * Nothing of this channel is kept in the bundle, so there is nothing to restore below.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }
}
