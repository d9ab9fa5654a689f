/*
 * Shows a payment sheet for the order in the PayInfo extra, fetches a signed and encrypted list of
 * payment links, and sends the chosen link either into the embedded WebView or to an external app
 * through an ACTION_VIEW intent. onCreate builds the views, configures the WebView, installs its
 * client callbacks and starts the link request, whose response fills aliLink and wechaLink for the
 * confirm button. hasClickPay, set once a payment step is reached, decides in onDestroy whether to
 * start polling the order status or to report failure at once. Polling uses static handler and
 * runnable pairs: check issues up to five delayed worker-thread queries and reports through
 * CallbackResultService.chargeCallBack.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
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
import cn.lm.sdk.ui.NetImageView;
import fusion.lm.communal.ui.CircleWebView;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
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

public class PaymentActivity_T  extends BaseActivity {
    private static final String TAG = "lmgame_sdk";
    private Activity activity;
    private TextView totalPrice;
    private String url ;
    private CircleWebView webview;
    private ImageView button_close;
    private boolean iswechatPay = false;
    private LinearLayout showContent;
    private ImageView closeBtn;
    /**
     * Holds the last URL that failed with an unsupported scheme in onReceivedError; the JS bridge
     * method openOther reopens it through an intent.
     */
    private String unKnownUrl = "";
    /**
     * Bound to the main looper and static, so it is shared by every instance; query uses it to
     * delay each status request by 5000 ms.
     */
    private static Handler mHandler = new Handler( Looper.getMainLooper() );
    public static CommonInterface iCommonInterface;
    /**
     * Set in onCreate from the PayInfo and read by query, whose worker-thread requests run after
     * the activity has been destroyed.
     */
    private static String basic_url_order_query;
    private TextView productName;
    private LinearLayout chargeList;
    private TextView clickOk;
    private ListView payItemlist;
    private TextView payItem;
    private TextView payItem1;
    private TextView payItem2;
    private Dialog dialog;
    private RadioButton radioAlipay;
    private RadioButton radioWechat;
    private LinearLayout button1;
    private LinearLayout button2;
    private String naf_orderId;
    private String cp_orderId;
    private PayInfo info;
    private String wechaLink;
    private String aliLink;
    /**
     * The "list" array from the decrypted link response; it stays null until getParceLink's
     * response arrives and is what the adapter reads.
     */
    private JSONArray mData;
    /**
     * Builds one row per entry of mData; row 0 is pre-checked and its icon tag is copied into
     * payItem.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.length();
        }

        @Override
        public Object getItem(int i) {
            return mData.optJSONObject( i );
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.
                    from( activity ).inflate( ResourceUtil.getLayoutId( activity , "jgsdk_list_pay_item"), null );
            JSONObject jsonObject = (JSONObject) getItem( i );
            TextView tv_desc = view.findViewById( ResourceUtil.getId( activity , "tv_desc") );
            tv_desc.setText( jsonObject.optString( "name" ) );
            NetImageView nImage = (NetImageView) view.findViewById( ResourceUtil.getId( activity , "imageView") );
            String icon = jsonObject.optString( "icon" );
            // An icon of "i-wechat" selects the "wx" drawable and any other value selects the
            // other drawable; in both cases the raw icon string is written to the row's iconflag
            // view so the method a row stands for can be read back from its text.
            if(icon.equals( "i-wechat" )){
                nImage.setImageDrawable( activity.getResources().getDrawable( ResourceUtil.getDrawableId( activity,  "wx" ) ) );
                TextView flag = (TextView) view.findViewById( ResourceUtil.getId( activity , "iconflag" ) );
                flag.setText( icon );
            }else{
                nImage.setImageDrawable( activity.getResources().getDrawable( ResourceUtil.getDrawableId( activity,  "ace_icon_alipay" ) ) );
                TextView flag = (TextView) view.findViewById( ResourceUtil.getId( activity , "iconflag" ) );
                flag.setText( icon );
            }
            // The first row is checked by default and payItem is pointed at its flag view, so
            // payItem holds the default method's tag.
            if(i== 0){
                RadioButton radioButton = (RadioButton) view.findViewById( ResourceUtil.getId( activity , "radio") );
                radioButton.setChecked( true );
                payItem =(TextView) view.findViewById( ResourceUtil.getId( activity , "iconflag") );
                payItem.setText( icon );
            }
            return view;
        }
    };
    /**
     * Updated by onPageStarted and onPageFinished with the page URL most recently reported by the
     * WebView.
     */
    String webviewUrl = "";
    /**
     * Becomes true when a payment step is reached: an "h5alipay" page in progress, a response to
     * the wechaLink request, or PayConfirm from the page script. onResume closes the activity when
     * it is set, and onDestroy uses it to choose polling over an immediate failure callback.
     */
    private boolean hasClickPay = false;

    public static void setICommonInterface(CommonInterface iCommonInterface) {
        PaymentActivity_T.iCommonInterface = iCommonInterface;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so landscape devices get the "_land_" layout;
        // both layouts are resolved by name at runtime through getIdentifier.
        if( getResources().getConfiguration().orientation == 2 ) {
            setContentView(getResources().getIdentifier("jgsdk_charge_cut_land_1", "layout", getPackageName()));
        }else{
            setContentView(getResources().getIdentifier("jgsdk_charge_cut_1", "layout", getPackageName()));
        }
        activity = this;
        Intent intent = getIntent();
        // With no intent the method stops after the toast, so no views, WebView settings or link
        // request are set up.
        if( intent == null ){
            ToastUitl.ToastMessage( activity , "获取参数错误！" );
            return;
        }
        // The PayInfo must be stored under "params", as startChargeActivity does; it supplies both
        // order ids and the status query URL used later by polling.
        info = intent.getParcelableExtra("params");
        naf_orderId = info.getOrder_id();
        cp_orderId = info.getCallbackInfo();
        basic_url_order_query = info.getPayOrderQuery();
        // initView must run first because it finds webview, which initSettings and interParce both
        // use.
        initView( info );
        initSettings();
        interParce();
        // The link request is asynchronous; until it answers, aliLink and wechaLink are empty and
        // the method buttons and confirm button return without doing anything.
        getParceLink( info , "wap" , "apptoh5" );
        // Touches outside the window do not close it; closing happens only through the close
        // views, back, or the payment flow.
        setFinishOnTouchOutside( false );
    }

    /**
     * Builds the order parameters, signs them, POSTs them, and decrypts the response into the list
     * of payment links.
     */
    private void getParceLink(PayInfo info , String payType , String channel ){
        Map<String , String> param = new HashMap<>(  );
        param.put( "uid" , info.getUid() );
        param.put( "server_id" , info.getServerId()+"" );
        param.put( "server_name" , info.getServerName() );
        param.put( "role_id" , info.getRoleId() );
        param.put( "user_name" , info.getRoleName() );
        param.put( "fee" , info.getAmount()+"" );
        // "callback_info" carries PayInfo.getOrder_id and "cpOrderId" carries
        // PayInfo.getCallbackInfo, matching how onCreate assigns naf_orderId and cp_orderId.
        param.put( "callback_info" , info.getOrder_id() );
        param.put( "cpOrderId" , info.getCallbackInfo() );
        param.put( "timestamp" , info.getTimesTamp());
        param.put( "sdk" , "android");
        param.put( "device" , PhoneInfo.getInstance( activity ).deviceInfo);
        param.put( "app_name" , activity.getPackageName());
        // The notify URL is base URL number 3 from PolymerUrls with "daqian_notify.php" appended.
        param.put( "notify_url" , PolymerUrls.getInstance().getBaseUrl( 3 ).toString() + "daqian_notify.php" );
        param.put( "pay_is_phone" , "1" );
        param.put( "game_id" , PolymerParams.getInstance().getFusionPfGameId() );
        param.put( "app_key" , PolymerParams.getInstance().getFusionAppKey() );
        // The signature input joins eight values in a fixed order with no separators: uid,
        // server_id, server_name, role_id, callback_info, notify_url, timestamp, app_key; the
        // receiving side must use the same order. A null value is concatenated as the text "null".
        // Parameters outside this list, such as fee or device, are not covered by the sign.
        String rawStr =  param.get( "uid" ) + param.get( "server_id"  ) + param.get( "server_name"  ) + param.get( "role_id"  ) +  param.get( "callback_info"  ) +  param.get( "notify_url"  ) +param.get( "timestamp" ) + param.get( "app_key"  ) ;
        String sign = EncoderUtil.encodeByMD5( rawStr );
        param.put( "sign" , sign );
        // The final request URL comes from ApiClient.parce, built from the parameter map including
        // "sign".
        final String finalUrl = ApiClient.getInstance(activity).parce( param );
        HttpRequestManager.getInstance().submitStringHttpRequest( HttpRequestManager.EMETHOD.POST, finalUrl, null, new ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                LmGameLogger.i( TAG, s.toString());
                if( TextUtils.isEmpty( s ) ){
                    return;
                }
                try {
                    JSONObject returnObject = new JSONObject(s);
                    int code = returnObject.getInt("code");
                    // Only code 0 with a "data" object is processed; any other code is ignored
                    // silently, leaving the links empty.
                    if(code == 0){
                        if(returnObject.has("data")){
                            JSONObject ret = returnObject.getJSONObject("data");
                            String d = ret.getString("d");
                            String ts = ret.getString("ts");
                            // The decryption key is derived from the response: MD5 of "ts",
                            // doubled by concatenation, passed through StrUtil.getEvenStr; the
                            // result decrypts "d" into a JSON text holding "list".
                            String encodeTs = EncoderUtil.encodeByMD5( ts );
                            String evenstr = StrUtil.getEvenStr( encodeTs+encodeTs );
                            String resub = Encryption.decrypt(d, evenstr);
                            LmGameLogger.i( TAG,  "decrypt result:" + resub);
                            JSONObject reJson = new JSONObject( resub );
                            JSONArray list = reJson.getJSONArray( "list" );
                            mData = list;
                            // Each entry's "url" is scanned: one containing "wechat" goes to
                            // wechaLink and one containing "alipay" goes to aliLink. If several
                            // entries match, the last one wins, and a URL containing both words
                            // sets both. An entry without "url" throws and ends the loop, keeping
                            // assignments made so far.
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject = list.getJSONObject( i );
                                String string = jsonObject.getString( "url" );
                                if(string.contains( "wechat" )){
                                    wechaLink = string;
                                }
                                if(string.contains( "alipay" )){
                                    aliLink = string;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse and decryption-format errors are only printed; there is no retry, so
                    // the links stay empty.
                    e.printStackTrace();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                // Network failures are only logged, with the same effect of leaving both links
                // empty.
                LmGameLogger.e(TAG, e.toString());
            }
        });

    }

    /**
     * Installs the WebView client, loads the field url, then installs the chrome client that
     * tracks progress.
     */
    private void interParce() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webviewUrl = url;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished( webView, s );
                webviewUrl = s;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError( view, errorCode, description, failingUrl );
                LmGameLogger.d( TAG, "加载失败:" + failingUrl );
                // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME. The failing URL is saved for
                // openOther and the WebView is sent to a fallback page; "type=alipay" is appended
                // only when the failing URL starts with "alipay", otherwise the query string is
                // left empty after "?".
                if( errorCode == -10 ){
                    unKnownUrl = failingUrl;
                    StringBuilder url = new StringBuilder("https://pay.example/v1/alipay404?");
                    if( failingUrl.startsWith( "alipay" ) ) {
                        url.append( "type=alipay" );
                    }
                    LmGameLogger.d( TAG, "加载404:" + url.toString() );
                    view.loadUrl( url.toString() );
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if( url.startsWith("weixin://wap/pay?") ){
                    try {
                        LmGameLogger.d( TAG, "准备调起微信.." );
                        Intent intent = new Intent();
                        intent.setAction( Intent.ACTION_VIEW );
                        intent.setData( Uri.parse( url ) );
                        startActivity( intent );
                    }catch (Exception e){
                        // A missing handler app is recognised by the exception message text; both
                        // failure branches finish the activity after a toast.
                        if( e.getMessage().contains( "No Activity found" ) ){
                            toast( "微信未安装或者版本太低." );
                            finish();
                            return true;
                        }
                        toast( "支付异常" );
                        finish();
                    }
                    return true;
                } else if(  parseScheme( url ) ){
                    LmGameLogger.d( TAG, "准备调起支付宝.." );
                    dismissLoading();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e) {
                        goDownloadAlipay();
                        dismissLoading();
                    }
                    return true;
                }else{
                    // Returning false lets the WebView load every other URL itself.
                    return false;
                }
            }
        });
        Map<String , String> extraHeaders = new HashMap<String , String>(  );// 声明Map
        extraHeaders.put("User-Agent", "Android");
        // On releases 4.4.3 and 4.4.4 the page is opened by a script redirect inside HTML loaded
        // with BASIC_GAMECENTER_URL as base URL, and extraHeaders is not used; on other releases
        // the URL is loaded directly with the User-Agent and Referer headers.
        if( "4.4.3".equals( Build.VERSION.RELEASE ) || "4.4.4".equals( Build.VERSION.RELEASE ) ) {
            webview.loadDataWithBaseURL( Constants.BASIC_GAMECENTER_URL , "<script>window.location.href=\"" + url + "\";</script>" , "text/html", "utf-8", null );
        }else{
            extraHeaders.put("Referer", Constants.BASIC_GAMECENTER_URL );
            webview.loadUrl(url , extraHeaders );
        }

        webview.setWebChromeClient( new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert( webView, s, s1, jsResult );
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // On every progress event whose URL contains "h5alipay" the loading dialog is
                // shown and hasClickPay set. At 100 the dialog is dismissed, and a URL containing
                // both "wap_return" and "alipayH5" closes the activity through doFinish.
                if(view != null && !TextUtils.isEmpty( view.getUrl() )) {
                    if (view.getUrl().contains("h5alipay")) {
                        showLoading("");
                        hasClickPay = true;
                    }
                    if (newProgress == 100) {
                        dismissLoading();
                        if (view.getUrl().contains("wap_return") && view.getUrl().contains("alipayH5")) {
                            doFinish();
                        }
                    }
                }
                // The WebView is made visible on every progress event.
                webview.setVisibility( View.VISIBLE );
                LmGameLogger.d( TAG, "进度.." + newProgress + ":" + view.getUrl() );
                super.onProgressChanged(view, newProgress);
            }
        } );
    }

    @Override
    protected void onResume() {
        super.onResume();
        LmGameLogger.e( TAG, "onResume" );
        // Once a payment step has been reached, coming back to this activity, for example from an
        // external app, finishes it, and onDestroy then starts polling.
        if(hasClickPay) {
            finish();
        }
    }

    /**
     * Prompts to install the missing app. The first listener dismisses the dialog and closes
     * through doFinish; the second opens the download page in a browser and leaves the dialog
     * open.
     */
    void goDownloadAlipay(){
        BaseHintDialog baseHintDialog = new BaseHintDialog( this );
        baseHintDialog.setTitle( "提示" );
        baseHintDialog.setContent( "未检测到支付宝客户端，请安装后重试。" );
        baseHintDialog.showBottomAction();
        baseHintDialog.setBottomActionClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseHintDialog.dismiss();
                        doFinish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse( "https://d.alipay.com" );
                        Intent mIntent = new Intent(Intent.ACTION_VIEW , uri);
                        startActivity( mIntent );
                    }
                }
        );

        baseHintDialog.show();
    }

    public boolean parseScheme(String url) {
        if( url.startsWith("alipays:") || url.startsWith("alipay") ){
            return true;
        }else {
            if( Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if( url.contains("platformapi") && url.contains("startapp")){
                    return true;
                }
            }
        }
        return false;
    }

    private void initSettings() {

        // The cast requires the WebView's layout params to be LinearLayout.LayoutParams; the width
        // is then set to 80% of the screen width, for example 1080 px becomes 864 px.
        ViewGroup.LayoutParams layoutParams = webview.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
        DisplayMetrics dm = new DisplayMetrics();
        ( (WindowManager) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay().getMetrics( dm );

        layoutParams1.width = (int) ( (double) dm.widthPixels * 0.8 );
        webview.setLayoutParams( layoutParams1 );


        WebSettings webSettings = webview.getSettings();
        if ( Build.VERSION.SDK_INT >= 21) {
            // From API 21, mixed http and https content uses compatibility mode instead of being
            // blocked.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The WebView is rendered with a software layer instead of hardware acceleration.
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setDatabaseEnabled( true );
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        //支持本地存储
        webSettings.setDomStorageEnabled(true);
        //设置是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true); //缩放到合适大小
        webSettings.setDefaultTextEncodingName("utf-8");//设置默认编码格式
        webSettings.setAllowFileAccess(true);
        // Exposes the bridge to page scripts as window.webView; only its @JavascriptInterface
        // methods openOther, Services, PayConfirm and anLog can be called.
        DaqianCutJS daqianCutJS = new DaqianCutJS( this );
        webview.addJavascriptInterface( daqianCutJS, "webView" );//第一个参数，java代码里面的类，第二个参数，js里面的调用名称
    }

    private void initView( PayInfo info) {
        totalPrice = (TextView) findViewById(getResources().getIdentifier("jgsdk_product_totlePrice", "id", getPackageName()));

        // The amount is divided by 100 and formatted to two decimals, so 1999 shows as "19.99".
        String dd = String.format( "%.2f" , Double.valueOf( info.getAmount() / 100.00 ) );
        totalPrice.setText( dd + "" );
        webview = (CircleWebView) findViewById(getResources().getIdentifier("fusion_lm_webview", "id", getPackageName()));
        button_close = (ImageView) findViewById(getResources().getIdentifier("fusion_img_btn_close", "id", getPackageName()));
        showContent = (LinearLayout) findViewById(getResources().getIdentifier("show_content_cg", "id", getPackageName()));
        closeBtn = (ImageView) findViewById(getResources().getIdentifier("jg_close_btn", "id", getPackageName()));
        // This close view sets result code 1 before finishing; the two views below finish without
        // a result. All three lead to onDestroy, which reports failure unless a payment step was
        // reached.
        button_close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult( 1 );
                finish();

            }
        } );
        showContent.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        } );
        closeBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        } );
        clickOk =(TextView) findViewById(getResources().getIdentifier("jgsdk_pay_confirm", "id", getPackageName()));
        clickOk.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm requires one of the two radios to be checked, otherwise a centered toast
                // is shown for 3000 ms.
                if(!radioAlipay.isChecked() && !radioWechat.isChecked() ){
                    JGToastUtil.getInstance( activity , Gravity.CENTER ).show( 3000 , "请选择支付方式" );
                    return;
                }
                // The chosen method is read back from the flag texts that button1 and button2
                // write, "i-zhi" or "i-wechat"; the "i-zhi" branch is checked first.
                String str1 = (String) payItem1.getText().toString();
                String str2 = (String) payItem2.getText().toString();

                if( !TextUtils.isEmpty( str1 ) && str1.equals( "i-zhi" ) ){
                    // Returns silently while aliLink has not yet arrived from getParceLink.
                    if(TextUtils.isEmpty( aliLink )) return;
                    Map<String , String> extraHeaders = new HashMap<String , String>(  );// 声明Map
                    extraHeaders.put("User-Agent", "Android");
                    // Same release check as in interParce: a script redirect on 4.4.3 and 4.4.4, a
                    // header-based load elsewhere.
                    if( "4.4.3".equals( Build.VERSION.RELEASE ) || "4.4.4".equals( Build.VERSION.RELEASE ) ) {
                        webview.loadDataWithBaseURL( Constants.BASIC_GAMECENTER_URL , "<script>window.location.href=\"" +aliLink + "\";</script>" , "text/html", "utf-8", null );
                    }else{
                        extraHeaders.put("Referer", Constants.BASIC_GAMECENTER_URL );
                        webview.loadUrl( aliLink , extraHeaders );
                    }
                } else if (!TextUtils.isEmpty( str2 ) && str2.equals( "i-wechat" )) {
                    if(TextUtils.isEmpty( wechaLink )) return;
                    // wechaLink is POSTed and the response body is used as the URL to open in an
                    // external app. hasClickPay is set so onDestroy will poll, and the finally
                    // block closes the activity whether or not the launch succeeded.
                    HttpRequestManager.getInstance().submitStringHttpRequest( HttpRequestManager.EMETHOD.POST, wechaLink, null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            iswechatPay = true;
                            hasClickPay = true;
                            url = response;
                            dismissLoading();
                            try {
                                Intent intent = new Intent();
                                intent.setAction( Intent.ACTION_VIEW );
                                intent.setData( Uri.parse( url ) );
                                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                startActivity( intent );
                            }catch (Exception e){
                                // Only a response starting with "weixin" gets the install hint;
                                // other launch failures close without a message.
                                if (url.startsWith("weixin")) {
                                    ToastUitl.ToastMessage( activity, "请先安装微信" );
                                }
                            } finally {
                                finish();
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            LmGameLogger.e( TAG, "转换error：" + e.toString() );
                            // On a request error the activity closes without this branch setting
                            // hasClickPay, so onDestroy reports failure unless the flag was
                            // already set elsewhere.
                            dismissLoading();
                            finish();
                        }
                    } );
                }
            }
        } );
        // These views are looked up after the confirm listener is registered, which works because
        // the listener only reads them when it is tapped later.
        radioAlipay = (RadioButton) findViewById(getResources().getIdentifier("radio1", "id", getPackageName()));
        radioWechat = (RadioButton) findViewById(getResources().getIdentifier("radio2", "id", getPackageName()));

        payItem1 =(TextView) findViewById( ResourceUtil.getId( activity , "iconflag1" ) );
        payItem2 =(TextView) findViewById( ResourceUtil.getId( activity , "iconflag2" ) );
        button1 =(LinearLayout) findViewById(getResources().getIdentifier("jgsdk_alipay_ll", "id", getPackageName()));
        // Ignored until aliLink is loaded; it also copies aliLink into the url field and marks the
        // first method as chosen.
        button1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(aliLink)) return;
                url = aliLink;
                radioAlipay.setChecked( true );
                radioWechat.setChecked( false );
                payItem1.setText( "i-zhi" );
                payItem2.setText( "" );
            }
        } );
        button2 =(LinearLayout) findViewById(getResources().getIdentifier("jgsdk_wechatpay_ll", "id", getPackageName()));
        // Ignored until wechaLink is loaded; unlike button1 it does not touch the url field.
        button2 .setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(wechaLink)) return;
                radioAlipay.setChecked( false );
                radioWechat.setChecked( true );
                payItem1.setText( "" );
                payItem2.setText( "i-wechat" );
            }
        } );
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }
    /**
     * Calls goBack and recurses for as long as canGoBack reports true; finish is called after
     * that.
     */
    private void doFinish() {
        if(webview != null && webview.canGoBack()){
            webview.goBack();
            if(webview == null) return;
            doFinish();
        }
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With a payment step reached, a static runnable is started that calls check every 3000
        // ms; being static, thandler and trunnable keep running after this activity is gone.
        // Otherwise failure code 1 is reported immediately.
        if(hasClickPay){
            thandler = new Handler();
            trunnable = new Runnable() {
                @Override
                public void run() {
                    check( naf_orderId , cp_orderId );
                    // trunnable reschedules itself as long as both statics are non-null; check
                    // nulls them on success or after the failure report, which ends the loop.
                    if( thandler == null || trunnable == null ) {
                    }else{
                        thandler.postDelayed( trunnable , 3000 );
                    }
                }
            };
            thandler.postDelayed( trunnable , 3000 );
        }else{
            if( CallbackResultService.chargeCallBack != null ) {
                CallbackResultService.chargeCallBack.callback( 1, "支付失败" );
            }
        }
        if(webview != null){
            webview.destroy();
        }
    }
    private static Handler handler;
    private static Runnable runnable;
    static Runnable trunnable;
    static Handler thandler;
    /**
     * Written by the worker thread in query and read by check's runnable on the main thread.
     */
    private boolean isSuccess = false;
    /**
     * Number of queries check has issued; the failure branch runs when it reaches 5.
     */
    private int countTime = 0;
    /**
     * Incremented in query's finally block, so it counts completed queries, whether successful or
     * failed.
     */
    private final AtomicInteger finishedQueries = new AtomicInteger();
    /**
     * Each call posts one runnable that does exactly one of three things: stop on success, report
     * failure after five completed queries, or issue another query. While the game is in the
     * background nothing is done, but trunnable keeps rescheduling.
     */
    private void check(final String naf_orderId , final String cp_orderId) {
        if( ActivityCallBacks.getIsBackGround() ){
            return;//如果游戏在后台，则不走检测流程
        }
        handler = new Handler();
        runnable = new Runnable () {
            @Override
            public void run () {
                // A success callback has already been sent by query, so this branch only stops the
                // 3-second loop.
                if(isSuccess ){
                    LmGameLogger.i( "countTime" , "check pay success");
                    if( thandler == null || trunnable == null ) {
                    }else {
                        thandler.removeCallbacks(trunnable);
                    }
                    thandler = null;
                    trunnable = null;
                }else if(countTime == 5 && !isSuccess){
                    // Waits on later ticks until all five delayed queries have finished; for
                    // example, with countTime 5 and finishedQueries 3 it returns and tries again 3
                    // s later.
                    if (finishedQueries.get() < countTime || isSuccess) {
                        return;
                    }
                    // Failure is reported with code 1 and a JSON object holding "orderId" and
                    // "ext", the loop is stopped, and both counters are reset to zero.
                    try {
                        LmGameLogger.i("countTime", "check pay fail");
                        JSONObject obj = new JSONObject();
                        obj.put("orderId", cp_orderId);
                        obj.put("ext", "支付失败");
                        if ( CallbackResultService.chargeCallBack != null) {
                            CallbackResultService.chargeCallBack.callback(1, obj.toString());
                        }
                        if( thandler == null || trunnable == null ) {
                        }else{
                            thandler.removeCallbacks( trunnable );
                        }
                        thandler = null;
                        trunnable = null;
                        countTime = 0;
                        finishedQueries.set(0);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                } else{
                    query( naf_orderId , cp_orderId );
                    countTime ++;
                    LmGameLogger.i( "countTime" , "check Time:"+ countTime );
                }
            } // end of run
        };
        handler.post( runnable );
    }

    /**
     * Each query waits 5000 ms on the main handler and then runs the blocking status request on a
     * ThreadManager worker; with 3-second ticks, several queries can be in flight at once.
     */
    private void query(final String naf_orderId, final String cp_orderId) {
        mHandler.postDelayed( new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                        Map<String, String> param = new HashMap<>();
                        param.put("order_id", naf_orderId);
                        param.put("cp_order_id", cp_orderId);
                        OrderStatus orderStatus = (OrderStatus) PolymerApiUtil.postNafCommonApi(CallbackResultService.channelName, Constants.SDK_VERSION, basic_url_order_query, param, OrderStatus.class);
                        LmGameLogger.e(TAG, "转换orderStatus：" + orderStatus.toString());
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put( "orderId" , cp_orderId );
                            // Only the first positive status flips isSuccess and sends callback
                            // code 0 with the order details; later positive answers are skipped by
                            // the !isSuccess test.
                            if (orderStatus.isStauts() && !isSuccess) {
                                isSuccess = true;// 检测到了充值成功，关闭定时器。
                                countTime = 0;
                                LmGameLogger.e( TAG,"支付成功" );
                                obj.put( "ext", "支付成功" );
                                obj.put("amount", orderStatus.getAmount());
                                obj.put("type", orderStatus.gettype());
                                obj.put("equal_date", orderStatus.getEqual_date());
                                obj.put("equal_money", orderStatus.getEqual_money());
                                obj.put("money", orderStatus.getMoney());
                                obj.put("odds_date", orderStatus.getOdds_date());
                                obj.put("odds_money", orderStatus.getOdds_money());
                                if ( CallbackResultService.chargeCallBack != null) {
                                    CallbackResultService.chargeCallBack.callback(0, obj.toString());
                                }
                            }
                        }catch ( Exception e ){
                            e.printStackTrace();
                        }
                        } finally {
                            // Counted even when the request or JSON building throws, so check can
                            // still reach its failure branch after five attempts.
                            finishedQueries.incrementAndGet();
                        }
                    }
                });
            }
        }, 5000 );
    }

    /**
     * 启动
     *
     * @param context
     * @param info
     */
    public static void startChargeActivity( Context context, PayInfo info ) {

        // Stores the PayInfo under "params", the key onCreate reads.
        Intent i = new Intent(context, PaymentActivity_T.class);
        i.putExtra( "params", info );
        context.startActivity( i );
    }
    /**
     * An inner class, so its methods reach this activity's fields and methods. Bridge methods are
     * called on a WebView background thread; openOther switches to the UI thread before launching
     * an intent.
     */
    public class DaqianCutJS {
        private Activity mContext;

        public DaqianCutJS( Activity context  ) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void openOther() {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Does nothing unless onReceivedError has recorded an unsupported-scheme URL.
                    if(TextUtils.isEmpty( unKnownUrl ))
                    return;
                    try {
                        Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse( unKnownUrl ));
                        startActivity( intent );
                    } catch (Exception e) {
                        e.printStackTrace();
                        goDownloadAlipay();
                        dismissLoading();
                    }
                }
            });
        }

        @JavascriptInterface
        public void Services() {
            // The help dialog opens only when the help URL contains "_": "a_b" splits into 2 parts
            // and shows it, "ab" gives 1 part and does nothing.
            if( CallbackResultService.initResult == null ) return;
            String helpUrl = CallbackResultService.initResult.getHelpUrl();
            String[] split = helpUrl.split( "_" );
            try {
                if(split.length>1){
                    HelpDialog helpDialog = new HelpDialog( activity );
                    helpDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText( activity, "异常", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void PayConfirm() {
            // Marks a payment step as reached before finishing, so onDestroy starts polling
            // instead of reporting failure.
            hasClickPay = true;
            mContext.finish();
        }

        @JavascriptInterface
        public void anLog(String content) {
            // Writes messages from page scripts to the Android log under the shared tag.
            Log.i( TAG, "from js:"+content );
        }
    }

    /**
     * Creates the progress dialog lazily and reuses it, so repeated calls from progress events
     * show the same dialog.
     */
    public void showLoading(String message) {
        if( this.activity == null ){
            return;
        }
        if( this.dialog == null ) {
            this.dialog = DialogHelper.showProgress( this.activity, message, false);
        }

        this.dialog.show();
    }

    /**
     * The field is cleared in finally even if dismiss throws, so the next showLoading builds a new
     * dialog.
     */
    public void dismissLoading() {
        try{

            if( this.dialog != null && this.dialog.isShowing() ) {
                this.dialog.dismiss();
            }

        }catch ( Exception e ){
            e.printStackTrace();
        }finally{
            this.dialog = null;
        }
    }
}
