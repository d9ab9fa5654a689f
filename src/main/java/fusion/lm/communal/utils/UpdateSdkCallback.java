/*
 * Receives one of three outcomes, each carrying a JSONObject payload.
 */
package fusion.lm.communal.utils;

import org.json.JSONObject;

public interface UpdateSdkCallback {

    void onSuccess(JSONObject s) ;

    void onFail(JSONObject s) ;

    void onNotUpdate(JSONObject s) ;
}
