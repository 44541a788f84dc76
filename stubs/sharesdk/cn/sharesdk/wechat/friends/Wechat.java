// Stand-in for ShareSDK (outside service, not available here): the Wechat platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
