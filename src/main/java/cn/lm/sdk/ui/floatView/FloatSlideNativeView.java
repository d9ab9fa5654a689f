/*
 * A sliding account-center panel for an SDK floating ball, attached to an Activity's content frame
 * and moved by its own scroll offset through a Scroller. In landscape it slides in from the left
 * at three fifths of the screen width; in portrait it rises from the bottom at half the screen
 * height. setMenuView must run before show or dismiss, because it inflates the menu, finds the
 * slide container and overlay, wires the buttons and attaches the view. Buttons and a global
 * SdkCallBack open sub-views through showView, and a main-thread Handler raises the logout and
 * dial confirmations. SdkJs lets web pages read session data and trigger those actions.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.CallbackManager2;
import fusion.lm.communal.SdkCallBack;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.AppInfo;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.ICommonCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RelativeLayout whose child at index 0 is the inflated menu; showView keeps at most one
 * sub-view above it, and the whole panel is moved by scrollTo rather than by translation.
 */
public class FloatSlideNativeView extends RelativeLayout {
    /**
     * 菜单布局的根view
     */
    private View mMenuView;

    /**
     * Overlay found inside the inflated menu; switchMaskView shows it while the panel is open, and
     * a tap on it closes the panel.
     */
    Mongolian mMonggoView = null;
    /**
     * 菜单的蒙层，用于监听点击事件，关闭菜单，这个view会成为Activity的根view的子view
     */
    private View mMaskView;
    /**
     * 菜单滑出方向
     */
    public enum Positon {
        /**
         * LEFT slides horizontally, RIGHT slides horizontally from the other edge, and UP slides
         * vertically in portrait; LEFT and UP both anchor the view with left gravity in
         * setMenuView.
         */
        LEFT, RIGHT, UP
    }

    /**
     * 用于处理滑动的Scroller类
     */
    private Scroller mScroller = null;

    /**
     * 菜单view的宽度
     */
    private int mMenuWidth = 0;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * 屏幕高度
     */
    private int mScreenHeight = 0;
    /**
     * 竖屏下菜单高度
     */
    private int mMenuHeight = 0;
    /**
     * 是否正在滑动
     */
    private boolean mIsMoving = false;
    /**
     * 菜单是否已经显示
     */
    private boolean mShow = false;

    /**
     * 收起和展开动画的执行时间
     */
    private int mDuration = 600;

    /**
     * Set in init and cast to Activity there, so any constructor context must be an Activity.
     */
    private Context mContext;

    /**
     * Shared singleton; dismiss sets it back to null, so the next getInstance builds a fresh panel
     * that needs setMenuView again.
     */
    private static FloatSlideNativeView instance;

