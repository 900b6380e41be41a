// Stand-in for ShareSDK's entry point: platforms by name and their developer info.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();
    private static final Map<String, HashMap<String, Object>> DEV_INFO = new HashMap<String, HashMap<String, Object>>();

    static {
        add(new SinaWeibo());
        add(new QQ());
        add(new QZone());
        add(new Wechat());
        add(new WechatMoments());
    }

    private ShareSDK() {
    }

    private static void add(Platform platform) {
        PLATFORMS.put(platform.getName(), platform);
    }

    public static synchronized Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static synchronized Platform[] getPlatformList() {
        return PLATFORMS.values().toArray(new Platform[0]);
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        DEV_INFO.put(name, devInfo == null ? null : new HashMap<String, Object>(devInfo));
    }

    static synchronized HashMap<String, Object> getDevInfo(String name) {
        return DEV_INFO.get(name);
    }
}
