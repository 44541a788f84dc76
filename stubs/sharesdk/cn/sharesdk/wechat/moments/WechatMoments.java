// Stand-in for ShareSDK (outside service, not available here): the WechatMoments platform name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
