/*
 * Holds static feature flags. Every flag starts false, and in this code only configAppFunc changes
 * any of them, so what a reader sees depends on whether that call has already run.
 */
package com.dalnorix.config;

public class AppFuncCfg {
    public static boolean FUNCTION_BITMAP_FROM_JNI = false;
    // 校验是否有播放权限
    public static boolean CHECK_PLAY_PERMIS = false;
    // 检查广告信息
    public static boolean FUNCTION_CHECK_AD_INFOS = false;
    // 切换服务器
    public static boolean FUNCTION_CHANGE_SERVER_ADDRESS = false;
    // 默认userID
    public static boolean HAS_DEFAULT_USER_ID = false;

    /**
     * For VERSION_PAD_GXSW1, VERSION_PAD_XHGD or VERSION_PAD_CY it sets HAS_DEFAULT_USER_ID to
     * true. Any other code, such as VERSION_PAD_GXTV2, leaves the flag as it was, and nothing here
     * ever sets it back to false.
     */
    public static void configAppFunc(int factoryCode) {
        switch (factoryCode) {

            case Factory.VERSION_PAD_GXSW1:
            case Factory.VERSION_PAD_XHGD:
            case Factory.VERSION_PAD_CY:
                HAS_DEFAULT_USER_ID = true;
                break;
        }
        switch (SCVersion.getMinorVersionNum()) {
            case 0:

                break;
            case 1:
                break;
            case 2:

                break;
        }
    }
}
