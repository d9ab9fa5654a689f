/*
 * Applies a full-screen layout to an activity's window, choosing the method by OS level and by the
 * brand reported by DeviceBrandTools. setUseNotchScreen is the entry point. Below O it only sets
 * generic full-screen flags. From O to below P, a brand-specific probe (reflection, a system
 * property, a package feature or a framework resource) gates a brand-specific way of extending
 * content into the cutout. From P on, generic full-screen flags are combined with the platform's
 * layoutInDisplayCutoutMode. The only shared state is the lazily created singleton and the
 * reflective class and method cached by the isVIVO probe.
 */
package com.evtalix.sdk.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import fusion.lm.communal.utils.DeviceBrandTools;
import fusion.lm.communal.utils.SystemProperties;

/**
 * Singleton holder. Apart from the instance itself, its only state is the reflective lookup that
 * isVIVONotchScreen caches between calls.
 */
public class JjyzUserNotchScreen {

    /**
     * Bit value passed unchanged to the addHwFlags call in
     * setHUAWEIFullScreenWindowLayoutInDisplayCutout. Nothing else in this class reads it.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    private static JjyzUserNotchScreen instance;

    /**
     * Filled by isVIVONotchScreen. Once mClass is set, later calls skip class loading and only
     * resolve mMethod again if it is still null.
     */
    private Class mClass;
    private Method mMethod;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JjyzUserNotchScreen getInstance(){
        if (instance == null){
            instance = new JjyzUserNotchScreen();
        }
        return instance;
    }

    /**
     * 针对不同机型设置全屏效果，切割屏使用切割区域填满屏幕
     *
     * @param activity 需要设置的 activity
     */
    public void setUseNotchScreen(Activity activity) {
        // Below API 26 no brand probe runs; only the generic flag-based full screen is applied,
        // and no re-hide listener is installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            JjyzUserNotchScreen.setPhoneFullScreenWithSystemUi(activity.getWindow(),false);
            return;
        }




