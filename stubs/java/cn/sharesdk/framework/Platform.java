package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A stand-in for a ShareSDK sign-in platform. showUser reports to the listener at once, on the
 * calling thread: onComplete with the account set through ShareSDK.setAccount, or onError when
 * the platform has none.
 */
public class Platform {

	private static final int ACTION_USER_INFOR = 8;

	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name, String userId, String userName) {
		this.name = name;
		this.db = new PlatformDb(userId, userName);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores account, reporting the stored user; ShareSDK fetches the named account's details
	 * when account is non-null.
	 */
	public void showUser(String account) {
		if (listener == null) {
			return;
		}
		if (db.getUserId() == null) {
			listener.onError(this, ACTION_USER_INFOR, new Throwable(name + ": no account"));
		} else {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", db.getUserId());
			res.put("nickname", db.getUserName());
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

}
