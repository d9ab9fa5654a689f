/*
 * Puts an activity's window into full-screen mode and lets its content extend into a display notch
 * or cutout. setUseNotchScreen is the entry point. Below API 26 it applies only generic
 * full-screen flags, and from API 28 it uses the platform cutout-mode attribute. For API 26 and 27
 * it asks DeviceBrandTools for the brand and runs a matching notch check, then a vendor-specific
 * setter, falling back to the generic flags. The checks use reflection, system properties, system
 * features or framework resources, and they turn failures into false or a log line.
 */
package fusion.lm.communal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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

public class JjyzUserNotchScreen {

    /*************************** ---HUAWEI_VIVO_OPPO_XIAOMI---***************************/
    private static JjyzUserNotchScreen instance = null;

    /**
     * Flag value handed to the reflected flag-adding call in the vendor layout-params setter.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
    /**
     * Cache for the reflective feature check. Each field is set once its lookup succeeds, so later
     * calls skip class loading. A field left null after a failure makes the next call retry that
     * lookup.
     */
    private Method mMethod;
    private Class mClass;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static JjyzUserNotchScreen getInstance() {
        if (instance == null) {
            instance = new JjyzUserNotchScreen();
        }

        return instance;
    }


    //公共API，使用刘海屏
    public void setUseNotchScreen(Activity aty) {//总的方法，根据不同的手机型号管适配
        // Below API 26 only the generic flags are applied, with recursive false so no visibility
        // listener is installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setPhoneFullScreenWithSystemUi(aty.getWindow(), false);
            return;
        }

