/*
 * Holds build-wide version state that its static block fills in: version 1.0.0, release type Beta
 * and factory code VERSION_PAD_GXTV2. The block runs after the field initializers above it, so
 * factoryCode ends as 900020000, not its inline 900000000. releaseType is final and gets its only
 * value in that block. AppFuncCfg reads getMinorVersionNum.
 */
package com.dalnorix.config;

public class SCVersion {
    public static final String buildInfo = "";
    public static final String codeRev = "head";
    public final static AppVersionNumber versionNumber = new AppVersionNumber();
    public final static ReleaseType releaseType;
    public static int factoryCode = 900000000;

    static {

        versionNumber.majorVersion = 1;
        versionNumber.minorVersion = 0;
        versionNumber.patchVersion = 0;

        releaseType = ReleaseType.Beta;
        factoryCode = Factory.VERSION_PAD_GXTV2;
    }

    public static ReleaseType getReleaseType() {
        return releaseType;
    }

    public static int getFactoryCode() {
        return factoryCode;
    }

    public static int getMinorVersionNum() {
        return versionNumber.minorVersion;
    }

    public static class AppVersionNumber {

        int majorVersion;
        int minorVersion;
        int patchVersion;

        @Override
        public String toString() {
            // With the values set in the static block this returns "1.0.0".
            return majorVersion + "." + minorVersion + "." + patchVersion;
        }
    }

    public static enum ReleaseType {

        Release,
        Beta,
        Demo,
        Debug,
        Debug_Test,
        Debug_Release,
        Pre_Release,
        NC_Release,
        NC_Beta,
        NC_Debug
    }
}
