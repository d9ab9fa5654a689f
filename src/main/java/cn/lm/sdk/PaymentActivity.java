/*
 * Runs a payment screen for one order passed in as a PayInfo extra. onCreate picks a landscape or
 * portrait layout, wires the views, configures a CircleWebView and asks the server for encrypted
 * pay links. The two pay buttons then either load the "alipay" link in the WebView or open the URL
 * returned for the "wechat" link in another app. Redirects to pay schemes are sent out as intents.
 * Whether hasClickPay is set when the activity is destroyed decides what happens next: either a
 * static handler polls the order status every three seconds and reports success or failure through
 * CallbackResultService.chargeCallBack, or a failure is reported at once.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseActivity;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import fusion.lm.communal.ui.CircleWebView;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.means.callback.ActivityCallBacks;
import fusion.lm.means.module.CommonInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值 计费界面
 */

public class PaymentActivity extends BaseActivity {
    private static final String TAG = "lmgame_sdk";
    public static CommonInterface iCommonInterface;
    private CircleWebView webview;
    private String url;
    private ImageView closeBtn;
    /**
     * Handler and runnable made fresh by each check() call; the runnable is posted once on that
     * call's handler.
     */
    private static Handler handler;
    private static Runnable runnable;
    private PayInfo info;
    private LinearLayout chargeList;
    private LinearLayout button1, button2;
    private String wechaLink, aliLink;
    /**
     * Main-looper handler used by query() to delay each status request by five seconds.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean iswechatPay = false;
    /**
     * Filled by onReceivedError with a URL the WebView could not load, and later opened by the JS
     * bridge's openOther.
     */
    private String unKnownUrl = ""; // 跳转到客户端支付url
    /**
     * Last URL reported by onPageStarted or onPageFinished.
     */
    String webviewUrl = "";
    private Activity activity;
    private LinearLayout showContent;
    /**
     * Game-side order id, read from PayInfo.getCallbackInfo; it goes into both status requests and
     * result JSON.
     */
    private String cp_orderId;
    /**
     * Order id from PayInfo.getOrder_id, sent as order_id when polling.
     */
    private String naf_orderId;
    /**
     * Static so the status query can still reach it from background tasks after the activity has
     * been destroyed.
     */
    private static String basic_url_order_query;
    private ImageView button_close;

    public static void setICommonInterface(CommonInterface iCommonInterface) {
        PaymentActivity.iCommonInterface = iCommonInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layouts and view ids are looked up by name with getIdentifier at run time, so they must
        // exist in the host app's resources under exactly these names.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(getResources().getIdentifier("jgsdk_charge_cut_land", "layout", getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("jgsdk_charge_cut", "layout", getPackageName()));
        }

        activity = this;

        // If no intent is found, the activity stays open with only its layout: no views are wired
        // and no request is made.
        Intent intent = getIntent();
        if (intent == null) {
            ToastUitl.ToastMessage(activity, "获取参数错误！");
            return;
        }

        // Expects the PayInfo stored under "params" by startChargeActivity; the getters on the
        // next lines assume it is present.
        info = intent.getParcelableExtra("params");

        naf_orderId = info.getOrder_id();
        cp_orderId = info.getCallbackInfo();
        basic_url_order_query = info.getPayOrderQuery();

        // Order matters: initView finds the WebView that initSettings sizes and configures and
        // that interParce attaches clients to; getParceLink fetches the links the pay buttons
        // later load.
        initView();
        initSettings();
        interParce();
        getParceLink(info, "wap", "apptoh5");

