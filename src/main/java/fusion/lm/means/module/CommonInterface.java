package fusion.lm.means.module;

import android.app.Activity;
import android.os.Bundle;

import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.channel.ChannelModule;
import fusion.lm.communal.bean.CheckRealNameInfo;
import fusion.lm.communal.primary.listenercallbacks.RealNameCallback;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.GetLikeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.List;

/**
 * Contract each channel implementation must fulfil; ModuleFactory loads the class named in the
 * manifest and casts it to this type.
 */
public interface CommonInterface extends ChannelModule {
    /**
     * Key under which ModuleFactory stores the implementation class name; it must match the key
     * used in loadModuleInfo.
     */
    int MODULE_TYPE = 1;


    //调用所有需要打开login界面的操作
    void login(Activity activity);

    // 游戏退出
    // 注意,没有接入计费相关功能的渠道，也请保持游戏包结构的统一性，在此回调必须实现
    void exit(Activity activity);

    //加载SDK
    void initModule(Activity activity, FusionsdkListener fusionsdkListener);

    //注销账号，注意，继续调用login弹出登录界面
    void logout(Activity activity, boolean restart);


    //数据提交，在游戏相关节点处直接调用
    void submitData(Activity activity, FusionUserExtraData fusionUserExtraData);

    //上报帐号余额
    void uploadAccountTimes(Activity activity, long balance);

    //支付方法
    void pay(Activity activity, FusionPayParams fusionPayParams);

    //登录状态
    boolean getIsLogin();

    //初始化状态
    boolean getIsInit();

    //渠道ID
    int getChannelId();

    //渠道版本
    String getChannelVersion();

    //渠道名
    String getChannelName();

    //游戏包名
    public String getGamePackageId();



    //打开游戏附属的社区中心
    void goTocCommunityCenter(Activity activity);

    //指定URL，用内置浏览器打开链接
    void openBrowser(Activity activity, String url);

    //指定渠道应用下载页
    void goToDownloadCenter(Activity activity);

    //判断指定app是否安装
    boolean isAppInstalled(Activity activity);

    //float
    void showFloat(Activity activity);

    /**
     * Counterpart of showFloat.
     */
    void hideFloat(Activity activity);

    /**
     * Opens detail view from the floating view.
     */
    void showDetailByFloatView(Activity activity);

    //实名认证
    void onGetRealNameInfo(Activity activity, RealNameCallback realNameCallback);
    /**
     * Reports the real-name check state.
     */
    boolean getCheckState();
    /**
     * Performs a real-name check with the given info.
     */
    void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo);



    //onCreate接口实现
    void onCreate(Activity activity, Bundle savedInstanceState);

    //画廊订阅和取消订阅
    void subscribe(Activity activity, FusionPayParams fusionPayParams);
    /**
     * Result arrives through the callback, not a return value.
     */
    void subscribeState(Activity activity, SubscribeCallback subscribeCallback);
    /**
     * Queries gallery subscriptions for the given ids; takes no Activity.
     */
    void queryGallerySub(List<String> ids, GallerySubscribeCallback gallerySubscribeCallback);
    //历史订阅查询
    void subscribeHistoryState(Activity activity, SubscribeHistoryCallback subscribeHistoryCallback);

    /**
     * 检查视频
     * @param activity 必传
     * @param extraData 必传 角色id、角色等级、角色名字、服名字、服id
     * @param fusionCheckVideoCallback
     */
    void fusionCheckVideo(Activity activity,FusionUserExtraData extraData, CheckVideoCallback fusionCheckVideoCallback);
    /**
     * Same required extraData fields as fusionCheckVideo.
     */
    void fusionShowVideo(Activity activity, FusionUserExtraData extraData, ShowVideoCallback showVideoCallback);
    /**
     * 获取点赞
     * @param activity 必传
     * @param extraData 必传 角色id、角色等级、角色名字、服名字、服id
     */
    void fusionGetLike(Activity activity,FusionUserExtraData extraData, GetLikeCallback callback);
    /**
     * 展示VIP
     * @param activity 必传
     * @param extraData 必传 角色id、角色等级、角色名字、服名字、服id
     */
    void fusionShowVip(Activity activity,FusionUserExtraData extraData, ShowVipCallback callback);

    /**
     * 调三方客服
     * @param activity
     * @param tag
     */
    void fusionCallThirdPartyKF(Activity activity, String tag);
    /**
     * 调三方问卷
     * @param activity
     * @param tag
     */
    void fusionCallThirdPartySurvey(Activity activity, String tag);
    /**
     * 调问卷
     * @param activity
     * @param fusionQuestionnaire
     */
    void fusionQuestionnaire(Activity activity, FusionQuestionnaire fusionQuestionnaire);

    /**
     * 判断是否需要给当前用户显示问卷网页
     * @param activity
     * @param extraData 必传 角色id、角色等级、角色名字、服名字、服id
     * @param showQuestionCallback
     */
    void fusionCheckShowQuestionnaire(Activity activity,FusionUserExtraData extraData, ShowQuestionCallback showQuestionCallback);

    /**
     *  调福利接口
     * @param activity
     * @param tag
     * @param iCommonCallBack
     */
    void fusionCallGetWelfareInfo(Activity activity, String tag, ICommonCallBack iCommonCallBack);
    /**
     *  调问卷接口
     * @param activity
     * @param tag
     * @param fusionQuestionnaire
     */
    void fusionCallGetSurveyForms(Activity activity, String tag, FusionQuestionnaire fusionQuestionnaire);

    /**
     * 换渠道用
     * @param activity
     * @return 原来的渠道
     */
    String fusionChannel(Activity activity);
}
