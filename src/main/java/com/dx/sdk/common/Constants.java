package com.dx.sdk.common;

import fusion.lm.communal.urlRequest.PolymerUrls;

/**
 * H5 游戏壳的渠道名、渠道版本与取游戏页地址的接口
 */
public class Constants {
    public static final String CHANNEL_NAME = "h5";
    public static final String CHANNEL_ID = "1.0";
    /**
     * Fixed once the class loads; a later change in PolymerUrls does not reach it.
     */
    public static final String GET_GAME_URL = PolymerUrls.getInstance().getUrl(3, "h5", "get_game_url");
}
