package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A stand-in for ShareSDK's listener of a platform action's result.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);

}
