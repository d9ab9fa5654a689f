package fusion.lm.channel;

import fusion.lm.means.module.IModule;

/**
 * Channel side of the module contract; ModuleFactory loads the implementation as an IModule.
 */
public interface ChannelModule extends IModule {

    /**
     * The subscription query below answers through its callback, not through a return value.
     */
    String getModuleName();

    //华为订阅状态查询
    void getChannelHwSubscriptionState(String productId, ChannelCommonCallback callback);
}