        // Between O and P the first matching brand check decides the path. A brand that matches
        // none of the checks falls back to the generic flags.
        DeviceBrandTools deviceBrandTools = DeviceBrandTools.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (deviceBrandTools.isHuaWei()) {
                setHUAWEIFullScreenWindowLayoutInDisplayCutout(activity.getWindow());

            } else if (deviceBrandTools.isMiui()) {
                setMIUIfullScreenUseStatus(activity);

            } else if (deviceBrandTools.isVivo()) {
                setVIVOFullScreenWithSystemUi(activity.getWindow(),false);

            } else if (deviceBrandTools.isOppo()) {
                setOPPOFullScreenWithSystemUi(activity.getWindow(),false);

            } else if (deviceBrandTools.isSamsung()) {
                setSamsungfullScreenUseStatus(activity);

            } else {
                setPhoneFullScreenWithSystemUi(activity.getWindow(),false);

            }

        } else {
            // From P on, every brand goes through fullPhoneScreenUseStatus, which uses the
            // platform cutout mode instead of vendor APIs.
            if (deviceBrandTools.isHuaWei()) {
                fullPhoneScreenUseStatus(activity);

            } else  {
                fullPhoneScreenUseStatus(activity);
            }
        }

    }



    /**
     * 华为判断是否为刘海屏
     *
     * @param window 需要设置的 window
     * @return true ： 刘海屏    false : 非刘海屏
     */
    public  boolean isHUAWEINotchScreen(Window window) {
        boolean ret = false;
        try {
            // The vendor class is loaded through the window context's class loader. Where it is
            // absent, the exception is logged and the method reports no notch.
            ClassLoader classLoader = window.getContext().getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("dkmh5","hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("dkmh5","hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d("dkmh5","hasNotchInScreen Exception");
        } finally {
            // Returning from finally makes every path yield ret, including paths where an
            // exception was caught. It stays false unless the reflective call completed.
            return ret;
        }
    }


    /**
     * 华为设置是否全屏窗口延伸到切割区域
     * @param window    需要设置的 window
     */
    public  void setHUAWEIFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        // Flags are added only when the probe reports a notch, so a false or failing probe leaves
        // the window untouched.
        if(isHUAWEINotchScreen(window)){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                // addHwFlags is invoked on a wrapper built around the window's current
                // LayoutParams object. Any reflective failure is caught and only logged.
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
                method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            } catch (ClassNotFoundException e) {
                Log.e("dkmh5","hw add notch screen flag api error");
            } catch (NoSuchMethodException e) {
                Log.e("dkmh5","hw add notch screen flag api error");
            } catch (IllegalAccessException e) {
                Log.e("dkmh5","hw add notch screen flag api error");
            } catch (InstantiationException e) {
                Log.e("dkmh5","hw add notch screen flag api error");
            } catch (InvocationTargetException e) {
                Log.e("dkmh5","hw add notch screen flag api error");
            } catch (Exception e) {
                Log.e("dkmh5","other Exception");
            }
        }
    }


    /**
     * 小米判断是否为刘海屏
     * @param window
     */
    public boolean isMIUINotchScreen(Window window) {
        // A notch is reported only when the property reads exactly "1". Any other value, including
        // null, gives false.
        return "1".equals(SystemProperties.getInstance().get("ro.miui.notch"));

    }

    /**
     * 小米全屏适配 （添加全屏延伸到刘海屏区域）
     * @param activity
     */
    public void setMIUIfullScreenUseStatus(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isMIUINotchScreen(activity.getWindow())) {
                try {
                    // addExtraFlags is looked up as a public method of Window. If the lookup or
                    // the invoke fails, the exception is printed and the window keeps its flags.
                    Method method = Window.class.getMethod("addExtraFlags", int.class);
                    if (!method.isAccessible()){
                        method.setAccessible(true);
                    }
                    //小米刘海屏全面屏
                    final int _FLAG_NOTCH_PORTRAIT = 0x00000100 | 0x00000200 | 0x00000400;
                    method.invoke(activity.getWindow(), _FLAG_NOTCH_PORTRAIT);
                } catch (Exception e) {
                    //更改显示区域失败
                    e.printStackTrace();
                }
            }
        }

    }



    /**
     * 是否是刘海屏
     */
    public boolean isOPPONotchScreen(Window window) {
        if(window == null){
            return false;
        }
        // Detection rests only on whether the package manager reports this system feature, so a
        // null window short-circuits to false.
        return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * OPPO 设置全屏适配 刘海屏（添加了全屏延伸到刘海屏区域）
     */
    public void setOPPOFullScreenWithSystemUi(Window window, final boolean addListener) {
        if(isOPPONotchScreen(window)){
            // Flags start at 0, so below API 16 the decor view is set to 0. From API 16 the
            // navigation-hiding and fullscreen flags are set, and from API 19 one more bit is
            // added. On API 27, for example, the result is all four flags OR 0x00001000.
            int visibility=0;
            if(Build.VERSION.SDK_INT>=16){
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if(Build.VERSION.SDK_INT>=19){
                visibility|=0x00001000;
            }
            window.getDecorView().setSystemUiVisibility(visibility);
            // With addListener true, the flags are reapplied whenever the reported visibility is
            // exactly SYSTEM_UI_FLAG_VISIBLE. The listener passes false, so reapplying never
            // stacks a further listener. Every caller in this class passes false.
            if(addListener){
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if(visibility==View.SYSTEM_UI_FLAG_VISIBLE){
                            setOPPOFullScreenWithSystemUi(window,false);
                        }
                    }
                });
            }
        }
    }


    /**
     * 判断是否有刘海屏
     */
    public boolean isVIVONotchScreen(Window window) {
        if (window == null) {
            return false;
        }
        // First-call path. If loading the class fails, mClass stays null and each later call
        // retries the load. If the class loads but getMethod throws, mClass is set while mMethod
        // stays null, so the next call takes the branch below and retries getMethod.
        if (mClass == null) {
            ClassLoader classLoader = window.getContext().getClassLoader();
            try {
                mClass = classLoader.loadClass("android.util.FtFeature");
                mMethod = mClass.getMethod("isFeatureSupport", int.class);
                // The feature id is passed as a fixed int, and the boxed result is unboxed to
                // boolean.
                return (boolean) mMethod.invoke(mClass, 0x00000020);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            return false;
        }
        try {
            if (mMethod == null) {
                mMethod = mClass.getMethod("isFeatureSupport", int.class);
            }
            // Every reflective failure falls through to false, so a missing method reads as "no
            // notch".
            return (boolean) mMethod.invoke(mClass, 0x00000020);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return false;
    }

    /**
     * VIVO 设置刘海屏全屏适配 (添加了全屏延伸到刘海屏区域）
     */
    public void setVIVOFullScreenWithSystemUi(Window window, final boolean addListener) {
        // Same flag sequence as the OPPO variant. The decor view is changed only when the vivo
        // probe returns true.
        if(isVIVONotchScreen(window)){
            int visibility=0;
            if(Build.VERSION.SDK_INT>=16){
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if(Build.VERSION.SDK_INT>=19){
                visibility|=0x00001000;
            }
            window.getDecorView().setSystemUiVisibility(visibility);
            if(addListener){
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if(visibility==View.SYSTEM_UI_FLAG_VISIBLE){
                            setVIVOFullScreenWithSystemUi(window,false);
                        }
                    }
                });
            }
        }
    }


    /**
     * 设置全屏 ，隐藏statusBar
     *
     * @param window
     * @param addListener
     */
    public static void setPhoneFullScreenWithSystemUi(Window window, final boolean addListener) {
        // Unlike the brand variants, this performs no notch check. It also ORs FLAG_FULLSCREEN
        // into the window attributes and writes them back before setting the decor flags. Being
        // static, it is callable without the singleton.
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(attrs);
        int visibility = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            visibility |= 0x00001000;
        }
        window.getDecorView().setSystemUiVisibility(visibility);
        if (addListener) {
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies full screen only when the system reports that no UI flags remain
                    // set. It passes false, so the listener is not replaced again.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        setPhoneFullScreenWithSystemUi(window, false);
                    }
                }
            });
        }
    }


    /**
     * 三星设置刘海屏全屏相关
     */
    public boolean isSamsungNotchScreen(Window window) {
        if(window == null){
            return false;
        }
        try {
            Resources res = window.getContext().getResources();
            // Looks up the framework's cutout config string by name; an id of 0 means no such
            // resource, so notch stays null. A non-empty string counts as a notch, while an empty
            // or missing string, or any exception, gives false.
            int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String notch = null;
            if (id > 0) {
                notch = res.getString(id);
            }
            return TextUtils.isEmpty(notch) ? false:true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * 三星 适配全面屏
     */
    public void setSamsungfullScreenUseStatus(Activity activity){
        //判断是否是刘海屏
        if(isSamsungNotchScreen(activity.getWindow())){
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                // The field is read through reflection. Where the field does not exist, getField
                // throws, and the exception is caught and printed without changing the window.
                Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setAccessible(true);
                layoutInDisplayCutoutMode.setInt(lp, 1);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安卓 Android P以上版本 判断是否是刘海屏
     */
    public boolean isPhoneNotchScreen(Window window){
        DisplayCutout displayCutout = null;
        boolean ret = false;
        // getRootWindowInsets returns null while the decor view is not attached to a window; in
        // that case this returns false.
        View decorView = window.getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return ret;
        }else{
            displayCutout = windowInsets.getDisplayCutout();
        }
        if (displayCutout != null) {
            //当前设备在WindowInsets中获取到DisplayCutout
            List<Rect> rects = displayCutout.getBoundingRects();
            if (rects == null) {
                //当前设备没有刘海
                ret = false;
            } else {
                //当前设备有刘海
                ret =  true;
            }
        }
        return ret;
    }

    /**
     * 设置全屏，内容延伸到刘海区域
     * @param activity
     */
    public void fullPhoneScreenUseStatus(Activity activity) {
        // Order matters: the generic call first writes FLAG_FULLSCREEN into the attributes. The
        // attributes are then read again so that adding the cutout mode keeps that flag, and both
        // are written back together.
        JjyzUserNotchScreen.setPhoneFullScreenWithSystemUi(activity.getWindow(),false);
        //判断是否有刘海屏
        isPhoneNotchScreen(activity.getWindow());

        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // SHORT_EDGES lets the window content extend into cutout areas on the short edges of the
        // screen.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        //设置内容是否延伸到刘海区域
        activity.getWindow().setAttributes(layoutParams);

    }


}
