package com.dx.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.lm.sdk.ui.HelpUIDialog;
import com.evtalix.sdk.utils.WebWhiteChecker;
import com.lm.sdk.demo.DaqianRunner;
import com.lm.sdk.demo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;

/**
 * The H5 shell's white-screen check, in the daqian package: its help dialog is the LM SDK's, which
 * shows the help page of the LM init.
 */
@RunWith(DaqianRunner.class)
public class H5WhiteScreenTest {

    @Test
    public void aPageMoreThanNineTenthsWhiteBringsTheHelpDialog() throws Exception {
        Device device = Device.launch("com.dx.sdk.MainActivity");
        assertTrue(device.until(() -> !device.pageEvents.isEmpty(), 15000));
        // The help dialog shows the help page of the LM init, so init has to succeed first.
        assertTrue(device.pageEvents.get(0).startsWith("onSdkEvent(\"initSuc\""));
        // Robolectric's WebView has no size to snapshot, so the check is handed the page's pixels
        Method check = WebWhiteChecker.class.getDeclaredMethod("checkOnSubThread", Bitmap.class);
        check.setAccessible(true);
        // 90 of 100 pixels white is not more than nine tenths, so no dialog; 95 is, so the next
        // call brings it.
        check.invoke(new WebWhiteChecker(device.foreground(), null, ""), page(90));
        // Gives the check's result time to reach the main thread before the dialog is looked for.
        device.pump(200);
        assertNull(device.dialog());
        check.invoke(new WebWhiteChecker(device.foreground(), null, ""), page(95));
        device.pump(200);
        assertTrue(device.dialog() instanceof HelpUIDialog);
    }

    /** A 10x10 page, the given number of its pixels white. */
    private static Bitmap page(int white) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) {
            // Filled row by row, i % 10 the column and i / 10 the row, so page(95) leaves the last
            // five pixels of the bottom row black.
            bitmap.setPixel(i % 10, i / 10, i < white ? Color.WHITE : Color.BLACK);
        }
        return bitmap;
    }

}
