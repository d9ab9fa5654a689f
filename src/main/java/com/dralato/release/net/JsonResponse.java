package com.dralato.release.net;

import com.dralato.release.util.SDKLog;

import org.json.JSONObject;

/**
 * The reply of a release-server request: the JSON object, or the reason the request failed.
 */
public abstract class JsonResponse {

    /**
     * The default only logs; a subclass overrides it to tell its caller, as TokenListener does.
     */
    public void requestError(String error) {
        SDKLog.e("YYRelease", "request failed: " + error);
    }

    /**
     * Gets any JSON object the server sent, whatever its code; checking the code is the subclass's
     * task.
     */
    public abstract void requestSuccess(JSONObject obj);
}
