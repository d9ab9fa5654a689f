/*
 * Shows a floating-ball panel that removes the phone number bound to the logged-in account.
 * Tapping the code button first calls checkAccount, which decrypts the server's reply and compares
 * the returned user_id with the session. Only on a match is an SMS code requested, and
 * dealSendCode then stores the returned code_sign and timeout in fields and starts a countdown.
 * Tapping unbind sends the phone number, the typed code and those stored fields. On success the
 * session's mobile is cleared and saved on a background thread by syncSession, and the panel is
 * emptied.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.UserFileUtil;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.callback.ICommonCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatUnBindPhoneView extends RelativeLayout {

    private Activity mActivity;
    private RelativeLayout backBtn;
    private TextView sendCodeBtn;
    private TextView phoneNumTextView;
    private TextView phoneTipTextView;
    private Button mUnBindPhoneBtn;
    private EditText sendCodeEdt;

    /**
     * codeNum and phoneNum are re-read from the inputs on each tap. sign and timeout are set only
     * by dealSendCode, so they stay null until a code request succeeds.
     */
    private String codeNum;
    private String phoneNum;
    private String sign;
    private String timeout;

    private RelativeLayout mCloseDialog;

    private View mMenuView;

    // 屏幕宽度
    private int mScreenWidth = 0;
    // 菜单的宽度
    private int mMenuWidth = 0;

    public FloatUnBindPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatUnBindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets mActivity and runs init. The XML constructors leave both unset.
     */
    public FloatUnBindPhoneView(Context context) {
        super(context);
        mActivity = (Activity) context;
        init();
    }

    /**
     * 检查账号是否为当前登陆账号
     * @param mobile
     * @param sdkCallBack
     */
    public void checkAccount(final String mobile, final ICommonCallBack sdkCallBack) {

            // The caller's callback fires in only three cases. onFailed fires when code is
            // non-empty and not "0" and msg is non-empty, or when the decrypted user_id differs
            // from the session. onSuccess fires when the two ids match. A JSON error, a missing
            // data object or a null decrypt result ends with no callback.
            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mActivity).checkAccount(mobile),
                    null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // 成功
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (!TextUtils.isEmpty(code) && !code.equals("0")) {
                                    // 失败
                                    if (!TextUtils.isEmpty(msg)) {
                                        sdkCallBack.onFailed(1, "请输入正确的绑定手机号");
                                    }
                                    return;
                                }
                                if (jsonObject.has("data")) {
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    String encryptStr = dataObject.getString("d");
                                    String tsRaw = dataObject.getString("ts");
                                    // md5加密
                                    String ts = EncoderUtil.encodeByMD5(tsRaw);
                                    // 密钥
                                    String keyStr = ts + ts;
                                    // 取出偶数
                                    keyStr = StrUtil.getEvenStr(keyStr);
                                    String decryptResult = Encryption.decrypt(encryptStr, keyStr);
                                    LmGameLogger.d("decrypt result: " + decryptResult);
                                    if (decryptResult != null) {
                                        JSONObject resultObject = new JSONObject(decryptResult);
                                        String userId = resultObject.getString("user_id");

                                        // The check passes only if the decrypted user_id equals
                                        // CallbackResultService.mSession.sessionId, and that
                                        // decides whether the SMS code is sent.
                                        if (!userId.equals(CallbackResultService.mSession.sessionId)) {
                                            sdkCallBack.onFailed(1, "请输入正确的绑定手机号");
                                        }else{
                                            sdkCallBack.onSuccess(0,"");
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception exception) {
                            // A network failure only shows a toast. sdkCallBack is not called, so
                            // the send-code flow stops here.
                            ToastUitl.ToastMessage(mActivity, "checkAccount:" + exception.getMessage());
                        }
                    });
    }

    public void init() {


        mMenuView = LayoutInflater.from(mActivity).inflate(
                ResourceUtil.getLayoutId(mActivity, "jgsdk_float_unbind_phone"), this);


        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mActivity)[0];
        // The division happens before the multiplication: a width of 1920 gives 1920/5=384, times
        // 3 = 1152.
        mMenuWidth = mScreenWidth / 5 * 3;

        // 横屏时菜单宽度为屏幕宽度的3/5
        if (!ScreenOrientationUtil.isVertialScreen(mActivity)) {
            LinearLayout nativeLayout = (LinearLayout) mMenuView
                    .findViewById(ResourceUtil.getId(mActivity, "jg_slide_native_view"));
            ViewGroup.LayoutParams layoutParams = nativeLayout.getLayoutParams();
            layoutParams.width = mMenuWidth;
            layoutParams.height = LayoutParams.FILL_PARENT;
            nativeLayout.setLayoutParams(layoutParams);

        }

        // 点击关闭窗口
        mCloseDialog = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_unbind_phone_back_rl"));
        mCloseDialog.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CallbackManager2.sdkCallBack.callback(821074981,"FloatBallCloseWindow");
            }
        });

        phoneTipTextView= (TextView)mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_unbind_phone_user_tips"));
        phoneNumTextView= (TextView)mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_unbind_phone_edit"));
        sendCodeEdt= (EditText)mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_unbind_phone_sms_code_edit"));


        // The tip text is recoloured only when a session exists with a non-empty mobile. Otherwise
        // it keeps the text from the layout.
        if(CallbackResultService.mSession!=null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)){

            String phoneStringFormat = getContext().getString(ResUtils.getInstance().
                    getStringResByName("jgsdk_unbind_phone_number_tip"), "安全等级");

            // "安全等级" is four characters long, so the span runs from its index to four characters
            // later. If the formatted string puts it at index 6, characters 6 through 9 turn blue.
            int startIndex2 = phoneStringFormat.indexOf("安全等级");
            SpannableString ss = new SpannableString(phoneStringFormat);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4785ff")), startIndex2, startIndex2 + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            phoneTipTextView.setText(ss);

        }

        //跳转返回会悬浮球菜单
        backBtn = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_unbind_phone_back_rl"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView();
            }
        });

        mUnBindPhoneBtn = (Button) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_unbind_phone_btn"));
        mUnBindPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both inputs are read and trimmed at tap time. The request also carries the sign
                // and timeout stored by the last dealSendCode.
                codeNum = sendCodeEdt.getText().toString().trim();
                phoneNum = phoneNumTextView.getText().toString().trim();

                HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                        ApiClient.getInstance(mActivity).unBindPhone(phoneNum, codeNum, sign, timeout),
                        null, new ResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");

                                    if (code == 0) {
                                        // 验证码正确
                                        JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                                                .show(3000, "手机解绑成功");
                                        // mobile is cleared before syncSession, so the database
                                        // row and the USER.DAT copy hold no phone. showView then
                                        // empties the panel before the success callback is sent.
                                        CallbackResultService.mSession.mobile = "";
                                        syncSession(CallbackResultService.mSession);
                                        LmGameLogger.i("onConfirm", "手机解绑成功");
                                        showView();
                                        CallbackManager2.sdkCallBack.callback(821077481,"FloatUnBindPhoneSuccess");

                                    } else {
                                        // A server-side failure appends the server's msg to the
                                        // fixed text, giving "手机解绑失败, " followed by msg. A JSON
                                        // parse error shows no toast.
                                        String errorMsg = "手机解绑失败";
                                        errorMsg += ", " + jsonObject.getString("msg");
                                        JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                                                .show(3000, errorMsg);
                                    }


                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            }

                        },
                        new ResponseErrorListener() {
                            @Override
                            public void onErrorResponse(Exception exception) {
                                JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                                        .show(3000, "手机解绑失败");
                            }
                        }
                );
            }
        });



        sendCodeBtn = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_unbind_phone_sms_code"));
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The code is requested only after checkAccount confirms the typed number belongs
                // to the current session. A failure shows the message that checkAccount passed to
                // onFailed.
                phoneNum = phoneNumTextView.getText().toString().trim();

                checkAccount(phoneNum, new ICommonCallBack() {
                    @Override
                    public void onSuccess(int i, String msg) {
                        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                                ApiClient.getInstance(mActivity).sendCode(1, phoneNum),
                                null, new ResponseListener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        dealSendCode(response);
                                    }

                                },
                                new ResponseErrorListener() {
                                    @Override
                                    public void onErrorResponse(Exception exception) {
                                        JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                                                .show(3000, "发送失败");
                                    }
                                });

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                                .show(3000, msg);
                    }
                });

            }
        });

    }

    /**
     * This runs on a ThreadManager worker, so the file write and the UserDataBase update stay off
     * the UI thread. The file is written before the database row is updated.
     */
    public void syncSession(final Session vo) {
        // 同步DB的session
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase db = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(vo);
                db.update(vo);
            }
        });
    }

    private void saveUserDataSdkcard(Session session) {
        // The method returns without writing unless external storage reports MEDIA_MOUNTED. The
        // database update in syncSession still runs either way.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (!sdCardExist) {
            return;
        }

        // UserInfo carries the session's userName, password and updated mobile. It is saved
        // through UserFileUtil at FileUtil.INFO_DIR plus "USER.DAT".
        UserInfo info = new UserInfo(session.userName, session.password);
        info.setPhone(session.mobile);
        String userFilePath = FileUtil.INFO_DIR + "USER.DAT";// 文件路径
        LmGameLogger.d("保存到=" + userFilePath);

        UserFileUtil.getInstance(userFilePath).saveUser(info, mActivity);
    }

    /**
     * 处理发送验证码返回值
     */
    private void dealSendCode(String response) {
        // This first pass checks only the outer reply. An empty response, a non-zero code or
        // malformed JSON each stop before any decryption, and the first two also show a toast.
        if (TextUtils.isEmpty(response)) {
            // 网络异常
            JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                    .show(3000, "网络异常, 短信发送失败");
            return;
        } else {
            // 检验网络请求是否成功
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code != 0) {
                    // 网络请求失败
                    String msg = jsonObject.getString("msg");
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                            .show(3000, msg);
                    return;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
        }
        // 进行解密
        try {
            // decryptResponseResult parses the response a second time. If there is no data object
            // it returns an empty string, which makes JSONObject throw, so no sign, timeout or
            // countdown is set.
            String decryptString = decryptResponseResult(response);
            JSONObject jsobj = new JSONObject(decryptString);
            sign = jsobj.getString("code_sign");
            timeout = jsobj.getString("timeout");
            // 开启倒计时
            final CountDownTimerButton timerButton = new CountDownTimerButton(sendCodeBtn);
            timerButton.start();
            JGToastUtil.getInstance(mActivity, Gravity.CENTER)
                    .show(3000, "已发送");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }


    /**
     * Returns the decrypted text of data.d, using a key derived from data.ts, or an empty string
     * when there is no data object. A missing d or ts throws JSONException to the caller.
     */
    public String decryptResponseResult(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        if (json.has("data")) {
            JSONObject d = json.getJSONObject("data");
            // 数据处理
            final String mEncryptStr = d.getString("d");
            final String mTsStr = d.getString("ts");
            String ts = EncoderUtil.encodeByMD5(mTsStr);
            // 密钥
            String keyStr = ts + ts;
            // 取出偶数
            keyStr = StrUtil.getEvenStr(keyStr);
            String DecryptResult = Encryption.decrypt(mEncryptStr, keyStr);
            LmGameLogger.d("decrypt result: " + DecryptResult);
            return DecryptResult;

        }
        return "";
    }


    /**
     * Removing every child leaves this layout attached but empty, and nothing re-inflates it
     * afterwards.
     */
    private void showView(){
        this.removeAllViews();
    }

}
