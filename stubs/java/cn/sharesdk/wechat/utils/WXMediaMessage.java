// Stand-in for ShareSDK's WXMediaMessage (a message handed over from WeChat).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
