package com.brivavan.promotion.bean;

/**
 * Where the promotion server is. By default this machine, at the port of the system property
 * "promo.port" (8900 when unset); Url is protocal + serverIP + serverPath.
 */
public class PromoConfig {

	public static String[] serverDomain = { "127.0.0.1" };
	public static String serverIP = "127.0.0.1";
	public static String protocal = "http://";
	public static String serverPath = ":" + System.getProperty("promo.port", "8900") + "/promo";
	public static String Url = protocal + serverIP + serverPath;
}
