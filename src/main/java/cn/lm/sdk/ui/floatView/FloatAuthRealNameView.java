/*
 * Shows a real-name verification form inside this layout and posts the entered name and ID number
 * to the server. The confirm button's listener throttles clicks and calls submitRealName, which
 * checks the input, sends a POST built by ApiClient with the current session id, and handles the
 * reply. A successful reply is decoded by decryptResponseResult. When it reports status "1", the
 * shared CallbackResultService.mSession gets its real-name status and age, the form is removed and
 * the SDK callback is fired. init must run before any click, and it relies on mActivity, which
 * only the single-argument constructor sets.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatAuthRealNameView extends RelativeLayout{
    private Activity mActivity;
    private View mMenuView;
    private LinearLayout mCloseDialog;
    private EditText realNameEdit,realNameIdEdit;
    private RelativeLayout backBtn;
    private Button realNameConfirm,mRootBtn;
    /**
     * Time of the last confirm click, blocked clicks included, used to drop clicks that come less
     * than a second apart.
     */
    private long currClickTime=0;
    private int mScreenWidth = 0;
    private int mMenuWidth = 0;

    /**
     * Verification type sent with every submission; nothing in this class changes it from 0.
     */
    private int realNameType = 0;

    public FloatAuthRealNameView(Context context) {
        super(context);
        // The context must be an Activity or this cast throws ClassCastException; the activity is
        // used for inflation, resource lookups and toasts.
        mActivity = (Activity) context;

        init();
    }

    public FloatAuthRealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatAuthRealNameView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        // The layout inflated below is attached to this RelativeLayout as its root, so
        // removeAllViews in showView takes the whole form away.
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // 引入窗口配置文件
        mMenuView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "jgsdk_float_auth_real_name"), this);

        realNameEdit = (EditText) mMenuView.findViewById(ResourceUtil
                .getId(mActivity, "jg_real_name_edit"));
        realNameIdEdit = (EditText) mMenuView.findViewById(ResourceUtil
                .getId(mActivity, "jg_real_name_id_edit"));
        realNameConfirm = (Button) mMenuView.findViewById(ResourceUtil
                .getId(mActivity, "jg_real_name_confirm_btn"));
        backBtn = (RelativeLayout) mMenuView.findViewById(ResourceUtil
                .getId(mActivity, "jg_real_name_back_rl"));

        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mActivity)[0];
        mMenuWidth = mScreenWidth / 5 * 3;
        realNameConfirm.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View view) {
            	
				// 防止频繁点击
                long time = System.currentTimeMillis();
                // A blocked click still moves currClickTime forward, so steady tapping stays
                // blocked. With a submit at 0 ms and taps at 600 and 1400 ms, the gaps are 600 and
                // 800, and neither tap submits.
                if(time - currClickTime < 1000){
                	currClickTime = time;
                	return;
                }
                currClickTime = time;
            	
                String realNameStr = realNameEdit.getText().toString();
                String idNumberStr = realNameIdEdit.getText().toString();
                
                // Text is passed as typed, untrimmed, so a value of only spaces passes the
                // emptiness check.
                submitRealName(realNameType,realNameStr,idNumberStr);
            }
        });

        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back removes the form without submitting anything.
                showView();
            }
        });

    }

    private void submitRealName(final int type,String name,String id){

        // On failed validation a toast has already been shown and no request is sent.
        if(realNameAndIdNumberValidation(name,id)){

            HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                    ApiClient.getInstance(mActivity).addRealName(type,CallbackResultService.mSession.sessionId,name,id,"0"),
                    null, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.getInt("code");
                                // A non-zero code only shows the server's msg in a toast; the
                                // session and the form stay unchanged.
                                if (code != 0) {
                                    String msg = json.getString("msg");
                                    ToastUitl.ToastMessage(mActivity, "实名验证失败" + msg);
                                } else {
                                    // If the reply has no data object, the decrypt step returns
                                    // "", and parsing "" throws a JSONException that is caught
                                    // below.
                                    String finalResult = decryptResponseResult(response);
                                    JSONObject result = new JSONObject(finalResult);
                                    String status = result.getString("real_name_status");
                                    LmGameLogger.d("real name status: " + status);
                                    // Any status other than "1" is only logged, leaving the form
                                    // open for another attempt.
                                    if ("1".equals(status)){
                                        CallbackResultService.mSession.realNameStatus = 1;
                                        if(result.has("age")){
                                            // Age is stored only when the reply includes it;
                                            // otherwise the session keeps its previous value.
                                            CallbackResultService.mSession.age = result.getInt("age");
                                        }

                                        ToastUitl.ToastMessage(mActivity, "实名验证成功");
                                        LmGameLogger.i("onConfirm","实名验证成功");

                                        showView();
                                        // The form is removed before the callback fires with its
                                        // fixed code and tag.
                                        CallbackManager2.sdkCallBack.callback(821077481,"FloatAuthRealNameSuccess");
                                    }

                                }
                            } catch (JSONException e) {
                                // JSON errors, such as missing keys or an empty decrypted string,
                                // are logged and swallowed, so the user sees no toast.
                                LmGameLogger.d("real name JSONException: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }, new ResponseErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            // The error message is shown only while an activity is held; it is
                            // always logged.
                            if (mActivity != null) {
                                ToastUitl.ToastMessage(mActivity, error.getMessage());
                            }
                            LmGameLogger.d("real name Exception: " + error.getMessage());
                        }
                    });
        }
    }

    /**
     * Takes data.d and data.ts from the reply and hashes ts with MD5. It doubles the resulting
     * string and lets StrUtil.getEvenStr derive the key that Encryption.decrypt applies to d.
     * Throws JSONException if data lacks d or ts.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject resultJson = new JSONObject(result);
        String d = "";
        if (resultJson.has("data")) {
            JSONObject jsonObject = resultJson
                    .getJSONObject("data");
            d = jsonObject.getString("d");
            String ts = jsonObject.getString("ts");
            String md5Str = EncoderUtil.encodeByMD5(ts);
            md5Str = md5Str + md5Str;
            String key = StrUtil.getEvenStr(md5Str);
            String finalResult = Encryption.decrypt(d,key);
            LmGameLogger.d("decrypt result: " + finalResult);
            return finalResult;
        }
        // Without a data field there is nothing to decrypt, so an empty string is returned.
        return "";
    }

    /**
     * 判断实名验证信息
     */
    protected boolean realNameAndIdNumberValidation(String real_name,String id_number) {
        // Only emptiness is checked, so null or "" fails. The name is checked first, so at most
        // one toast appears per attempt.
        if(TextUtils.isEmpty(real_name)){
            ToastUitl.ToastMessage(mActivity, "请输入正确身份证号，姓名不能为空");
            return false;
        }
        if(TextUtils.isEmpty(id_number)){
            ToastUitl.ToastMessage(mActivity, "请输入正确身份证号，身份证号不能为空");
            return false;
        }
        return true;
    }

    private void showView(){
        // Clears the inflated form from this container; the container itself stays wherever it was
        // added.
        removeAllViews();
    }


}
