/*
 * Holds endpoint URLs and the device and server selection as mutable static fields. URL_n1_a is
 * computed by getMainUrl from serverType only once, during class initialization. Later changes to
 * serverType do not update it. URL_n2_a, URL_n3_a, URL_n3_a_3, URL_n21_a, N300_a, N301 and N250
 * start null, and URL_n3_a_i starts as eight null slots, so readers see null until something
 * assigns them.
 */
package com.dalnorix.core.domain;

import com.dalnorix.core.utils.Logger;

public class AppInfo {
    public static enum DevicesType {
        Phone, // 手机
        Pad // 平板
    };

    // 定义服务器类型
    public static enum ServerType {
        serverFormal, // 外网正式服
        server42, // android 42服务器
        serverInner, // 内网服务器
        serverTestInner
        // 内网测试服务器
    };

    private static final String MAIN_URL_FORMAL = "http://api-out.example:8098/nn_cms_app_out/nn_cms_view/tordefen20/n1_a.php";
    private static final String MAIN_URL_42 = "http://203.0.113.1/tordefen_mgtv_4.0/nn_cms/nn_cms_view/tordefen20/n1_a.php";
    private static final String MAIN_URL_INNER = "http://api-in.example:8098/nn_cms_app_in/nn_cms_view/tordefen20/n1_a.php";
    private static final String TEST_URL_INNER = "http://10.0.15.6/nn_cms_beta/nn_cms_view/tordefen20/n1_a.php";
    public static ServerType serverType = ServerType.serverFormal;
    public static DevicesType devicesType = DevicesType.Phone;

    // N1_INTERFACE
    public static String URL_n1_a = getMainUrl();
    public static String INNER_URL_n1_a = MAIN_URL_INNER;
    public static String MAIN_URL = "http://203.0.113.1/tordefen/nn_cms/nn_cms_view/tordefen20/get_n1.php";
    // N2
    public static String URL_n2_a = null;
    // N3
    public static String URL_n3_a = null;
    public static String URL_n3_a_3 = null;
    /**
     * This is always built from the formal URL, whatever serverType is; replace swaps every n1,
     * giving a path ending tordefen20/n7_a.php.
     */
    public static String URL_n7_a = MAIN_URL_FORMAL.replace("n1", "n7");
    public static String URL_n3_a_i[] = new String[8];
    public static String URL_n21_a = null;
    public static String N300_a = null;
    public static String N301 = null;
    public static String N250 = null;
    public static boolean innerN1A = true;
    private static String getMainUrl(){
    	String url = "";
    	switch(serverType){
    	case serverFormal://线上正式服
    		url = MAIN_URL_FORMAL;
    		break;
    	case server42:
    		url = MAIN_URL_42;
    		break;
		case serverInner://内网
			url = MAIN_URL_INNER;
			break;
		case serverTestInner://内网测试
			url = TEST_URL_INNER;
			break;
    	
    	}
    	Logger.d("AppInfo", "getMainUrl--->"+url);
    	return url;
    }
    static {
		serverType = ServerType.serverFormal;
		devicesType = DevicesType.Phone;
	}
}
