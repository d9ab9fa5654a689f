package fusion.lm.communal;

/**
 * ON_LINE picks the primary or the staging hosts; FusionPlatformLifecycle sets it from meta-data.
 */
public class ReleaseSwitch {
    /**
     * Both default to true and are non-final, so they can be changed at startup.
     */
    public static boolean ON_LINE = true;
    public static boolean SHOW_LOG = true;
}
