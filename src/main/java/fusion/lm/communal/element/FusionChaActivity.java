/*
 * Shows a payment page in a WebView, hands app-launch links to other apps, and after the page
 * closes checks the order status with the server and reports the outcome to a static listener.
 * onCreate reads the page URL and order IDs from the launching Intent, then binds the views,
 * configures the WebView and installs its clients before the page loads. Page script can mark that
 * pay was clicked, or close the screen, through a bridge object. onDestroy runs the status check
 * only when that mark was set, five seconds later, with the network call on a worker thread; the
 * static listener and interface must be set by then.
 */
package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects the page address in the "url" extra of the launching Intent; closing through the close
 * button sets result code 1.
 */
public class FusionChaActivity extends Activity {

    WebView webview;

    String url;

    private String naf_orderId;
    private String cp_orderId;
    /**
     * Set from page script through payClick and read in onDestroy to decide whether the order
     * status is queried.
     */
    private boolean hasClickPay = false;

    private static final String TAG = "lmgame_sdk";
    private Activity activity;

    Map<String, String> wxExtraHeaders = new HashMap<>();
    ImageView button_close;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is resolved by name at run time rather than through R, so a resource with
        // this name must exist in the host package.
        int id = getResources().getIdentifier("fusion_lmsdk_commonsdk_cut", "layout", getPackageName());
        setContentView(id);

        activity = this;
        url = getIntent().getStringExtra("url");
        naf_orderId = getIntent().getStringExtra("");
        cp_orderId = getIntent().getStringExtra("");

        LmGameLogger.d(TAG, url + "");

