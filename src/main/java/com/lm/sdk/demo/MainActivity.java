/*
 * Demo screen that drives a game-platform SDK through its singleton FusionCommonSdk. onCreate
 * builds the views, routes every button to onClick, and registers one FusionsdkListener through
 * initSdk. Each button in onClick calls one SDK entry point, passing payment or role objects built
 * fresh by createPayParams, createPayParamsNew or createUserPrams; all of these share roleId.
 * Results come back through the listener and per-call callbacks and are either logged or passed to
 * addRet, which posts them to the handler so the result TextView grows on the main thread. Login
 * only starts after the init callback has set initSuc, and each Activity lifecycle event is
 * forwarded to the SDK after the superclass call.
 */
package com.lm.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bqiyou.sdk.R;
import cn.lm.sdk.util.SpUtils;
import com.module.utils.CheckVideoCallback;
import com.module.utils.ShowVideoCallback;

import fusion.lm.channel.ChannelCommonCallback;
import fusion.lm.communal.utils.various.DevicesInfo;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.utils.ManifestUtil;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.means.callback.FusionQuestionnaire;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.callback.GallerySubscribeCallback;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.callback.ShowQuestionCallback;
import fusion.lm.means.callback.ShowVipCallback;
import fusion.lm.means.callback.SubscribeCallback;
import fusion.lm.means.callback.SubscribeHistoryCallback;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Tag used for the Log and LmGameLogger calls in this class.
     */
    private String TAG = "_sdk_MainActivity";


    /**
     * Holds the user_id from the last successful login callback; it is set back to empty on login
     * failure and on every logout callback.
     */
    private String userId = "";
    /**
     * Filled from manifest meta-data in initView and shown in the input fields; the save button
     * reads the fields again instead of these values.
     */
    private String appId = "";
    private String appName = "";
    /**
     * The same object as this, kept so that anonymous listeners and callbacks can pass the
     * Activity to SDK calls.
     */
    private Activity activity;
    /**
     * Set by the two init callbacks; the login button calls FusionLogin only while this is true,
     * so a press before init succeeds just writes a debug log.
     */
    private boolean initSuc = false;
    private EditText mAppIdEt, mAppNameEt, mTrackAppKeyEt;
    private TextView tv_ret;

    /**
     * Accumulates every result passed to addRet for the life of the activity and is never cleared.
     * The header has no trailing newline, so the first result appears on the same line as the
     * header.
     */
    private StringBuffer stringBuffer = new StringBuffer("============结果公示===============");
    /**
     * Created during field initialisation on the thread that builds the activity, so its messages
     * run on that thread's Looper. This is what lets SDK callbacks update tv_ret through addRet
     * whichever thread they arrive on.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Each message comes from addRet, which always puts a String in obj.
            String res = (String) msg.obj;
            // Appends the new line and then redraws the whole accumulated text, so the view always
            // shows every result so far.
            stringBuffer.append(res).append("\n");
            tv_ret.setText(stringBuffer.toString());

            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    });

    /**
     * Role level sent by the update button. It starts at 1 and is incremented before each report,
     * so the first press reports 2 and the second reports 3.
     */
    int level = 1;

    /**
     * Both pay builders replace this with the current time in milliseconds plus an underscore
     * before each order; a clock reading of 1000 would give 1000_.
     */
    String orderId = "1234567890";
    /**
     * Fixed once, from the clock in milliseconds, when the activity object is created. Every pay
     * and role report from this instance therefore names the same role, and a new instance gets a
     * new id.
     */
    String roleId = System.currentTimeMillis() + "";
    private String forum;

    /**
     * Hands a result line to the handler instead of touching tv_ret directly, so SDK callbacks on
     * background threads can use it.
     */
    private void addRet(String str) {
        Message msg = new Message();
        msg.obj = str;
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Window features must be requested before setContentView, which is why this call and
        // openFullScreenModel both run ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The cutout mode that openFullScreenModel sets only exists from Android P, so the
        // full-screen setup is limited to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            openFullScreenModel(this);
        }

        setContentView(R.layout.lm_activity_main);
        // Stored before initView and initSdk run, because the listener and the SDK calls read this
        // field.
        activity = this;
        // Views are bound before initSdk so that tv_ret exists by the time any init or login
        // result reaches the handler.
        initView();
        // SDK初始化
        initSdk();
        //判断渠道
        FusionCommonSdk.getInstance().getChannelName();



    }

    /**
     * Reads device details only on Android M and newer and posts them to the results view as a
     * JSON string; on older versions nothing is shown.
     */
    private void initDeviceInfo() {
        DevicesInfo deviceInfo = new DevicesInfo(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Map<String, String> deviceMap = deviceInfo.get();
            // JSONObject built from a Map takes the map's entries as its keys and values, so each
            // device field becomes one JSON property.
            String result = new JSONObject(deviceMap).toString();
            addRet("设备信息" + result);
        }
    }

    /**
     * Puts the given activity into full-screen mode. It requests no title, lets the layout extend
     * into display cutouts on the short edges from Android P, and then adds the fullscreen and
     * hide-navigation flags to the decor view.
     */
    public void openFullScreenModel(Activity activity) {
        // 隐藏标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android P
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        activity.getWindow().setAttributes(lp);

        //全屏并隐藏导航栏
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
        flag |= (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * @param full true时隐藏导航栏和状态栏
     */
    public void hideNavigationBarStatusBar(boolean full) {
        // With full false, or below KitKat, nothing changes; this method never shows the bars
        // again.
        if (full && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //防止虚拟导航按钮、通知栏再次显示时隐藏掉我们添加的
            //true隐藏
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Request the highest proficiency in the fullscreen mode
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // Request the highest proficiency in the immersive mode
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Replaces the decor view's flags outright with this set, unlike openFullScreenModel,
            // which ORs into the existing value.
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Routes every button to onClick and preloads the three input fields from manifest meta-data.
     */
    private void initView() {
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.bt_init).setOnClickListener(this);
        findViewById(R.id.logout_user).setOnClickListener(this);
        findViewById(R.id.switch_user).setOnClickListener(this);

        findViewById(R.id.sub_data).setOnClickListener(this);
        findViewById(R.id.sub_create).setOnClickListener(this);

        findViewById(R.id.exit_game).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.sub_update).setOnClickListener(this);
        findViewById(R.id.bt_person_save).setOnClickListener(this);
        findViewById(R.id.bt_questionnaire).setOnClickListener(this);
        findViewById(R.id.bt_check_show_questionnaire).setOnClickListener(this);
        findViewById(R.id.bt_show_vip).setOnClickListener(this);
        findViewById(R.id.bt_video).setOnClickListener(this);
        findViewById(R.id.bt_check_video).setOnClickListener(this);
        findViewById(R.id.bt_check_init).setOnClickListener(this);
        findViewById(R.id.bt_check_login).setOnClickListener(this);
        findViewById(R.id.bt_show_flow_ball).setOnClickListener(this);
        findViewById(R.id.bt_hide_flow_ball).setOnClickListener(this);
        findViewById(R.id.bt_show_flow_ball_detail).setOnClickListener(this);
        findViewById(R.id.bt_subscribe).setOnClickListener(this);
        findViewById(R.id.bt_subscribe_state).setOnClickListener(this);
        findViewById(R.id.bt_subscribe_history_state).setOnClickListener(this);
        findViewById(R.id.bt_subscribe_gallery_sub).setOnClickListener(this);
        findViewById(R.id.btn_get_check_state).setOnClickListener(this);
        findViewById(R.id.btn_open_browser).setOnClickListener(this);
        findViewById(R.id.bt_qiyu_kefu).setOnClickListener(this);

        findViewById(R.id.bt_open_survey).setOnClickListener(this);
        findViewById(R.id.bt_get_survey_list).setOnClickListener(this);
        findViewById(R.id.bt_get_wx_bonus).setOnClickListener(this);

        findViewById(R.id.bt_get_third_hw_state).setOnClickListener(this);

        findViewById(R.id.bt_get_install_state).setOnClickListener(this);
        findViewById(R.id.bt_get_download_center).setOnClickListener(this);
        findViewById(R.id.bt_go_community_center).setOnClickListener(this);

        mAppIdEt = findViewById(R.id.et_tt_app_id);
        mAppNameEt = findViewById(R.id.et_tt_app_name);
        mTrackAppKeyEt = findViewById(R.id.et_track_app_key);
        tv_ret = findViewById(R.id.tv_ret);
        findViewById(R.id.btn_init_tt).setOnClickListener(this);

        // The app id is read as integer meta-data and turned into text, while the name and track
        // key are read as strings.
        appId = "" + ManifestUtil.getMetaInt(this, "lm_tt_app_id");
        appName = ManifestUtil.getMetaString(this, "lm_tt_app_name");
        String trackAppKey = ManifestUtil.getMetaString(this, "naf_track_appkey");
        mAppIdEt.setText(appId);
        mAppNameEt.setText(appName);
        mTrackAppKeyEt.setText(trackAppKey);
    }

    /**
     * Registers the listener that receives all general SDK outcomes: init, login, logout, pay,
     * exit and other results. onCreate calls it, and the init button calls it again, passing a new
     * listener each time.
     */
    private void initSdk() {
        Log.i(TAG, "initSdk...");
        // SDK初始化
        FusionCommonSdk.getInstance().FusionInit(activity, new FusionsdkListener() {
            @Override
            public void initSuc(String data) {
                initSuc = true;
                Log.i(TAG, "initSdk...:" + initSuc);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();

                // Goes through addRet so the text view is updated on the handler's thread,
                // whichever thread delivers the callback.
                addRet("收到回调初始化成功: " + data);
                LmGameLogger.e("Fusion_sdk", "收到回调初始化成功: " + data);
            }

            @Override
            public void initFailed(String data) {
                initSuc = false;
                addRet("收到回调初始化失败: " + data);
                LmGameLogger.e("Fusion_sdk", "收到回调初始化失败: " + data);
            }

            @Override
            public void onLoginSuc(String data) {
                addRet("收到回调登录成功 " + data);

                LmGameLogger.e("收到回调登录成功 " + data);

                try {
                    // getString throws when a key is missing, and userId is only assigned after
                    // all nine reads. A login payload that lacks any of these keys therefore
                    // leaves userId unchanged and only prints the stack trace.
                    JSONObject jsonObject = new JSONObject(data);
                    String user_id = jsonObject.getString("user_id");
                    String new_sign = jsonObject.getString("new_sign");
                    String time = jsonObject.getString("time");
                    String cp_ext = jsonObject.getString("cp_ext");
                    String guid = jsonObject.getString("guid");
                    String channelId = jsonObject.getString("channelId");
                    String channelVersion = jsonObject.getString("channelVersion");
                    String packageId = jsonObject.getString("packageId");
                    String age = jsonObject.getString("age");

                    userId = user_id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String data) {
                addRet("收到回调登录失败 " + data);
                // Because userId is cleared on failure and on logout, it only holds an id between
                // a successful login and the next logout or failure.
                userId = "";
            }

            @Override
            public void onLogout(boolean isSuc) {
                addRet("收到回调登出 " + isSuc);
                LmGameLogger.i("收到回调登出 " + isSuc);
                userId = "";

                // Only a successful logout starts a new login straight away; a failed one leaves
                // the user logged out with userId empty.
                if (isSuc) {
                    FusionCommonSdk.getInstance().FusionLogin(activity);
                }
            }

            @Override
            public void onPaySuc(String data) {
                addRet("收到回调支付成功:" + data);
            }

            @Override
            public void onPayFail(String data) {
                addRet("收到回调支付失败:" + data);
            }

            @Override
            public void onExit() {
                addRet("收到回调退出 onExit");
                // Sends a type-5 role report at level 100 before shutting down. It then finishes
                // this activity and every activity below it in the task, and ends the process with
                // System.exit, so nothing after this callback runs.
                FusionCommonSdk.getInstance().FusionSubmitData(activity, createUserPrams(5, 100));
                activity.finish();
                activity.finishAffinity();
                System.exit(0);
            }

            @Override
            public void onResult(int code, String desc) {
                // Catch-all for SDK results that have no dedicated callback; code and desc are
                // shown exactly as received.
                addRet("收到回调其他 code=" + code + " msg=" + desc);
            }
        });
    }





    /**
     * Logs a character-code form of the fixed URL. It encodes the URL as UTF-8, Base64-encodes the
     * bytes and logs that text, then logs the decimal code of each Base64 character, separated by
     * commas. For the Base64 text aGk= the output would be 97,71,107,61. Base64.DEFAULT appends a
     * line terminator, so the real output ends with 10.
     */
    private void getUnicode() {
        String url = "https://fusion-api.example/";
        try {
            byte[] bytes = url.getBytes("UTF-8");
            String base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
            LmGameLogger.e("base64String:", base64String.toString());
            char[] chars = base64String.toCharArray();
            StringBuffer unicode = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {

                // The last code is written without a trailing comma, and every other code is
                // followed by one.
                if (i == chars.length - 1) {
                    unicode.append((int) chars[i]);
                } else {

                    unicode.append((int) chars[i]);
                    unicode.append(",");
                }

            }
            LmGameLogger.e("unicode:", unicode.toString());
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this wrapping into an unchecked exception is not
            // expected to run.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id through an if-else chain; any id not matched falls
        // through and does nothing.
        int id = v.getId();
        if (id == R.id.bt_init) {
            initSdk();
        } else if (id == R.id.login) {
            if (initSuc) {
                FusionCommonSdk.getInstance().FusionLogin(activity);
            } else {
                LmGameLogger.d(TAG, "has not init suc");
            }
        } else if (id == R.id.logout_user) {
            //退出或者登出都调用这个方法
            FusionCommonSdk.getInstance().FusionLogout(activity, false);
        } else if (id == R.id.switch_user) {
            //切换用户调用退出方法然后回调登出的时候进行登录或调用登录方法
            FusionCommonSdk.getInstance().FusionLogout(activity, true);
        } else if (id == R.id.sub_data) {
            // Role reports differ only in the data type and level passed to createUserPrams. This
            // button sends type 3 at level 100, the create button type 2 at 100, the update button
            // type 4 at the running level, and the exit callback type 5 at 100.
            FusionCommonSdk.getInstance().FusionSubmitData(activity, createUserPrams(3, 100));

        } else if (id == R.id.sub_create) {
            FusionCommonSdk.getInstance().FusionSubmitData(activity, createUserPrams(2, 100));

        } else if (id == R.id.sub_update) {
            level++;
            LmGameLogger.d(TAG, "role_level:" + level);
            FusionCommonSdk.getInstance().FusionSubmitData(activity, createUserPrams(4, level));

        } else if (id == R.id.exit_game) {
            FusionCommonSdk.getInstance().FusionExit(activity);
        } else if (id == R.id.btn_pay) {
            // Each pay press builds new params, so each order gets a fresh orderId from the clock.
            FusionCommonSdk.getInstance().FusionPay(activity, createPayParams());
        } else if (id == R.id.btn_init_tt) {
            // Only writes the encoded URL codes to the log; it has no effect on the values saved
            // below.
            getUnicode();

            String appId = mAppIdEt.getText().toString().trim();
            String appName = mAppNameEt.getText().toString().trim();
            // Both values are trimmed first, so input made only of spaces counts as empty and
            // nothing is saved.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appName)) {
                Toast.makeText(this, "头条参数不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                // Stored through SpUtils under tt_app_id and tt_app_name; the track key field is
                // displayed but not saved here.
                SpUtils.setStringValue(activity, "tt_app_id", appId);
                SpUtils.setStringValue(activity, "tt_app_name", appName);

            }


        } else if (id == R.id.bt_person_save) {
            Toast.makeText(this, "不支持", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.bt_questionnaire) {
            FusionCommonSdk.getInstance().FusionQuestionnaire(activity, new FusionQuestionnaire() {
                @Override
                public void onSuccess(int code, String message) {
                    LmGameLogger.e("显示问卷icon，未回答完");
                }

                @Override
                public void onFailed(int code, String message) {
                    LmGameLogger.i("不用问卷icon，回答完问卷");
                }
            });
        } else if (id == R.id.bt_check_show_questionnaire) {
            // The questionnaire check and the VIP call both send the same type-3, level-100 role
            // data as the submit button.
            FusionCommonSdk.getInstance().FusionCheckShowQuestionnaire(activity, createUserPrams(3, 100), new ShowQuestionCallback() {
                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("显示icon");
                }

                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.e("不用显示");
                }
            });
        } else if (id == R.id.bt_show_vip) {
            FusionCommonSdk.getInstance().FusionShowVip(activity, createUserPrams(3, 100), new ShowVipCallback() {
                @Override
                public void onSuccess(int code, String msg, String ext) {
                    LmGameLogger.i("code:" + code + ",msg:" + msg + ",data:" + ext);

                    try {
                        // Reads qr_code, text and ext from the ext payload; if any of them is
                        // missing, getString throws and the exception is only printed.
                        JSONObject jsonObject = new JSONObject(ext);
                        String qr_code = jsonObject.getString("qr_code");
                        String text = jsonObject.getString("text");
                        String ext0 = jsonObject.getString("ext");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String msg, String ext) {
                    LmGameLogger.i("code:" + code + ",msg:" + msg + ",data:" + ext);

                }
            });
        } else if (id == R.id.bt_check_video) {
            // The video check and video show calls use role data at level 10 instead of 100.
            FusionCommonSdk.getInstance().FusionCheckVideo(activity, createUserPrams(3, 10), new CheckVideoCallback() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    LmGameLogger.i("code:" + code + ",msg:" + msg + ",data:" + data);

                }

                @Override
                public void onFailed(int code, String msg, String data) {
                    LmGameLogger.e("code:" + code + ",msg:" + msg + ",data:" + data);

                }
            });
        } else if (id == R.id.bt_video) {
            FusionCommonSdk.getInstance().FusionShowVideo(activity, createUserPrams(3, 10), new ShowVideoCallback() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    LmGameLogger.i("code:" + code + ",msg:" + msg + ",data:" + data);

                }

                @Override
                public void onFailed(int code, String msg, String data) {
                    LmGameLogger.e("code:" + code + ",msg:" + msg + ",data:" + data);

                }
            });
        } else if (id == R.id.bt_check_init) {
            // Init and login state are read straight from the SDK, not from initSuc or userId, and
            // shown in a short toast through UIUtil.
            boolean isInit = FusionCommonSdk.getInstance().getInitState();
            UIUtil.toastShortOnMain(activity, "isInit:" + isInit);
        } else if (id == R.id.bt_check_login) {
            boolean isLogin = FusionCommonSdk.getInstance().getLoginState();
            UIUtil.toastShortOnMain(activity, "isLogin:" + isLogin);
        } else if (id == R.id.bt_show_flow_ball) {

            FusionCommonSdk.getInstance().showFloat(this);

        } else if (id == R.id.bt_hide_flow_ball) {

            FusionCommonSdk.getInstance().hideFloat(this);
        } else if (id == R.id.bt_show_flow_ball_detail) {

            FusionCommonSdk.getInstance().FusionShowDetailByFloatView(this);

        } else if (id == R.id.bt_qiyu_kefu) {

            try {
                // Builds fixed test role details as a flat JSON object and passes them to the SDK
                // as a string; a JSONException is rethrown unchecked, so it would end this click
                // with a crash.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("serverId", "1");
                jsonObject.put("serverName", "测试1服");
                jsonObject.put("roleId", "123456");
                jsonObject.put("roleName", "测试");
                jsonObject.put("roleLevel", "5");
                jsonObject.put("totalRechargeAmount", "648");
                String s = jsonObject.toString();
                FusionCommonSdk.getInstance().FusionCallThirdPartyKF(activity, s);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else if (id == R.id.bt_open_survey) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("serverId", "1");
                jsonObject.put("serverName", "测试1服");
                jsonObject.put("roleId", "123456");
                jsonObject.put("roleName", "测试");
                jsonObject.put("roleLevel", "5");
                jsonObject.put("formKey", "ow7AY8eo");
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("a", "1");
                jsonObject1.put("b", "2");

                // extension is stored as a JSON string, not a nested object, so the outgoing text
                // contains it as a quoted, escaped string such as {\"a\":\"1\",\"b\":\"2\"}.
                jsonObject.put("extension", jsonObject1.toString());
                String s = jsonObject.toString();

                FusionCommonSdk.getInstance().FusionCallThirdPartySurvey(activity, s);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }


        } else if (id == R.id.bt_get_survey_list) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("serverId", "1");
                jsonObject.put("serverName", "测试1服");
                jsonObject.put("roleId", "123456");
                jsonObject.put("roleName", "测试");
                jsonObject.put("roleLevel", "5");
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("a", "1");
                jsonObject1.put("b", "2");

                // Same payload shape as the survey button, minus formKey, with the result
                // delivered to a callback that only logs.
                jsonObject.put("extension", jsonObject1.toString());
                String s = jsonObject.toString();

                FusionCommonSdk.getInstance().FusionCallGetSurveyForms(activity, s, new FusionQuestionnaire() {
                    @Override
                    public void onSuccess(int code, String message) {
                        LmGameLogger.i("code:" + code + ",msg:" + message);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        LmGameLogger.i("code:" + code + ",msg:" + message);
                    }
                });

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }


        } else if (id == R.id.bt_get_wx_bonus) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("serverId", "1");
                jsonObject.put("serverName", "测试1服");
                jsonObject.put("roleId", "123456");
                jsonObject.put("roleName", "测试");
                jsonObject.put("roleLevel", "5");
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("a", "1");
                jsonObject1.put("b", "2");

                // Same role fields and string extension as the survey list request, sent to the
                // welfare info call.
                jsonObject.put("extension", jsonObject1.toString());
                String s = jsonObject.toString();

                FusionCommonSdk.getInstance().FusionCallGetWelfareInfo(activity, s, new ICommonCallBack() {
                    @Override
                    public void onSuccess(int code, String message) {
                        LmGameLogger.i("code:" + code + ",msg:" + message);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        LmGameLogger.i("code:" + code + ",msg:" + message);

                    }
                });

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        } else if (id == R.id.bt_subscribe) {
            // Only the second press uses the alternate product id. Presses 1, 3, 4 and later send
            // 10086111, and press 2 sends 10086112.
            subscribeCount++;
            String pro;
            if (subscribeCount != 2) {
                pro = "10086111";
            } else {
                pro = "10086112";
            }
            // Subscription orders are built by createPayParamsNew, which also stamps a fresh
            // orderId.
            FusionCommonSdk.getInstance().FusionPaySubscribe(activity, createPayParamsNew(pro));
        } else if (id == R.id.bt_subscribe_state) {
            FusionCommonSdk.getInstance().FusionSubscribeState(activity, new SubscribeCallback() {
                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("code:" + code + ",data:" + msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.e("code:" + code + ",data:" + msg);
                }
            });
        } else if (id == R.id.bt_subscribe_history_state) {
            FusionCommonSdk.getInstance().FusionSubscribeHistoryState(activity, new SubscribeHistoryCallback() {
                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("code:" + code + ",data:" + msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.e("code:" + code + ",data:" + msg);
                }
            });
        } else if (id == R.id.bt_subscribe_gallery_sub) {
            List<String> list = new ArrayList<>();
            list.add("999888");
            // The gallery subscription takes a list of ids, here a single one, and no activity.
            FusionCommonSdk.getInstance().FusionGallerySub(list, new GallerySubscribeCallback() {
                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("code:" + code + ",data:" + msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.e("code:" + code + ",data:" + msg);
                }
            });
        } else if (id == R.id.btn_get_check_state) {
            // The check state only goes to the log and is not shown in the results view.
            LmGameLogger.e("getCheckState:" + FusionCommonSdk.getInstance().getCheckState());
        } else if (id == R.id.btn_open_browser) {
            FusionCommonSdk.getInstance().openBrowser(this, "https://www.baidu.com");
        } else if (id == R.id.bt_get_third_hw_state) {

            // Queries the channel subscription state for the same product id that createPayParams
            // uses.
            FusionCommonSdk.getInstance().getChannelHwSubscriptionState("com.blrpj.hnhy.huawei.dy30", new ChannelCommonCallback() {
                @Override
                public void onSuccess(int code, String msg) {
                    LmGameLogger.i("code:" + code + ",data:" + msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    LmGameLogger.i("code:" + code + ",data:" + msg);
                }
            });
        } else if (id == R.id.bt_get_install_state) {
            // The install check result is written to the log as true or false.
            boolean installState = FusionCommonSdk.getInstance().FusionAppInstalled(MainActivity.this);
            LmGameLogger.e(installState + "");
        } else if (id == R.id.bt_get_download_center) {
            FusionCommonSdk.getInstance().FusionDownloadCenter(MainActivity.this);
        } else if (id == R.id.bt_go_community_center) {
            FusionCommonSdk.getInstance().FusionCommunityCenter(MainActivity.this);
        }

    }

    /**
     * Static, so the count is shared by all instances in the process and survives recreation of
     * the activity. It starts at 0, so the first subscribe press makes it 1.
     */
    static int subscribeCount = 0;

    /**
     * Builds a single-item order for a fixed product id. The order id and extension carry the same
     * clock-based value, and the role fields come from roleId plus fixed test values. The params
     * are serialised with Gson only for the debug log, and the object itself is returned.
     */
    private FusionPayParams createPayParams() {
        orderId = System.currentTimeMillis() + "_";
        FusionPayParams fusionPayParams = new FusionPayParams();
        fusionPayParams.setBuyNum(1);
        fusionPayParams.setCallBackUrl("http://pay-callback.example/ok.php");
        fusionPayParams.setExtension(orderId);
        fusionPayParams.setOrderId(orderId);
        fusionPayParams.setPartyName("武当派");
        fusionPayParams.setPer_price(1);
        fusionPayParams.setProductDesc("1元商品");
        fusionPayParams.setProductId("com.blrpj.hnhy.huawei.dy30");
        fusionPayParams.setProductName("1元商品");
        fusionPayParams.setRatio(10);
        fusionPayParams.setRemainCoinNum(5000);
        fusionPayParams.setRoleId(roleId);
        fusionPayParams.setRoleLevel(1);
        fusionPayParams.setRoleName("班ellor");
        fusionPayParams.setServerId("100");
        fusionPayParams.setServerName("华中区");
        fusionPayParams.setTime(System.currentTimeMillis());
        fusionPayParams.setTotalPrice(100);
        fusionPayParams.setVip("12");
        // Of the two builders, only this one sets a pay type.
        fusionPayParams.setPayType(1);
        String jsStr = GsonUtil.GsonToString(fusionPayParams);
        LmGameLogger.d(TAG, "支付参数:" + jsStr);
        return fusionPayParams;
    }

    /**
     * Same shape as createPayParams but for a product id chosen by the caller, with a total price
     * of 3000 instead of 100 and different product text; it sets no pay type.
     */
    private FusionPayParams createPayParamsNew(String productId) {
        orderId = System.currentTimeMillis() + "_";
        FusionPayParams fusionPayParams = new FusionPayParams();
        fusionPayParams.setBuyNum(1);
        fusionPayParams.setCallBackUrl("http://pay-callback.example/ok.php");
        fusionPayParams.setExtension(orderId);
        fusionPayParams.setOrderId(orderId);
        fusionPayParams.setPartyName("武当派");
        fusionPayParams.setPer_price(1);
        fusionPayParams.setProductDesc("一锭做工完美的金元宝");
        fusionPayParams.setProductId(productId);
        fusionPayParams.setProductName("元宝");
        fusionPayParams.setRatio(10);
        fusionPayParams.setRemainCoinNum(5000);
        fusionPayParams.setRoleId(roleId);
        fusionPayParams.setRoleLevel(1);
        fusionPayParams.setRoleName("班ellor");
        fusionPayParams.setServerId("100");
        fusionPayParams.setServerName("华中区");
        fusionPayParams.setTime(System.currentTimeMillis());
        fusionPayParams.setTotalPrice(3000);
        fusionPayParams.setVip("12");
        String jsStr = GsonUtil.GsonToString(fusionPayParams);
        LmGameLogger.d(TAG, "支付参数:" + jsStr);
        return fusionPayParams;
    }

    /**
     * Builds the role report sent by the submit, exit, questionnaire, VIP and video calls. type
     * selects the report kind and roleLevel the level, while the rest is fixed test data plus
     * roleId. Balances and friendships are JSON arrays stored as text, and spare is a map.
     */
    private FusionUserExtraData createUserPrams(int type, int roleLevel) {
        FusionUserExtraData fusionUserExtraData = new FusionUserExtraData();
        fusionUserExtraData.setDataType(type);
        fusionUserExtraData.setServerId(100);
        fusionUserExtraData.setServerName("华中区");
        fusionUserExtraData.setRoleId(roleId);
        fusionUserExtraData.setRoleName("班ellor");
        fusionUserExtraData.setRoleLevel(roleLevel);
        fusionUserExtraData.setProfessionId("2");
        fusionUserExtraData.setProfession("刺客");
        fusionUserExtraData.setPower(1);
        fusionUserExtraData.setVip(5);
        fusionUserExtraData.setRoleGender("女");
        fusionUserExtraData.setPayTotal(2000);
        fusionUserExtraData.setRemainCoinNum(5000);
        fusionUserExtraData.setPartyId("634545646546546546546");
        fusionUserExtraData.setPartyName("武当派");
        fusionUserExtraData.setPartyRoleId(1);
        fusionUserExtraData.setPartyRoleName("武当-大师兄");
        // Milliseconds are divided by 1000 before the int cast, so a clock reading of 5000 ms
        // gives 5.
        fusionUserExtraData.setRoleCreateTime((int) (System.currentTimeMillis() / 1000)); // 秒
        fusionUserExtraData.setRoleLevelUpTime((int) (System.currentTimeMillis() + 0l));
        fusionUserExtraData.setRoleServerDay(5);

        JSONArray bbnrrayBanlance = new JSONArray();
        JSONObject mJSONObjectBanlance1 = new JSONObject();
        JSONObject mJSONObjectBanlance2 = new JSONObject();
        try {
            mJSONObjectBanlance1.put("balanceid", "1");
            mJSONObjectBanlance1.put("balancename", "元宝");
            mJSONObjectBanlance1.put("balancenum", "5000");
            mJSONObjectBanlance2.put("balanceid", "2");
            mJSONObjectBanlance2.put("balancename", "钻石");
            mJSONObjectBanlance2.put("balancenum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONArray.put returns the array itself, so the chained puts give a two-element array,
        // which is stored as its text.
        bbnrrayBanlance.put(mJSONObjectBanlance1).put(mJSONObjectBanlance2);
        fusionUserExtraData.setBanlance(bbnrrayBanlance.toString());

        HashMap<String, String> panState = new HashMap<>();
        panState.put("transform_level", "0");
        fusionUserExtraData.setSpare(panState);

        JSONArray bbnrray1 = new JSONArray();
        JSONObject mJSONObject5 = new JSONObject();
        JSONObject mJSONObject6 = new JSONObject();

        try {
            mJSONObject5.put("roleid", "150");
            mJSONObject5.put("intimacy", "100");
            mJSONObject5.put("nexusid", "1");
            mJSONObject5.put("nexusname", "夫妻");

            mJSONObject6.put("roleid", "151");
            mJSONObject6.put("intimacy", "2");
            mJSONObject6.put("nexusid", "6");
            mJSONObject6.put("nexusname", "师兄弟");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bbnrray1.put(mJSONObject5).put(mJSONObject6);
        fusionUserExtraData.setFriendShip(bbnrray1.toString());
        // This later call overrides the earlier level-up time, leaving seconds since the epoch,
        // like the creation time.
        fusionUserExtraData.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000)); //秒

        fusionUserExtraData.setTask_id(11);
        fusionUserExtraData.setTask_name("追查凶手");
        fusionUserExtraData.setTask_status(1);
        fusionUserExtraData.setHonor_id(1);
        fusionUserExtraData.setHonor_name("晋升副掌门");
        // Serialised only for the debug log; the object is returned unchanged.
        String jsStr = GsonUtil.GsonToString(fusionUserExtraData);
        LmGameLogger.d(TAG, "上报参数:" + jsStr);
        return fusionUserExtraData;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so that screens started by the SDK can deliver their results to
        // it.
        FusionCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does not close the activity by itself. The
        // SDK handles the press and then FusionExit runs; in the code shown, this activity
        // finishes only in the listener's onExit.
        FusionCommonSdk.getInstance().onBackPressed(activity);
        FusionCommonSdk.getInstance().FusionExit(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each lifecycle override calls super first and then passes the same activity to the
        // matching SDK method; most also log a tag first.
        FusionCommonSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }


    @Override
    protected void onStart() {
        super.onStart();
        LmGameLogger.e("jgsdk_onStart");
        FusionCommonSdk.getInstance().onStart(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LmGameLogger.e("jgsdk_onPause");
        FusionCommonSdk.getInstance().onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LmGameLogger.e("jgsdk_onResume");
        FusionCommonSdk.getInstance().onResume(activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LmGameLogger.e("jgsdk_onNewIntent");
        FusionCommonSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on with the original request code and the same arrays.
        FusionCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LmGameLogger.e("jgsdk_onStop");
        FusionCommonSdk.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LmGameLogger.e("jgsdk_onDestroy");
        FusionCommonSdk.getInstance().onDestroy(activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LmGameLogger.e("jgsdk_onRestart");
        FusionCommonSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LmGameLogger.e("jgsdk_onWindowFocusChanged");
        FusionCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LmGameLogger.e("jgsdk_onSaveInstanceState");
        // The SDK receives the same Bundle that the activity saves into.
        FusionCommonSdk.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LmGameLogger.e("jgsdk_onRestoreInstanceState");
        FusionCommonSdk.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }


}
