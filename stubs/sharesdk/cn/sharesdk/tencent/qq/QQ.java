// Stand-in for ShareSDK (outside service, not available here): the QQ platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
