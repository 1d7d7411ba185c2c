package com.dalnorix.config;

/**
 * The build's factory (vendor) code, which AppFuncCfg turns into the app's function switches.
 */
public class DeviceInfo {
    private static int factory = SCVersion.getFactoryCode();

    public static void init() {
        factory = SCVersion.getFactoryCode();
    }

    public static int getFactory() {
        return factory;
    }
}
