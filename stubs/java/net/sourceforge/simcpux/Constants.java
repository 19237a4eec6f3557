/*
 * Stand-in for the WeChat demo's net.sourceforge.simcpux.Constants (not its code): the WeChat
 * OAuth addresses, pointed at the stand-in server on this machine (tests may change HOST).
 */
package net.sourceforge.simcpux;

public class Constants {
	public static String HOST = "http://127.0.0.1:8081/";

	// 用授权码换 access_token 和 openid
	public static String getUserInfoAPITokenUrl(String code) {
		return HOST + "sns/oauth2/access_token?code=" + code
				+ "&grant_type=authorization_code";
	}

	// 用 access_token 和 openid 取微信用户资料
	public static String getUserInfoAPIUrl(String token, String openid) {
		return HOST + "sns/userinfo?access_token=" + token + "&openid=" + openid;
	}
}
