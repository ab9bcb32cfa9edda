/*
 * Static settings shared by the app: the debug switch, interface version, business number and key,
 * WeChat app id, and the package name.
 */
package com.selbelix.paymd.utils;

public class VnbpayConfig {
	public static boolean DEBUG = true;// 调试总开关，就不用在每个地方注释代码，打包的时候要注意修改为false
	public static final String INTERFACE_VERSION = "1.0.1";
	public static final String SDK_VERSION = "1.0.1.201601190_alpha";
	public static String ACCEPT_BIZ_NO;//SDK调用发起业务系统标识
	public static String KEY="YOUR_KEY";//密匙
    public static  String APPID = "YOUR_WECHAT_APP_ID"; //微信端申请的AppId
    /**
     * PaymentActivity appends ".wxapi.WXPayEntryActivity" to this to target the WeChat entry
     * screen.
     */
    public static final String packageName = "com.selbelix.paymd";
    
    
}
