package com.lm.sdk.demo;

import org.junit.runners.model.InitializationError;

import java.io.File;
import java.util.Properties;

/**
 * Runs a test on the demo app built for the daqian channel (-Dfusion.channel=
 * fusion.sdk.channel.daqian.DaQian): the same app with that channel in its manifest.
 */
public class DaqianRunner extends DeviceRunner {

    public DaqianRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Swaps the default merged manifest and resource package for the daqian build's copies, kept
     * in a daqian folder beside the manifest. For example, out/AndroidManifest.xml becomes
     * out/daqian/AndroidManifest.xml, and out/daqian/resources.ap_ is used for resources.
     */
    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = super.getBuildSystemApiProperties();
        File manifest = new File(properties.getProperty("android_merged_manifest"));
        properties.setProperty("android_merged_manifest", new File(manifest.getParentFile(), "daqian/AndroidManifest.xml").getPath());
        properties.setProperty("android_resource_apk", new File(manifest.getParentFile(), "daqian/resources.ap_").getPath());
        return properties;
    }
}
