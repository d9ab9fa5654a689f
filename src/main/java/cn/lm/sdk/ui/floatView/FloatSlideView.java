/*
 * Builds a sliding overlay menu that hosts a WebView and connects that page to the SDK's session,
 * role and login state. getInstance keeps one shared instance. setMenuView must run before show:
 * it starts the background config fetch in initView, inflates the layout and inserts this view
 * into the activity's content frame. The fetch reports to the view's Handler, which sets up the
 * WebView once and registers SdkJs as GAMESDK. Calls from the page either change the static
 * session directly or send messages 2 and 3 to that Handler for confirmation dialogs. dismiss
 * drops pending messages, nulls the Handler and clears the shared instance.
 */
package cn.lm.sdk.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.AppInfo;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

import static cn.lm.sdk.CallbackResultService.commonCallBack;
import static cn.lm.sdk.CallbackResultService.initResult;
import static cn.lm.sdk.CallbackResultService.mSession;

public class FloatSlideView extends RelativeLayout {
    
    //调用访问sdk方法
    public static class SdkJs {
        Activity activity;
        WebView webView;
        Handler handler;
        public SdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity=activity;
            this.webView = webView;
            this.handler = handler;
        }
        @JavascriptInterface
        public String getUserInfo() {
            String userStr = "";
            try {
                ApiClient client = ApiClient.getInstance(activity);
                JSONObject root = new JSONObject();
                JSONObject userInfo = new JSONObject();
                JSONObject fuse_channel_info = new JSONObject();
                JSONObject ext_footer = new JSONObject();
                JSONObject init_info = new JSONObject();
                if (mSession != null) {
                    userInfo.put("user_id", mSession.sessionId);
                    userInfo.put("name", mSession.userName);
                    userInfo.put("phone", mSession.mobile);
                    userInfo.put("email", mSession.email);
                    userInfo.put("password", mSession.password);
                    userInfo.put("charge_limit", mSession.chargeLimit);
                    userInfo.put("real_name_status", mSession.realNameStatus);
                    userInfo.put("login_real_name_cfg", mSession.loginRealNameCfg);
                    userInfo.put("charge_limit_view_cfg", mSession.chargeLimitViewCfg);
                    userInfo.put("age", mSession.age);
                    ext_footer.put("game_version",  PhoneInfoUtil.getPhoneSystem());
                    ext_footer.put("platform_version", Constants.SDK_VERSION);
                    fuse_channel_info.put("game_id", mSession.gameId);
                }
                client.getWebviewCommonsdkParms(fuse_channel_info);
                client.getCommonsdkParms(ext_footer);
                // n_hb copies the init result's getHongbao value and is left out when init has not
                // produced a result.
                if (initResult !=null){
                    init_info.put("n_hb", initResult.getHongbao());
                }
                root.put("user_info", userInfo);
                root.put("fuse_channel_info", fuse_channel_info);
                root.put("ext_footer", ext_footer);
                root.put("init_info", init_info);
                userStr = root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 用户信息含密码，不写入日志
            LmGameLogger.d("android to js func userInfo length ===" + userStr.length());
            return userStr;
        }
        @JavascriptInterface
        public String getRoleInfo() {
            // Falls back to an empty JSON object when the role data cannot be serialised.
            String roleStr = "{}";
            try {
                roleStr = SdkCenterManger.getInstance().roleData.buildJsonStr();
                LmGameLogger.d( "android to js func role ===" + roleStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return roleStr;
        }
        @JavascriptInterface
        public void showloginView() {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
        @JavascriptInterface
        public void UpdatePassword(String newPassword) {
            // The database update receives a fresh Session carrying only the new password. The
            // live session's password and newPassword are both overwritten.
            Session session_password = new Session();
            session_password.password = newPassword;
            mSession.password = newPassword;
            mSession.newPassword= newPassword;
            UserDataBase.getInstance(activity).update(session_password);
        }

        @JavascriptInterface
        public void UpdateMobile(String strMobile) {
            Session session_mobile = new Session();
            session_mobile.mobile = strMobile;
            // The literal string "false" clears the in-memory mobile to an empty string, but the
            // database row still receives the raw argument: UpdateMobile("false") stores "false"
            // there while mSession.mobile becomes "".
            String strFalse = "false";
            if (strFalse.equals(strMobile)) {
                mSession.mobile = "";
            }else{
                mSession.mobile = strMobile;
            }

            UserDataBase.getInstance(activity).update(session_mobile);
        }
        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            // Only the in-memory session is changed here; the Session built on this line is never
            // passed to the database.
            Session realNameStatus_phone = new Session();
            LmGameLogger.d("updaterealNameStatus:===================realNameStatus==" +realNameStatus);
            realNameStatus_phone.realNameStatus = realNameStatus;
                if (mSession != null) {
                    mSession.realNameStatus = realNameStatus;
                }

        }
        @JavascriptInterface
        public void updaterealName(String callResult) {
          LmGameLogger.d("updaterealNameStatus:=================data===="+callResult);
          try {
            if (TextUtils.isEmpty(callResult)) return;
            JSONObject nameAuth = new JSONObject(callResult);
            if(mSession !=null){
              mSession.realNameStatus = nameAuth.getInt("real_name_status");
              mSession.age = nameAuth.getInt("age");
            }
            if (commonCallBack !=null){
              commonCallBack.realNameOnFinish(callResult);
            }
          }catch (Exception e){
            Log.e("lmgame_sdk","updaterealName err"+e.getMessage());

          }
        }
        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int HavePrizeStatus) {
            // As with the real-name status, only mSession is updated and the local Session is not
            // stored.
            Session attentionHavePrize_phone = new Session();
            attentionHavePrize_phone.attentionHavePrizeStatus = HavePrizeStatus;
            mSession.attentionHavePrizeStatus = HavePrizeStatus;

        }
        @JavascriptInterface
        public void updateNotice(boolean isopen) {
            if (isopen){
                PhoneInfoUtil.setNoticeState(activity,true);
            }else{
                PhoneInfoUtil.setNoticeState(activity,false);
            }

        }

        @JavascriptInterface
        public void Services() {
            LmGameLogger.d("lmgame_sdk", "Services");
            if (CallbackResultService.initResult == null) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] split = CallbackResultService.initResult.getHelpUrl().split("_");
            try {
                if (split.length > 1) {
                    HelpDialog helpDialog = new HelpDialog(activity);
                    helpDialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }

        }
        @JavascriptInterface
        public void PhoneCallTask(String phone_number) {
            // Sends what 3 (HANDLER_GO_CONTACT) with the number as obj; the Handler shows a
            // confirmation dialog before dialing.
            Message message = Message.obtain();
            message.obj = phone_number;
            message.what = 3;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
        @JavascriptInterface
        public void openThird(String packageName,String activityName){
            PackageManager packageManager = activity.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                // 目标应用未安装
                return;
            }
            ComponentName componentName = launchIntent.getComponent();
            Intent intent = new Intent(activityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            try {
                activity.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        public void copy() {
        }
    }
    /**
     * Close listener; the mask and Mongolian tap handlers call OnClick with 1 before dismissing.
     */
    public interface floatCloseClick {
        public void OnClick(int click);
    }
    private static FloatSlideView instance;
    /**
     * Double-checked lazy creation of the shared instance. The context must be an Activity because
     * of the cast. Landscape gives a LEFT menu and portrait an UP menu. The instance stays cached
     * until dismiss sets it to null.
     */
    public static FloatSlideView getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatSlideView.class) {
                if (instance == null) {
                    if(!ScreenOrientationUtil.isVertialScreen(context)){
                        instance=FloatSlideView.create((Activity) context, Positon.LEFT);
                    }else{
                        instance=FloatSlideView.create((Activity) context, Positon.UP);
                    }

                }
            }
        }
        return instance;
    }

    /**
     * Direction the menu slides in from; it selects the scroll offsets used in setMenuView, show
     * and dismiss.
     */
    public static enum Positon {
        LEFT, RIGHT,UP
    }

    private Scroller mScroller = null;

    /**
     * Uses the default LEFT position set by the field initializer.
     */
    public static FloatSlideView create(Activity activity) {
        FloatSlideView slideView = new FloatSlideView(activity);
        return slideView;
    }

    public static FloatSlideView create(Activity activity, Positon position) {
        FloatSlideView slideView = new FloatSlideView(activity);
        slideView.mPositon = position;
        return slideView;
    }

    private Context mContext;

    public FloatSlideView(Context context) {
        this(context, null);
    }

    public FloatSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int mMenuWidth = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mMenuHeight = 0;

    private boolean mIsMoving = false;
    private boolean mShow = false;
    /**
     * Animation length in milliseconds for both show and dismiss.
     */
    private int mDuration = 600;
    private Positon mPositon = Positon.LEFT;
    /**
     * Set at the end of setMenuView and cleared by dismiss; reported through isCreate.
     */
    private boolean mIsCreate = false;

    /**
     * Software layer rendering is applied to the whole menu. In landscape the menu width starts at
     * three fifths of the screen width, with integer division first: a width of 1920 gives 1920/5
     * = 384, then 384 * 3 = 1152. In portrait the full screen height is used as the slide distance
     * instead.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS); // 不抢夺焦点
        setFocusable(true);

        mScroller = new Scroller(mContext);
        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(mContext)[0];
        mScreenHeight = ScreenInfoUtils.getScreenWidthAndHeight(mContext)[1];
        if(!ScreenOrientationUtil.isVertialScreen(mContext)){
            mMenuWidth =mScreenWidth/5*3;
        }else {
            mMenuHeight =mScreenHeight;
        }

        // The context must be an Activity; the inflation, dialog and content-frame code all use
        // this field.
        mActivity = (Activity) mContext;
    }

    private View mMaskView;
    private View mMenuView;
    Mongolian mMonggoView = null;
    private Activity mActivity;
    LinearLayout mSlideView = null;

    /**
     * Adds a hidden, clickable mask to the first child of the content frame; tapping it while the
     * menu is shown hides the keyboard, reports 1 to the close listener and dismisses.
     */
    private void attachToContentView(Activity mActivity) {
        this.mActivity = mActivity;
        ViewGroup contentView = (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        LmGameLogger.d( "attachToContentView contentView=" + contentView.getChildCount());
        mMaskView = new View(mActivity);
        mMaskView.setBackgroundColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "slideview_transparent")));
        contentView.addView(mMaskView, contentView.getLayoutParams());

