/*
 * Pivot records one axis (0 for X, 1 for Y) and an offset, and setOn writes that as the view's
 * pivot on that axis only, so a transformer needs one Pivot per axis. The X and Y enums build the
 * three stock choices: offset 0 is the left or top edge, -1 the middle and -2 the far edge, while
 * any other offset is taken as a pixel position. Sizes are read when setOn runs, so it should
 * follow layout.
 */
package com.lorretra.xysdk.view.discretescrollview.transform;

import android.view.View;

public class Pivot {
    private int axis;
    private int offset;

    public Pivot(int axis, int offset) {
        this.axis = axis;
        this.offset = offset;
    }

    public int getAxis() {
        return axis;
    }

    /**
     * An axis other than 0 or 1 leaves the view untouched. Example: width 200 with offset -1 gives
     * pivot X 100, and with -2 gives 200.
     */
    public void setOn(View view) {
        float px;
        if (axis == 0) {
            switch (offset) {
                case -2:
                    px = view.getWidth();
                    break;
                case -1:
                    px = view.getWidth() * 0.5f;
                    break;
                default:
                    px = offset;
            }
            view.setPivotX(px);
        } else if (axis == 1) {
            switch (offset) {
                case -2:
                    px = view.getHeight();
                    break;
                case -1:
                    px = view.getHeight() * 0.5f;
                    break;
                default:
                    px = offset;
            }
            view.setPivotY(px);
        }
    }

    public enum X {
        LEFT {
            @Override
            public Pivot create() {
                return new Pivot(0, 0);
            }
        },
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(0, -1);
            }
        },
        RIGHT {
            @Override
            public Pivot create() {
                return new Pivot(0, -2);
            }
        };

        public abstract Pivot create();
    }

    public enum Y {
        TOP {
            @Override
            public Pivot create() {
                return new Pivot(1, 0);
            }
        },
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(1, -1);
            }
        },
        BOTTOM {
            @Override
            public Pivot create() {
                return new Pivot(1, -2);
            }
        };

        public abstract Pivot create();
    }
}