    /**
     * Double-checked creation under the class lock; the context is cast to Activity, so passing
     * any other context throws ClassCastException. The returned panel has no menu until
     * setMenuView is called.
     */
    public static FloatSlideNativeView getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatSlideNativeView.class) {
                if (instance == null) {
                    // Landscape picks LEFT (horizontal slide) and portrait picks UP (vertical
                    // slide); the direction is fixed for the instance's lifetime.
                    if(!ScreenOrientationUtil.isVertialScreen(context)){//检查是否是竖屏
                        instance =  FloatSlideNativeView.create((Activity) context,Positon.LEFT);
                    }else {
                        instance =  FloatSlideNativeView.create((Activity) context, Positon.UP);
                    }
                }
            }
        }
        return instance;
    }
    /**
     * 菜单滑出方向，默认从左侧
     */
    private Positon mPositon = Positon.LEFT;

    /**
     * Panel container inside the inflated layout; its LayoutParams must be RelativeLayout params
     * because setMenuWidth, setMenuView, showView and computeScroll cast them that way.
     */
    LinearLayout mSlideView = null;

    /**
     * 创建菜单view
     *
     * @param activity
     * @return
     */
    public static FloatSlideNativeView create(Activity activity) {
        // The direction stays at the LEFT default set by the field initializer.
        return new FloatSlideNativeView(activity);
    }

    /**
     * 创建菜单view
     *
     * @param activity
     * @param positon  菜单方向
     * @return
     */
    public static FloatSlideNativeView create(Activity activity,
                                        Positon positon) {
        // Setting the direction after construction is enough because init never reads mPositon; it
        // is first read in setMenuView's posted Runnable and in show/dismiss.
        FloatSlideNativeView menuView = new FloatSlideNativeView(activity);
        menuView.mPositon = positon;
        return menuView;
    }


    public FloatSlideNativeView(Context context) {
        // Delegates to the three-argument constructor so every construction path ends in init.
        this(context, null);
    }

    public FloatSlideNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatSlideNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Init caches screen size and menu dimensions once, so later rotation does not update
        // them.
        init(context);
    }

    /**
     * 初始化成员变量
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;//获取上下文对象
        // Software layer for the whole panel, so it and its children are drawn without hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//使用软件绘制层
        // Children such as password fields in sub-views get focus before this container does.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);//滑动菜单中可以获取到焦点
        this.setFocusable(true);
        mScroller = new Scroller(context);//控制滚动的类
        // The screen size is read here and reused for every later width, height and scroll
        // distance.
        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(context)[0];//屏幕宽度
        mScreenHeight = ScreenInfoUtils.getScreenWidthAndHeight(context)[1];//屏幕高度
        if(!ScreenOrientationUtil.isVertialScreen(context)) {//检查是否是竖屏
            // Integer division happens before the multiply: a 1920-wide screen gives 1920/5 = 384,
            // times 3 = 1152 pixels.
            mMenuWidth = (mScreenWidth / 5) * 3;//设置横屏下滑动框的宽度
        }else{
            // In portrait only the height is set, and it is the full screen height; mMenuWidth
            // stays 0 until the Runnable posted in setMenuView measures the menu.
            mMenuHeight = mScreenHeight;//菜单高度为屏幕高度
        }
        // Fails with ClassCastException if the context is not an Activity.
        mActivity = (Activity)mContext;
    }

    /**
     * 在contentView的第一个子view中添加蒙层。
     *
     * @param activity
     */
    private void attachToContentView(Activity activity) {
        // Adds a hidden, transparent, clickable View to the first child of the content frame,
        // reusing that child's own LayoutParams. While the panel is shown, a tap on it hides the
        // keyboard, notifies the close listener and dismisses the panel.
        mActivity = activity;
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup rootFrameLayout = (ViewGroup) contentView.getChildAt(0);
        LmGameLogger.d("attachToContentView contentView="+rootFrameLayout.getChildCount());
        mMaskView = new View(activity);
        mMaskView.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"slideview_transparent")));

        rootFrameLayout.addView(mMaskView,rootFrameLayout.getLayoutParams());
        LmGameLogger.d("attachToContentView mMaskView contentView="+rootFrameLayout.getChildCount());

        mMaskView.setVisibility(View.GONE);
        mMaskView.setClickable(true);
        mMaskView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LmGameLogger.d("mMaskView onClick");
                if (isShow()) {
                    LmGameLogger.d("mMaskView isShow onClick");
                    AppInfo.getInstance().hideInput(mActivity);//点击隐藏键盘
                    if(_floaCloseClick!=null){
                        _floaCloseClick.OnClick(1);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Notified with the value 1 just before each dismissal triggered from the overlay, the back
     * row, the mask, or the "FloatBallCloseWindow" callback.
     */
    private floatCloseClick _floaCloseClick = null;

    /**
     * Returns this, so it can be chained after getInstance or setMenuView.
     */
    public FloatSlideNativeView addFloatMenuCloseClick(floatCloseClick floaCloseClick){
        this._floaCloseClick = floaCloseClick;
        return this;
    }

    /**
     * Needs setMenuView first, because mSlideView is null before that. The Runnable posted by
     * setMenuView reassigns mMenuWidth from the measured menu width, and computeScroll rewrites
     * the container width in landscape.
     */
    public FloatSlideNativeView setMenuWidth(int integer) {
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) ((LinearLayout) mSlideView).getLayoutParams();
        params.width = integer;
        mMenuWidth= integer;
        ((LinearLayout) mSlideView).setLayoutParams(params);
        return this;
    }

    /**
     * The callback is a single static field in CallbackManager2, so each registration replaces the
     * previous one for the whole SDK.
     */
    public static void setSdkCallback(SdkCallBack sdkCallBack) {
        CallbackManager2.sdkCallBack = sdkCallBack;
    }
    /**
     * Bind and unbind rows are shown one at a time, depending on whether the session has a mobile
     * number.
     */
    private RelativeLayout bindPhoneBtn;
    private RelativeLayout unBindPhoneBtn;
    private TextView unBindPhoneBtnTV;
    private TextView bindAuthRealNameBtn;
    private TextView bindRealNameBtn;
    private Button switchAccount;

    private TextView modifyPwdBtn;

    private RelativeLayout loginRecord;

    private TextView kefuTV;
    private TextView userProtol;
    private RelativeLayout services;

    private Activity mActivity;

    private TextView mAccount;
    private TextView mUserId;

    private FloatModifyPwdByLetterView floatModifyPwdByLetterView;
    private FloatModifyPwdByPhoneView floatModifyPwdByPhoneView;
    private FloatBindPhoneView floatBindPhoneView;
    private FloatUnBindPhoneView floatUnBindPhoneView;
    private FloatAuthRealNameView floatAuthRealNameView;
    private FloatRealNameView floatRealNameView;
    private FloatDevicesIdView floatDevicesIdView;
    private FloatLoginRecordView floatLoginRecordView;
    /**
     * Raw response of the login-record request, filled asynchronously; it is still null if the
     * user opens the record view before the response arrives.
     */
    private String loginRecordResponse;
    private String statisticsName;

    /**
     * @param layoutName 菜单布局文件名。
     * @return
     */
    public FloatSlideNativeView setMenuView(String layoutName) {
        LmGameLogger.d("setMenuView");
        // Runs on a worker thread and reports back through handler with HANDLER_INIT_VIEW.
        initView();
        // Inflated without a parent, so the root's own layout attributes are ignored; the root is
        // later added with MATCH_PARENT params.
        mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, layoutName), null);
        mSlideView = (LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_slide_native_view"));

        // The request runs concurrently; its result is only read when the login-record row is
        // tapped.
        getLoginRecord();

        // Replaces the global SdkCallBack, so sub-views that report through CallbackManager2 reach
        // this panel.
        setCallBackListener();//用于与其他类交互
        setMenuViewClickListener();//设置页面按钮的动作
        // Must follow setMenuViewClickListener, which assigns the button fields this method
        // changes; in the reverse order those fields are still null.
        updateMenuView();//用于获取登录账号的要素
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
        // Landscape keeps the 3/5 width from init; portrait uses full width and half height, for
        // example 1080x2340 gives 1080x1170.
        if(!ScreenOrientationUtil.isVertialScreen(mContext)){
            params.width = mMenuWidth;//设置悬浮球可以滑动的宽度
        }else{
            params.width = mScreenWidth;
            params.height = mScreenHeight/2;
        }
        mSlideView.setLayoutParams(params);

        mMonggoView = (Mongolian) mMenuView.findViewById(ResourceUtil.getId(mActivity,"mongolian"));
        // Same close sequence as the overlay tap: hide the keyboard, notify the listener with 1,
        // then dismiss, and only while the panel is shown.
        mMonggoView.setMongoClickListener(new Mongolian.OnClickMongoListener() {
            @Override
            public void onMongoClick() {
                LmGameLogger.d("mMonggoView onClick");
                if (isShow()) {
                    LmGameLogger.d("mMonggoView isShow onClick");
                    AppInfo.getInstance().hideInput(mActivity);
                    if(_floaCloseClick!=null){
                        _floaCloseClick.OnClick(1);
                    }
                    dismiss();
                }
            }
        });
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mMenuView, params1);
        // Posted so it runs after layout, when getWidth returns the measured size; the scroll
        // distance used by show and dismiss then equals the real menu width.
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                mMenuWidth = mMenuView.getWidth();//获取悬浮球页面的宽度

                switch (mPositon) {//悬浮球页面的滑动方向
                    case LEFT:
                        // A positive scrollX shifts the content left, so the panel starts hidden
                        // off the left edge; RIGHT uses the negative value to hide it off the
                        // right edge.
                        scrollTo(mScreenWidth,0);
                        break;
                    case RIGHT:
                        scrollTo(-mScreenWidth,0);
                        break;
                    case UP:
                        // UP reuses the screen height as a horizontal offset; the first vertical
                        // scroll in show sets scrollX back to 0 through computeScroll.
                        scrollTo(mScreenHeight,0);
                        break;
                }
            }
        });
        // android.R.id.content is a FrameLayout, which is why the params read back after addView
        // can be cast to FrameLayout.LayoutParams.
        ViewGroup rootFrameLayout = (ViewGroup) mActivity.findViewById(android.R.id.content);//获取根布局
        rootFrameLayout.addView(this);
        android.widget.FrameLayout.LayoutParams curLayoutParams = (android.widget.FrameLayout.LayoutParams)this.getLayoutParams();
        switch (mPositon) {
            case LEFT:
            case UP:
                curLayoutParams.gravity = Gravity.LEFT;
                curLayoutParams.leftMargin = 0;
                break;
            case RIGHT:
                curLayoutParams.gravity = Gravity.RIGHT;
                curLayoutParams.rightMargin = 0;
                break;
        }
        // A visible title view means a non-fullscreen window, so the panel is pushed below the
        // status bar.
        TextView title = (TextView) mActivity.findViewById(android.R.id.title);
        if(title != null) {
            curLayoutParams.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);//顶部边距为状态栏的高度
        }
        // The AND isolates the translucent-status bit; it equals the flag only when the window
        // draws under the status bar, and then the same status-bar margin is applied.
        int isFullScreen = (mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (isFullScreen == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            curLayoutParams.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);
        }
        this.setLayoutParams(curLayoutParams);
        // isCreate reports true from here until dismiss clears it.
        mIsCreate = true;
        return this;
    }

    /**
     * POSTs to the login-record endpoint with no extra parameters; an error is only logged,
     * leaving loginRecordResponse unchanged.
     */
    private void getLoginRecord() {
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.EMETHOD.POST,
                ApiClient.getInstance(mActivity).loginRecord(),
                null,new ResponseListener<String>(){
                    @Override
                    public void onResponse(String user_login_res) {//请求账号登陆记录的结果处理
                        loginRecordResponse = user_login_res;
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception ee) {//请求账号登陆记录的错误处理
                        LmGameLogger.e("loginRecord", ee.toString());
                    }
                });
    }

    /**
     * Two flag values split the actions, and the data string is matched exactly; data must be
     * non-null for those flags, since equals is called on it. Each handled case returns, so one
     * call triggers at most one action.
     */
    private void setCallBackListener() {//sdk消息传递机制的实现类：处理sdk中页面的交互事件
        FloatSlideNativeView.setSdkCallback(new SdkCallBack() {
            @Override
            public void callback(int flag, String data) {
                if (flag == 821074981) {
                    if (data.equals("GoFloatModifyPwdByLetterViewBtn")) {//修改密码方式的消息传递
                        // A new sub-view is built on every request, and showView drops any
                        // previous sub-view.
                        floatModifyPwdByLetterView = new FloatModifyPwdByLetterView(mActivity);
                        showView(floatModifyPwdByLetterView);//页面的显示处理
                        return;
                    }
                    if (data.equals("GoBingPhone")) {//绑定手机页面的调用
                        floatBindPhoneView = new FloatBindPhoneView(mActivity);
                        showView(floatBindPhoneView);//页面的显示处理
                        return;
                    }
                    // Closes through the same sequence as the overlay, and only when the panel is
                    // currently shown.
                    if (data.equals("FloatBallCloseWindow")) {//关闭悬浮球窗口
                        if (isShow()) {
                            AppInfo.getInstance().hideInput(mActivity);
                            if(_floaCloseClick!=null){
                                _floaCloseClick.OnClick(1);
                            }
                            dismiss();
                        }
                        return;
                    }
                }
                if (flag == 821077481) {
                    if (data.equals("GoFloatModifyPwdByPhoneViewBtn")) {//密码修改方式回调---手机号
                        // On success this path only clears the login flag; the modify-password
                        // button's own callback also hides the ball, broadcasts and dismisses.
                        floatModifyPwdByPhoneView = new FloatModifyPwdByPhoneView(mActivity, new ICommonCallBack() {
                            @Override
                            public void onSuccess(int code,String message) {
                                CallbackResultService.isLogin = false;
                            }

                            @Override
                            public void onFailed(int code,String message) {

                            }
                        });
                        showView(floatModifyPwdByPhoneView);//页面的显示处理
                        return;
                    }
                    if (data.equals("FloatBindPhoneSuccess")) {
                        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                            unBindPhoneBtn.setVisibility(VISIBLE);//解绑手机按钮显示
                            // Masks the middle four digits of an 11-digit number: 12345678901
                            // becomes 123****8901; strings that do not match the pattern are shown
                            // unchanged.
                            String bindPhone = CallbackResultService.mSession.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                            unBindPhoneBtnTV.setText(bindPhone);
                            bindPhoneBtn.setVisibility(GONE);//绑定手机按钮隐藏
                        }
                        return;
                    }
                    if (data.equals("FloatUnBindPhoneSuccess")) {
                        // The rows only switch once the session's mobile is already empty, so the
                        // sender must clear it before posting this message.
                        if (CallbackResultService.mSession != null && TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                            unBindPhoneBtn.setVisibility(GONE);//解绑手机按钮隐藏
                            bindPhoneBtn.setVisibility(VISIBLE);//绑定手机按钮显示
                        }
                        return;
                    }
                    if (data.equals("FloatAuthRealNameSuccess")) {//实名认证成功回调
                        // A non-zero age is treated as proof that verification finished; otherwise
                        // the buttons stay as they are.
                        if (CallbackResultService.mSession != null && CallbackResultService.mSession.age != 0) {
                            bindAuthRealNameBtn.setVisibility(GONE);//实名按钮隐藏
                            bindRealNameBtn.setVisibility(VISIBLE);//认证按钮
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Every view is looked up by resource name in mMenuView; a missing id makes findViewById
     * return null and the following setOnClickListener throw.
     */
    private void setMenuViewClickListener() {
        // The back row closes the panel whether or not it is shown; dismiss returns early if the
        // panel is neither shown nor moving.
        mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_real_name_back_rl")).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                if(_floaCloseClick!=null){
                    _floaCloseClick.OnClick(1);
                }
                dismiss();
            }
        });
        switchAccount = (Button) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_switch_account"));
        switchAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss nulls handler, so after a dismissal this button does nothing.
                if (handler != null) {
                    handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
                }
            }
        });

        bindPhoneBtn = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_btn_bind_phone_rl"));
        bindPhoneBtn.setOnClickListener(new OnClickListener() {//账号信息中的绑定手机按钮背后回调
            @Override
            public void onClick(View v) {
                floatBindPhoneView = new FloatBindPhoneView(mActivity);
                showView(floatBindPhoneView);
            }
        });

        unBindPhoneBtn = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_btn_unbind_phone_rl"));
        unBindPhoneBtn.setOnClickListener(new OnClickListener() {//账号信息中的解绑手机按钮背后回调
            @Override
            public void onClick(View v) {
                floatUnBindPhoneView = new FloatUnBindPhoneView(mActivity);
                showView(floatUnBindPhoneView);
            }
        });
        unBindPhoneBtnTV = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_btn_unbind_phone"));
        // Sets the initial bind state from the session; updateMenuView then applies the same rule
        // again and also covers the empty-mobile case.
        if (CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
            unBindPhoneBtn.setVisibility(VISIBLE);//解绑手机按钮显示
            if(CallbackResultService.mSession != null && !TextUtils.isEmpty(CallbackResultService.mSession.mobile)){
                String bindPhone = CallbackResultService.mSession.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
                unBindPhoneBtnTV.setText(bindPhone);
            }
            bindPhoneBtn.setVisibility(GONE);//绑定手机按钮隐藏
        }
        bindAuthRealNameBtn = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_btn_auth_real_name"));
        bindAuthRealNameBtn.setOnClickListener(new OnClickListener() {//账号信息中的实名认证按钮背后回调

            @Override
            public void onClick(View v) {
                floatAuthRealNameView = new FloatAuthRealNameView(mActivity);
                showView(floatAuthRealNameView);
            }

        });

        bindRealNameBtn = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_btn_real_name"));
        bindRealNameBtn.setOnClickListener(new OnClickListener() {//账号信息中的实名认证状态回调

            @Override
            public void onClick(View v) {
                floatRealNameView = new FloatRealNameView(mActivity);
                showView(floatRealNameView);
            }

        });

        modifyPwdBtn = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_btn_modify_pwd"));
        modifyPwdBtn.setOnClickListener(new OnClickListener() {//账号信息中的修改密码按钮回调

            @Override
            public void onClick(View v) {
                // On success the user is treated as logged out: the floating ball is hidden,
                // "cn.lm.change.user" is broadcast to the app and the panel closes.
                floatModifyPwdByPhoneView = new FloatModifyPwdByPhoneView(mActivity, new ICommonCallBack() {
                    @Override
                    public void onSuccess(int code,String message) {
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        Intent intent = new Intent();
                        intent.setAction("cn.lm.change.user");
                        mActivity.sendBroadcast(intent);
                        dismiss();
                    }

                    @Override
                    public void onFailed(int code,String message) {

                    }
                });
                showView(floatModifyPwdByPhoneView);//页面的显示处理
            }
        });

        kefuTV = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_kefu_center_tv"));
        kefuTV.setOnClickListener(new OnClickListener() {//账号信息中的在线客服按钮回调

            @Override
            public void onClick(View arg0) {
            }

        });

        userProtol = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_check_privacyprotol_and_userprotol"));
        userProtol.setOnClickListener(new OnClickListener() {//账号信息中的用户协议按钮回调

            @Override
            public void onClick(View v) {
                // The policy page opens in CommonWebviewActivity with flag 1; without init data or
                // a URL, only a toast is shown.
                if(CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())){
                    Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                    intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                    intent.putExtra("flag", 1);
                    mActivity.startActivity(intent);
                }else{
                    ToastUitl.ToastMessage(mActivity, "获取隐私协议失败");
                }
            }

        });

        services = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_kefu_center_rl"));
        services.setOnClickListener(new OnClickListener() {//账号信息中的在线客服按钮回调

            @Override
            public void onClick(View arg0) {
            }

        });

        loginRecord = (RelativeLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity,"jg_devices_id_rl"));
        loginRecord.setOnClickListener(new OnClickListener() {//账号信息中的账号登陆记录按钮回调

            @Override
            public void onClick(View arg0) {
                // Receives whatever response has arrived by tap time, which may still be null.
                floatDevicesIdView = new FloatDevicesIdView(mActivity,loginRecordResponse);
                showView(floatDevicesIdView);//页面的显示处理
            }

        });
    }

    /**
     * True only when the current process name read from /proc matches the application's main
     * process name; if reading fails, null never equals the name, so the result is false.
     */
    public static boolean inMainProcess(Context context) {
        String packageName = context.getApplicationInfo().processName;
        String processName = getProcessName();
        return TextUtils.equals(packageName, processName);
    }

    /**
     * Reads /proc/<pid>/cmdline, whose first entry is the process name padded with NUL bytes; trim
     * strips them because NUL is below the space character.
     */
    public static String getProcessName() {
        BufferedReader reader = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine().trim();
        } catch (IOException e) {
            return null;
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

    /**
     * Does nothing when there is no session, leaving the layout's default visibilities. Otherwise
     * the phone rows follow whether mobile is empty, and a realNameStatus of 0 shows the verify
     * button, while any other value shows the verified-state button.
     */
    private void updateMenuView() {//更新手机绑定、实名状态以及账号和uid
        if (CallbackResultService.mSession != null) {
            if (!TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                unBindPhoneBtn.setVisibility(VISIBLE);//显示解绑按钮
                bindPhoneBtn.setVisibility(GONE);//隐藏绑定手机按钮
            }
            if (TextUtils.isEmpty(CallbackResultService.mSession.mobile)) {
                unBindPhoneBtn.setVisibility(GONE);//隐藏解绑按钮
                bindPhoneBtn.setVisibility(VISIBLE);//显示绑定手机按钮
            }
            if (CallbackResultService.mSession.realNameStatus == 0) {
                bindAuthRealNameBtn.setVisibility(VISIBLE);//显示实名认证按钮
                bindRealNameBtn.setVisibility(GONE);//隐藏认证按钮
            } else {
                bindAuthRealNameBtn.setVisibility(GONE);//隐藏实名认证按钮
                bindRealNameBtn.setVisibility(VISIBLE);//显示认证按钮
            }

            // Account and ID labels keep their layout text when the matching session field is
            // empty.
            mAccount = (TextView)mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_account"));
            if (!TextUtils.isEmpty(CallbackResultService.mSession.userName)) {
                mAccount.setText("账号:" + CallbackResultService.mSession.userName);
            }
            mUserId = (TextView) mMenuView.findViewById(ResourceUtil.getId(mActivity, "jg_uid"));
            if (!TextUtils.isEmpty(CallbackResultService.mSession.sessionId)) {
                mUserId.setText("ID:" + CallbackResultService.mSession.sessionId);
            }
        }
    }

    /**
     * Message codes shared with SdkJs, which as a nested class can read these private constants.
     */
    private final static int HANDLER_INIT_VIEW = 1;
    private final static int HANDLER_GO_LOGOUT = 2;
    private final static int HANDLER_GO_CONTACT = 3;
    /**
     * Static, so the personal-center URL chosen by the last panel to handle HANDLER_INIT_VIEW is
     * seen by every reader.
     */
    public static String webViewUrl;
    /**
     * Stays 0 in this class, so every init message copies the personal URL into webViewUrl.
     */
    private int flag = 0;
    private String account_personal_url;
    private String account_strategy_url;
    private String account_gift_url;

    private String account_hot_url;

    /**
     * Fetches a JSON config on a worker thread; its "account" field is itself a JSON string,
     * parsed again for the strategy, gift and hot URLs. If parsing fails, the exception is printed
     * and earlier values are kept, but the init message is still sent.
     */
    public void initView() {

        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                String notice = "";
                String account = "";
                notice = HttpUtil.executeHttpGet("https://config.example/sdk/lm_sdk_conf.json");
                if (notice != null) {
                    try {
                        JSONObject notice_obj = new JSONObject(notice);
                        account = notice_obj.getString("account");
                        LmGameLogger.d("notice="+account);
                        JSONObject obj = new JSONObject(account);
                        // A red-packet switch of 1 picks URL variant 2 and anything else picks
                        // variant 1; the timestamp query makes each generated URL differ.
                        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getHongbao() == 1) {//红包开关为1时使用另一个个人中心地址
                            account_personal_url = PolymerUrls.getInstance().getUrl(2,"")+"?time="+System.currentTimeMillis();
                        } else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1,"")+"?time="+System.currentTimeMillis();
                        }
                        LmGameLogger.d("account_personal_url="+account_personal_url);
                        account_strategy_url = obj.getString("strategy");
                        account_gift_url = obj.getString("gift");
                        account_hot_url = obj.getString("hot");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent even when the download returned null; if dismiss already nulled handler,
                // the result is just logged and dropped.
                Message msg = Message.obtain();
                msg.obj = notice;
                msg.what = HANDLER_INIT_VIEW;
                if (handler != null) {
                    handler.sendMessage(msg);
                }else{
                    LmGameLogger.d("handler is null!");
                }
            }
        });
    }

    /**
     * Created lazily by initWebView and used by the handler to step back after the logout or dial
     * confirmations.
     */
    private WebView webView;

    /**
     * Handler(Callback) binds to the Looper of the thread constructing the view, so the panel must
     * be built on a Looper thread, normally the main thread, for the dialogs here to be shown
     * there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_INIT_VIEW){
                if (flag == 0) {
                    webViewUrl = account_personal_url;
                }

            } else if (msg.what == HANDLER_GO_LOGOUT) {
                // Two-button confirmation: the first button only closes the dialog; the second
                // logs the user out, hides the ball, clears the phoneLoginAuth preference when
                // isPhoneLoginAuth is set, broadcasts the user-change action and dismisses the
                // panel.
                BaseHintDialog centerDialog = new BaseHintDialog(mActivity);
                centerDialog.setTitle("切换账号提示");
                centerDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                centerDialog.showBottomAction();
                centerDialog.setBottomActionClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        centerDialog.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        centerDialog.dismiss();
                        if(webView!=null){
                            webView.goBack();
                        }
                        if(SpUtils.getBooleanValue(mActivity,"isPhoneLoginAuth")){
                            SpUtils.setBooleanValue(mActivity,"phoneLoginAuth",false);
                        }
                        Intent intent = new Intent();
                        intent.setAction("cn.lm.change.user");
                        mActivity.sendBroadcast(intent);
                        dismiss();
                    }
                });
                centerDialog.show();
            } else if (msg.what == HANDLER_GO_CONTACT) {
                // The number comes from SdkJs.PhoneCallTask; ACTION_DIAL only opens the dialer
                // with it filled in, without placing the call.
                final Object phoneNum = msg.obj;
                BaseHintDialog centerDialog = new BaseHintDialog(mActivity);
                centerDialog.setTitle("确认拨打电话提示");
                centerDialog.setContent("请确认是否立即联系客服");
                centerDialog.showBottomAction();
                centerDialog.setBottomActionClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        centerDialog.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        centerDialog.dismiss();
                        if(webView!=null){
                            webView.goBack();
                        }
                        Intent clientIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                        clientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(clientIntent);
                        dismiss();
                    }
                });
                centerDialog.show();
            }
            // Every message counts as handled, including unknown codes.
            return true;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the down event while shown so the touch does not reach views under the panel;
        // when hidden, the default RelativeLayout handling applies.
        if (MotionEvent.ACTION_DOWN == event.getAction() && isShow()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public static class SdkJs {

        Activity activity;
        WebView webView;
        Handler handler;

        public SdkJs(Activity context, WebView webView, Handler handler) {
            this.activity = context;
            this.webView = webView;
            this.handler = handler;
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Stays empty if any JSON put fails, so the page gets "" instead of partial data.
            String userInfoStr = "";
            try {
                ApiClient apiClient = ApiClient.getInstance(activity);
                org.json.JSONObject userJs = new org.json.JSONObject();
                org.json.JSONObject channelJs = new org.json.JSONObject();
                org.json.JSONObject extJs = new org.json.JSONObject();
                org.json.JSONObject initJs = new org.json.JSONObject();
                // Without a session only the fields that ApiClient adds to the channel and ext
                // objects are filled.
                if (CallbackResultService.mSession != null) {
                    userJs.put("user_id", CallbackResultService.mSession.sessionId);
                    userJs.put("name", CallbackResultService.mSession.userName);
                    userJs.put("phone", CallbackResultService.mSession.mobile);
                    userJs.put("email", CallbackResultService.mSession.email);
                    userJs.put("password", CallbackResultService.mSession.password);
                    userJs.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userJs.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userJs.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userJs.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userJs.put("age", CallbackResultService.mSession.age);

                    extJs.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    extJs.put("platform_version", Constants.SDK_VERSION);
                    channelJs.put("game_id", CallbackResultService.mSession.gameId);

                }
                // ApiClient adds its common request parameters into the channel and footer objects
                // in place.
                apiClient.getWebviewCommonsdkParms(channelJs);
                apiClient.getCommonsdkParms(extJs);

                if (CallbackResultService.initResult != null) {
                    initJs.put("n_hb", CallbackResultService.initResult.getHongbao());
                }

                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("user_info", userJs);
                jsonObject.put("fuse_channel_info", channelJs);
                jsonObject.put("ext_footer", extJs);
                jsonObject.put("init_info", initJs);
                userInfoStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 用户信息含密码，日志中只记录长度
            LmGameLogger.d("android to js func userInfo length===" + userInfoStr.length());
            return userInfoStr;
        }

        @JavascriptInterface
        public String getRoleInfo() {
            // Returns "{}" when the role data cannot be serialized to JSON.
            String roleInfoStr = "{}";
            try {
                roleInfoStr = SdkCenterManger.getInstance().roleData.buildJsonStr();
                LmGameLogger.d("android to js func role ===" + roleInfoStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return roleInfoStr;
        }

        @JavascriptInterface
        public void showloginView() {
            // Reuses the switch-account confirmation; it is dropped once dismiss has cleared the
            // handler.
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
            }
        }

        public void copy() {
        }

        /**
         * The database update gets a Session holding only the new password, while the in-memory
         * session updates both password and newPassword.
         */
        @JavascriptInterface
        public void UpdatePassword(String password) {
            Session session = new Session();
            session.password = password;
            CallbackResultService.mSession.password = password;
            CallbackResultService.mSession.newPassword = password;
            UserDataBase.getInstance(activity).update(session);
        }

        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = new Session();
            session.mobile = mobile;
            if ("false".equals(mobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            UserDataBase.getInstance(activity).update(session);
        }

        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            LmGameLogger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
            // Only the in-memory session changes; the Session built here is not written anywhere.
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }

        @JavascriptInterface
        public void updaterealName(String realName) {//web页面调用实名认证
            LmGameLogger.d("updaterealNameStatus:=================data====" + realName);
            if (TextUtils.isEmpty(realName)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(realName);

                if (CallbackResultService.mSession != null) {
                    CallbackResultService.mSession.realNameStatus = json.getInt("real_name_status");
                    CallbackResultService.mSession.age = json.getInt("age");
                }
                if (CallbackResultService.commonCallBack != null) {
                    CallbackResultService.commonCallBack.realNameOnFinish(realName);//回调实名状态结果
                }

            } catch (Exception e) {
                Log.e("lmgame_sdk", "updaterealName err" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
            // Only the in-memory session is updated; the local Session is not stored.
            Session session = new Session();
            session.attentionHavePrizeStatus = attentionHavePrizeStatus;
            CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
        }

        @JavascriptInterface
        public void updateNotice(boolean res) {
            // Stores the page's notice switch through PhoneInfoUtil.
            if (res) {
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {
                PhoneInfoUtil.setNoticeState(activity, false);
            }
        }

        @JavascriptInterface
        public void Services() {
            LmGameLogger.d("lmgame_sdk", "Services");
            if(CallbackResultService.initResult == null){
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return ;
            }
            String[] helpUrl = CallbackResultService.initResult.getHelpUrl().split("_");
            try {
               if(helpUrl.length > 1) {
                   HelpDialog helpDialog = new HelpDialog(activity);
                   helpDialog.show();
               }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }

        }

        @JavascriptInterface
        public void PhoneCallTask(String phone) {
            Message msg = Message.obtain();
            msg.obj = phone;
            msg.what = HANDLER_GO_CONTACT;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void openThird(String pkg, String cls) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {//应用未安装
                return;
            }
            Intent resultIntent = new Intent(cls);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.setComponent(intent.getComponent());
            try {
                activity.startActivity(resultIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void copyContent(String content) {
        // Puts the text on the system clipboard under the label "Label", replacing its current
        // contents.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        //将ClipData内容放到系统剪贴板里。
        cmb.setPrimaryClip(clipData);
    }

    /**
     * @param pwd     密码文本框
     * @param peyeIc  小眼睛控件
     * @param hideIcd 隐藏密码图标id
     * @param showIcd 显示密码图标id
     */
    protected void setPasswordTransformat(EditText pwd, ImageView peyeIc,
                                          String hideIcd, String showIcd) {
        // 隐藏
        if (pwd.getTransformationMethod() == PasswordTransformationMethod
                .getInstance()) {
            // 设置显示密码
            pwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            // The icon set here matches the new state: the hideIcd icon while plain text is shown,
            // the showIcd icon while masked.
            peyeIc.setImageResource(ResourceUtil.getDrawableId(mActivity, hideIcd));
            // Changing the transformation resets the cursor, so it is moved back to the end of the
            // text.
            pwd.setSelection(pwd.getText().toString().length());
        } else {
            // 设置隐藏密码
            pwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            // Switching back to masked input uses the showIcd icon.
            peyeIc.setImageResource(ResourceUtil.getDrawableId(mActivity, showIcd));
            pwd.setSelection(pwd.getText().toString().length());
        }
    }

    /**
     * Configures the WebView only on the first call; later calls ignore s, even if it differs from
     * the first value.
     */
    private void initWebView(String s) {
        if (webView == null) {
            webView = (WebView) mSlideView.findViewById(ResourceUtil.getId(mActivity, "lm_account_webview"));
            WebSettingsUtils.webSettings(mActivity, webView, s);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // The bridge gets the handler current at this moment; if dismiss has already nulled
            // it, bridge actions that need it do nothing.
            webView.addJavascriptInterface(new SdkJs(mActivity, webView, handler), "GAMESDK");
        }
    }


    /**
     * Keeps the menu at index 0 and replaces everything above it with objView, so only one
     * sub-view is stacked at a time; for example, children [menu, bindPhone] become [menu,
     * modifyPwd]. The sub-view receives the same LayoutParams object as mSlideView, after it has
     * been resized in place for the orientation.
     */
    private void showView(View objView) {
        android.widget.RelativeLayout.LayoutParams disParams = (android.widget.RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
        if(!ScreenOrientationUtil.isVertialScreen(mActivity)){//检查是否是竖屏
            disParams.width = mMenuWidth;
        }else{
            disParams.width = mScreenWidth;
            disParams.height = mScreenHeight/2;
        }
        // Without children, the view is added with default params; after setMenuView the menu is
        // always present, so the else branch runs.
        if (this.getChildCount() == 0) {
            this.addView(objView);
        } else {
            this.removeViews(1, this.getChildCount() - 1);
            this.addView(objView, disParams);
        }
    }

    private int dp2px(int dpVale) {
        // Truncates instead of rounding: 10 dp at density 2.75 gives 27 pixels.
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpVale * scale);
    }

    /**
     * Close callback; every caller in this class passes 1.
     */
    public static interface floatCloseClick {

        void OnClick(int num);

    }

    /**
     * 显示菜单，已显示且不在滑动过程中时直接返回<br>
     */
    public void show() {

        // Returns only when shown and idle; a call during a running scroll restarts the show
        // animation.
        if (this.isShow() && !mIsMoving) {
            return;
        }
        LmGameLogger.d("显示侧滑菜单View "+mMenuWidth);
        switch (mPositon) {
            case LEFT:
                // With a 1152-pixel menu, scrollX goes from 1152 to 0 over 600 ms, bringing the
                // panel in from the left.
                startScroll(mMenuWidth,-mMenuWidth , mDuration);//初始位置
                break;
            case RIGHT:
                startScroll(-mMenuWidth, mMenuWidth, mDuration);//初始位置
                break;
            case UP:
                // In portrait, scrollY goes from -height to 0, so the panel rises from below the
                // screen.
                startScroll(-mMenuHeight, mMenuHeight, mDuration);
                break;
        }
        switchMaskView(true);
        // Marked shown at once, before the animation finishes.
        mShow = true;
    }


    /**
     * 切换蒙层的显示与隐藏！！！！！！！！！！！！！！！！！！！
     *
     * @param show 显示为true，隐藏为false
     */
    private void switchMaskView(boolean show) {
        if (show) {
            // Visibility alone controls whether taps reach the overlay's close listener.
            mMonggoView.setVisibility(View.VISIBLE);
        } else {
            mMonggoView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏菜单，未显示且不在滑动过程中时直接返回<br>
     * <br>
     * 隐藏后清除handler消息并释放单例<br>
     */
    public void dismiss() {
        // Returns only when hidden and idle, so a dismiss during a show animation still reverses
        // it.
        if (!this.isShow() && !mIsMoving) {
            return;
        }
        switch (mPositon) {
            case LEFT:
                // Scrolls from the current offset by the menu width, for example from 0 to 1152,
                // moving the panel off the left edge.
                startScroll(getScrollX(),mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(getScrollX(), -mMenuWidth, mDuration);
                break;
            case UP:
                // In portrait, scrollY goes from its current value down by the menu height,
                // sliding the panel below the screen.
                startScroll(getScrollY(), -mMenuHeight, mDuration);
                break;
        }
        switchMaskView(false);
        mShow = false;
        // Pending messages are removed and handler is nulled, so later button taps and bridge
        // calls that go through it are ignored.
        if (handler != null) {
            handler.removeMessages(HANDLER_INIT_VIEW);
            handler.removeMessages(HANDLER_GO_LOGOUT);
            handler.removeMessages(HANDLER_GO_CONTACT);
            handler = null;
        }
        mIsCreate = false;
        // Clears the singleton while this view stays attached and animates out; getInstance will
        // then build a new panel.
        instance = null;
    }

    /**
     * True between a completed setMenuView and the next dismiss.
     */
    public boolean isCreate() {
        return mIsCreate;
    }

    private boolean mIsCreate = false;

    public boolean isShow() {
        return mShow;
    }

    /**
     * 根据Scroller计算的位置进行滑动<br>
     * <br>
     * 滑动完成后mIsMoving置为false<br>
     * <br>
     * <br>
     */
    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs; postInvalidate schedules another
        // draw, and so another computeScroll, until the Scroller finishes and mIsMoving drops to
        // false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            mIsMoving = true;
        } else {
            mIsMoving = false;
        }
        // Each pass in landscape resets the container width to 3/5 of the screen, overriding any
        // width set through setMenuWidth or showView.
        if(!ScreenOrientationUtil.isVertialScreen(mContext)) {//判断是否是横屏
            android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
            params.width = mScreenWidth / 5 * 3;
            mSlideView.setLayoutParams(params);
        }
        super.computeScroll();
    }

    /**
     * 横屏时水平滑动，竖屏时竖直滑动<br>
     *
     * @param start    起始位置
     * @param dest     滑动距离
     * @param duration 动画时长
     */
    public void startScroll(int start, int dest, int duration) {
        // dest is a distance, not an end point: start 1152 with dest -1152 ends at 0. Landscape
        // animates x only and portrait animates y only, with the other axis held at 0.
        mIsMoving = true;
        if(!ScreenOrientationUtil.isVertialScreen(mContext)) {//判断是否是横屏
            mScroller.startScroll(start, 0, dest, 0, duration);
        }else{
            mScroller.startScroll(0,start, 0, dest, duration);
        }
        // The invalidate starts the draw pass, which calls computeScroll to step the animation.
        invalidate();
    }

}
