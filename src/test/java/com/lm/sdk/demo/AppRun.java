package com.lm.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import stub.Store;

/**
 * The start command (README): launches the app as the device does and performs the steps of
 * -Dsteps, separated by ";": "click <view id>", "type <view id> <text>", "press <text shown>",
 * "back", "wait <ms>", "call <js object>.<method> [arguments]" (the page's call), "tap" (the float
 * ball), "sms <view id> <phone>" (types the code of the last SMS to that phone). After each step
 * it prints what is on screen, floating windows included, and for a WebView its page and the
 * JavaScript the app ran in it.
 */
@RunWith(DeviceRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        String launch = System.getProperty("launch", "");
        // Without -Dlaunch the GameFanSplashActivity is started.
        Device device = Device.launch(launch.isEmpty() ? "fusion.sdk.channel.gamefan.GameFanSplashActivity" : launch);
        // Four seconds on the main looper first, so the launch screens are up before the first
        // print.
        device.pump(4000);
        print(device, "start");
        // An empty -Dsteps splits into one empty step, which is skipped, so only the start screen
        // is printed.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // At most three parts, so the text of type, sms and call keeps its spaces: "type
            // name_edit Li Ming" gives the id name_edit and the text "Li Ming".
            String[] a = step.split(" ", 3);
            switch (a[0]) {
                case "click": device.click(a[1]); break;
                case "type": device.type(a[1], a.length > 2 ? a[2] : ""); break;
                // The code is looked up when this step runs, so an earlier step must already have
                // had the SMS sent to that phone.
                case "sms": device.type(a[1], Store.LM_CODES.get(a[2])); break;
                // press takes all of the step after "press " (six characters), spaces included,
                // since a shown text may contain them.
                case "press": device.press(step.substring(6)); break;
                case "back": device.back(); break;
                case "wait": device.pump(Long.parseLong(a[1])); break;
                case "call": device.call(a[1], a.length > 2 ? a[2] : ""); break;
                case "tap": device.tap(); break;
                // An unknown word stops the run rather than being skipped, so a misspelt step is
                // never taken for one that did nothing.
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            print(device, step);
        }
    }

    /**
     * How many toasts, started intents and page events are already printed, so each print lists
     * only what is new since the last step.
     */
    private int toastsPrinted;
    private int outsidePrinted;
    private int eventsPrinted;

    private void print(Device device, String step) {
        StringBuilder out = new StringBuilder("\n=== ").append(step).append('\n');
        Activity activity = device.foreground();
        out.append("activity: ").append(activity == null ? "-" : activity.getClass().getName()).append('\n');
        if (activity != null) {
            java.util.List<String> screen = Device.texts(activity.getWindow().getDecorView(), new ArrayList<>());
            // The result text is left out of the screen list and printed on its own at the end;
            // remove drops only its first occurrence.
            screen.remove(device.text("tv_ret"));
            out.append("screen:   ").append(screen).append('\n');
        }
        for (android.view.View window : device.floating()) {
            out.append("float:    ").append(window.getClass().getSimpleName()).append(' ').append(Device.texts(window, new ArrayList<>())).append('\n');
        }
        Dialog dialog = device.dialog();
        if (dialog != null) {
            out.append("dialog:   ").append(Device.texts(dialog.getWindow().getDecorView(), new ArrayList<>())).append('\n');
        }
        if (device.popup() != null) {
            out.append("popup:    ").append(Device.texts(device.popup().getContentView(), new ArrayList<>())).append('\n');
        }
        for (; toastsPrinted < device.toasts.size(); toastsPrinted++) {
            out.append("toast:    ").append(device.toasts.get(toastsPrinted)).append('\n');
        }
        for (; outsidePrinted < device.outside.size(); outsidePrinted++) {
            Intent intent = device.outside.get(outsidePrinted);
            out.append("started:  ").append(intent.getAction()).append(' ').append(intent.getDataString()).append('\n');
        }
        if (device.webView() != null) {
            out.append("page:     ").append(shadowOf(device.webView()).getLastLoadedUrl()).append('\n');
        }
        for (; eventsPrinted < device.pageEvents.size(); eventsPrinted++) {
            out.append("to page:  ").append(device.pageEvents.get(eventsPrinted)).append('\n');
        }
        if (device.exited) {
            out.append("exit:     the app ended its process\n");
        }
        if (activity != null && device.view("tv_ret") != null) {
            // Following lines are indented to sit under the text after the "tv_ret:" label.
            out.append("tv_ret:   ").append(device.text("tv_ret").trim().replace("\n", "\n          ")).append('\n');
        }
        System.out.println(out);
    }
}
