package fusion.lm.communal.utils.various;

import android.app.Application;
import android.graphics.drawable.Drawable;

/**
 * Looks the app's resources up by name; 0 (or null) when there is none.
 */
public class ResUtils {
    private static final ResUtils instance = new ResUtils();
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static ResUtils getInstance() {
        return instance;
    }

    /**
     * init must run first; before it, application is null and every lookup throws.
     */
    private int get(String name, String type) {
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }

    public Drawable getDrawable(String name) {
        int id = get(name, "drawable");
        // Null for a missing name instead of the exception getDrawable would throw for id 0.
        return id == 0 ? null : application.getResources().getDrawable(id, null);
    }

    public int getLayoutResByName(String name) {
        return get(name, "layout");
    }

    public int getIdResByName(String name) {
        return get(name, "id");
    }

    public int getStyleResIDByName(String name) {
        return get(name, "style");
    }

    public int getColorResIDByName(String name) {
        return get(name, "color");
    }

    public int getStringResByName(String name) {
        return get(name, "string");
    }
}
