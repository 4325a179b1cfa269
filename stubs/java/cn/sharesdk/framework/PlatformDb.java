package cn.sharesdk.framework;

/**
 * A stand-in for ShareSDK's store of the signed-in user of a platform. It holds no icon or
 * gender.
 */
public class PlatformDb {

	private String userId;
	private String userName;

	PlatformDb(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Fixed empty string here and in getUserGender; ShareSDK returns the value it stored at
	 * sign-in.
	 */
	public String getUserIcon() {
		return "";
	}

	public String getUserGender() {
		return "";
	}

}
