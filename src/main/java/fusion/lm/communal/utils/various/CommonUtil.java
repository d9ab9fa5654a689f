package fusion.lm.communal.utils.various;

/**
 * Whether this process has already logged in automatically once.
 */
public class CommonUtil {
    /**
     * Static, so it holds only for this process and resets on restart.
     */
    private static boolean hasBeenAutoLogined = false;

    public static boolean isHasBeenAutoLogined() {
        return hasBeenAutoLogined;
    }

    public static void setHasBeenAutoLogined(boolean hasBeenAutoLogined) {
        CommonUtil.hasBeenAutoLogined = hasBeenAutoLogined;
    }
}
