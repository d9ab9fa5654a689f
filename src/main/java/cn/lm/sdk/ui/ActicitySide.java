/*
 * Shows a side drawer that holds a web page. initView fetches a JSON config on a background
 * thread, fills the tab URLs from its "account" object, and posts HANDLER_INIT_VIEW to the
 * main-thread handler. That message sizes and opens the drawer, loads the tab icons, and gives the
 * chosen URL to the WebView, which gets an SdkJs bridge registered as "GAMESDK". Page script calls
 * SdkJs, which reads and writes the shared session in CallbackResultService and posts logout or
 * phone-call messages back to the same handler, where confirmation dialogs run. The activity
 * finishes once an opened drawer slides shut.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActicitySide extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for the handler below; onDestroy removes each of them so queued ones do not
     * run after the activity is destroyed.
     */
    private static final int HANDLER_INIT_VIEW = 1;
    private static final int HANDLER_GO_LOGOUT = 2;
    private static final int HANDLER_GO_CONTACT = 3;

    private Button btnHot, btnLibao, btnGonglue, btnAccount;
    DrawerLayout drawerLayout;
    /**
     * Read only by the init handler: while it is 0, the account tab URL is the first page given to
     * the WebView.
     */
    private int flag = 0;
    /**
     * Filled by initView's background thread in the order personal, strategy, gift, hot. If a key
     * is missing, getString throws, so that field and the ones after it stay null.
     */
    private String account_personal_url, account_strategy_url, account_gift_url, account_hot_url;
    /**
     * Static, so the last chosen URL is shared across instances and outlives the activity; the
     * init handler reuses it whenever flag is not 0.
     */
    public static String webViewUrl;

    View menuViewLeft;
    private WebView webView;

    private Drawable icon1On, icon1Off, icon2On, icon2Off, icon3On, icon3Off, icon4On, icon4Off;
    /**
     * Highlight text color for the selected tab, read from the lm_gonelue_nav color resource
     * during init.
     */
    private int navColor = 0;

    public ActicitySide() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime, so a resource named lmsdk_side must exist in
        // the host package.
        setContentView(getResources().getIdentifier("lmsdk_side", "layout", getPackageName()));
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the icon references so the destroyed activity's drawables are not kept by this
        // object.
        icon1On = null;
        icon1Off = null;
        icon2On = null;
        icon2Off = null;
        icon3On = null;
        icon3Off = null;
        icon4On = null;
        icon4Off = null;

        // Clears pending messages and nulls the field; initView's runnable checks this field
        // before posting. SdkJs keeps its own copy of the handler, taken when it was built.
        if (handler != null) {
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler.removeMessages(HANDLER_GO_LOGOUT);
            handler.removeMessages(HANDLER_GO_CONTACT);
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the drawer; the listener set in isShow finishes the activity once the
        // drawer has slid fully shut.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    public void initView() {
        // The HTTP GET runs off the main thread, and its outcome returns through handler so that
        // all view work happens on the handler's thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String initStr = HttpUtil.executeHttpGet("https://config.example/yisdk/lm_sdk_conf.json");
                // A null response skips parsing, but HANDLER_INIT_VIEW is still posted below, so
                // the drawer opens with null tab URLs.
                if (initStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(initStr);
                        // getString returns a nested object as its text, so parsing it again works
                        // whether the config stores "account" as a string or as an object.
                        String account = jsonObject.getString("account");

                        JSONObject accountObject = new JSONObject(account);

                        // The personal tab URL comes from PolymerUrls rather than the config:
                        // index 2 when the init result reports hongbao 1, and index 1 otherwise,
                        // including when there is no init result.
                        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getHongbao() == 1) {
                            account_personal_url = PolymerUrls.getInstance().getUrl(2, "");
                        } else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1, "");
                        }
                        account_strategy_url = accountObject.getString("strategy");
                        account_gift_url = accountObject.getString("gift");
                        account_hot_url = accountObject.getString("hot");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message message = Message.obtain();
                message.obj = initStr;
                message.what = HANDLER_INIT_VIEW;
                if (handler != null) {
                    handler.sendMessage(message);
                } else {
                    LmGameLogger.d("handler is null!");
                }
            }
        });

    }

    /**
     * The drawer is locked closed so the user cannot swipe it open; the programmatic openDrawer
     * call in isShow still opens it.
     */
    private void leftSide() {
        drawerLayout = findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menuViewLeft = findViewById(getResources().getIdentifier("menu_frame", "id", getPackageName()));
        // The cast needs menu_frame to be a direct child of the DrawerLayout.
        DrawerLayout.LayoutParams leftParams = (DrawerLayout.LayoutParams) menuViewLeft.getLayoutParams();
        // Drawer width uses integer division first. For example, a 1920 px wide landscape window
        // gives 1920/5*3 = 1152, and a 1080 px portrait window gives 1080/9*8 = 960.
        if (!ScreenOrientationUtil.isVertialScreen(this)) {
            //横屏
            leftParams.width = ScreenInfoUtils.getWindowWidth(this) / 5 * 3;
            LmGameLogger.d("info", "landscape");
        } else {
            //竖屏
            leftParams.width = ScreenInfoUtils.getWindowWidth(this) / 9 * 8;
            LmGameLogger.d("info", "portrait");
        }
        menuViewLeft.setLayoutParams(leftParams);
    }


    /**
     * Runs on init and on every tab click. It finds the WebView inside the drawer and hands it and
     * the URL to WebSettingsUtils; this method does not load the URL itself.
     */
    private void webView(View view, String url) {
        webView = (WebView) view.findViewById(getResources().getIdentifier("lm_account_webview", "id", getPackageName()));
        WebSettingsUtils.webSettings(ActicitySide.this, webView, url);

        webView.setHorizontalScrollBarEnabled(false);//水平滚动条不显示
        webView.setVerticalScrollBarEnabled(false);//垂直滚动条不显示
        // Each call builds a new bridge around the activity's current handler, so page calls can
        // post the logout and contact messages.
        SdkJs sdkJs = new SdkJs(this, webView, handler);

        webView.addJavascriptInterface(sdkJs, "GAMESDK");  //  添加js监听 这样html就能调用客户端

    }


    /**
     * Binds the four tab buttons by resource name and routes their clicks to onClick;
     * changeNavColor needs these fields to be set.
     */
    private void findViews(View view) {
        btnHot = (Button) view.findViewById(getResources().getIdentifier("pb_btn_hot", "id", getPackageName()));
        btnLibao = (Button) view.findViewById(getResources().getIdentifier("pb_btn_libao", "id", getPackageName()));
        btnGonglue = (Button) view.findViewById(getResources().getIdentifier("pb_btn_gonglue", "id", getPackageName()));
        btnAccount = (Button) view.findViewById(getResources().getIdentifier("pb_btn_account", "id", getPackageName()));

        btnAccount.setOnClickListener(this);
        btnLibao.setOnClickListener(this);
        btnGonglue.setOnClickListener(this);
        btnHot.setOnClickListener(this);
    }


    /**
     * 监听左侧抽屉的滑动并打开抽屉，抽屉滑动到关闭时结束页面
     */
    public boolean isShow() {
        // Links the floating ball to the drawer: the ball is hidden while the drawer is not open
        // and shown full while it is. When an open drawer's slide offset returns to 0, the close
        // has finished and the activity ends.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                LmGameLogger.d("isShow onDrawerSlide arg1=" + slideOffset);
                if (!drawerLayout.isDrawerOpen(menuViewLeft)) {
                    FlyingBall.getInstance().disappear();
                } else {
                    FlyingBall.getInstance().displayFull(ActicitySide.this);
                    if (slideOffset == 0) {
                        finish();
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
        // openDrawer throws unless child 1 of the layout is a drawer view with a layout gravity,
        // so leftSide's layout must put the menu there.
        drawerLayout.openDrawer(drawerLayout.getChildAt(1));
        // Always true; the init handler ignores the result.
        return true;

    }

    @Override
    public void onClick(View v) {
        // Maps the clicked tab to its URL. For any other view, webViewUrl keeps its previous value
        // and that page is used again.
        if (v == btnAccount) {
            webViewUrl = account_personal_url;
        } else if (v == btnGonglue) {
            webViewUrl = account_strategy_url;
        } else if (v == btnLibao) {
            webViewUrl = account_gift_url;
        } else if (v == btnHot) {
            webViewUrl = account_hot_url;
        }
        webView(drawerLayout, webViewUrl);
    }

    /**
     * Resets all four tabs to black with their off icons, then highlights the tab at index id: 0
     * hot, 1 gift, 2 strategy, 3 account. Any other id leaves all four off. Icons appear only
     * after initDrawables has run.
     */
    private void changeNavColor(int id) {
        //默认为黑色
        btnHot.setTextColor(Color.BLACK);
        btnHot.setCompoundDrawables(null, icon1Off, null, null);

        btnLibao.setTextColor(Color.BLACK);
        btnLibao.setCompoundDrawables(null, icon2Off, null, null);

        btnGonglue.setTextColor(Color.BLACK);
        btnGonglue.setCompoundDrawables(null, icon3Off, null, null);

        btnAccount.setTextColor(Color.BLACK);
        btnAccount.setCompoundDrawables(null, icon4Off, null, null);

        switch (id) {
            case 0:
                btnHot.setTextColor(navColor);
                btnHot.setCompoundDrawables(null, icon1On, null, null);
                break;
            case 1:
                btnLibao.setTextColor(navColor);
                btnLibao.setCompoundDrawables(null, icon2On, null, null);
                break;
            case 2:
                btnGonglue.setTextColor(navColor);
                btnGonglue.setCompoundDrawables(null, icon3On, null, null);
                break;
            case 3:
                btnAccount.setTextColor(navColor);
                btnAccount.setCompoundDrawables(null, icon4On, null, null);
                break;
        }
    }

    /**
     * Looks up eight tab icons by name, an on and an off state for each of the four tabs, from the
     * given activity's resources.
     */
    private void initDrawables(Activity activity) {
        icon1On = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_hots_on", "drawable", activity.getPackageName()));
        icon2On = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_gifts_on", "drawable", activity.getPackageName()));
        icon3On = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_gonglue_on", "drawable", activity.getPackageName()));
        icon4On = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_account_on", "drawable", activity.getPackageName()));

        icon1Off = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_hots_off", "drawable", activity.getPackageName()));
        icon2Off = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_gifts_off", "drawable", activity.getPackageName()));
        icon3Off = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_gonglue_off", "drawable", activity.getPackageName()));
        icon4Off = activity.getResources().getDrawable(activity.getResources().getIdentifier("lmsdk_home_account_off", "drawable", activity.getPackageName()));

        // setCompoundDrawables draws each drawable within its bounds, so every icon must have
        // bounds set before changeNavColor uses it.
        setDrawableBounds(icon1On);
        setDrawableBounds(icon2On);
        setDrawableBounds(icon3On);
        setDrawableBounds(icon4On);

        setDrawableBounds(icon1Off);
        setDrawableBounds(icon2Off);
        setDrawableBounds(icon3Off);
        setDrawableBounds(icon4Off);
    }

    private void setDrawableBounds(Drawable drawable) {
        // The icon is sized to its minimum dimensions; for example, a 48x48 icon gets bounds (0,
        // 0, 48, 48).
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity. The background fetch and the SdkJs methods, which WebView calls off the main
     * thread, route their UI work through it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_INIT_VIEW) {
                // leftSide must run first because isShow uses the drawerLayout and menuViewLeft
                // that it sets.
                leftSide();// 打开左侧
                isShow(); // 判断左侧展示情况  需要实现展示 此方法放在此处 以判断左侧初始化后再进行判断
                initDrawables(ActicitySide.this);
                navColor = ActicitySide.this.getResources().getColor(ActicitySide.this.getResources().getIdentifier("lm_gonelue_nav", "color", ActicitySide.this.getPackageName()));
                // With flag still 0, the first page is the personal account URL; otherwise the
                // static webViewUrl from an earlier choice is reused.
                if (flag == 0) {
                    webViewUrl = account_personal_url;
                }
                webView(drawerLayout, webViewUrl);
            } else if (msg.what == HANDLER_GO_LOGOUT) {
                // The first bottom action only dismisses the dialog; the second confirms the
                // account switch.
                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActicitySide.this);
                baseHintDialog.setTitle("切换账号提示");
                baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                baseHintDialog.showBottomAction();
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }

                        // If the isPhoneLoginAuth preference is true, the phoneLoginAuth
                        // preference is also set to true before the switch broadcast goes out.
                        if (SpUtils.getBooleanValue(ActicitySide.this, "isPhoneLoginAuth")) {
                            SpUtils.setBooleanValue(ActicitySide.this, "phoneLoginAuth", true);
                        }
                        Intent intent = new Intent();
                        // This activity only clears the login flag and finishes; any receiver
                        // registered for the cn.lm.change.user action handles the switch.
                        intent.setAction("cn.lm.change.user");
                        ActicitySide.this.sendBroadcast(intent);
                        finish();
                    }
                });
                baseHintDialog.show();
            } else if (msg.what == HANDLER_GO_CONTACT) {
                // phoneNum comes from PhoneCallTask and is appended to "tel:" unchanged.
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                final Object phoneNum = msg.obj;
                final BaseHintDialog baseHintDialog = new BaseHintDialog(ActicitySide.this);
                baseHintDialog.setTitle("确认拨打电话提示");
                baseHintDialog.setContent("请确认是否立即联系客服");
                baseHintDialog.showBottomAction();
                baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                        startActivity(intent1);
                        finish();
                    }
                });
                baseHintDialog.show();
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });


    /**
     * 提供给网页调用的js接口
     */
    public static class SdkJs {
        /**
         * Static nested class, so it holds the activity explicitly. handler is copied at
         * construction, so later changes to the activity's field do not reach it.
         */
        Activity activity;
        WebView webView;
        Handler handler;

        public SdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity = activity;
            this.webView = webView;
            this.handler = handler;
        }


        @JavascriptInterface
        public String getUserInfo() {
            // Returns "" if a JSONException occurs. user_info and the game_id and version fields
            // are filled only when a session exists, and init_info only when an init result
            // exists. fuse_channel_info and ext_footer are each passed to ApiClient before being
            // added. Resulting shape:
            // {"user_info":{...},"fuse_channel_info":{...},"ext_footer":{...},"init_info":{"hongbao":...}}.
            String jsonStr = "";
            try {
                ApiClient apiClient = ApiClient.getInstance(activity);
                JSONObject object = new JSONObject();
                JSONObject userInfo = new JSONObject();
                JSONObject fuseChannelInfo = new JSONObject();
                JSONObject extFooter = new JSONObject();
                JSONObject initInfo = new JSONObject();
                if (CallbackResultService.mSession != null) {
                    userInfo.put("user_id", CallbackResultService.mSession.sessionId);
                    userInfo.put("name", CallbackResultService.mSession.userName);
                    userInfo.put("phone", CallbackResultService.mSession.mobile);
                    userInfo.put("email", CallbackResultService.mSession.email);
                    userInfo.put("password", CallbackResultService.mSession.password);
                    userInfo.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userInfo.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userInfo.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userInfo.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userInfo.put("age", CallbackResultService.mSession.age);

                    extFooter.put("game_version", PhoneInfoUtil.getPhoneSystem());// 手机系统
                    extFooter.put("platform_version", Constants.SDK_VERSION); // sdk 版本
                    fuseChannelInfo.put("game_id", CallbackResultService.mSession.gameId);

                }
                apiClient.getWebviewCommonsdkParms(fuseChannelInfo);  // 获取融合sdk 参数
                apiClient.getCommonsdkParms(extFooter);
                if (CallbackResultService.initResult != null)
                    initInfo.put("hongbao", CallbackResultService.initResult.getHongbao());
                object.put("user_info", userInfo);
                object.put("fuse_channel_info", fuseChannelInfo);  // 融合sdk 参数
                object.put("ext_footer", extFooter);
                object.put("init_info", initInfo);

                jsonStr = object.toString();


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 用户信息含密码，只记录长度
            LmGameLogger.d("android to js func userInfo length ===" + jsonStr.length());

            return jsonStr;
        }


        @JavascriptInterface
        public String getRoleInfo() {
            // Starts empty, so if buildJsonStr throws, the value is still empty and the catch
            // replaces it.
            String jsonStr = "";
            try {
                jsonStr = SdkCenterManger.getInstance().roleData.buildJsonStr();
                LmGameLogger.d("android to js func role ===" + jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                if (TextUtils.isEmpty(jsonStr)) {
                    jsonStr = "{}"; // 返回"{}"是为了防止js处理异常
                }
            }
            return jsonStr;
        }


        @JavascriptInterface
        public void showloginView() {

            // Only posts a message, because the confirmation dialog has to be built on the
            // handler's thread.
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
            }
        }


        @JavascriptInterface
        public void UpdatePassword(String passWord) {
            // Both password fields of the shared session get the new value. The database update
            // receives a fresh Session with only the password set, not the shared session.
            Session session = new Session();
            session.password = passWord;

            CallbackResultService.mSession.password = passWord;
            CallbackResultService.mSession.newPassword = passWord;
            UserDataBase.getInstance(activity).update(session);
        }

        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = new Session();
            session.mobile = mobile;
            // The page sends the string "false" to mean no mobile number: the cached session then
            // gets "", while the database update still receives "false".
            if ("false".equals(mobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            UserDataBase.getInstance(activity).update(session);
        }

        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            LmGameLogger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);

            Session session = new Session();
            session.realNameStatus = realNameStatus;
            // Only an existing cached session is changed, so a call made with no session has no
            // effect.
            if (CallbackResultService.mSession != null) { // 成功存储的时候 需要操作缓存
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }


        @JavascriptInterface
        public void updaterealName(String jsonStr) {
            LmGameLogger.d("updaterealNameStatus:=================data====" + jsonStr);

            // Null or empty input returns early, without notifying commonCallBack.
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            try {
                JSONObject mobsileInfo = new JSONObject(jsonStr);
                if (CallbackResultService.mSession != null) { // 成功存储的时候 需要操作缓存
                    // Both keys are required. If age is missing, getInt throws after
                    // realNameStatus has already been set; the catch logs the error and
                    // commonCallBack is not called.
                    CallbackResultService.mSession.realNameStatus = mobsileInfo.getInt("real_name_status");
                    CallbackResultService.mSession.age = mobsileInfo.getInt("age");

                }

                if (CallbackResultService.commonCallBack != null) {
                    CallbackResultService.commonCallBack.realNameOnFinish(jsonStr);
                }
            } catch (Exception e) {
                Log.e("fusion_lm_sdk", "updaterealName err" + e.getMessage());
            }
        }


        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int haveRPPrizeStatus) {
            Session session = new Session();
            session.attentionHavePrizeStatus = haveRPPrizeStatus;
            // Only the cached session gets the new status.
            CallbackResultService.mSession.attentionHavePrizeStatus = haveRPPrizeStatus;
        }

        @JavascriptInterface
        public void updateNotice(boolean noticeState) {
            // Stores the page's notice flag through PhoneInfoUtil, passing the boolean through
            // unchanged.
            if (noticeState) {
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {
                PhoneInfoUtil.setNoticeState(activity, false);
            }

        }

        @JavascriptInterface
        public void Services() {
            LmGameLogger.d("fusion_lm_sdk", "Services");
            // Without an init result there is no help URL, so a toast is shown instead.
            if (CallbackResultService.initResult == null) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            String url = CallbackResultService.initResult.getHelpUrl();
            // The help dialog opens only if the help URL contains an underscore. For example,
            // "a_b" splits into 2 parts and opens it; "ab" gives 1 part and nothing is shown.
            String[] st = url.split("_");
            try {
                if (st.length > 1) {
                    new HelpDialog(activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }

        }

        @JavascriptInterface
        public void PhoneCallTask(String phoneNum) {
            // Wraps the number in a HANDLER_GO_CONTACT message so the dial dialog runs on the
            // handler's thread; nothing happens if handler is null.
            Message message = Message.obtain();
            message.obj = phoneNum;
            message.what = HANDLER_GO_CONTACT;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }


        /**
         * Builds an intent whose action is the scheme string and whose component is the target
         * package's launcher activity. FLAG_ACTIVITY_NEW_TASK lets it start from the bridge, and
         * start failures are printed and ignored.
         */
        @JavascriptInterface
        public void openThird(String packageName, String scheme) {
            // 获取一个包管理器
            PackageManager pckMan = activity.getPackageManager();
            // 通过包名，获取apk对应的启动意图
            Intent intent = pckMan.getLaunchIntentForPackage(packageName);

            Intent schemeIntent = new Intent(scheme);
            schemeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 意图以一个新任务的形式启动
            // 获取另一个应用apk对应的默认跳转指定
            ComponentName componentName = intent.getComponent();
            // 赋值给当前的意图
            schemeIntent.setComponent(componentName);
            try {
                activity.startActivity(schemeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void copy() {
        }
    }


}