        DeviceBrandTools t = DeviceBrandTools.getInstance();
        // 9.0及以上使用原生api
        if (Build.VERSION.SDK_INT >= 28) {
            if (t.isHuaWei()) {
                fullPhoneScreenUseStatus(aty);
            } else {
                fullPhoneScreenUseStatus(aty);
            }
        } else {
            // For API 26 and 27 only the first matching brand test runs, each with its own
            // check-then-set method. An unrecognized brand gets just the generic full-screen
            // flags.
            if (t.isHuaWei()) {
                setHUAWEIFullScreenWindowLayoutInDisplayCutout(aty.getWindow());//9.0以下 使用原api
            } else if (t.isMiui()) {
                setMIUIfullScreenUseStatus(aty);
            } else if (t.isVivo()) {
                setVIVOFullScreenWithSystemUi(aty.getWindow(), false);
            } else if (t.isOppo()) {
                setOPPOFullScreenWithSystemUi(aty.getWindow(), false);
            } else if (t.isSamsung()) {
                setSamsungfullScreenUseStatus(aty);
            } else {
                setPhoneFullScreenWithSystemUi(aty.getWindow(), false);
            }
        }
    }

    /**
     * 判断华为手机是否有刘海屏
     */
    public boolean isHUAWEINotchScreen(Window window) {
        // Loads the vendor utility class through the window context's class loader and invokes its
        // no-argument hasNotchInScreen. Any failure, including Errors caught by the final
        // Throwable clause, yields false.
        try {
            final String huawei = "com.huawei.android.util.HwNotchSizeUtil";
            ClassLoader classLoader = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass(huawei);
            Method has = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) has.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("dkmh5", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("dkmh5", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d("dkmh5", "hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 通过反射使华为手机调用 全屏的api
     */
    public void setHUAWEIFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        // Acts only when the notch check passes. It wraps the window's current attributes object
        // in the vendor layout-params class and adds FLAG_NOTCH_SUPPORT through that wrapper. Each
        // reflection failure is logged and otherwise ignored.
        if (isHUAWEINotchScreen(window)) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            try {
                Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
                method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            } catch (ClassNotFoundException e) {
                Log.e("dkmh5", "hw add notch screen flag api error");
            } catch (NoSuchMethodException e) {
                Log.e("dkmh5", "hw add notch screen flag api error");
            } catch (IllegalAccessException e) {
                Log.e("dkmh5", "hw add notch screen flag api error");
            } catch (InstantiationException e) {
                Log.e("dkmh5", "hw add notch screen flag api error");
            } catch (InvocationTargetException e) {
                Log.e("dkmh5", "hw add notch screen flag api error");
            } catch (Exception e) {
                Log.e("dkmh5", "other Exception");
            }
        }
    }


    /**
     * 判断小米手机是否有刘海屏
     */
    public boolean isMIUINotchScreen(Window window) {
        SystemProperties sp = SystemProperties.getInstance();
        // True only when the property value is exactly "1"; a missing property or any other value
        // gives false.
        return "1".equals(sp.get("ro.miui.notch"));
    }

    /**
     * 通过通过反射使小米手机调用 全屏的api
     */
    public void setMIUIfullScreenUseStatus(Activity aty) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isMIUINotchScreen(aty.getWindow())) {
                try {
                    // Three extra-window flag bits are combined and passed to a Window method
                    // looked up by name. If the method is absent, the exception is printed and the
                    // window is left unchanged.
                    final int flag = 0x00000100 | 0x00000200 | 0x00000400;
                    Method method = Window.class.getMethod("addExtraFlags", int.class);
                    if (!method.isAccessible()) method.setAccessible(true);
                    method.invoke(aty.getWindow(), flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 判断oppo手机是否有刘海屏
     */
    public boolean isOPPONotchScreen(Window window) {
        if (window == null) {
            return false;
        }
        //获取当前系统上下文
        Context context = window.getContext();
        // Asks the package manager whether the device declares this named system feature;
        // undeclared means no notch.
        final String oppo = "com.oppo.feature.screen.heteromorphism";
        //核实其否包含系统特征
        return context.getPackageManager().hasSystemFeature(oppo);
    }

    /**
     * 设置全屏Flags
     */
    public void setOPPOFullScreenWithSystemUi(final Window window, boolean recursive) {
        if (isOPPONotchScreen(window)) {
            // Starting from 0 means the flags built below replace any system UI visibility flags
            // already set on the decor view rather than adding to them.
            int systemUiVisibility = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Immersive sticky lets bars shown by a swipe hide again on their own, and it only
                // has effect together with the hide flags added above.
                systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            // With recursive true, a listener re-applies the flags whenever the bars become
            // visible again (visibility 0). The re-entry passes false, so it never installs a
            // second listener.
            if (recursive) {
                window.getDecorView()
                        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if (visibility == View.VISIBLE) {
                                    setOPPOFullScreenWithSystemUi(window, false);
                                }
                            }
                        });
            }
        }

    }


    /**
     * 判断vivo手机是否有刘海屏
     */
    public boolean isVIVONotchScreen(Window window) {
        if (window == null) {
            return false;
        }
        // The first call loads the feature class and its isFeatureSupport(int) method, queries it
        // with 0x00000020 and keeps both in the fields. Every failure returns false.
        if (mClass == null) {
            //获取当前系统上下加载
            ClassLoader classLoader = window.getContext().getClassLoader();
            try {
                mClass = classLoader.loadClass("android.util.FtFeature");
                mMethod = mClass.getMethod("isFeatureSupport", int.class);
                return (boolean) mMethod.invoke(mClass, 0x00000020);
            } catch (ClassNotFoundException e) {
                return false;
            } catch (NoSuchMethodException e) {

                return false;
            } catch (IllegalAccessException e) {

                return false;
            } catch (InvocationTargetException e) {

                return false;
            }
        } else {
            // The class is cached but an earlier method lookup failed, so the lookup is retried;
            // failures return false.
            if (mMethod == null) {
                try {
                    mMethod = mClass.getMethod("isFeatureSupport", int.class);
                    return (boolean) mMethod.invoke(mClass, 0x00000020);
                } catch (NoSuchMethodException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
                return false;
            } else {
                // Both are cached, so only the invocation is repeated.
                try {
                    return (boolean) mMethod.invoke(mClass, 0x00000020);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
                return false;
            }
        }
    }

    /**
     * 设置全屏(Vivo)Flags
     */
    public void setVIVOFullScreenWithSystemUi(final Window window, boolean recursive) {
        // Uses the same flag set and listener rule as the other setters, applied only when the
        // reflective feature check returns true.
        if (isVIVONotchScreen(window)) {
            int systemUiVisibility = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            window.getDecorView().setSystemUiVisibility(systemUiVisibility);

            if (recursive) {
                window.getDecorView()
                        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if (visibility == View.VISIBLE) {
                                    setVIVOFullScreenWithSystemUi(window, false);
                                }
                            }
                        });
            }
        }

    }


    /**
     * 全面屏，通用，流程为：设置全屏后使用适应刘海屏方法
     */
    public static void setPhoneFullScreenWithSystemUi(final Window window, boolean recursive) {
        //先设置手机全屏
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The window-level full-screen flag is added before the decor view flags. Unlike the
        // vendor setters, this runs with no notch check and needs a non-null window. Every caller
        // in this file passes recursive false.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(attrs);

        int systemUiVisibility = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        if (recursive) {
            window.getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if (visibility == View.VISIBLE) {
                                setPhoneFullScreenWithSystemUi(window, false);
                            }
                        }
                    });
        }
    }

    /**
     * 判断三星手机是否有刘海屏
     */
    public boolean isSamsungNotchScreen(Window window) {
        if (window == null) {
            return false;
        }
        boolean ret = false;
        try {
            Context context = window.getContext();
            Resources resources = context.getResources();
            //通过系统资源ID的方式去获取
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");

            String spec = null;

            // getIdentifier returns 0 when the framework has no such string resource, which leaves
            // spec null and the result false.
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }
            // A non-empty framework cutout spec string is taken to mean a cutout exists, and any
            // exception during the lookup gives false.
            if (spec != null && !TextUtils.isEmpty(spec)) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * 使用Samsung全面屏，或者异形屏后，布局需要到屏幕边缘，需要添加如下使用
     */
    public void setSamsungfullScreenUseStatus(Activity aty) {
        if (isSamsungNotchScreen(aty.getWindow())) {
            Window window = aty.getWindow();
            WindowManager.LayoutParams mLayoutParams = window.getAttributes();
            try {
                Class cl = mLayoutParams.getClass();
                // Writes 1 into the public layoutInDisplayCutoutMode field by reflection, then
                // re-applies the attributes so the window picks up the change. A missing field is
                // printed and ignored.
                Field field = cl.getField("layoutInDisplayCutoutMode");
                field.setAccessible(true);
                field.setInt(mLayoutParams, 1);
                window.setAttributes(mLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 9.0以上的手机，使用原生的api判断是否有刘海屏
     */
    public boolean isPhoneNotchScreen(Window window) {
        // Root insets are null until the decor view is attached, in which case this reports no
        // notch. Otherwise a cutout with a non-null bounding-rect list counts as one.
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        return cutout != null && cutout.getBoundingRects() != null;
    }

    //总的api
    public void fullPhoneScreenUseStatus(Activity aty) {
        // Applies the generic full-screen flags first, then sets short-edges cutout mode on every
        // device that reaches here and writes the attributes back. The field exists only from API
        // 28, the only level at which setUseNotchScreen calls this.
        setPhoneFullScreenWithSystemUi(aty.getWindow(), false);
        isPhoneNotchScreen(aty.getWindow());
        WindowManager.LayoutParams lp = aty.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        aty.getWindow().setAttributes(lp);
    }
}
