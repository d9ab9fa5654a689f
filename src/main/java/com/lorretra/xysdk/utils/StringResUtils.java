package com.lorretra.xysdk.utils;

import android.content.Context;

import com.lorretra.xysdk.tools.ResourceUtils;

import java.util.Locale;

/**
 * The SDK's strings by name, and amounts as text.
 */
public class StringResUtils {

    public static String getString(Context context, String name) {
        // name is a string resource name, not an id.
        return context.getString(ResourceUtils.getIdByName(context, "string", name));
    }

    /** The amount without its sign, with two decimals: -1.5 gives "1.50". */
    public static String getUnsignedAmount(double amount) {
        // Locale.US keeps '.' as the decimal separator on every device locale.
        return String.format(Locale.US, "%.2f", Math.abs(amount));
    }
}
