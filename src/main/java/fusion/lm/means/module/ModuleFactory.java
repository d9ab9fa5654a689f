/*
 * Creates the channel implementation of CommonInterface by reflection from a class name declared
 * in the app manifest, then caches it. getChannelModule fills the type-to-class map from manifest
 * meta-data if the map is empty. If no module is cached, it asks loadModule to instantiate the
 * class mapped to CommonInterface.MODULE_TYPE. Any failure along that path yields null, which is
 * not cached, so the next call tries again. One shared factory is reached through getInstance.
 */
package fusion.lm.means.module;

import android.content.Context;
import android.text.TextUtils;

import fusion.lm.communal.utils.various.LmGameLogger;
import com.module.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 按类型加载manifest中声明的module
 */
public class ModuleFactory {
    /**
     * Maps a module type code to a class name; loadModuleInfo only ever puts an entry for
     * CommonInterface.MODULE_TYPE.
     */
    private Map<Integer, String> supportedModules = new HashMap<Integer, String>();

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile ModuleFactory instance;

    private ModuleFactory() {
    }

    public static ModuleFactory getInstance() {
        if (instance == null) {
            synchronized (ModuleFactory.class) {
                if (instance == null) {
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }


    private boolean isSupportModule(int typeCode) {
        if (!supportedModules.containsKey(typeCode)) {
            return false;
        } else {
            return true;
        }
    }

    private String getModuleName(int type) {
        return supportedModules.containsKey(type) ? (String) this.supportedModules.get(type) : null;
    }

    //底层的多态类
    private <T extends IModule> Object loadModule(int moduleType) {
        // Returns null when the type has no mapping, its class name is empty, or reflection fails.
        try {
            if (!isSupportModule(moduleType)) {
                LmGameLogger.e("lmgame_sdk","The config of the naf is not support module typeCode:" + moduleType);
                return null;
            }

            String moduleName = getModuleName(moduleType);
            if (TextUtils.isEmpty(moduleName)) {
                LmGameLogger.e("lmgame_sdk","the module type is exist ,but the name is not find in list");
                return null;
            }
            Class moduleClass = Class.forName(moduleName);
            // The named class needs an accessible no-argument constructor and must implement
            // IModule; otherwise the exception is logged and null is returned.
            IModule module = (IModule) moduleClass.getDeclaredConstructor().newInstance();
            // The module records its own fully qualified class name as its module name.
            module.setModuleName(moduleName);

            return module;
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk",e);
        }
        return null;
    }

    //module cache
    CommonInterface channelModule;

    //上层的多态类
    public CommonInterface getChannelModule(Context context) {

        // If the manifest lacks the entry, the map stays empty and the manifest is read again on
        // the next call.
        if(supportedModules.isEmpty()){
            loadModuleInfo(context);
        }
        // A null result from loadModule leaves the cache empty, so a later call retries the load.
        if(channelModule == null) {
            channelModule = (CommonInterface) ModuleFactory.getInstance().loadModule(CommonInterface.MODULE_TYPE);
        }
        return channelModule;
    }

    private void loadModuleInfo(Context context) {
        // Reads the implementation class name from the manifest meta-data key fusion_lm_userimp;
        // an empty result leaves the map untouched.
        String gameChannel = ManifestUtil.getMetaString(context,
                "fusion_lm_userimp");
        if (!TextUtils.isEmpty(gameChannel)) {
            supportedModules.put(CommonInterface.MODULE_TYPE, gameChannel);
            LmGameLogger.d("lmgame_sdk","Cur Supported Module type: " + CommonInterface.MODULE_TYPE + ", name:" + gameChannel);

        } else {
            LmGameLogger.w("lmgame_sdk","meta naf_userimp has not declare in manifest ? ");
        }
    }
}