        LmGameLogger.d( "attachToContentView mMaskView contentView=" + contentView.getChildCount());
        mMaskView.setVisibility(View.GONE);
        mMaskView.setClickable(true);
        mMaskView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LmGameLogger.d( "mMaskView onClick");
                if (isShow()) {
                    LmGameLogger.d( "mMaskView isShow onClick");
                    /** 隐藏键盘 */
                    AppInfo.getInstance().hideInput(mActivity);
                    if (_floaCloseClick != null) {
                        _floaCloseClick.OnClick(1);
                    }
                    dismiss();
                }
            }
        });
    }

    private floatCloseClick _floaCloseClick = null;

    /** 设置菜单关闭回调 */
    public FloatSlideView addFloatMenuCloseClick(floatCloseClick floaCloseClick) {
        this._floaCloseClick = floaCloseClick;
        return this;
    }

    /**
     * 设置菜单宽度
     */
    public FloatSlideView setMenuWidth(int width) {
        // mSlideView is assigned only by setMenuView, so this method must be called after it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
        params.width = width;
        mMenuWidth = width;
        mSlideView.setLayoutParams(params);
        return this;
    }

    /** 设置菜单 */
    public FloatSlideView setMenuView(String snippetName) {
        LmGameLogger.d("setMenuView");
        initView();
        if(!ScreenOrientationUtil.isVertialScreen(mContext)) {
            mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, snippetName), null);
            mSlideView = (LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "lm_slide_webview"));
           RelativeLayout.LayoutParams slideViewlp = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
            slideViewlp.width = mMenuWidth;
            mSlideView .setLayoutParams(slideViewlp);
            mMonggoView = (Mongolian) mMenuView.findViewById(ResourceUtil.getId(mActivity, "mongolian"));
            mMonggoView.setMongoClickListener(new Mongolian.OnClickMongoListener() {
                   
                   @Override
                   public void onMongoClick(){
                       LmGameLogger.d( "mMonggoView onClick");
                       if (isShow()) {
                           LmGameLogger.d( "mMonggoView isShow onClick");
                           /** 隐藏键盘 */
                           AppInfo.getInstance().hideInput(mActivity);
                           if (_floaCloseClick != null) {
                               _floaCloseClick.OnClick(1);
                           }
                           dismiss();
                       }
                   }
               });
        }else{
            mMenuView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, snippetName), null);

            mSlideView = (LinearLayout) mMenuView.findViewById(ResourceUtil.getId(mActivity, "lm_slide_webview"));
            RelativeLayout.LayoutParams slideViewlp = (RelativeLayout.LayoutParams) mSlideView.getLayoutParams();
            slideViewlp.width = mScreenWidth ;
            slideViewlp.height = mScreenHeight/2 ;
            mSlideView .setLayoutParams(slideViewlp);
            mMonggoView = (Mongolian) mMenuView.findViewById(ResourceUtil.getId(mActivity, "mongolian"));
            mMonggoView.setMongoClickListener(new Mongolian.OnClickMongoListener() {
                @Override
                public void onMongoClick(){
                    LmGameLogger.d( "mMonggoView onClick");
                    if (isShow()) {
                        LmGameLogger.d( "mMonggoView isShow onClick");
                        /** 隐藏键盘 */
                        AppInfo.getInstance().hideInput(mActivity);
                        if (_floaCloseClick != null) {
                            _floaCloseClick.OnClick(1);
                        }
                        dismiss();
                    }
                }
            });
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mMenuView, lp);
        // Runs after layout so the real width is known. mMenuWidth is replaced by the measured
        // width of the full-size menu view, and the view is scrolled off-screen so it starts
        // hidden.
        mMenuView.post(new Runnable() {

            @Override
            public void run() {
                mMenuWidth = mMenuView.getWidth();

                switch (mPositon) {
                    case LEFT:
                        scrollTo(mScreenWidth, 0);
                        break;
                    case RIGHT:
                        scrollTo(-mScreenWidth, 0);
                        break;
                    case UP:
                        scrollTo(mScreenHeight, 0);
                    default:
                        break;
                }

            }
        });

        // Keeps this view as the second child of the content frame: any children after the first
        // are removed before adding, so a previous menu instance is replaced rather than stacked.
        ViewGroup viewGroup = ((ViewGroup) mActivity.findViewById(android.R.id.content));
        if (viewGroup.getChildCount() == 1) {
            viewGroup.addView(this);
        } else {
            int count = viewGroup.getChildCount();
            for (int i = count - 1; i >= 1; i--) {
                viewGroup.removeView(viewGroup.getChildAt(i));
            }
            viewGroup.addView(this);
        }
        FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) getLayoutParams();
        switch (mPositon) {
            case LEFT:
            case UP:
                fParams.gravity = Gravity.LEFT;
                fParams.leftMargin = 0;
                break;
            case RIGHT:
                fParams.gravity = Gravity.RIGHT;
                fParams.rightMargin = 0;
                break;
            default:
                break;
        }
        /***顶部控件高度 */
        TextView tvTitle = (TextView) mActivity.findViewById(android.R.id.title);
        if (tvTitle != null) {
            fParams.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);
        }
        if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            fParams.topMargin =ScreenInfoUtils.getStatusBarHeight(mActivity);
        }
        setLayoutParams(fParams);
        mIsCreate = true;
        return this;
    }


  private WebView webView;
  private static final int HANDLER_INIT_VIEW = 1;
  private static final int HANDLER_GO_LOGOUT = 2;
  private static final int HANDLER_GO_CONTACT=3;
  private String account_personal_url;
  private String account_strategy_url;
  private String account_gift_url;
  private String account_hot_url;
  /**
   * Static, so the chosen URL outlives a dismissed instance and is reused by the next one.
   */
  public static String webViewUrl;
  private int flag = 0;
    /**
     * Fetches the config JSON on a worker thread. Its "account" value is itself a JSON string that
     * is parsed a second time to read the strategy, gift and hot links. The personal link comes
     * from PolymerUrls entry 2 when getHongbao is 1, otherwise entry 1, with the current time
     * appended as a query value. The message is posted even if the fetch or the parsing failed, so
     * the WebView setup can run with a null URL.
     */
    public void initView() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
              String noticeUrl = "https://config.example/sdk/lm_sdk_conf.json";
              String notice = HttpUtil.executeHttpGet(noticeUrl);
              if (notice != null) {
                try {
                  JSONObject json = new JSONObject(notice);
                  String account = json.getString("account");
                  LmGameLogger.d("notice="+account);
                  JSONObject jsonObject = new JSONObject(account);
                  if (initResult != null && initResult.getHongbao() == 1) {
                    account_personal_url = PolymerUrls.getInstance().getUrl(2, "") + "?time=" + System.currentTimeMillis();
                  }else {
                    account_personal_url = PolymerUrls.getInstance().getUrl(1, "") + "?time=" + System.currentTimeMillis();
                  }
                  LmGameLogger.d("account_personal_url="+ account_personal_url);
                  account_strategy_url = jsonObject.getString("strategy");
                  account_gift_url = jsonObject.getString("gift");
                  account_hot_url = jsonObject.getString("hot");
                }catch (Exception e){
                  e.printStackTrace();
                }
              }
                Message msg=Message.obtain();
                msg.obj=notice;
                msg.what=HANDLER_INIT_VIEW;
              if(handler!=null){
                handler.sendMessage(msg);
              }else{
                LmGameLogger.d("handler is null!");
              }
            }
        });

    }

    /**
     * Built during construction, so it runs on the looper of the thread that created the view. It
     * handles the init message from initView and the logout and contact messages sent by SdkJs.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what==HANDLER_INIT_VIEW){
              // Only while flag is 0 does the personal link replace the static webViewUrl before
              // the WebView is set up.
              if (FloatSlideView.this.flag==0){
                FloatSlideView.this.webViewUrl = FloatSlideView.this.account_personal_url;
              }

              initWebView(webViewUrl);
            }else if (msg.what == HANDLER_GO_LOGOUT){
              //导航条跳转登陆页面
              final BaseHintDialog dialog = new BaseHintDialog(mActivity);
              dialog.setTitle("切换账号提示");
              dialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
              dialog.showBottomAction();
              dialog.setBottomActionClick(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  dialog.dismiss();
                }
              }, new OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Confirming the switch marks the user as logged out, hides the floating ball,
                  // broadcasts the "cn.lm.change.user" action and closes the menu. The
                  // phoneLoginAuth preference is set only when isPhoneLoginAuth is already true.
                  CallbackResultService.isLogin = false;
                  FlyingBall.getInstance().disappear();
                  dialog.dismiss();
                  if (webView!=null){
                    webView.goBack();
                  }
                  if (SpUtils.getBooleanValue(mActivity,"isPhoneLoginAuth")) {
                    SpUtils.setBooleanValue(mActivity, "phoneLoginAuth", true);
                  }
                  Intent intentLogout=new Intent();
                  intentLogout.setAction("cn.lm.change.user");
                  mActivity.sendBroadcast(intentLogout);
                  dismiss();

                }
              });
              dialog.show();
            }else if (msg.what == HANDLER_GO_CONTACT){
              //导航条跳转客服拨打电话页面
              final Object phoneNumber = msg.obj;
              final BaseHintDialog dialog = new BaseHintDialog(mActivity);
              dialog.setTitle("确认拨打电话提示");
              dialog.setContent("请确认是否立即联系客服");
              dialog.showBottomAction();
              dialog.setBottomActionClick(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  dialog.dismiss();
                }
              }, new OnClickListener() {
                @Override
                public void onClick(View view) {
                  dialog.dismiss();
                  if (webView!=null){
                    webView.goBack();
                  }
                  // Opens the dialer with the number filled in rather than placing the call;
                  // NEW_TASK is added to the intent.
                  Intent phoneIntent = new Intent( "android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                  // 启动
                  phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  mActivity.startActivity(phoneIntent);
                  dismiss();

                }
              });
              dialog.show();

            }
            return true;
        }
    });

  /**
     * 显示侧滑菜单
     */
    public void show() {
        if (isShow() && !mIsMoving) return;
        LmGameLogger.d( "显示侧滑菜单View " + mMenuWidth);
        switch (mPositon) {
            case LEFT:
                startScroll(mMenuWidth, -mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(-mMenuWidth, mMenuWidth, mDuration);
                break;
            case UP:
                startScroll(- mMenuHeight, mMenuHeight, mDuration);
                break;
            default:
                break;
        }
        switchMaskView(true);
        mShow = true;

    }

    private void switchMaskView(boolean showMask) {
        if (showMask) {
            mMonggoView.setVisibility(VISIBLE);
        } else {
            mMonggoView.setVisibility(GONE);
        }
    }

    /**
     * 隐藏侧滑菜单
     */
    public void dismiss() {
        if (!isShow() && !mIsMoving) return;
        switch (mPositon) {
            case LEFT:
                startScroll(getScrollX(), mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(getScrollX(), -mMenuWidth, mDuration);
                break;
            case UP:
                startScroll(getScrollY(), - mMenuHeight, mDuration);
                break;
            default:
                break;
        }

        switchMaskView(false);
        mShow = false;
        if(handler!=null){
          handler.removeMessages(HANDLER_INIT_VIEW);
          handler.removeMessages(HANDLER_GO_LOGOUT);
          handler.removeMessages(HANDLER_GO_CONTACT);
          handler=null;
        }
        mIsCreate = false;
        instance=null;
    }

    public boolean isCreate() {
        return mIsCreate;
    }

    public boolean isShow() {
        return mShow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShow()) {
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            mIsMoving = true;
        } else {
            mIsMoving = false;
        }
        super.computeScroll();
    }

    /**
     * The third argument is passed to Scroller as a distance, not an end position. Landscape moves
     * along x and portrait along y, whatever the menu position.
     */
    public void startScroll(int start, int to, int duration) {
        mIsMoving = true;
        if(!ScreenOrientationUtil.isVertialScreen(mContext)){
            mScroller.startScroll(start, 0, to, 0, duration);
        }else{
            mScroller.startScroll(0, start,  0,to, duration);
        }

        invalidate();
    }

    /**
     * 把文字 拷贝到粘贴板
     */
    private void copyContent(String content) {

        // Places the text on the clipboard as a plain-text clip labelled "Label".
        ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        clip.setPrimaryClip(clipData);

    }

    /**
     * 切换密码是否可以查看
     */
    protected void setPasswordTransformat(EditText ediPassword, ImageView imgCheckPwd, String checkPwd, String uncheckpwd) {

        // Compares against the shared PasswordTransformationMethod instance by identity. The icon
        // switches between the two named drawables along with the transformation.
        if (ediPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            /** 说明现在是密文显示 */
            ediPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgCheckPwd.setImageResource(ResourceUtil.getDrawableId(mActivity, checkPwd));
            CharSequence text = ediPassword.getText();
            /** 设置光标位置到最后面 */
            ediPassword.setSelection(text.toString().length());
        } else {
            /** 说明不显示密码 */
            ediPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgCheckPwd.setImageResource(ResourceUtil.getDrawableId(mActivity, uncheckpwd));
            CharSequence text1 = ediPassword.getText();
            /** 设置光标位置到最后面 */
            ediPassword.setSelection(text1.toString().length());
        }
    }

    /**
     * 显示webview窗口
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        // Runs only the first time for this instance; a later call with a different URL leaves the
        // existing WebView untouched. The bridge is registered as GAMESDK, so page scripts call
        // methods such as GAMESDK.getUserInfo().
        if (webView == null) {
            webView = (WebView) mSlideView.findViewById(ResourceUtil.getId(mActivity, "lm_account_webview"));
            WebSettingsUtils.webSettings(mActivity,webView, url);
            webView.setHorizontalScrollBarEnabled(false);//水平不显示
            webView.setVerticalScrollBarEnabled(false); //垂直不显示
            webView.addJavascriptInterface(new SdkJs(mActivity,webView, handler), "GAMESDK");// 传递给h5动态数据
        }
    }

    private int dp2px(int dpValue) {
        // Scales by display density and truncates: at density 1.5, dp2px(5) gives 7.5, cast to 7.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density);
    }

}
