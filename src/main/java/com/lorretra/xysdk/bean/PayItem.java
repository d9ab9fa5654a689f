package com.lorretra.xysdk.bean;

/**
 * A pay method the server offers: its icon, name and the device kind it is for.
 */
public class PayItem {
    /**
     * Fields are final and set only in the constructor.
     */
    public final int drawableId;
    public final String name;
    public final int device;

    public PayItem(int drawableId, String name, int device) {
        this.drawableId = drawableId;
        this.name = name;
        this.device = device;
    }
}
