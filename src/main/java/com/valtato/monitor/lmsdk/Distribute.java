package com.valtato.monitor.lmsdk;

/**
 * The ad networks' channel ids of this package (toutiao, GDT, kuaishou), sent with every request
 * as channel_parameters when meta lm_module_collect_name names that network's collector.
 */
public class Distribute {
    private static final Distribute instance = new Distribute();
    private String ttChannelId = "";
    private String gdtChannelId = "";
    private String ksChannelId = "";

    public static Distribute getInstance() {
        return instance;
    }

    public String getTTChannelId() {
        return ttChannelId;
    }

    public String getGDTChannelId() {
        return gdtChannelId;
    }

    public String getKs_channelId() {
        return ksChannelId;
    }
}
