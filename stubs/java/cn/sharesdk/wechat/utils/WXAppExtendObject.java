// Stand-in for ShareSDK's WXAppExtendObject (app extension payload of a WeChat message).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
