package com.lorretra.xysdk.view.discretescrollview.transform;

import android.view.View;

/**
 * Called for each visible item as the list scrolls, to change its look by distance from the
 * center.
 */
public interface ItemTransformer {
    /**
     * @param view     to transform
     * @param position the item's position relative to the centered item; 0 is the center.
     */
    void transformItem(View view, float position);
}
