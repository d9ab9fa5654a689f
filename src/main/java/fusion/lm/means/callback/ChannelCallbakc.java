/*
 * Supplies a string-to-string map of extra channel initialization parameters.
 */
package fusion.lm.means.callback;

import java.util.Map;

public interface ChannelCallbakc {
    Map<String,String> getNewChannelInitSpecialParam();
}