        // Order matters: initView finds the WebView that the next two calls use, and interParce
        // loads the page only after the settings and the JS bridge are in place.
        initView();
        initSettings();
        interParce();
    }


    private void interParce() {

        // Returning true keeps a URL out of this WebView; returning false lets the WebView load it
        // itself.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                LmGameLogger.d("lmgame_http", url + "");

                // URLs beginning with the Base64-decoded prefix are opened by an external app
                // through ACTION_VIEW instead of loading in the page.
                if (url.startsWith(new String(Base64.decode(new String(new char[]{}), 0)))) {
                    try {

                        LmGameLogger.d("lmgame_http", new String(Base64.decode(new String(new char[]{}), 0)));

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String weChartstr = url;
                        Uri content_url = Uri.parse(weChartstr);
                        intent.setData(content_url);
                        startActivity(intent);

                    } catch (Exception e) {


                        // When no app handles the link, a toast is shown and the screen closes at
                        // once; any other failure also shows a toast and closes, then the
                        // exception is logged.
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, new String(Base64.decode(new String(new char[]{}), 0)));
                            FusionChaActivity.this.finish();
                            return true;
                        } else {
                            UIUtil.toastShortOnMain(activity, "");
                            FusionChaActivity.this.finish();
                        }


                        LmGameLogger.Ex("lmgame_http", e);
                    }

                    return true;
                }


                // Other app-launch links accepted by parseScheme also go out through ACTION_VIEW,
                // but here a failure leaves the page open and only toasts when no handler exists.
                if (parseScheme(url)) {
                    LmGameLogger.d("lmgame_http", new String(Base64.decode(new String(new char[]{}), 0)));


                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;

                    } catch (Exception e) {
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, new String(Base64.decode(new String(new char[]{}), 0)));
                        }
                        LmGameLogger.Ex("lmgame_http", e);

                        return true;
                    }

                }


                // Every remaining URL loads inside this WebView.
                return false;
            }
        });

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The User-Agent header goes only with this first request; later navigations inside the
        // page use the WebView's own headers.
        extraHeaders.put("User-Agent", "Android");
        webview.loadUrl(url, extraHeaders);


        // Installed after loadUrl; it only logs load progress and keeps the default alert
        // handling.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LmGameLogger.d("lmgame_http", newProgress + "");
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    private void initSettings() {
        WebSettings webSettings = webview.getSettings();
        // Mixed-content mode exists only from Lollipop on, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDatabaseEnabled(true);
        // Script must be enabled for the page to reach the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);

        DaqianCutJS daqianCutJS = new DaqianCutJS(this);
        // Page script reaches this object as window.webView; only its methods marked
        // @JavascriptInterface are callable.
        webview.addJavascriptInterface(daqianCutJS, "webView");


    }

    private void initView() {
        webview = (WebView) findViewById(getResources().getIdentifier("", "", getPackageName()));
        button_close = (ImageView) findViewById(getResources().getIdentifier("fusion_img_btn_close", "", getPackageName()));
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 tells the caller the user closed the page by hand.
                setResult(1);
                FusionChaActivity.this.finish();
            }
        });
    }

    /**
     * Returns true for URLs with the decoded prefix; on versions above M it also accepts URLs
     * containing both "platformapi" and "startapp", while on M and below only the prefix check
     * applies.
     */
    public boolean parseScheme(String url) {

        if (url.startsWith(new String(Base64.decode(new String(new char[]{}), 0)))) {


            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            } else {
                return false;
            }
        }


        return false;
    }

    /**
     * Its methods are called from JavaScript on a WebView thread, not on the UI thread.
     */
    public class DaqianCutJS {

        private Activity mContext;

        public DaqianCutJS(Activity mContext) {
            this.mContext = mContext;
        }


        @JavascriptInterface
        public void PayConfirm() {
            // Finishing the activity leads to onDestroy, which queries the order only if payClick
            // ran earlier.
            mContext.finish();
        }


        @JavascriptInterface
        public void payClick() {
            LmGameLogger.i("lmgame_http", "payClick");
            // Written on the bridge thread and read later on the main thread in onDestroy.
            hasClickPay = true;
        }


        @JavascriptInterface
        public void anLog(String p) {
            LmGameLogger.i("lmgame_http", "from js:" + p);
        }

    }

    /**
     * Listener and interface are static and shared by every instance; both must be set before a
     * delayed query runs, since query reads them directly.
     */
    public static void setINafsdkListener(FusionsdkListener listener) {
        globalListener = listener;
    }

    public static void setICommonInterface(CommonInterface commonInterface) {
        iCommonInterface = commonInterface;
    }

    public static FusionsdkListener globalListener;

    public static CommonInterface iCommonInterface;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a pay click no query is made and no listener callback fires.
        if (hasClickPay) {
            CommonInterface moduleFactory = ModuleFactory.getInstance().getChannelModule(activity);
            query(naf_orderId, cp_orderId, moduleFactory.getChannelName());
        } else {
            LmGameLogger.i(TAG, "NOT click");
        }
    }


    /**
     * Static and bound to the main looper, so a delayed post still runs after this activity has
     * finished.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    // Checks the order status after a delay and reports the result to the listener.
    private static void query(final String naf_orderId, final String cp_orderId, final String channelId) {

        // Waits 5000 ms, then moves the blocking server call onto a ThreadManager worker so the
        // main thread is not held.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> extraHeaders = new HashMap<>();
                        // Both order IDs go in the map handed to postNafCommonApi, under the keys
                        // order_id and cp_order_id.
                        extraHeaders.put("order_id", naf_orderId);
                        extraHeaders.put("cp_order_id", cp_orderId);
                        String polymerUrl = PolymerUrls.getInstance().getUrl(3, "order", "check_h5");
                        OrderStatus orderStatus = (OrderStatus) PolymerApiUtil.postNafCommonApi(iCommonInterface, polymerUrl, extraHeaders, OrderStatus.class);
                        LmGameLogger.d(TAG, orderStatus.toString());
                        try {
                            JSONObject jo = new JSONObject();
                            // The listener payload carries the CP order ID under "orderId";
                            // isStauts picks onPaySuc or onPayFail, and exceptions from building
                            // the JSON or from the listener are caught and printed.
                            jo.put("orderId", cp_orderId);
                            if (orderStatus.isStauts()) {
                                jo.put("", "");
                                LmGameLogger.d("lmgame_http", jo.toString() + "");
                                globalListener.onPaySuc(jo.toString());
                            } else {
                                jo.put("", "");
                                LmGameLogger.d("lmgame_http", jo.toString() + "");
                                globalListener.onPayFail(jo.toString());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 5000);

    }


}
