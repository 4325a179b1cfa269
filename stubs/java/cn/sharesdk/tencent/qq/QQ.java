package cn.sharesdk.tencent.qq;

/**
 * A stand-in for ShareSDK's QQ platform: only its name, for ShareSDK.getPlatform.
 */
public class QQ {

	public static final String NAME = "QQ";

}
