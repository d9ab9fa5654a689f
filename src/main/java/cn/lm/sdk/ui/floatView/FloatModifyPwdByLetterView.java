/*
 * Shows a password-change panel for the account in the shared CallbackResultService.mSession. init
 * fills the account and current password from that session, and the save button checks the new
 * password before POSTing the request built by ApiClient.modifyPwd through HttpRequestManager. On
 * a response code of 0 the payload is decrypted, the returned password is written into the shared
 * session, and syncSession persists the session on a background thread to an encrypted user file
 * and to UserDataBase. Other controls empty the panel and fire callbacks through
 * CallbackManager2.sdkCallBack. saveUser, read and write rewrite password entries in the file at
 * fileName, decrypting on read and encrypting on write with AesUtil.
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
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.AesUtil;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.JGToastUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.UserFileUtil;
import cn.lm.sdk.util.UserJsonParserUtil;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatModifyPwdByLetterView extends RelativeLayout {
    private Activity mActivity;
    private View mMenuView;
    private int mScreenWidth = 0;
    private int mMenuWidth = 0;

    private LinearLayout mCloseDialog;
    private Button mSubmitNewPwd;
    private LinearLayout modifyPwdPhoneRL;
    private Button modifyPwdPhoneBtn;
    private RelativeLayout backBtn;
    private TextView mAccountNumberTV;
    private TextView mPwdNumberTV;
    private EditText newPwdET;
    /**
     * Same path as the one saveUserDataSdkcard builds, so read, write and the session sync work on
     * one file.
     */
    String fileName = FileUtil.INFO_DIR + "USER.DAT";

    private String mAccount;
    private String mPwd;
    private String mNewPwd;

    /**
     * The only constructor that stores the Activity and calls init; the context must be an
     * Activity because it is cast.
     */
    public FloatModifyPwdByLetterView(Context context)
    {
        super(context);
        mActivity = (Activity) context;
        init();
    }

    public FloatModifyPwdByLetterView(Context context, AttributeSet att) {
        super(context, att);
    }

    public FloatModifyPwdByLetterView(Context context, AttributeSet att, int style) {
        super(context, att, style);
    }

    public void init() {
        mMenuView = LayoutInflater.from(mActivity).inflate(
                ResourceUtil.getLayoutId(mActivity, "jgsdk_float_modify_pwd_letter"),
                this);

        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mActivity)[0];
        mMenuWidth = mScreenWidth / 5 * 3;
        if (!ScreenOrientationUtil.isVertialScreen(mActivity)){
            LinearLayout nativeView = (LinearLayout)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_slide_native_view"));
            ViewGroup.LayoutParams layoutParams = nativeView.getLayoutParams();
            layoutParams.width = mMenuWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            nativeView.setLayoutParams(layoutParams);
        }

        mAccountNumberTV = (TextView)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_modify_pwd_account_number"));
        mPwdNumberTV = (TextView)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_modify_pwd_number"));
        newPwdET = (EditText)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_modify_pwd_new_number"));
        // When the session is null or a field is empty, mAccount or mPwd stays null and the text
        // view keeps its layout text, so the "same as old" check at submit never matches.
        if (CallbackResultService.mSession != null) {
            if (!TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
                mAccount = CallbackResultService.mSession.userName.trim();
                mAccountNumberTV.setText(mAccount);
            }
            if (!TextUtils.isEmpty(CallbackResultService.mSession.password)) {
                mPwd = CallbackResultService.mSession.password.trim();
                mPwdNumberTV.setText(mPwd);
            }
        }

        backBtn = (RelativeLayout)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_real_name_back_rl"));
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showView();
            }
        });

        modifyPwdPhoneRL = (LinearLayout)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_modify_pwd_phone_btn"));
        // This row and the title button below act the same way: the panel is emptied first, then
        // the callback is fired.
        modifyPwdPhoneRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showView();
                CallbackManager2.sdkCallBack.callback(821077481, "GoFloatModifyPwdByPhoneViewBtn");
            }
        });

        modifyPwdPhoneBtn = (Button)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_modify_pwd_phone_title"));
        modifyPwdPhoneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showView();
                CallbackManager2.sdkCallBack.callback(821077481, "GoFloatModifyPwdByPhoneViewBtn");
            }
        });

        mSubmitNewPwd = (Button)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_save_new_pwd_btn"));
        mSubmitNewPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before checking, so leading and trailing spaces count neither as content
                // nor toward the length.
                mNewPwd = newPwdET.getText().toString().trim();
                if (TextUtils.isEmpty(mNewPwd)){
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u8f93\u5165\u5bc6\u7801");
                    return;
                }
                // The accepted length is 6 to 20 inclusive: a 5-character password is rejected, 6
                // and 20 pass, and 21 is rejected.
                if (mNewPwd.length() < 6 || mNewPwd.length() > 20){
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "\u5bc6\u7801\u5fc5\u987b\u4e3a\u957f\u5ea66-20\u6570\u5b57\u6216\u8005\u5b57\u6bcd\uff0c\u4e0d\u5305\u62ec\u7a7a\u683c\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                    return;
                }
                // Compared with the trimmed current password from the session, so "abc123 " and
                // "abc123" count as the same.
                if (mNewPwd.equals(mPwd)){
                    JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "\u65b0\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u65b0\u5bc6\u7801");
                    return;
                }
                //修改密码
                HttpRequestManager.getInstance().submitStringHttpRequest(
                        HttpRequestManager.EMETHOD.POST,
                        ApiClient.getInstance(mActivity).modifyPwd(mNewPwd,mPwd),
                        null,
                        new ResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // A missing or non-integer "code" throws JSONException, which
                                    // the catch below prints without showing a toast.
                                    int tag = object.getInt("code");

                                    if(tag == 0){
                                        //修改密码成功
                                        String realResult = decryptResponseResult(response);
                                        JSONObject object2 = new JSONObject(realResult);
                                        CallbackResultService.mSession.password = object2.getString("password");//更新成功的密码
                                        // Persists the updated session off the UI thread, so the
                                        // toast and panel clearing below do not wait for file or
                                        // database writes.
                                        syncSession(CallbackResultService.mSession);
                                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "\u5bc6\u7801\u4fee\u6539\u6210\u529f");
                                        LmGameLogger.i("onConfirm", "\u5bc6\u7801\u4fee\u6539\u6210\u529f");
                                        // The panel is cleared only on success; on failure it
                                        // stays open with the entered text so the user can retry.
                                        showView();
                                    }else {
                                        //修改密码失败
                                        String errorMsg = "\u5bc6\u7801\u4fee\u6539\u5931\u8d25, " +object.getString("msg");
                                        JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, errorMsg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new ResponseErrorListener() {
                            @Override
                            public void onErrorResponse(Exception error) {
                                // Called for transport failures, where there is no JSON body to
                                // show, so only a fixed message is shown.
                                JGToastUtil.getInstance(mActivity, Gravity.CENTER).show(3000, "\u5bc6\u7801\u4fee\u6539\u5931\u8d25");
                            }
                        }
                );
            }
        });

        mCloseDialog = (LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_close_window"));
        mCloseDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackManager2.sdkCallBack.callback(821074981, "FloatBallCloseWindow");
            }
        });

    }

    /**
     * The session object is passed as is and read later on the worker thread; the file is saved
     * before the database row is updated.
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
        // When external storage is not mounted only the file save is skipped; syncSession still
        // updates the database afterwards.
        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
       // The file entry is built from the session's user name and password, with the mobile number
       // set as its phone.
       UserInfo userInfo = new UserInfo(session.userName, session.password);
        userInfo.setPhone(session.mobile);
        String filePath = FileUtil.INFO_DIR+"USER.DAT";
        LmGameLogger.d("保存到="+filePath);
        UserFileUtil.getInstance(filePath).saveUser(userInfo,mActivity);
    }

    /**
     * Reads the decrypted list, sets the new password on every entry whose user name equals the
     * given one (duplicates included), and rewrites the whole list; if parsing yields null,
     * nothing is written.
     */
    public void saveUser(String username, String password) {
        String content = read();
        UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(content);
        if (userInfoList != null) {
            ArrayList<UserInfo> userInfos = userInfoList.getUserInfos();
            ArrayList<UserInfo> result = new ArrayList<UserInfo>();
            for (int i = 0, size = userInfos.size(); i < size; i++) {
                UserInfo userInfo = userInfos.get(i);
                if (userInfo.getUserName().equals(username)) {
                    userInfo.setUserPassword(password);
                }
                result.add(userInfo);
            }
            userInfoList.setUserInfos(result);
            write(userInfoList.toJson());
        }
    }

    private void write(String content) {
        try {
            LmGameLogger.d("write content,fileName==" + fileName);
            File file = new File(fileName);
            // Keeps everything up to and including the last slash as the directory, for example
            // "/x/y/USER.DAT" gives "/x/y/".
            String path = fileName.substring(0, fileName.lastIndexOf("/") + 1);//获取路径
            File dir = new File(path);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();//创建当前的目录
            }
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();//创建文件
            }
            // Opened with append set to false, so each call replaces the file's whole content with
            // the newly encrypted text.
            FileWriter fw_new = new FileWriter(file, false);

            /**
             *  在这里对数据进行AES加密处理
             */
            AesUtil aesUtil = new AesUtil();
            // Only the AES-encrypted form is written, and read reverses it with getDesString.
            String enStr = aesUtil.getEncString(content);
            fw_new.write(enStr);
            fw_new.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String read() {
        File file = new File(fileName);
        // Returns an empty string when the file is missing; if reading or decryption throws,
        // content holds the undecrypted text read so far.
        String content = "";
        if (file.exists() && file.isFile())
        {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));

                LmGameLogger.d("reader=" + reader);
                String line = null;
                // Lines are joined without separators, so the encrypted text is rebuilt as one
                // string before decryption.
                while ((line = reader.readLine()) != null) {
                    content += line;
                    LmGameLogger.d("从USER.DAT读取到的content=" + content);
                }
                /**
                 * 在这里对数据进行解密处理
                 */
                AesUtil aesUtil = new AesUtil();
                content = aesUtil.getDesString(content);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return content;
    }

    /**
     * Uses the same key derivation as the login-record view: the MD5 of "ts", doubled and passed
     * through StrUtil.getEvenStr, decrypts "d"; without "data" it returns an empty string, which
     * makes the JSONObject built from it at the call site throw.
     */
    public String decryptResponseResult(String result)throws JSONException
    {
        String realResult = "";
        JSONObject object = new JSONObject(result);
        if (object.has("data")) {
            JSONObject data = object.getJSONObject("data");
            String dataStr = data.getString("d");
            String tsStr = data.getString("ts");
            String ts1 = EncoderUtil.encodeByMD5(tsStr);
            String ts2 = ts1;
            String ts = ts1 + ts2;
            String key = StrUtil.getEvenStr(ts);
            realResult = Encryption.decrypt(dataStr, key);
            // the decrypted result carries the new password, so it is not logged
            LmGameLogger.d("decrypt result received");
            return realResult;
        }
        return realResult;
    }

    /**
     * Empties the panel by removing all children; the view itself stays attached to its parent.
     */
    private void showView(){
            this.removeAllViews();
    }
}
