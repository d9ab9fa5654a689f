/*
 * Builds the panel that lets a signed-in user with a bound mobile number change the password
 * through an SMS code. The constructor calls init, which inflates the layout, shows a masked phone
 * number or a bind-phone prompt, and wires the buttons. Sending a code first runs checkAccount,
 * and only on its success requests the SMS; dealSendCode then stores sign and timeout from the
 * decrypted reply. The save button sends those two values with the phone, code, new and old
 * password, and on success puts the returned password into the shared session and persists it in
 * the background. Every close path calls showView, which empties this layout.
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
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.AesUtil;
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
import cn.lm.sdk.util.UserJsonParserUtil;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.ICommonCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatModifyPwdByPhoneView extends RelativeLayout {
    private View mMenuView;
    private LinearLayout bindPhoneTipView;
    private ScrollView bindPhoneView;
    private Button modifyPwdLetterBtn;
    private RelativeLayout modifyPwdLetterrl;
    private RelativeLayout mCloseDialog;
    private RelativeLayout backBtn;
    private Button bingPhoneBtn;
    private Activity mActivity;
    /**
     * Screen width in pixels, read once in init and used only to derive mMenuWidth.
     */
    private int mScreenWidth=0;
    private int mMenuWidth=0;
    /**
     * Filled on each click from the displayed text, so it holds the masked string until swapped
     * for the session's real mobile.
     */
    private String phoneNum;
    private String codeNum;
    private EditText smsCodeNumber;
    private EditText newPwdNumber;
    private String mNewPwd;
    private Button savePwdBtn;
    private TextView phoneNumberTV;
    /**
     * Password taken from the session at init; it is sent with the change request and used to
     * reject an identical new password, and it stays null when the session has none.
     */
    private String oldPwdNum;
    private TextView modifyPswTitle;
    /**
     * Path of the encrypted user list that read and write use; saveUserDataSdkcard builds the same
     * path on its own.
     */
    String fileName = FileUtil.INFO_DIR + "USER.DAT";
    private ICommonCallBack mICommonCallBack;
    /**
     * Masked copy of the session mobile; the click handlers compare the displayed text against it
     * to know when to substitute the real number.
     */
    private String showPhoneMsg;
    private TextView sendSmsCodeTV;
    /**
     * Set only by dealSendCode after a successful code request, and passed into modifyPwdByPhone,
     * so a save before any code is sent carries whatever these hold then.
     */
    private String sign;
    private String timeout;

    public FloatModifyPwdByPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatModifyPwdByPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The context is cast to Activity, so any other Context fails here with ClassCastException;
     * only this constructor runs init, so views built through the other two have no children or
     * listeners.
     */
    public FloatModifyPwdByPhoneView(Context context,ICommonCallBack commonCallBack) {
        super(context);
        this.mActivity=(Activity)context;
        this.mICommonCallBack = commonCallBack;
        init();
    }

    public void init() {
        mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "jgsdk_float_modify_pwd_phone"), this);
        //获取屏幕尺寸
        final int[] screen = ScreenInfoUtils.getScreenWidthAndHeight(mActivity);
        mScreenWidth = (int) screen[0];
        //设置菜单宽度，保证与整个屏幕的比例为3/5
        mMenuWidth = mScreenWidth / 5 * 3;
        // Only in landscape is the content column narrowed to mMenuWidth and stretched to full
        // height; portrait keeps the layout's own size.
        if (!ScreenOrientationUtil.isVertialScreen(mActivity)) {
            LinearLayout bindPhoneViewLayout = (LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_slide_native_view"));
            ViewGroup.LayoutParams params = bindPhoneViewLayout.getLayoutParams();
            params.width = mMenuWidth ;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bindPhoneViewLayout.setLayoutParams(params);
        }
        bindPhoneTipView=(LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity,"bind_phone_view_tip"));
        bindPhoneView=(ScrollView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"bind_phone_view"));
        smsCodeNumber=(EditText) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_modify_pwd_phone_pwd_number"));
        newPwdNumber=(EditText) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_modify_pwd_new_number"));
        savePwdBtn=(Button) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_save_new_pwd_btn"));
        modifyPswTitle=(TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jgsdk_modify_psw_title"));
        phoneNumberTV = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_modify_pwd_phone_account_number"));
        // With no session neither branch runs and all three views keep the visibility set in the
        // layout file.
        if(CallbackResultService.mSession!=null){
            if(!TextUtils.isEmpty(CallbackResultService.mSession.password)) oldPwdNum=CallbackResultService.mSession.password;
            if(!TextUtils.isEmpty(CallbackResultService.mSession.mobile)){
                // Keeps the first three and last four of an eleven-digit run and masks the middle,
                // so 13812345678 becomes 138****5678; numbers not matching the pattern are shown
                // unchanged.
                showPhoneMsg=CallbackResultService.mSession.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                phoneNumberTV.setText(showPhoneMsg);
                bindPhoneView.setVisibility(VISIBLE);
                modifyPswTitle.setVisibility(VISIBLE);
                bindPhoneTipView.setVisibility(GONE);
            }
            // An empty mobile hides the form and title and shows the bind-phone tip instead, so
            // the save and send-code controls are unreachable.
            if(TextUtils.isEmpty(CallbackResultService.mSession.mobile)){
                bindPhoneView.setVisibility(GONE);
                modifyPswTitle.setVisibility(GONE);
                bindPhoneTipView.setVisibility(VISIBLE);
            }
        }
        // The parsed list is only logged here; saveUser re-reads the file itself.
        UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
        LmGameLogger.d(userInfoList.toString());

        savePwdBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum=phoneNumberTV.getText().toString().trim();
                // The field shows the masked number, so the real mobile from the session is sent
                // instead whenever the text still equals the masked form.
                if(phoneNum.equals(showPhoneMsg)) phoneNum=CallbackResultService.mSession.mobile;
                codeNum=smsCodeNumber.getText().toString().trim();
                mNewPwd=newPwdNumber.getText().toString().trim();
                // Checks run in order: empty code, empty password, length, then equality with the
                // old password; length is counted after trim, so "abc12" (5) and a 21-character
                // entry are both rejected.
                if(TextUtils.isEmpty(codeNum)){
                    JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"验证码不能为空，请输入验证码");
                }else if(TextUtils.isEmpty(mNewPwd)){
                    JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"密码不能为空，请输入密码");
                }else if(mNewPwd.length() < 6 || mNewPwd.length() > 20){
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"密码必须为长度6-20数字或者字母，不包括空格，请重新输入");
                }else {
                    if(mNewPwd.equals(oldPwdNum)){
                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"新旧密码不能一致，请重新输入新密码");
                    }else {
                        // The body is built by ApiClient from the six values; sign and timeout
                        // come from the last successful code request.
                        HttpRequestManager.getInstance().submitStringHttpRequest(
                                HttpRequestManager.EMETHOD.POST,
                                ApiClient.getInstance(mActivity).modifyPwdByPhone(phoneNum,codeNum,mNewPwd,oldPwdNum,sign,timeout),
                                null,
                                new ResponseListener<String>() {
                                    @Override
                                    public void onResponse(String  response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // A code of 0 means success; the new password is read
                                            // from the decrypted data payload, not from the plain
                                            // response.
                                            if (jsonObject.getInt("code") == 0) {
                                                // If the response has no data object this returns an
                                                // empty string, and parsing it throws a
                                                // JSONException that is only printed, so no success
                                                // toast or callback follows.
                                                String decryptedResponseResult = decryptResponseResult(response);
                                                JSONObject decryptData=new JSONObject(decryptedResponseResult);
                                                // Writing into the shared session lets other screens
                                                // see the new password at once; syncSession then
                                                // persists it to the database and the backup file.
                                                CallbackResultService.mSession.password=decryptData.getString("password");
                                                syncSession(CallbackResultService.mSession);
                                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"手机修改密码成功");
                                                LmGameLogger.i("onConfirm", "手机修改密码成功");
                                                if(mICommonCallBack!=null) mICommonCallBack.onSuccess(0,"手机修改密码成功");
                                                // Closes the panel only after the callback has been
                                                // told of success.
                                                showView();
                                            } else {
                                                final String resultMsg=jsonObject.getString("msg");
                                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000,"手机修改密码失败, "+resultMsg);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new ResponseErrorListener() {
                                    @Override
                                    public void onErrorResponse(Exception e) {
                                        // Network or request errors show one fixed failure
                                        // message; the exception itself is not shown.
                                        JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"手机修改密码失败");
                                    }
                                });
                    }
                }
            }
        });
        sendSmsCodeTV=(TextView)mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_bing_phone_sms_code"));
        sendSmsCodeTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = phoneNumberTV.getText().toString().trim();
                if(phoneNum.equals(showPhoneMsg)) phoneNum=CallbackResultService.mSession.mobile;
                // Two requests run in sequence: the account check must report success before the
                // SMS code request is sent, and a failed check shows its message instead.
                checkAccount(phoneNum, new ICommonCallBack() {
                    @Override
                    public void onSuccess(int i, String msg) {
                        //账号校验通过后发送验证码
                        HttpRequestManager.getInstance().submitStringHttpRequest(
                                HttpRequestManager.EMETHOD.POST,
                                ApiClient.getInstance(mActivity).sendCode(1,phoneNum),
                                null,
                                new ResponseListener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        dealSendCode(response);
                                    }
                                },
                                new ResponseErrorListener() {
                                    @Override
                                    public void onErrorResponse(Exception e) {
                                        JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"发送失败");
                                    }
                                }
                        );
                    }

                    @Override
                    public void onFailed(int i, String msg) {
                        JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,msg);
                    }
                });
            }
        });
        backBtn = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_modify_pwd_back_rl"));
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showView();
            }
        });

        bingPhoneBtn = (Button) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_btn_bind_phone"));
        bingPhoneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is emptied before the host is asked, through the shared SDK callback,
                // to open the bind-phone flow.
                showView();
                CallbackManager2.sdkCallBack.callback(821074981, "GoBingPhone");
            }
        });
        // This resolves the same resource id as backBtn, so it gets that view again and its
        // listener replaces the earlier one; both only call showView.
        mCloseDialog = (RelativeLayout)mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_modify_pwd_back_rl"));
        mCloseDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showView();
            }
        });
    }

    /**
     * Posts the number for checking and calls back only in two cases: onSuccess when the decrypted
     * user_id equals the session's sessionId, and onFailed when it differs. A non-zero code shows
     * the server message and returns, and a reply without data or with a null decryption calls
     * neither method.
     */
    public void checkAccount(String phoneNum,final  ICommonCallBack iCommonCallBack){
        HttpRequestManager.getInstance().submitStringHttpRequest(
                HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).checkAccount(phoneNum),
                null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            String code = responseObj.getString("code");
                            String msg = responseObj.getString("msg");
                            // The code is read as a string; an empty code is treated the same as
                            // "0" and falls through to the data check.
                            if(!TextUtils.isEmpty(code)&& !code.equals("0")){//校验失败
                                if(!TextUtils.isEmpty(msg))JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,msg);
                                return;
                            }
                            if(responseObj.has("data")){
                                JSONObject data = responseObj.getJSONObject("data");
                                String hexString = data.getString("d");//密文
                                String ts = data.getString("ts");//ts时间戳
                                // The key is the MD5 of the timestamp written twice, then passed
                                // through StrUtil.getEvenStr, the same derivation used by
                                // decryptResponseResult.
                                ts = EncoderUtil.encodeByMD5(ts);
                                //密钥 自定
                                String sKey = ts+ts;
                                String deryptStr = Encryption.decrypt(hexString, StrUtil.getEvenStr(sKey));
                                LmGameLogger.d("decrypt result: " + deryptStr);
                                if (deryptStr != null) {
                                    JSONObject jsonObj = new JSONObject(deryptStr);
                                    String userId = jsonObj.getString("user_id");
                                    // A match means the number belongs to the signed-in account;
                                    // the session must be non-null here or this line throws.
                                    if (userId.equals(CallbackResultService.mSession.sessionId)) {
                                        iCommonCallBack.onSuccess(0,"");
                                    }else{
                                        iCommonCallBack.onFailed(1,"请输入正确的手机号修改密码");
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        // Request errors show the exception message prefixed with the method name.
                        ToastUitl.ToastMessage(mActivity,"checkAccount:"+e.getMessage());
                    }
                });
    }




    /**
     * Work runs on a ThreadManager thread so file and database I/O stay off the UI thread; the
     * backup file is written before the database update, and the session is used by reference, so
     * later changes to it before the task runs are included.
     */
    public void syncSession(final Session session) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserDataBase userDataBase = UserDataBase.getInstance(mActivity);
                saveUserDataSdkcard(session);
                userDataBase.update(session);
            }
        });
    }
    private void saveUserDataSdkcard(Session session) {
        // Without mounted external storage the backup is skipped silently, while syncSession still
        // updates the database.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Only user name, password and phone are copied into the backup record.
        UserInfo userInfo = new UserInfo(session.userName, session.password);
        userInfo.setPhone(session.mobile);
        String bakFileName= FileUtil.INFO_DIR +"USER.DAT";
        LmGameLogger.d("保存到=" + bakFileName);
        UserFileUtil.getInstance(bakFileName).saveUser(userInfo,mActivity);
    }

    /**
     * Rewrites the stored list keeping its order and changing the password of every entry whose
     * name matches, so duplicate names all get the new value; a null parse result writes nothing.
     */
    public void saveUser(String userName, String password) {
        UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
        if (userInfoList != null) {
            ArrayList<UserInfo> userInfos = userInfoList.getUserInfos();
            ArrayList<UserInfo> latestUser = new ArrayList<UserInfo>();
            for (int i = 0; i < userInfos.size(); i++) {
                UserInfo info = userInfos.get(i);
                if (info.getUserName().equals(userName)) {
                    info.setUserPassword(password);
                }
                latestUser.add(info);
            }
            userInfoList.setUserInfos(latestUser);
            write(userInfoList.toJson());
        }
    }


    private void write(String content) {
        try {
            LmGameLogger.d("write content,fileName==" + fileName);
            File file = new File(fileName);
            // Takes everything up to and including the last slash as the directory, so
            // "/a/b/USER.DAT" gives "/a/b/".
            String fName = fileName.substring(0, fileName.lastIndexOf("/")+1);
            File dic = new File(fName);
            if (!dic.exists() || !dic.isDirectory()) {//先检查文件夹目录是否存在
                boolean mkdirs = dic.mkdirs();
            }
            //当前目录文件是否存在
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }
            // The false flag overwrites the whole file rather than appending.
            FileWriter fw = new FileWriter(file, false);
            //加密
            AesUtil aes = new AesUtil();
            // The whole JSON text is encrypted before writing, which is why read decrypts before
            // parsing.
            content = aes.getEncString(content);
            fw.write(content);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String read() {
        BufferedReader reader = null;
        String content = "";
        try {
            File file = new File(fileName);
            if (file.exists() && file.isFile()) {
                reader = new BufferedReader(new FileReader(file));
                LmGameLogger.d("reader=" + reader);
                String line;
                // readLine drops line breaks, so all lines are joined with no separator before
                // decryption.
                while ((line = reader.readLine()) != null) {
                    content = content + line;
                    LmGameLogger.d("从USER.DAT读取到的content=" + content);
                }
                //解密
                AesUtil aes = new AesUtil();
                // Decryption happens only when the file exists; a missing file returns the empty
                // string.
                content = aes.getDesString(content);
            }
        } catch (Exception we) {
            we.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * 发送验证码失败或者成功处理
     */
    private void dealSendCode(String response) {
        // An empty reply is treated as a network failure and stops before any parsing.
        if (TextUtils.isEmpty(response)) {
            JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,"网络异常, 短信发送失败");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // On success the decrypted payload must hold code_sign and timeout; if either is
            // missing the exception is printed and no countdown or toast appears.
            if (jsonObject.getInt("code") == 0) {
                String resultStr = decryptResponseResult(response);
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(resultStr);
                    sign=jsonObject1.getString("code_sign");
                    timeout=jsonObject1.getString("timeout");
                    // The countdown starts on the send-code text view only after both values are
                    // stored.
                    CountDownTimerButton timer = new CountDownTimerButton(sendSmsCodeTV);
                    timer.start();
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "已发送");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On a non-zero code the server's own message is shown as given.
                final String resultMsg=jsonObject.getString("msg");
                JGToastUtil.getInstance(mActivity,Gravity.CENTER).show(3000,resultMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the plaintext of data.d, decrypted with a key built from the MD5 of data.ts; a reply
     * without data gives an empty string, and a missing d or ts throws JSONException to the
     * caller.
     */
    public String decryptResponseResult(String response) throws JSONException {
        JSONObject responseObj = new JSONObject(response);
        if(responseObj.has("data")){
            JSONObject data = responseObj.getJSONObject("data");
            String hexString = data.getString("d");//密文
            String ts = data.getString("ts");//ts时间戳
            ts = EncoderUtil.encodeByMD5(ts);
            //密钥 自定
            String sKey = ts+ts;
            String deryptStr = Encryption.decrypt(hexString, StrUtil.getEvenStr(sKey));
            LmGameLogger.d("decrypt finished");
            return deryptStr;
        }else {
            return "";
        }
    }

    /**
     * Removes every child of this layout, leaving an empty container; all close, back and success
     * paths end here.
     */
    private void showView() {
        this.removeAllViews();
    }
}
