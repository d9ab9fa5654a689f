/*
 * Builds a floating panel that lists login records from a server response given to the
 * constructor. The (Context, String) constructor casts the context to Activity and calls init,
 * which inflates the layout into this view and, in landscape, narrows the native view to three
 * fifths of the screen width. init then decrypts the response through decryptResponseResult,
 * parses the result as a JSON array and adds one row per entry. The close control fires a callback
 * through CallbackManager2.sdkCallBack, and the back control empties the panel. The AttributeSet
 * constructors skip init, so they leave the panel empty.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.StrUtil;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PhoneInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatLoginRecordView extends RelativeLayout {
    private Activity mActivity;
    private View mMenuView;
    private int mScreenWidth = 0;
    private int mMenuWidth = 0;
    private View mItem;

    private LinearLayout mCloseDialog;
    private Button mRootBtn;
    private RelativeLayout backBtn;
    private String mLoginRecordResponse;
    private TextView currentDevice;

    public FloatLoginRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatLoginRecordView(Context context, String loginRecordResponse)
    {
        super(context);
        mActivity = (Activity) context;
        mLoginRecordResponse = loginRecordResponse;
        init();
    }

    public FloatLoginRecordView(Context context, AttributeSet att, int style)
    {
        super(context, att, style);
    }

    public void init() {
        mMenuView = LayoutInflater.from(mActivity).inflate(
                ResourceUtil.getLayoutId(mActivity, "jgsdk_float_login_record"),
                this);

        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mActivity)[0];
        // Division happens before multiplication, so the width is rounded down to a whole fifth
        // first: 1080 gives 216 * 3 = 648, and 1084 gives the same 648.
        mMenuWidth = mScreenWidth / 5 * 3;
        if (!ScreenOrientationUtil.isVertialScreen(mActivity)) {
            LinearLayout nativeView = (LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_slide_native_view"));
            ViewGroup.LayoutParams layoutParams = nativeView.getLayoutParams();
            layoutParams.width = mMenuWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            nativeView.setLayoutParams(layoutParams);
        }

        currentDevice = (TextView)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_current_device"));
        try {
            String result = decryptResponseResult(mLoginRecordResponse);
            // decryptResponseResult returns an empty string when the response has no "data" key,
            // so no rows are added and currentDevice keeps its layout text.
            if (result!=null && !TextUtils.isEmpty(result)){
                LmGameLogger.i("loginRecord", result);
                JSONArray jsonArray = new JSONArray(result);
                LinearLayout linearLayout2 = (LinearLayout)findViewById(ResourceUtil.getId(mActivity, "listView"));
                // Walks the array from the last index to the first, so the last element becomes
                // the first row: for three entries the rows are added for indices 2, 1, 0 in that
                // order.
                for (int i = jsonArray.length() - 1;i >= 0;i--){
                    JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                    // Each entry gets a freshly inflated row with no parent, so the root's XML
                    // layout parameters are not applied and the row is attached only by addView
                    // below.
                    mItem = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "jgsdk_float_devices"), null);
                    TextView device = (TextView) mItem.findViewById(ResourceUtil.getId(mActivity, "history_device"));
                    TextView deviceLoginTime = (TextView)mItem.findViewById(ResourceUtil.getId(mActivity, "history_device_login_time"));
                    String deviceName = jsonObject.optString("name");
                    String loginTime = jsonObject.optString("time");
                    device.setText(deviceName);
                    deviceLoginTime.setText(loginTime);
                    // Runs inside the loop, so the current-device text is set only when the array
                    // has at least one entry.
                    currentDevice.setText(PhoneInfo.model);//此处为获取的当前设备型号
                    linearLayout2.addView(mItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mCloseDialog = (LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_close_window"));
        mCloseDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackManager2.sdkCallBack.callback(821074981, "FloatBallCloseWindow");
            }
        });

        backBtn = (RelativeLayout)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_login_record_back_rl"));
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showView();
            }
        });
    }


    /**
     * Derives the key from the response's "ts" field: its MD5 string is concatenated with itself
     * and passed through StrUtil.getEvenStr, then "d" is decrypted with it; throws JSONException
     * if the input is not a JSON object or "data" lacks "d" or "ts".
     */
    public String decryptResponseResult(String result)throws JSONException {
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
            LmGameLogger.d("decrypt result: " + realResult);
            return realResult;
        }
        return realResult;
    }

    /**
     * Removes every child, leaving this view empty but still attached to its parent.
     */
    private void showView(){
            this.removeAllViews();
    }
}
