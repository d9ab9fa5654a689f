package com.lm.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The device's part, for the start command (AppRun) and the tests: it starts activities the way
 * Android does (the Application from the manifest, then each started activity of this app, with
 * finished ones destroyed, and the binder of each of its services), runs the main looper and its clock while the SDK's threads work,
 * answers permission requests with "allow", and clicks, types and presses back as a player does.
 * A WebView here fetches and runs nothing: the device finishes each page load it is asked for,
 * records the JavaScript the app runs in the page, and calls the page's JS objects as its script would.
 * Windows the app adds itself (the float ball) are found through the WindowManager and tapped.
 */
public class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What was started outside this app (browser and the like). */
    public final List<Intent> outside = new ArrayList<>();
    /** Toast texts, in the order shown. */
    public final List<String> toasts = new ArrayList<>();
    /** The JavaScript the app ran in its pages, in order. */
    public final List<String> pageEvents = new ArrayList<>();
    private final Map<WebView, String> loaded = new HashMap<>();
    private final Map<WebView, String> evaluated = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;
    /** Whether the app ended its process (System.exit; see DeviceRunner). */
    public boolean exited;

    public static Device launch(String activityClass) throws Exception {
        StubServer.start();
        // the device's shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Device device = new Device();
        device.serveBinds();
        device.start(new Intent().setClassName(device.app, activityClass));
        device.pump(500);
        return device;
    }

    /** The app's services run in its process, so binding one hands over the binder it gives. */
    @SuppressWarnings("unchecked")
    private void serveBinds() throws Exception {
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
            Intent intent = new Intent().setClassName(app, service.name);
            Service created = Robolectric.buildService((Class<? extends Service>) Class.forName(service.name), intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), created.onBind(intent));
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity foreground() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Runs the clock for ms of app time, giving the SDK's threads as much real time as it goes. */
    public void pump(long ms) throws Exception {
        long start = System.currentTimeMillis();
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
            // the wall clock (System.currentTimeMillis, which the SDK reads too) keeps pace
            Thread.sleep(Math.max(20, start + t + 50 - System.currentTimeMillis()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** Pumps until the condition holds; false when it has not within ms of real time. */
    public boolean until(BooleanSupplier condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            pump(100);
        }
        return condition.getAsBoolean();
    }

    private void settle() throws Exception {
        String exit = System.getProperty("device.exit");
        if (exit != null) {
            System.clearProperty("device.exit");
            if (!exit.equals("0")) {
                throw new AssertionError("the app ended its process with status " + exit);
            }
            exited = true;
        }
        if (!stack.isEmpty()) {
            computeScroll(foreground().getWindow().getDecorView());
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                changed = true;
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(next);
                } else {
                    outside.add(next);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (wasTop) {
                        c.pause().stop();
                    }
                    c.destroy();
                    if (wasTop && !stack.isEmpty()) {
                        top().restart().start().resume();
                    }
                    changed = true;
                }
            }
            if (!stack.isEmpty()) {
                ShadowActivity.PermissionsRequest request = shadowOf(foreground()).getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    foreground().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                    changed = true;
                }
            }
            WebView web = webView();
            if (web != null) {
                ShadowWebView page = shadowOf(web);
                String url = page.getLastLoadedUrl();
                if (url != null && url != loaded.get(web) && page.getWebViewClient() != null) {
                    loaded.put(web, url);
                    page.getWebViewClient().onPageStarted(web, url, null);
                    page.getWebViewClient().onPageFinished(web, url);
                    changed = true;
                }
                // each run is a new String, so the same script run again is seen too
                if (page.getLastEvaluatedJavascript() != null && page.getLastEvaluatedJavascript() != evaluated.get(web)) {
                    evaluated.put(web, page.getLastEvaluatedJavascript());
                    pageEvents.add(page.getLastEvaluatedJavascript());
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(app).getShownToasts().size() > toastCount) {
                toastCount = shadowOf(app).getShownToasts().size();
                // a toast with its own view (the SDK's) shows the text of its TextView
                String text = ShadowToast.getTextOfLatestToast();
                View own = ShadowToast.getLatestToast().getView();
                toasts.add(text == null && own != null && find(own, TextView.class) != null ? String.valueOf(find(own, TextView.class).getText()) : text);
            }
        }
    }

    private int toastCount;

    /** The shown windows that the app added itself through the WindowManager (the float ball). */
    public List<View> floating() {
        List<View> shown = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            if (type > WindowManager.LayoutParams.TYPE_APPLICATION && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                    && window.isShown()) {
                shown.add(window);
            }
        }
        return shown;
    }

    /** Taps the centre of the first floating window (the float ball), as a finger does. */
    public void tap() throws Exception {
        View window = floating().get(0);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, window.getWidth() / 2f, window.getHeight() / 2f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, window.getWidth() / 2f, window.getHeight() / 2f, 0));
        pump(1500);
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The popup window (e.g. a drop-down list) on top, if one is showing. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private View root() {
        if (popup() != null) {
            return popup().getContentView();
        }
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : foreground().getWindow().getDecorView();
    }

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = dialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), id);
        return view != null ? view : find(foreground().getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        if (!inSight(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a view is within its parent's shown area: a panel scrolled out of sight is not. */
    private static boolean inSight(View view) {
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        if (parent == null || parent.getWidth() == 0 || parent.getHeight() == 0 || view.getWidth() == 0) {
            return true;
        }
        return Rect.intersects(new Rect(0, 0, parent.getWidth(), parent.getHeight()), new Rect(view.getLeft() - parent.getScrollX(),
                view.getTop() - parent.getScrollY(), view.getRight() - parent.getScrollX(), view.getBottom() - parent.getScrollY()));
    }

    /** Runs the views' scroll animations, as drawing a frame does. */
    private static void computeScroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    public void click(String idName) throws Exception {
        View view = view(idName);
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on screen");
        }
        view.performClick();
        pump(1000);
    }

    /** Clicks the view showing this text, in the dialog on top or else on the screen. */
    public void press(String text) throws Exception {
        View view = find(root(), text);
        if (view == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\"");
        }
        // a row of a list is picked as the list's item
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            // a touch that the text does not take goes to the row around it
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        pump(1000);
    }

    private static View find(View view, String text) {
        if (!inSight(view)) {
            return null;
        }
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The WebView of the foreground activity, if it has one. */
    public WebView webView() {
        return stack.isEmpty() ? null : find(foreground().getWindow().getDecorView(), WebView.class);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls a JS object's method as the page's script does, e.g. call("lmsdk.pay", "{...}"): the
     * arguments are the rest, one string for a one-argument method, else split on spaces.
     */
    public void call(String target, String rest) throws Exception {
        String[] name = target.split("\\.", 2);
        Object bridge = shadowOf(webView()).getJavascriptInterface(name[0]);
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name[1]) && method.isAnnotationPresent(JavascriptInterface.class)) {
                Class<?>[] types = method.getParameterTypes();
                String[] given = types.length == 1 ? new String[]{rest} : rest.trim().isEmpty() ? new String[0] : rest.trim().split(" +");
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == boolean.class ? Boolean.valueOf(given[i]) : given[i];
                }
                method.invoke(bridge, args);
                pump(1000);
                return;
            }
        }
        throw new IllegalStateException("no JS method " + target);
    }

    public void type(String idName, String text) throws Exception {
        ((TextView) view(idName)).setText(text);
        pump(200);
    }

    /** Turns the device: the activity on top is made anew from the state it saved. */
    public void rotate() throws Exception {
        top().recreate();
        pump(500);
    }

    public void back() throws Exception {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            foreground().onBackPressed();
        }
        pump(1000);
    }

    public String text(String idName) {
        View view = view(idName);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The texts shown in the view tree, in order. */
    public static List<String> texts(View view, List<String> into) {
        if (!inSight(view)) {
            return into;
        }
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
