/*
 * Wraps ShareSDK platform lookups and developer-info setup behind one lazily created instance. Its
 * constructor initializes MobSDK with the application object, so callers go through getInstance
 * before using the other methods.
 */
package app.media;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.mob.MobSDK;
import com.talnenia.musically.MusicallyApplication;

import java.util.HashMap;

public final class PlatformManager {
    private static PlatformManager instance;
    private boolean initialized = false;

    /**
     * Private so that the only instance comes from getInstance, which means MobSDK.init runs once,
     * when that first instance is built.
     */
    private PlatformManager() {
        MobSDK.init(MusicallyApplication.getInstance());
        initialized = true;
    }

    /**
     * 返回共享对象，线程同步
     */
    public static synchronized PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    /**
     * 获取已注册的平台实例，线程同步
     */
    public synchronized Platform[] getPlatformList() {
        return ShareSDK.getPlatformList();
    }

    /**
     * 根据指定的平台名称获取平台实例
     */
    public Platform getPlatform(String name) {
        return ShareSDK.getPlatform(name);
    }

    /**
     * 设置指定平台的开发者信息
     */
    public void setPlatformDevInfo(String platform, HashMap<String,Object> devInfo){
        ShareSDK.setPlatformDevInfo(platform, devInfo);
    }
}