        // 设置点击非Dialog区域是否可取消
        setFinishOnTouchOutside(false);

    }

    /**
     * Posts the order and role data to the parce endpoint, then decrypts the reply to fill
     * wechaLink and aliLink. If this fails at any stage, both links stay empty and the pay buttons
     * do nothing.
     */
    private void getParceLink(final PayInfo info, String pay_tag, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", info.getUid());
        params.put("server_id", info.getServerId() + "");
        params.put("server_name", info.getServerName());
        params.put("role_id", info.getRoleId());
        params.put("user_name", info.getRoleName());
        params.put("fee", info.getAmount() + "");
        // The key names are crossed over: callback_info carries getOrder_id and cpOrderId carries
        // getCallbackInfo.
        params.put("callback_info", info.getOrder_id());
        params.put("cpOrderId", info.getCallbackInfo());
        params.put("timestamp", info.getTimesTamp());
        params.put("sdk", "android");
        params.put("device", PhoneInfo.getInstance(activity).deviceInfo);
        params.put("app_name", activity.getPackageName());
        params.put("notify_url", PolymerUrls.getInstance().getBaseUrl(3).toString() + "daqian_notify.php");
        params.put("pay_is_phone", "1");
        params.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        params.put("app_key", PolymerParams.getInstance().getFusionAppKey());
        // The signature is the MD5 of eight values concatenated with no separator, in this order:
        // uid, server_id, server_name, role_id, callback_info, notify_url, timestamp, app_key. The
        // other parameters are not signed.
        String sign = EncoderUtil.encodeByMD5(params.get("uid") + params.get("server_id") +
                params.get("server_name") + params.get("role_id") + params.get("callback_info") +
                params.get("notify_url") + params.get("timestamp") + params.get("app_key"));
        params.put("sign", sign);
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(activity).parce(params), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                LmGameLogger.i(TAG, response.toString());
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 0) {
                        //可以获取到支付链接
                        if (json.has("data")) {
                            // The payload is data.d. The key comes from the MD5 of data.ts written
                            // twice in a row and then passed through StrUtil.getEvenStr.
                            String d = json.getJSONObject("data").getString("d");
                            String ts = json.getJSONObject("data").getString("ts");
                            String md5Key = EncoderUtil.encodeByMD5(ts);
                            String decrypt = Encryption.decrypt(d, StrUtil.getEvenStr(md5Key + md5Key));
                            LmGameLogger.i(TAG, "decrypt result:" + decrypt);
                            // The decrypted text must be JSON with a "list" array of objects, each
                            // holding a "url".
                            JSONArray array = new JSONObject(decrypt).getJSONArray("list");
                            for (int index = 0; index < array.length(); ++index) {
                                JSONObject data = array.getJSONObject(index);
                                String msg = data.getString("url");
                                // Links are sorted by substring only. A later match overwrites an
                                // earlier one, and a URL containing both words sets both fields.
                                if (msg.contains("wechat")) {
                                    wechaLink = msg;
                                }
                                if (msg.contains("alipay")) {
                                    aliLink = msg;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                LmGameLogger.e(TAG, e.toString());
            }
        });
    }

    /**
     * Set by an "h5alipay" page load, by the page's PayConfirm call or by a WeChat link response.
     * In onDestroy it chooses between polling the order status and reporting failure straight
     * away.
     */
    private boolean hasClickPay = false;

    /**
     * Installs the WebView client and chrome client, loads the current url, and routes pay-scheme
     * links out to other apps.
     */
    private void interParce() {
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webviewUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webviewUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LmGameLogger.d(TAG, "加载失败:" + failingUrl);
                // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME. The unloadable URL is kept for
                // openOther and a fallback page is shown in its place.
                if (errorCode == -10) {
                    unKnownUrl = failingUrl;
                    StringBuilder retUrl = new StringBuilder();
                    retUrl.append("https://mduser.example/v1/alipay404?");
                    // Only schemes starting with "alipay" add type=alipay. Any other scheme gets
                    // the fallback URL with an empty query.
                    if (failingUrl.startsWith("alipay")) {
                        retUrl.append("type=alipay");
                    }
                    LmGameLogger.d(TAG, "加载404:" + retUrl.toString());
                    view.loadUrl(retUrl.toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handles weixin pay links itself by firing ACTION_VIEW. It returns true in every
                // branch, so the WebView never tries to load this scheme.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        LmGameLogger.d(TAG, "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // An ActivityNotFoundException message contains "No Activity found". That
                        // case gets the not-installed toast; every other failure gets a generic
                        // toast. Both close the activity.
                        if (e.getMessage().contains("No Activity found")) {
                            toast("微信未安装或者版本太低.");
                            finish();
                            return true;
                        }
                        toast("支付异常");
                        finish();
                    }
                    return true;
                }
                // Alipay-style links go to an external app. If no app can take the intent, the
                // user is offered the install dialog instead.
                if (parseScheme(url)) {
                    LmGameLogger.d(TAG, "准备调起支付宝..");
                    dismissLoading();
                    try {
                        Intent intent = new Intent(
                                "android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        goDownloadAlipay();
                        dismissLoading();
                    }
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });
        Map<String, String> maps = new HashMap<>();
        maps.put("User-Agent", "Android");
        // On Android 4.4.3 and 4.4.4 no Referer header is sent. Instead an inline page is loaded
        // with the game-center URL as its base, and its script navigates to url.
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            webview.loadDataWithBaseURL(Constants.BASIC_GAMECENTER_URL, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
        } else {
            maps.put("Referer", Constants.BASIC_GAMECENTER_URL);
            webview.loadUrl(url, maps);
        }
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // Any progress event on a page whose URL contains "h5alipay" shows the loading dialog
            // and marks the payment as started. Progress 100 hides the dialog again.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (view != null && !TextUtils.isEmpty(view.getUrl())) {
                    if (view.getUrl().contains("h5alipay")) {
                        showLoading("");
                        hasClickPay = true;
                    }
                    if (newProgress == 100) {
                        dismissLoading();
                        // A fully loaded page whose URL holds both "wap_return" and "alipayH5"
                        // unwinds the history and closes the screen.
                        if (view.getUrl().contains("wap_return") && view.getUrl().contains("alipayH5")) {
                            doFinish();
                        }
                    }
                }
                // The WebView is made visible on every progress event, even while the charge list
                // is still shown.
                webview.setVisibility(View.VISIBLE);
                LmGameLogger.d(TAG, "进度.." + newProgress + ":" + view.getUrl());
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        LmGameLogger.e(TAG, "onResume");
    }

    /**
     * 去下载支付宝的客户端
     */
    void goDownloadAlipay() {
        // The first bottom action closes the dialog and the screen. The second opens the download
        // page in a browser and leaves this screen open.
        final BaseHintDialog dialog = new BaseHintDialog(this);
        dialog.setTitle("提示");
        dialog.setContent("未检测到支付宝客户端，请安装后重试。");
        dialog.showBottomAction();
        dialog.setBottomActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doFinish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://d.alipay.com");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        dialog.show();
    }

    public boolean parseScheme(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }

        if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        }
        return false;
    }

    /**
     * The cast requires the WebView's parent to be a LinearLayout.
     */
    private void initSettings() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webview
                .getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The WebView is 80% of the screen width; for example, 1080 px wide gives 864.
        Double newX = dm.widthPixels * 0.8;
        lp.width = newX.intValue();
        webview.setLayoutParams(lp);
        WebSettings settings = webview.getSettings();

        // Mixed-content mode only exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT>=21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(false);
        // The bridge is exposed to page scripts as window.webView.
        DaqianCutJS dq_alipay = new DaqianCutJS(this);
        webview.addJavascriptInterface(dq_alipay, "webView");

    }

    /**
     * Methods that page JavaScript can call. They run on the WebView's JavaScript thread, not the
     * UI thread.
     */
    public class DaqianCutJS {
        private Activity mContext;

        public DaqianCutJS(Activity mContext) {
            this.mContext = mContext;
        }

        /**
         * Marks the payment as started before finishing, so onDestroy starts status polling
         * instead of reporting failure.
         */
        @JavascriptInterface
        public void PayConfirm() {
            hasClickPay = true;
            mContext.finish();
        }

        @JavascriptInterface
        public void anLog(String log) {
            Log.i(TAG, "from js:" + log);
        }

        @JavascriptInterface
        public void openOther() {
            // Switches to the UI thread to start the intent. It does nothing until onReceivedError
            // has stored a URL.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(unKnownUrl)) {
                        return;
                    }
                    try {
                        Intent intent = new Intent(
                                "android.intent.action.VIEW", Uri.parse(unKnownUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        goDownloadAlipay();
                        dismissLoading();
                    }
                }
            });

        }

        /**
         * Shows HelpDialog only when the init result exists and its help URL splits on "_" into at
         * least two parts. For example, "a_b" shows it and "ab" does nothing; the URL itself is
         * not passed to the dialog.
         */
        @JavascriptInterface
        public void Services() { // 这个是联系客服方法
            if (CallbackResultService.initResult == null) {
                return;
            }
            String helpUrl = CallbackResultService.initResult.getHelpUrl();
            String[] object = helpUrl.split("_");
            try {
                if (object.length > 1) {
                    HelpDialog dialog = new HelpDialog(PaymentActivity.this.activity);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PaymentActivity.this.activity, "异常", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Wires the close controls and the two pay buttons. The top close button also sets result code
     * 1, while the other two only finish.
     */
    private void initView() {
        webview = (CircleWebView) findViewById(getResources().getIdentifier("fusion_lm_webview", "id", getPackageName()));

        button_close = (ImageView) findViewById(getResources().getIdentifier("fusion_img_btn_close", "id", getPackageName()));
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });

        showContent = (LinearLayout) findViewById(getResources().getIdentifier("show_content_cg", "id", getPackageName()));
        closeBtn = (ImageView) findViewById(getResources().getIdentifier("jg_close_btn", "id", getPackageName()));
        showContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chargeList = (LinearLayout) findViewById(getResources().getIdentifier("charge_list", "id", getPackageName()));
        button1 = (LinearLayout) findViewById(getResources().getIdentifier("jgsdk_alipay_ll", "id", getPackageName()));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until getParceLink has found a link containing "alipay"; after that, the
                // link is loaded in the WebView in the same way as interParce.
                if (TextUtils.isEmpty(aliLink)) {
                    return;
                }
                webview.setVisibility(View.VISIBLE);
                chargeList.setVisibility(View.GONE);
                url = aliLink;
                Map<String, String> maps = new HashMap<>();
                maps.put("User-Agent", "Android");
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    webview.loadDataWithBaseURL(Constants.BASIC_GAMECENTER_URL, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                } else {
                    maps.put("Referer", Constants.BASIC_GAMECENTER_URL);
                    webview.loadUrl(url, maps);
                }
            }
        });
        button2 = (LinearLayout) findViewById(getResources().getIdentifier("jgsdk_wechatpay_ll", "id", getPackageName()));
        // Posts to the WeChat link and treats the raw response body as a URL to open in another
        // app. The activity finishes either way, and because hasClickPay is already set on
        // success, polling starts.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(wechaLink)) {
                    return;
                }
                showLoading("");
                webview.setVisibility(View.VISIBLE);
                chargeList.setVisibility(View.GONE);
                HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, wechaLink, null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hasClickPay = true;
                        iswechatPay = true;
                        url = response;
                        dismissLoading();
                        Intent intent;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            // The not-installed toast appears only when the returned URL has the
                            // weixin scheme. Other failures to open it pass silently.
                            if (url.startsWith("weixin")){
                                ToastUitl.ToastMessage(activity,"请先安装微信");
                            }
                        }finally {
                            finish();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        LmGameLogger.e(TAG, "转换error：" + error.toString());
                        dismissLoading();
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Back is routed through doFinish, so it unwinds WebView history before closing.
     */
    @Override
    public void onBackPressed() {
        doFinish();
    }

    /**
     * While the WebView reports back history, this goes back one page and calls itself again; then
     * it calls finish().
     */
    private void doFinish() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            if (webview == null) {
                return;
            }
            doFinish();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling lives on the static thandler and trunnable, so it keeps running after the
        // activity is gone. Every three seconds trunnable calls check() and reposts itself until
        // check clears the pair.
        if (hasClickPay) {
            thandler = new Handler();
            trunnable = new Runnable() {
                @Override
                public void run() {
                    check(naf_orderId, cp_orderId);
                    if (thandler != null && trunnable != null) {
                        thandler.postDelayed(trunnable, 3000);
                    }
                }
            };
            thandler.postDelayed(trunnable, 3000);
        } else {
            // With no payment started, failure is reported as the plain text "支付失败", not the JSON
            // sent when polling times out.
            if (CallbackResultService.chargeCallBack != null) {
                CallbackResultService.chargeCallBack.callback(1, "支付失败");
            }
        }
        if (webview != null) {
            webview.destroy();
        }
    }

    /**
     * Static so the poll loop outlives the activity. They are set to null on success or final
     * failure, and that stops the reposting.
     */
    static Handler thandler;
    static Runnable trunnable;

    /**
     * Each call posts one step of the poll. That step stops the loop if a query has succeeded,
     * reports failure after five queries have all finished, or otherwise starts another query.
     * Nothing happens while the app is in the background, although trunnable keeps rescheduling.
     */
    private void check(final String naf_orderId, final String cp_orderId) {
        if (ActivityCallBacks.getIsBackGround())
            return;

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {

                if (isSuccess) {
                    LmGameLogger.i("countTime", "check pay success");
                    if (thandler != null && trunnable != null) {
                        thandler.removeCallbacks(trunnable);
                    }
                    thandler = null;
                    trunnable = null;
                } else if (countTime == 5 && !isSuccess) {
                    // Example: checks about 3 s apart send queries that start about 5 s later, so
                    // the sixth check can come while the fifth query is still pending. It then
                    // returns and waits for a later tick to report the failure.
                    if (finishedQueries.get() < countTime) {
                        return;
                    }
                    try {
                        LmGameLogger.i("countTime", "check pay fail");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("orderId", cp_orderId);
                        jsonObject.put("ext", "支付失败");
                        if (CallbackResultService.chargeCallBack != null) {
                            CallbackResultService.chargeCallBack.callback(1, jsonObject.toString());
                        }
                        if (thandler != null && trunnable != null) {
                            thandler.removeCallbacks(trunnable);
                        }
                        thandler = null;
                        trunnable = null;
                        // The counters are reset so a later poll on this instance would start from
                        // zero.
                        countTime = 0;
                        finishedQueries.set(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    query(naf_orderId, cp_orderId);
                    countTime++;
                    LmGameLogger.i("countTime", "check Time:" + countTime);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * countTime counts queries started, isSuccess is set by a successful query, and
     * finishedQueries counts queries that have ended, including ones that threw.
     */
    private int countTime = 0;
    private boolean isSuccess = false;
    private final AtomicInteger finishedQueries = new AtomicInteger();

    /**
     * Waits five seconds on the main looper, then sends the status request on a ThreadManager
     * worker thread. finishedQueries is incremented in a finally block, so a failed request still
     * counts toward the five-query limit.
     */
    private void query(final String naf_orderId, final String cp_orderId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        Map<String, String> params = new HashMap<>();
                        params.put("order_id", naf_orderId);
                        params.put("cp_order_id", cp_orderId);
                        OrderStatus orderStatus = (OrderStatus) PolymerApiUtil.postNafCommonApi(CallbackResultService.channelName, Constants.SDK_VERSION,
                                basic_url_order_query, params, OrderStatus.class);
                        LmGameLogger.e(TAG, "转换orderStatus：" + orderStatus.toString());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderId", cp_orderId);

                            // The !isSuccess guard means success is reported once, even when
                            // several queries in flight all return a paid status.
                            if (orderStatus.isStauts() && !isSuccess) {
                                isSuccess = true;
                                countTime = 0;
                                LmGameLogger.e(TAG, "支付成功");
                                jsonObject.put("ext", "支付成功");
                                jsonObject.put("amount", orderStatus.getAmount());
                                jsonObject.put("type", orderStatus.gettype());
                                jsonObject.put("equal_date", orderStatus.getEqual_date());
                                jsonObject.put("equal_money", orderStatus.getEqual_money());
                                jsonObject.put("money", orderStatus.getMoney());
                                jsonObject.put("odds_date", orderStatus.getOdds_date());
                                jsonObject.put("odds_money", orderStatus.getOdds_money());
                                if (CallbackResultService.chargeCallBack != null) {
                                    CallbackResultService.chargeCallBack.callback(0, jsonObject.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        } finally {
                            finishedQueries.incrementAndGet();
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Entry point for callers: the PayInfo is stored under "params", which is the key onCreate
     * reads.
     */
    public static void startChargeActivity(Context context, PayInfo pay) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("params", pay);
        context.startActivity(intent);
    }

    /**
     * Single loading dialog. dismissLoading sets it to null, so the next showLoading builds a new
     * one.
     */
    private Dialog dialog;

    /**
     * Does nothing before onCreate has set activity. Otherwise it reuses the existing dialog, so
     * repeated progress events do not stack dialogs.
     */
    public void showLoading(String strTip) {
        if (activity == null) {
            return;
        }
        if (dialog == null) {
            dialog = DialogHelper.showProgress(activity, strTip, false);
        }
        dialog.show();
    }

    /**
     * The reference is cleared in finally even if dismiss throws, so a broken dialog is not
     * reused.
     */
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dialog = null;
        }
    }

}
