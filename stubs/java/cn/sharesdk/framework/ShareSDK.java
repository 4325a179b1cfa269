package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A stand-in for ShareSDK's entry point, keeping only what Activity_Login uses. It signs nobody
 * in by itself: a platform knows an account only after a test has given it one through
 * setAccount.
 */
public class ShareSDK {

	private static HashMap<String, String[]> accounts = new HashMap<String, String[]>();

	public static Platform getPlatform(String name) {
		String[] account = accounts.get(name);
		return account == null ? new Platform(name, null, null) : new Platform(name, account[0], account[1]);
	}

	/**
	 * For tests only: the account a platform (SinaWeibo.NAME or QQ.NAME) signs in with from now
	 * on; a null userId takes it away again.
	 */
	public static void setAccount(String platformName, String userId, String userName) {
		if (userId == null) {
			accounts.remove(platformName);
		} else {
			accounts.put(platformName, new String[] { userId, userName });
		}
	}

}
