/*
 * Runs the launch screen: it loads the channel module, may show a splash image and a privacy
 * consent dialog, and then opens the game's entry activity. onCreate reads manifest flags and the
 * stored consent, then calls dealSplash, which hooks up the channel's welcome proxy and builds the
 * fading splash view. Several paths end in goCpLauncherActivity: the proxy callbacks, the
 * animation end, the dialog's OK button and the no-image path. A hasEnter guard lets only the
 * first of them start the entry activity. The lifecycle callbacks are passed on to the channel
 * proxy once dealSplash has set it.
 */
package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fusion.lm.communal.CallbackManager;
import fusion.lm.communal.SdkCallBack;
import fusion.lm.communal.ui.PermissionDialog;
import fusion.lm.communal.ui.UserAuthPolicyDesDialog;
import fusion.lm.communal.ui.UserAuthTipsDialog;
import fusion.lm.communal.ui.view.AuthBaseDialog;
import fusion.lm.communal.utils.IOaidProxy;
import fusion.lm.communal.utils.various.CN_OaidUtils;
import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.utils.ManifestUtil;
import fusion.lm.communal.utils.various.OaidUtils;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.communal.utils.various.SharePreferencesUtil;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

/**
 * 渠道统一接入启动页activity
 */
public class SplashScreenActivity extends Activity {
    private String TAG = "lmgame_sdk";
    /**
     * Manifest flag fusion_lm_splash_pic. When true, launching waits for the splash animation
     * instead of the proxy callback.
     */
    private boolean hasPic = false;
    /**
     * Request code matched in onRequestPermissionsResult to re-run dealSplash.
     */
    private final int mRequestCode = 100;
    /**
     * Set only in dealSplash, when the channel module implements IwelcomeActivityProxy; it stays
     * null otherwise, so every lifecycle forward checks it.
     */
    private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;   //代理类
    private IOaidProxy.IOaid oaidProxy;   //代理类
    /**
     * Stored consent: "" means not yet asked and "1" means agreed; any other value is only logged.
     */
    String isAgree = "";
    private UserAuthPolicyDesDialog userAuthPolicyDesDialog;

    private UserAuthTipsDialog userAuthTipsDialog;
    /**
     * One-shot latch so the entry activity is started and this screen finished at most once.
     */
    private boolean hasEnter = false;
    /**
     * Manifest flag fusion_lm_need_dialog, default true; when false, no consent dialog is shown.
     */
    private boolean need_dialog;
    private String fusion_lm_userimp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        super.onCreate(savedInstanceState);

        // Must run before dealSplash and getOaidProxy, because both branch on this module's
        // interfaces.
        channelPlugin = ModuleFactory.getInstance().getChannelModule(this);
        LmGameLogger.i(TAG, "onCreate");
        LmGameLogger.e(TAG, "渠道sdk对接实例化成功,类名:" + channelPlugin.getModuleName());

        hasPic = ManifestUtil.getMetaBoolean(this, "fusion_lm_splash_pic", false);
        LmGameLogger.i(TAG, "hasPic=" + hasPic);
        // Missing preference reads as "", which is treated as first launch.
        isAgree = SharePreferencesUtil.getString(this, "fusion_isAgree", "");
        LmGameLogger.i(TAG, "isAgree=" + isAgree);
        need_dialog = ManifestUtil.getMetaBoolean(this, "fusion_lm_need_dialog", true);
        fusion_lm_userimp = ManifestUtil.getMetaString(this, "fusion_lm_userimp");
        // Called before the dialogs so the splash view and proxy exist first; the dialog is then
        // shown over the splash content.
        dealSplash(isAgree);

