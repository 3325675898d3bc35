/*
 * Constants shared by the share classes. It holds the type strings that ShareListItem switches on
 * and passes to MText as text keys, and the Android package names checked for installation and
 * used as Intent targets. It also holds the request codes 1010 through 1017, one per type. A
 * static map from request code to type backs getNameByKey.
 */
package com.dorrara.android.share;

import java.util.HashMap;
import java.util.Map;

public class ShareListString {

	public static final String facebook = "Facebook";
	public static final String wechat = "We Chat";
	public static final String weibo = "Weibo";
	public static final String kakaoT = "Kakao Talk";
	public static final String line = "Line";
	public static final String twitter = "Twitter";
	public static final String whatsapp = "whatsapp";
	public static final String more = "more";

	public static String whatsapp_package = "com.whatsapp";
	public static String weChat_package = "com.tencent.mm";
	public static String weibo_package = "com.sina.weibo";
	public static String kakao_package = "com.kakao.talk";
	public static String twitter_package = "com.twitter.android";
	public static String Line_package = "jp.naver.line.android";
	public static String Facebook_package = "com.facebook.katana";
	
	/**
	 * Each code is given to startActivityForResult by the matching ShareListItem; the codes must
	 * stay distinct for the map below to keep one entry per code.
	 */
	public static int FACEBOOK_SHARE_MID = 1010;
	public static int WECHAT_SHARE_MID = 1011;
	public static int WEIBO_SHARE_MID = 1012;
	public static int KAKAO_SHARE_MID = 1013;
	public static int LINE_SHARE_MID = 1014;
	public static int TWITTER_SHARE_MID = 1015;
	public static int WHATSAPP_SHARE_MID = 1016;
	public static int OTHERS_SHARE_MID = 1017;
	
	/**
	 * Filled once by the static initializer below, when the class loads.
	 */
	private static Map<Integer, String> map = new HashMap<Integer, String>();
	
	 static{
		 map.put(FACEBOOK_SHARE_MID,facebook);
		 map.put(WECHAT_SHARE_MID,wechat);
		 map.put(WEIBO_SHARE_MID,weibo);
		 map.put(KAKAO_SHARE_MID,kakaoT);
		 map.put(LINE_SHARE_MID,line);
		 map.put(TWITTER_SHARE_MID,twitter);
		 map.put(WHATSAPP_SHARE_MID,whatsapp);
		 map.put(OTHERS_SHARE_MID,more);
	 }
	 
	 /**
	  * Returns the type for a request code, for example 1012 gives weibo, or null for a code that
	  * isn't registered, such as 1009.
	  */
	 public static String getNameByKey(int key){
		 return map.get(key) != null ? map.get(key) : null;
	 }
	
}
