package com.dx.sdk.bean;

import fusion.lm.communal.bean.BaseResultInfo;

/**
 * get_game_url 的回复：H5 游戏页地址
 */
public class H5UrlResult extends BaseResultInfo {
    /**
     * There is no setter; the value comes only from how the reply is read.
     */
    private String app_game_url;

    public String getApp_game_url() {
        return app_game_url;
    }
}