        if (need_dialog) {
            // First launch: show the policy dialog, with a tips dialog as the fallback when the
            // user cancels.
            if (isAgree != null && isAgree.equals("")) {
                if (userAuthPolicyDesDialog == null) {
                    userAuthPolicyDesDialog = new UserAuthPolicyDesDialog(this);
                    userAuthPolicyDesDialog.setClickCallback(new AuthBaseDialog.ClickCallback() {

                        @Override
                        public void onClickCancel() {
                            // Cancel does not exit; it swaps to the tips dialog, whose OK reopens
                            // this policy dialog.
                            userAuthPolicyDesDialog.dismiss();
                            userAuthTipsDialog.show();
                        }

                        @Override
                        public void onClickOk() {
                            // Consent is saved as "1" before the identifier SDKs start, so later
                            // launches skip the dialog.
                            SharePreferencesUtil.setString(SplashScreenActivity.this, "fusion_isAgree", "1");
                            OaidUtils.getInstance(SplashScreenActivity.this).init();
                            CN_OaidUtils.getInstance(SplashScreenActivity.this).init(getApplication());
                            getOaidProxy(SplashScreenActivity.this);
                            userAuthPolicyDesDialog.dismiss();
                            // On first launch with a splash image, the animation end did not
                            // launch because consent was still "", so this call does it.
                            goCpLauncherActivity();
                        }
                    });
                }
                userAuthPolicyDesDialog.show();
                // Built after the policy dialog is shown but before any click can reach the cancel
                // handler that uses it.
                if (userAuthTipsDialog == null) {
                    userAuthTipsDialog = new UserAuthTipsDialog(this);
                    userAuthTipsDialog.setClickCallback(new AuthBaseDialog.ClickCallback() {

                        @Override
                        public void onClickOk() {
                            userAuthTipsDialog.dismiss();
                            userAuthPolicyDesDialog.show();
                        }

                        // Cancelling the tips dialog does nothing, so both dialogs stay dismissed
                        // and the user is left on the splash screen.
                        @Override
                        public void onClickCancel() {
                        }
                    });
                }
            } else if (isAgree != null && isAgree.length() > 0 && isAgree.equals("1")) {
                LmGameLogger.d(TAG, "获取 fusion_isAgree isAgree");
            } else {
                LmGameLogger.d(TAG, "获取 fusion_isAgree failed");
            }
        } else {
            // For this one implementation class nothing happens here, and launch relies on the
            // proxy callback or the animation end in dealSplash.
            if (fusion_lm_userimp.equals("fusion.sdk.channel.yuewan.YueWan")) {

            } else {
                // With an image, the animation end in dealSplash launches, since need_dialog is
                // false; here only the identifier SDKs start, and only on first launch.
                if (hasPic) {
                    if (isAgree != null && isAgree.equals("")) {
                        OaidUtils.getInstance(this).init();
                        CN_OaidUtils.getInstance(SplashScreenActivity.this).init(getApplication());
                    } else if (isAgree != null && isAgree.length() > 0 && isAgree.equals("1")) {
                        LmGameLogger.d(TAG, "获取 fusion_isAgree isAgree");
                    } else {
                        LmGameLogger.d(TAG, "获取 fusion_isAgree failed");
                    }
                } else {
                    OaidUtils.getInstance(this).init();
                    CN_OaidUtils.getInstance(SplashScreenActivity.this).init(getApplication());
                    getOaidProxy(SplashScreenActivity.this);
                    // Without an image there is no animation to wait for, so launch right away;
                    // the proxy callback may also call this, and hasEnter absorbs the duplicate.
                    goCpLauncherActivity();
                }
            }
        }
    }

    //获取OAID
    public void getOaidProxy(Activity activity) {
        LmGameLogger.i(TAG, "channelPlugin=" + channelPlugin);
        // Only channels whose module implements IOaidProxy get the advertising-identifier request;
        // others skip it silently.
        if (channelPlugin != null && channelPlugin instanceof IOaidProxy) {
            IOaidProxy iOaidProxy = (IOaidProxy) channelPlugin;
            LmGameLogger.d("IOaidProxy",iOaidProxy+"");
            if (iOaidProxy != null) {
                oaidProxy = iOaidProxy.getProxy();
                LmGameLogger.d("oaidProxy",oaidProxy+"");
                oaidProxy.getAdvertisingIdInfo(activity);
            }
        }

    }

    /**
     * Channel module set in onCreate and read by dealSplash and getOaidProxy.
     */
    CommonInterface channelPlugin;


    /**
     * Static setter storing the callback in CallbackManager's shared static field, so it holds for
     * every instance.
     */
    public static void setSdkCallback(SdkCallBack sdkCallBack2) {
        CallbackManager.sdkCallBack = sdkCallBack2;
    }

    public void dealSplash(String isAgree) {
        LmGameLogger.i(TAG, "channelPlugin=" + channelPlugin);
        // The parameter isAgree shadows the field; the animation listener below sees the value
        // passed in.
        if (channelPlugin != null && channelPlugin instanceof IwelcomeActivityProxy) {
            IwelcomeActivityProxy icommonSdkProxy = (IwelcomeActivityProxy) channelPlugin;
            LmGameLogger.d("welcomeActivityProxy",icommonSdkProxy+"");
            if (icommonSdkProxy != null) {
                proxy = icommonSdkProxy.getProxy();
                LmGameLogger.d("welcomeActivityProxy",proxy+"");
                // The channel's welcome hook reports success or failure; either way launch follows
                // unless a splash image is showing, in which case the animation end decides.
                proxy.welcomeActivityOnCreate(this, new ICommonCallBack() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        LmGameLogger.d(TAG, "code:" + code + " msg:" + msg);
                        if (!hasPic) {
                            goCpLauncherActivity();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LmGameLogger.e(TAG, "code:" + code + " msg:" + msg);
                        if (!hasPic) {
                            goCpLauncherActivity();
                        }
                    }
                });
            }
        }

        if (hasPic) {
            // Fades from half to full opacity over 2000 ms; its end is the launch trigger when a
            // splash image is used.
            Animation aa = new AlphaAnimation(0.5f, 1.0f);
            aa.setDuration(2000);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    LmGameLogger.d(TAG, "onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    LmGameLogger.d(TAG, "onAnimationRepeat");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LmGameLogger.d(TAG, "onAnimationEnd");
                    // Launch when consent is already "1" or no dialog is used; on first launch
                    // with the dialog, the OK handler launches instead.
                    if (isAgree != null && isAgree.length() > 0 && isAgree.equals("1") || !need_dialog) {
                        goCpLauncherActivity();
                    }
                }
            });

            Drawable drawable = null;
            int ori = getResources().getConfiguration().orientation;
            LmGameLogger.d(TAG, "ori:" + ori);
            // 2 and 1 are Configuration's landscape and portrait values; any other orientation
            // leaves drawable null.
            if (ori == 2) {
                //横屏
                drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome_land");
            } else if (ori == 1) {
                drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome");
            }
            // Without a usable image there is nothing to animate, so launch immediately instead of
            // waiting for an animation end that would never come.
            if (drawable == null) {
                LmGameLogger.e(TAG, "drawable == null");
                goCpLauncherActivity();
            } else {
                LmGameLogger.e(TAG, "drawable:" + drawable);
                FrameLayout contentLayout = new FrameLayout(this);
                contentLayout.setBackground(drawable);
                // setAnimation only attaches the animation; it runs when the view is laid out
                // after setContentView.
                contentLayout.setAnimation(aa);
                setContentView(contentLayout);
            }
        } else {
            LmGameLogger.e(TAG, " this channel hasPic :false ");
            // No image: only an already-agreed user is launched here; on first launch the dialog's
            // OK handler does it.
            if (isAgree != null && isAgree.length() > 0 && isAgree.equals("1")) {
                //privacy
                goCpLauncherActivity();
            }
        }
    }

    /**
     * 跳转游戏主Activity
     */
    private void goCpLauncherActivity() {
        try {
            // Repeat calls, such as the proxy callback and the no-image path both firing, return
            // here.
            if (hasEnter) {
                LmGameLogger.e(TAG, "goCpLauncherActivity return!");
                return;
            }
            // Set before the reflective lookup, so if it throws, later calls still return early
            // and no retry happens.
            hasEnter = true;
            // The entry class name comes from the manifest meta-data fusion_lm_entryactivity and
            // is loaded by reflection.
            String entryClassName = ManifestUtil.getMetaString(this, "fusion_lm_entryactivity");
            Class<?> clazz = Class.forName(entryClassName);
            Intent intent = new Intent();
            intent.setClass(this, clazz);
            startActivity(intent);
            // Finishing removes the splash from the back stack so Back from the game does not
            // return here.
            finish();
        } catch (Exception e) {
            // A missing or bad class name is only logged, and the splash screen stays open.
            LmGameLogger.Ex(TAG, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This and the lifecycle overrides below call super first, then forward to the channel
        // proxy only when dealSplash has set it.
        LmGameLogger.i(TAG, "onStart");
        if (null != proxy) {
            proxy.welcomeActivityOnStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LmGameLogger.i(TAG, "welcomeActivityOnResume");
        if (null != proxy) {
            proxy.welcomeActivityOnResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LmGameLogger.i(TAG, "onPause");
        if (null != proxy) {
            proxy.welcomeActivityOnPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LmGameLogger.i(TAG, "onStop");
        if (null != proxy) {
            proxy.welcomeActivityOnStop(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LmGameLogger.i(TAG, "onRestart");
        if (null != proxy) {
            proxy.welcomeActivityOnRestart(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100, dealSplash runs again whether any permission was denied or not,
        // calling welcomeActivityOnCreate again and rebuilding the splash view; hasEnter still
        // limits launch to one.
        if (mRequestCode == requestCode) {
            boolean hasNoGranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasNoGranted = true;
                }
            }
            if (hasNoGranted) {
                dealSplash(isAgree);
            } else {
                dealSplash(isAgree);
            }
        }
        // Forwarded for every request code, including 100, after any re-run above.
        if (null != proxy) {
            proxy.welcomeActivityOnRequestPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity, and the proxy is told afterwards.
        super.onBackPressed();
        if (null != proxy) {
            proxy.onBackPressed(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != proxy) {
            proxy.welcomeActivityOnNewIntent(this, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != proxy) {
            proxy.welcomeActivityOnDestroy(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != proxy) {
            proxy.welcomeActivityOnWindowFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != proxy) {
            proxy.welcomeActivityOnConfigurationChanged(this, newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != proxy) {
            proxy.welcomeActivityOnActivityResult(this, requestCode, resultCode, data);
        }
    }


    /**
     * 显示权限提示框
     *
     * @param activity
     */
    private void showPermissionDialog(Activity activity) {
        // Builds and shows a PermissionDialog for the given activity.
        PermissionDialog permissionDialog = new PermissionDialog(activity);
        permissionDialog.show();
    }
}
