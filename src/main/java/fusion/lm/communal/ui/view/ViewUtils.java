package fusion.lm.communal.ui.view;

import android.view.View;

public class ViewUtils {

    /**
     * A null view is ignored rather than throwing.
     */
    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
