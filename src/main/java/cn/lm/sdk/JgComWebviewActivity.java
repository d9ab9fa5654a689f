/*
 * Shows a web page in a WebView, taking its address from the "webview_url" intent extra, and gives
 * the page's script native account actions through a bridge registered as "QXSDK". onCreate builds
 * the layout and calls initProgressWebView, which sets up the view and loads the page, or a
 * network-error message when offline. It also installs clients that route tel: and http(s) links,
 * shorten titles and open a file picker. Picked files come back through onActivityResult to
 * whichever pending ValueCallback matches the request code. Closing the page asks the fusion SDK
 * whether to show a questionnaire icon, reports the answer through the static callback, then
 * finishes.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseActivity;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.ProgressWebView;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ResIdManger;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.bean.UserExtraData;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

public class JgComWebviewActivity extends BaseActivity {

    private Activity activity;
    private ProgressWebView progressWebView;
    private TextView titleView;
    private String url;
    /**
     * Single-Uri callback waiting for a result under FILECHOOSER_RESULTCODE; it is set by
     * openFileChooserImpl and cleared after one delivery in onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri> uploadFile;
    /**
     * The two request codes tell onActivityResult which pending callback to fill, so they must
     * stay different.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private Context mContext;

    /**
     * Static, so a caller can register it through setCallBack before the activity starts; every
     * instance shares it, and it stays until it is replaced.
     */
    private static SdkCallBack mcallBack;
    /**
     * Array callback handed over by onShowFileChooser; it is cleared once onActivityResult has
     * delivered a result.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Held in a field so that both button listeners created in showloginView can dismiss the same
     * dialog.
     */
    private BaseHintDialog baseHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        activity = this;
        url = getIntent().getStringExtra("webview_url");
        // With no url the activity finishes without inflating a layout or creating the WebView.
        // progressWebView then stays null, which is why onActivityResult, doFinish and onDestroy
        // check it.
        if (TextUtils.isEmpty(url)) {
            ToastUitl.ToastMessage(this, "url为空");
            finish();
        } else {
            LmGameLogger.d(url);
            try {
                // 设置webview可以开启硬件加速
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // requestWindowFeature must run before setContentView; Android throws if a feature is
            // requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(ResIdManger.getResId(this, "layout", "lmsdk_webview_page"));
            Button back = (Button) findViewById(ResIdManger.getResId(this, "id", "pb_webview_back"));
            // The layout's back button is hidden, so the system back key through onBackPressed is
            // the only way to step back through page history.
            back.setVisibility(View.GONE);
            titleView = (TextView) findViewById(ResIdManger.getResId(this, "id", "pb_webview_title"));
            ImageView close = (ImageView) findViewById(ResIdManger.getResId(this, "id", "pb_close"));
            // The close icon does not finish the activity itself. The activity finishes only
            // inside the questionnaire callbacks, and only when a callback has been registered.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭弹窗，去验证下是否显示问卷小图标
                    checkQuestionnaire();
                }
            });
            initProgressWebView(this);
        }
    }

    public class SdkJs {

        private Activity mContext;

        public SdkJs(Activity context) {
            mContext = context;
        }

        /**
         * Returns a JSON string such as
         * {"user_info":{...},"fuse_channel_info":{...},"ext_footer":{...}}. The first object holds
         * the shared session's fields and stays empty when no session exists, and ApiClient fills
         * the other two. A JSONException makes the method return an empty string.
         */
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject user_info = null;
            JSONObject ext_footer = null;
            JSONObject channel_info = null;
            JSONObject js_root = null;
            ApiClient mApiClient;
            String mmsm = "";
            try {
                mApiClient = ApiClient.getInstance(mContext);
                js_root = new JSONObject();
                user_info = new JSONObject();
                channel_info = new JSONObject();
                ext_footer = new JSONObject();
                if (CallbackResultService.mSession != null) {
                    user_info.put("user_id", CallbackResultService.mSession.sessionId);//用户id
                    user_info.put("name", CallbackResultService.mSession.userName);//用户名称
                    user_info.put("phone", CallbackResultService.mSession.mobile);//手机号码
                    user_info.put("email", CallbackResultService.mSession.email);//邮箱
                    user_info.put("password", CallbackResultService.mSession.password);//用户密码
                    user_info.put("charge_limit", CallbackResultService.mSession.chargeLimit);//是否受限
                    user_info.put("real_name_status", CallbackResultService.mSession.realNameStatus);//是否实名
                    user_info.put("login_real_name_cfg",CallbackResultService.mSession.loginRealNameCfg);//是否打开实名认证
                    user_info.put("charge_limit_view_cfg",CallbackResultService.mSession.chargeLimitViewCfg);//是否打开充值限制配置
                    user_info.put("age",CallbackResultService.mSession.age);//年龄
                }
                LmGameLogger.d(channel_info.toString());
                mApiClient.getWebviewCommonsdkParms(channel_info);
                mApiClient.getCommonsdkParms(ext_footer);
                js_root.put("user_info", user_info);
                js_root.put("fuse_channel_info", channel_info);
                js_root.put("ext_footer", ext_footer);
                mmsm = js_root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 返回内容含密码，不写入日志
            LmGameLogger.d("android to js func userInfo");
            return mmsm;
        }

        public void copy() {

        }

        /**
         * Script calls arrive off the UI thread, so dialog creation and display are posted to it
         * with runOnUiThread.
         */
        @JavascriptInterface
        public void showloginView() {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baseHintDialog = new BaseHintDialog(mContext);
                    baseHintDialog.setTitle("切换账号提示");
                    baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                    baseHintDialog.showBottomAction();
                    baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseHintDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        // Confirm action: close the dialog, step the page back one entry, and send
                        // the "cn.lm.change.user" broadcast so a registered receiver can perform
                        // the account switch. The other listener only dismisses.
                        @Override
                        public void onClick(View v) {
                            baseHintDialog.dismiss();
                            progressWebView.goBack();
                            Intent intent = new Intent();
                            intent.setAction("cn.lm.change.user");
                            mContext.sendBroadcast(intent);
                        }
                    });
                    baseHintDialog.show();
                }
            });
        }

        /**
         * Writes the new password to both password and newPassword on the shared session, then
         * passes a fresh Session that carries only the password to UserDataBase.update.
         * CallbackResultService.mSession must be non-null here, or the call throws.
         */
        @JavascriptInterface
        public void UpdatePassword(String password) {
            Session session = new Session();
            session.password = password;
            CallbackResultService.mSession.password = password;
            CallbackResultService.mSession.newPassword = password;
            UserDataBase db = UserDataBase.getInstance(mContext);
            db.update(session);
        }

        /**
         * The page sends the literal "false" to mean no bound phone; it is stored as an empty
         * string, and any other value is stored as given.
         */
        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = new Session();
            session.mobile = mobile;
            if (mobile.equals("false")) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            UserDataBase.getInstance(mContext);

        }

        /**
         * Changes only the in-memory session, so the next getUserInfo call reports the new
         * real-name status.
         */
        @JavascriptInterface
        public void updaterealNameStatus(int status) {
            Session session = new Session();
            session.realNameStatus = status;
            CallbackResultService.mSession.realNameStatus = status;
        }

        /**
         * Stores the notice toggle through PhoneInfoUtil so that it outlives this page.
         */
        @JavascriptInterface
        public void updateNotice(boolean isOpen) {
        if (isOpen) {
                PhoneInfoUtil.setNoticeState(mContext, true);
            } else {
                PhoneInfoUtil.setNoticeState(mContext, false);
            }
        }

        /**
         * Opens the help dialog only when the help URL contains at least one "_". For example,
         * "a_b" splits into two parts and the dialog shows, while "ab" gives one part and nothing
         * happens. Errors raised inside the try show a short toast.
         */
        @JavascriptInterface
        public void Services() {
            String helpBackTitle = CallbackResultService.initResult.getHelpUrl();
            String[] parysBackTitle = helpBackTitle.split("_");//将信息按照"_"来分割
            try {
                if (parysBackTitle.length > 1) {
                    HelpDialog helpDialog = new HelpDialog(mContext);
                    helpDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 初始化webview
     *
     * @param context
     */
    private void initProgressWebView(Context context) {
        this.mContext = context;
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);//滚动条
        progressWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条
        // Registered before any page loads, so page script can call window.QXSDK methods as soon
        // as the page runs.
        progressWebView.addJavascriptInterface(new SdkJs(this), "QXSDK");
        FrameLayout content = (FrameLayout) findViewById(ResIdManger.getResId(this, "id", "pb_webview_container"));
        content.addView(progressWebView);
        WebSettings webSettings = progressWebView.getSettings();

        // 设置字体缩放倍数，默认100
        webSettings.setTextZoom(75);
        //允许访问文件
        webSettings.setAllowFileAccess(true);

        //设置布局方式 default = NORMAL, 有SINGLE_COLUMN,NARROW_COLUMNS
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //支持缩放
        webSettings.setSupportZoom(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //保存密码
        webSettings.setSavePassword(true);
        //设置使用内置的缩放机制
        webSettings.setBuiltInZoomControls(false);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        //多窗口
        webSettings.setSupportMultipleWindows(false);
        //设置域存储是否启用。默认false
        webSettings.setDomStorageEnabled(true);
        //设置是否启用JS。默认false
        webSettings.setJavaScriptEnabled(true);
        //设置是否开启定位。默认false。
        webSettings.setGeolocationEnabled(true);

        //设置数据库路径
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());

        //设置地理定位数据库路径
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());

        //原生插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);


        // createInstance must run before getInstance, which throws if no instance has been created
        // yet.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        if (ApiClient.isNetworkConnected(this)) {
            progressWebView.loadUrl(url);//加载url
        } else {
            // Without a network the view shows a plain error message instead of the URL; the
            // charset goes in the MIME type because the encoding argument is null.
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }
        progressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LmGameLogger.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LmGameLogger.d("onPageFinished");

            }

            // Returning false lets the WebView load the link itself, while returning true means
            // this method has handled it. tel: links open the dialer. An http(s) link is reloaded
            // here only when history exists, the hit type is known and its extra lacks the portal
            // marker. For example, any link on the first page returns false because canGoBack is
            // false. Any other scheme, such as mailto:, returns true and nothing loads.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LmGameLogger.d("hitTestResult = " + hitTestResult);
                LmGameLogger.d("url = " + url);
                // 如果是拨号
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // 如果是http/https
                else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // 判断页面BACK(返回)
                    if (view.canGoBack()) {
                        if (hitTestResult == null) {
                            LmGameLogger.d("!view.canGoBack()");
                            return false;
                        } else {
                            // 点击位置类型未知时交给WebView处理
                            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                return false;
                            }
                            if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.portal.example")) {
                                return false;
                            } else {
                                view.loadUrl(url);
                                return true;
                            }
                        }

                    } else {
                        LmGameLogger.d("!view.canGoBack()");
                        return false;
                    }

                }
                return true;
            }

        });

        progressWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            // Returning true tells the WebView that filePathCallback will be answered later, which
            // happens in onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LmGameLogger.d("webview title:" + view.getTitle());
                // When offline the title bar reads a network-error text. Otherwise a non-empty
                // page title is shown and cut to its first 10 characters plus "...", so a
                // 14-character title shows 10 characters and the ellipsis. An empty title leaves
                // the previous text in place.
                if (!ApiClient.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                } else {
                    if (titleView != null) {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            String viewTitle = view.getTitle();
                            if (viewTitle.length() > 10) {
                                viewTitle = viewTitle.substring(0, 10) + "...";
                            }
                            titleView.setText(viewTitle);
                        }

                    }
                }
            }
        });
    }

    /**
     * Stores the single-Uri callback, then opens a chooser for any openable file under request
     * code FILECHOOSER_RESULTCODE.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        LmGameLogger.d("open FileChooser");
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Wraps a GET_CONTENT request for any openable type in a system chooser; the pick returns
     * under FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        LmGameLogger.d("open FileChooser For Android5");
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");


        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * A cancelled pick or missing data delivers null to the single-Uri callback and an empty array
     * to the array callback; only intent.getData() is read. Each callback is nulled after delivery
     * so that a later picker starts without a stale one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LmGameLogger.d("webview onActivityResult");

        if (progressWebView != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                LmGameLogger.d("onActivityResult FILECHOOSER_RESULTCODE");
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                LmGameLogger.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
                if (null == mUploadMessageForAndroid5) {
                    return;
                }
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    private void doFinish() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 小按钮入口
     */
    public void checkQuestionnaire() {
        FusionUserExtraData params = UserExtraData.getParams();
        if (params != null) {
            FusionCommonSdk.getInstance().FusionCheckShowQuestionnaire(activity, params, new ShowQuestionCallback() {
                @Override
                public void onSuccess(int code, String msg) {
                    //显示icon
                    LmGameLogger.i("显示icon");
                    SdkCallBack callBack = JgComWebviewActivity.getCallBack();
                    if (callBack != null) {
                        callBack.callback(0, "");
                        finish();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    //不用显示
                    LmGameLogger.e("不用显示");
                    SdkCallBack callBack = JgComWebviewActivity.getCallBack();
                    if (callBack != null) {
                        callBack.callback(1, "");
                        finish();
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so that its resources are released with
        // the activity.
        if (progressWebView != null) {
            progressWebView.destroy();
        }
    }

    public static SdkCallBack getCallBack() {
        return mcallBack;
    }

    /**
     * Replaces the shared callback for every instance; a later call overrides an earlier one.
     */
    public static void setCallBack(SdkCallBack mcallBack) {
        JgComWebviewActivity.mcallBack = mcallBack;
    }
}
