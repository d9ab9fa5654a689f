/*
 * Scales each item by its distance from the centered item, after applying the configured X and Y
 * pivots. Y shrinks linearly from minScale plus scaleRange at the center to minScale one position
 * away; X either follows the same line or, by default, uses a line shifted by closeToCenter and
 * capped at 1, so items near the center keep full width. The Builder edits a single transformer in
 * place, and maxScale reaches it only through build().
 */
package com.lorretra.xysdk.view.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer implements ItemTransformer {

    private float minScale;
    /**
     * Distance at which the X scale is largest before capping; with defaults, X scale is 1 for any
     * position up to 1 away.
     */
    private float closeToCenter;
    /**
     * maxScale minus minScale: 0.6 from the no-arg constructor, as the Builder's defaults give, and
     * set again by build().
     */
    private float scaleRange;
    private boolean needSameScale = false;

    private Pivot pivotX = Pivot.X.CENTER.create();
    private Pivot pivotY = Pivot.Y.CENTER.create();

    public ScaleTransformer() {
        closeToCenter = 2f;
        minScale = 0.4f;
        scaleRange = 0.6f;
    }

    @Override
    public void transformItem(View item, float position) {
        if (position == Float.NaN || position == Float.NaN || position == Double.NaN) return;
        pivotX.setOn(item);
        pivotY.setOn(item);
        float absolutePosition = Math.abs(position);
        float newAbsolutePosition=closeToCenter-absolutePosition;
        float scale = 1;
        // Y always uses this value. With defaults, position 0.5 gives 0.4 + 0.6 * 0.5 = 0.7, and
        // position 1 gives 0.4.
        float scaleSame = minScale + scaleRange * (1 - absolutePosition);
        float newScale = minScale + scaleRange * newAbsolutePosition;
        if(needSameScale){
            scale =scaleSame ;
        }else{
            // With defaults, position 0 gives 0.4 + 0.6 * 2 = 1.6, capped to 1.
            scale = newScale>1?1:newScale;
        }
        item.setScaleX(scale);
        item.setScaleY(scaleSame);
    }

    public static class Builder {

        private ScaleTransformer transformer;

        private float maxScale;

        /**
         * Starts from the no-arg constructor, so unset fields keep minScale 0.4 and closeToCenter
         * 2; maxScale 1 keeps the default range of 0.6.
         */
        public Builder() {
            transformer = new ScaleTransformer();
            maxScale = 1f;
        }

        public Builder setNeedSameScale(boolean needSameScale) {
            transformer.needSameScale = needSameScale;
            return this;
        }

        public Builder setCloseToCenter(float closeToCenter) {
            transformer.closeToCenter = closeToCenter;
            return this;
        }

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public Builder setMaxScale(float maxScale) {
            this.maxScale = maxScale;
            return this;
        }

        /**
         * Rejects a Y-axis Pivot with IllegalArgumentException, because setOn on it would move the
         * Y pivot and leave X unset.
         */
        public Builder setPivotX(Pivot pivotX) {
            assertAxis(pivotX, 0);
            transformer.pivotX = pivotX;
            return this;
        }

        public Builder setPivotX(Pivot.X pivotX) {
            return setPivotX(pivotX.create());
        }

        public Builder setPivotY(Pivot pivotY) {
            assertAxis(pivotY, 1);
            transformer.pivotY = pivotY;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivotY) {
            return setPivotY(pivotY.create());
        }

        private void assertAxis(Pivot pivot, int axis) {
            if (pivot.getAxis() != axis) {
                throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
            }
        }

        /**
         * The range is computed here from the current minScale, so setMinScale and setMaxScale may
         * come in any order before build(). For example, min 0.5 and max 1.2 give a range of 0.7.
         * Each call returns the same instance.
         */
        public ScaleTransformer build() {
            transformer.scaleRange = maxScale - transformer.minScale;
            return transformer;
        }
    }
}
