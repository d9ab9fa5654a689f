package com.evtalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.dx.sdk.D;
import com.evtalix.sdk.utils.JjyzUserNotchScreen;
import com.evtalix.sdk.utils.LMH5GameLogger;
import com.evtalix.sdk.utils.WebWhiteChecker;
import com.game.base.lib.ISdkListener;
import com.game.base.lib.IdentifyCallback;
import com.game.base.lib.PayParams;
import com.game.base.lib.SdkCallback;
import com.game.base.lib.SdkInterface;
import com.game.base.lib.UserExtraData;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 游戏壳：X5 WebView 载入 D.getUrl 给的游戏页。页面经 JS 对象 lmsdk 调 SDK（一个方法一个调用），
 * SDK 的事件经页面的 onSdkEvent(事件名, 参数...) 交还页面。页面载完后才初始化，初始化结果才不会丢。
 */
public class GameActivity extends Activity {
    /**
     * One Gson serves both directions: page JSON in, event arguments out.
     */
    private static final Gson GSON = new Gson();

    /**
     * One instance for the whole activity; every page call and lifecycle hook goes to it.
     */
    private final SdkInterface sdk = new D();
    private WebView webView;
    /**
     * False until initSuc, and false again after initFailed.
     */
    private boolean initSuccess;
    /**
     * Guards sdk.add, because onPageFinished runs on every load, including reloads.
     */
    private boolean added;

    public boolean isInitSuccess() {
        return initSuccess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JjyzUserNotchScreen.getInstance().setUseNotchScreen(this);
        webView = new WebView(this);
        // The page's scripts and DOM storage need both settings on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page sees only Bridge's @JavascriptInterface methods, under the name lmsdk.
        webView.addJavascriptInterface(new Bridge(), "lmsdk");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                // The check runs on every finished load, not just the first.
                new WebWhiteChecker(GameActivity.this, webView, url).startCheck();
                if (!added) {
                    added = true;
                    sdk.add(GameActivity.this, listener);
                }
            }
        });
        setContentView(webView);

        // loadUrl is posted to the UI thread because this callback may arrive on any thread.
        sdk.getUrl(this, new SdkCallback() {
            @Override
            public void callback(int code, String json) {
                final String url;
                try {
                    // A reply with no string "url" also throws here, and then no page is loaded.
                    url = new JSONObject(json).getString("url");
                } catch (JSONException e) {
                    LMH5GameLogger.e("GameActivity 游戏链接无法解析: " + json);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LMH5GameLogger.d("GameActivity loadUrl " + url);
                        webView.loadUrl(url);
                    }
                });
            }
        });
    }

    private final ISdkListener listener = new ISdkListener() {
        @Override
        public void initSuc(String data) {
            initSuccess = true;
            toPage("initSuc", data);
        }

        @Override
        public void initFailed(String data) {
            initSuccess = false;
            toPage("initFailed", data);
        }

        @Override
        public void onLoginSuc(String data) {
            toPage("onLoginSuc", data);
        }

        @Override
        public void onLoginFailed(String data) {
            toPage("onLoginFailed", data);
        }

        @Override
        public void onLogout(boolean isSuc) {
            toPage("onLogout", isSuc);
        }

        @Override
        public void onPaySuc(String data) {
            toPage("onPaySuc", data);
        }

        @Override
        public void onPayFail(String data) {
            toPage("onPayFail", data);
        }

        @Override
        public void onExit() {
            // onExit both tells the page and closes the activity.
            toPage("onExit");
            finish();
        }

        @Override
        public void onResult(int code, String data) {
            toPage("onResult", code, data);
        }
    };

    /** 交还页面：onSdkEvent("事件名", 参数...)，参数按 JSON 写 */
    private void toPage(String event, Object... args) {
        // Gson quotes and escapes each value. For example, toPage("onResult", 1, "ok") gives
        // onSdkEvent("onResult",1,"ok"), and a null argument is written as null.
        final StringBuilder js = new StringBuilder("onSdkEvent(").append(GSON.toJson(event));
        for (Object arg : args) {
            js.append(',').append(GSON.toJson(arg));
        }
        js.append(')');
        LMH5GameLogger.d("GameActivity toPage " + js);
        // WebView calls belong on the UI thread, and SDK events may arrive on other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js.toString(), null);
            }
        });
    }

    /** 页面的 JS 对象 lmsdk：每个方法转给一个 SdkInterface 调用，在主线程上 */
    public class Bridge {
        /**
         * Bridge methods run on the WebView's own thread, so each one posts its call to the UI
         * thread.
         */
        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.login(GameActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void logout(final boolean isSwitchAccount) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.logout(GameActivity.this, isSwitchAccount);
                }
            });
        }

        @JavascriptInterface
        public void pay(String payParamsJson) {
            // Parsed on the bridge thread. Malformed JSON throws here and nothing is posted; an
            // empty string gives null params.
            final PayParams params = GSON.fromJson(payParamsJson, PayParams.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.recharge(GameActivity.this, params);
                }
            });
        }

        @JavascriptInterface
        public void submitData(String userExtraDataJson) {
            // As with pay, the JSON is parsed before posting; empty input gives null data.
            final UserExtraData data = GSON.fromJson(userExtraDataJson, UserExtraData.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.submitData(GameActivity.this, data);
                }
            });
        }

        @JavascriptInterface
        public void exit() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.exit(GameActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void checkRealNameInfo(final String name, final String code, final String userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.checkRealNameInfo(GameActivity.this, name, code, userId);
                }
            });
        }

        @JavascriptInterface
        public void getRealNameInfo() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The answer goes back to the page as onSdkEvent("onGetRealNameResult", adult,
                    // time).
                    sdk.onGetRealNameInfo(GameActivity.this, new IdentifyCallback() {
                        @Override
                        public void onGetRealNameResult(boolean adult, int time) {
                            toPage("onGetRealNameResult", adult, time);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle and result hook calls super first, then forwards to sdk with this
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 同 demo：不直接关闭，经 exit 与 onExit 回调离开
        sdk.onBackPressed(this);
        // super.onBackPressed is never called, so the activity stays open until onExit finishes
        // it.
        sdk.exit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdk.onWindowFocusChanged(this, hasFocus);
    }
}
