/*
 * Shows the device id with a copy-to-clipboard action, plus a list of login records decoded from a
 * server response given at construction. The response's data block is decrypted with the same
 * ts-based secret used by the bind-phone panel, then parsed as a JSON array. One row layout is
 * inflated per record, and rows are added in reverse array order. The back control clears the
 * panel by removing all children.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.StrUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PhoneInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录记录
 */
public class FloatDevicesIdView extends RelativeLayout {


    private int mScreenWidth = 0;
    private int mMenuWidth = 0;
    private View mMenuView;
    private Activity mActivity;
    private String mLoginRecordResponse;
    private Button mRootBtn;
    private LinearLayout mCloseDialog;
    private RelativeLayout backBtn;
    private TextView currentDevice;


    public FloatDevicesIdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatDevicesIdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout and builds the list. The context must be an
     * Activity, because it is cast. The response is read once here and never re-fetched.
     */
    public FloatDevicesIdView(Context context, String response) {
        super(context);
        this.mActivity = (Activity) context;
        this.mLoginRecordResponse = response;
        init();
    }

    /**
     * This holds the last inflated row after the loop. Each iteration overwrites it once the row
     * has been added to the list.
     */
    private View mItem;

    public void init() {
        mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "jgsdk_float_devices_id"), this);

        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mActivity)[0];
        //设置布局宽度
        mMenuWidth = mScreenWidth / 5 * 3;
        currentDevice = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_current_device"));

        TextView tv_devic_id = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_devic_id_tv"));
        // The id shown is PhoneInfo's utma value, which is the same value the copy action puts on
        // the clipboard.
        tv_devic_id.setText("设备id:" + PhoneInfo.getInstance(mActivity).utma);

        View tv_devic_id_copy = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_devic_id_copy_tv"));
        tv_devic_id_copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clipboard entry is plain text with a fixed label, and it replaces whatever
                // was on the clipboard before.
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                String data = PhoneInfo.getInstance(mActivity).utma;
                cmb.setPrimaryClip(ClipData.newPlainText("label", data));
                ToastUitl.ToastMessage(mActivity,"复制成功");
            }
        });

        String jsonRes;
        try {
            // A response without a data block decrypts to "", so no rows are added and only the
            // device id is shown.
            jsonRes = decryptResponseResult(mLoginRecordResponse);

            if (jsonRes != null && !TextUtils.isEmpty(jsonRes)) {

                LmGameLogger.i("loginRecord", jsonRes);

                JSONArray loginRecordJsons = new JSONArray(jsonRes);

                LinearLayout listView = (LinearLayout) findViewById(ResourceUtil.getId(mActivity, "listView"));

                // Walking from the last index down to 0 puts the array's final record at the top.
                // For example, records [A, B, C] appear as C, B, A.
                for (int i = loginRecordJsons.length() - 1; i >= 0; i--) {
                    JSONObject j = (JSONObject) loginRecordJsons.get(i);

                    mItem = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "jgsdk_float_devices"), null);

                    TextView history_choose_device = (TextView) mItem.findViewById(ResourceUtil.getId(mActivity, "history_device"));
                    TextView history_choose_login_time = (TextView) mItem.findViewById(ResourceUtil.getId(mActivity, "history_device_login_time"));

                    // optString returns "" for missing fields, so a record without name or time
                    // still gets a row with empty text.
                    String name = j.optString("name");
                    String time = j.optString("time");

                    history_choose_device.setText(name);
                    history_choose_login_time.setText(time);
                    // The current-device label is set inside the loop, so it stays empty when
                    // there are no records.
                    currentDevice.setText(PhoneInfo.model);
                    listView.addView(mItem);

                }


            }

        } catch (JSONException e) {
            // A parse failure partway through leaves the rows added so far in place, and the back
            // button is still wired afterwards.
            e.printStackTrace();
        }

        backBtn = mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_login_record_back_rl"));
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showView();
            }
        });

    }


    /**
     * 解密响应中的data字段，没有data时返回空字符串
     */
    public String decryptResponseResult(String response) throws JSONException {
        // Missing d or ts fields throw JSONException, which init catches and only prints.
        JSONObject resObj = new JSONObject(response);
        if (resObj.has("data")) {
            resObj = resObj.getJSONObject("data");
            String data = resObj.getString("d");
            String time = resObj.getString("ts");


            String secret = EncoderUtil.encodeByMD5(time) + EncoderUtil.encodeByMD5(time);

            String result = Encryption.decrypt(data, StrUtil.getEvenStr(secret));

            LmGameLogger.d("decrypt result: " + result);

            return result;

        }

        return "";

    }

    /**
     * 移除当前View的全部内容
     */
    private void showView() {
        // Removes every child view, which clears the panel while this view stays attached to its
        // parent.
        removeAllViews();


    }


}
