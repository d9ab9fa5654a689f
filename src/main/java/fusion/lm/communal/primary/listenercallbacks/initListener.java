/*
 * Callback for an initialization step: progress, success with a string map, or failure message.
 */
package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

public interface initListener {
    public void initSuc(Map<String, String> map);
    public void processInit();
    public void initFailed(String msg);
}
