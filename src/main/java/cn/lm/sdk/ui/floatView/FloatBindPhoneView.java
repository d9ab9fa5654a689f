/*
 * Shows a panel for binding a phone number to the current account through three server requests:
 * an account check, an SMS code request, then the bind request. Tapping the send-code control
 * checks the number locally and asks the server whether it is already registered. Only when the
 * number is free does it request a code, whose response fills sign and timeout. The bind button
 * later sends those two fields with the typed number and code. A successful bind writes the phone
 * into the shared session, saves it to the database and an external-storage file on a worker
 * thread, and clears the panel.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.SdkViewCallBack;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.TipsDialog;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.ICommonCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBindPhoneView extends RelativeLayout {
    /**
     * Code signature taken from the last accepted send-code response. It stays null until a code
     * has been sent, and is passed unchanged to the bind request.
     */
    private String sign;
    /**
     * Timeout string from the same send-code response, stored and sent alongside sign.
     */
    private String timeout;

    private int mScreenWidth = 0;
    /**
     * Panel width used only in landscape: three fifths of the screen width.
     */
    private int mMenuWidth = 0;
    private View mMenuView;
    private Activity mActivity;
    private EditText phoneNumEdt, sendCodeEdt;
    private String codeNum, phoneNum;
    private TextView sendCodeBtn;
    private Button mBindPhoneBtn;
    private RelativeLayout mCloseDialog, backBtn;

    private SdkViewCallBack sdkCallBack;



    /**
     * The context must be an Activity, because it is cast here and then used for inflation, toasts
     * and dialogs.
     */
    public FloatBindPhoneView(Context context) {
        super(context);
        mActivity = (Activity) context;
        init();

    }

    public FloatBindPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatBindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as the single-argument constructor, but also keeps the given callback. Only these two
     * constructors set mActivity and inflate the layout.
     */
    public FloatBindPhoneView(Context context, SdkViewCallBack sdkCallBack) {
        super(context);
        this.mActivity = (Activity) context;
        this.sdkCallBack = sdkCallBack;

        init();
    }


    private void init() {
        // Passing this as the root attaches the inflated layout directly to this RelativeLayout,
        // so removeAllViews later clears it.
        mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "jgsdk_float_bind_phone"), this);

        //屏幕宽度
        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mActivity)[0];
        //设置布局宽度
        mMenuWidth = mScreenWidth / 5 * 3;

        //横屏下宽度需要变化
        if (!ScreenOrientationUtil.isVertialScreen(mActivity)) {
            LinearLayout ll_menu = (LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_slide_native_view"));
            ViewGroup.LayoutParams layoutParams = ll_menu.getLayoutParams();
            // The division happens before the multiplication, so a 1080 px screen gives 1080/5 =
            // 216, times 3 = 648 px. A height of -1 is MATCH_PARENT.
            layoutParams.width = mMenuWidth;
            layoutParams.height = -1;
            ll_menu.setLayoutParams(layoutParams);
        }

        phoneNumEdt = (EditText) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_edit"));
        sendCodeEdt = (EditText) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_sms_code_edit"));

        FloatSlideNativeView menuPopwindow = new FloatSlideNativeView(mActivity);

        backBtn = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_back_rl"));
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showView();

            }
        });

        mBindPhoneBtn = (Button) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_btn"));
        mBindPhoneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are read at click time, while sign and timeout come from whichever
                // send-code response was accepted last.
                codeNum = sendCodeEdt.getText().toString().trim();
                phoneNum = phoneNumEdt.getText().toString().trim();
                LmGameLogger.i("onConfirm", "手机绑定成功");
                bindPhoneProcess(phoneNum, codeNum, sign, timeout);

            }
        });

        sendCodeBtn = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_bing_phone_sms_code"));
        sendCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送短信
                phoneNum = phoneNumEdt.getText().toString().trim();
                // The checks run from cheapest to strictest: empty input, then length, then the
                // prefix pattern. The first failure shows a toast and stops before any request is
                // made.
                if (TextUtils.isEmpty(phoneNum)) {
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入手机号码");
                    return;
                } else if (phoneNum.length() != 11) {
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码");
                    return;
                } else if (!phoneNumberMatch(phoneNum)) {
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "请输入正确手机号码");
                    return;
                }

                // The SMS code is only requested after the server reports that the number is not
                // yet registered.
                checkAccount(phoneNum, new ICommonCallBack() {
                    @Override
                    public void onSuccess(int status, String data) {
                        // Status 0 comes from checkAccount when the server's code field is
                        // anything other than "0".
                        if (status == 0) {
                            //获取验证码
                            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).sendCode(1, phoneNum), null, new ResponseListener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    dealSendCode(response);
                                }
                            }, new ResponseErrorListener() {
                                @Override
                                public void onErrorResponse(Exception e) {
                                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "发送失败");
                                }
                            });

                        }

                    }

                    @Override
                    public void onFailed(int status, String data) {
                        // Status 1 means the server returned code "0" for this number. Status 2
                        // means a network error, in which case data holds an exception message
                        // rather than JSON.
                        if (status != 0) {
                            try {
                                // A null payload becomes "". That empty string, or a non-JSON
                                // error message, makes the JSONObject constructor throw, which
                                // leads to the "信息有误" toast.
                                String jsonRes = decryptResponseResult(data == null ? "" : data);
                                JSONObject object = new JSONObject(jsonRes);


                                // getString throws if the decrypted object has no user_name, which
                                // also ends in the catch below.
                                String uname = object.getString("user_name");


                                final TipsDialog tipsDialog = DialogHelper.showTipsNoCloseAndNoCancel(mActivity, "手机绑定", "该手机号已绑定账号:\n" + uname + "请先解绑后再试", "关闭");


                                tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        tipsDialog.dismiss();
                                    }
                                });

                            } catch (JSONException e) {
                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "信息有误");
                                e.printStackTrace();
                            }
                        }
                    }

                });

            }
        });


        // This looks up the same view id as backBtn, so this listener replaces the one set
        // earlier. Both only clear the panel.
        mCloseDialog = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_bind_phone_back_rl"));
        mCloseDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showView();
            }
        });

    }

    /**
     * * 手机绑定
     *
     * @param mobile       手机号码
     * @param code         验证码
     * @param code_sign    验证码标识
     * @param code_timeout 验证码超时时间
     */
    public void bindPhoneProcess(String mobile, String code, String code_sign, String code_timeout) {
        // The bind request carries the number, the code, and the sign and timeout saved by
        // dealSendCode. If no code was sent yet, the last two are still null.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).bindPhone(mobile, code, code_sign, code_timeout), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    int codeState = res.getInt("code");
                    // The raw code is checked before decryption. Only code 0 leads to reading the
                    // encrypted data block.
                    if (codeState == 0) {
                        String bindPhoneResponse = decryptResponseResult(response);
                        res = new JSONObject(bindPhoneResponse);
                        // If the decrypted payload has no phone field, nothing happens: no toast,
                        // no session update, and the panel stays open.
                        if (res.has("phone")) {
                            // Updating the shared session in memory first means syncSession
                            // persists the new number.
                            CallbackResultService.mSession.mobile = res.getString("phone");

                            //更新客户端mSession数据，同步本地的sdk卡u盘等数据保存
                            syncSession(CallbackResultService.mSession);

                            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机绑定成功");
                            LmGameLogger.i("onConfirm", "手机绑定成功");
                            showView();
                            // Tells the host through the shared callback manager that binding
                            // finished, after the panel has already been cleared.
                            CallbackManager2.sdkCallBack.callback(821077481, "FloatBindPhoneSuccess");
                        }

                    } else {
                        // A non-zero code shows the server's msg. A missing msg throws and is only
                        // printed.
                        String msg = "手机绑定失败, " + res.getString("msg");
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "手机绑定失败");
            }
        });
    }

    /**
     * 同步数据到内存， sdk卡，u盘
     */
    public void syncSession(final Session session) {
        // Database and file writes run on ThreadManager's pool, so they finish after the success
        // toast and the UI never waits on them.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase userDataBase = UserDataBase.getInstance(mActivity);

                //保存session数据到sdk卡，u盘

                saveUserDataSdkcard(session);

                userDataBase.update(session);

                //当手机号码已被绑定，取消原来账号数据同步的信息
                Session allSessions[] = UserDataBase.getInstance(mActivity).getAllSessions();

                // This scans all stored sessions so that a phone number ends up attached to one
                // user name only. Any other account that still holds the same number gets it
                // blanked and saved again.
                for (int i = 0; i < allSessions.length; i++) {
                    Session currSession = allSessions[i];

                    // The session that was just bound is skipped by comparing user names, so only
                    // other accounts lose the number.
                    if (currSession.mobile.equals(session.mobile) && !currSession.userName.equals(session.userName)) {
                        //取消原来账号信息中的手机号
                        currSession.mobile = "";

                        saveUserDataSdkcard(currSession);

                        userDataBase.update(currSession);
                    }

                }

            }
        });
    }

    private void saveUserDataSdkcard(Session session) {

        //获取外部存储状态
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }


        //保存用户数据到sdk卡
        UserInfo userInfo = new UserInfo(session.userName, session.password);
        userInfo.setPhone(session.mobile);
        // Every user is saved through the same USER.DAT path under FileUtil.INFO_DIR, with
        // UserFileUtil handling the per-user storage.
        String path = FileUtil.INFO_DIR + "USER.DAT";
        LmGameLogger.d("保存到=" + path);
        UserFileUtil.getInstance(path).saveUser(userInfo, mActivity);

    }


    private void dealSendCode(String response) {
        // An empty body counts as a network failure, so no countdown starts and sign keeps its old
        // value.
        if (TextUtils.isEmpty(response)) {
            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "网络异常, 短信发送失败");
            return;
        }
        try {
            JSONObject sendCode = new JSONObject(response);

            int code = sendCode.getInt("code");

            // Codes 0 and 2 both count as sent. Any other code shows the server message and leaves
            // sign and timeout unchanged.
            if (code != 0 && code != 2) {
                String msg = sendCode.getString("msg");
                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, msg);
                return;
            }

            String jsonRes = decryptResponseResult(response);

            JSONObject resObj = new JSONObject(jsonRes);

            // These two values are stored for the later bind request. getString throws if either
            // is missing, which skips the countdown and the toast.
            sign = resObj.getString("code_sign");
            timeout = resObj.getString("timeout");


            // A new countdown is started on the send-code control after every accepted response.
            CountDownTimerButton countDown = new CountDownTimerButton(sendCodeBtn);
            countDown.start();

            JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "已发送");


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解密响应中的data字段，没有data时返回空字符串
     */
    public String decryptResponseResult(String response) throws JSONException {
        // The outer object must parse even when it has no data field. Otherwise a JSONException
        // reaches the caller.
        JSONObject resObj = new JSONObject(response);
        if (resObj.has("data")) {
            resObj = resObj.getJSONObject("data");
            String data = resObj.getString("d");
            String time = resObj.getString("ts");


            // The decryption secret is built from the response's ts value alone. Its MD5 is
            // written twice in a row, reduced by StrUtil.getEvenStr, then passed with d to
            // Encryption.decrypt.
            String secret = EncoderUtil.encodeByMD5(time) + EncoderUtil.encodeByMD5(time);

            String result = Encryption.decrypt(data, StrUtil.getEvenStr(secret));

            LmGameLogger.d("decrypt result: " + result);

            return result;

        }

        // A response without data yields "", which callers then try to parse as JSON.
        return "";

    }

    private boolean phoneNumberMatch(String phone) {
        // Requires 11 digits in total: a three-digit prefix from the allowed sets plus eight
        // digits. For example, 13x, 145 to 147 and 199 pass, while 141 and 154 fail.
        String formart = "^((13[0-9])|(14(0|[5-7]|9))|(15([0-3]|[5-9]))|(16(2|[5-7]))|(17[0-8])|(18[0-9])|(19([0-3]|[5-9])))\\d{8}$";
        Pattern p = Pattern.compile(formart, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * 移除当前View的全部内容
     */
    private void showView() {
        // Clears every child, including the inflated panel, which in effect closes it without
        // detaching this view from its parent.
        removeAllViews();

    }

    /**
     * 检查账号是否已经存在
     *
     * @param account：账号
     * @param callBack onSuccess：账号不存在，可以注册  onFailed：账号已存在或请求失败
     */
    private void checkAccount(String account, final ICommonCallBack callBack) {

        // The callback mapping looks inverted from the response: server code "0" goes to
        // onFailed(1), any other non-empty code goes to onSuccess(0), and an empty code calls
        // neither.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST, ApiClient.getInstance(mActivity).checkAccount(account), null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (!TextUtils.isEmpty(code) && !code.equals("0")) {
                        callBack.onSuccess(0, response);
                    } else if (!TextUtils.isEmpty(code) && code.equals("0")) {
                        callBack.onFailed(1, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                // Network errors go to onFailed with status 2 and the exception message as data.
                callBack.onFailed(2, e.getMessage());

            }
        });
    }
}
