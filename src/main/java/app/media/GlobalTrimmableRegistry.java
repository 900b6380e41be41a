/*
 * Process-wide registry that receives Android memory-trim callbacks and forwards them to every
 * registered Fresco MemoryTrimmable. The one lazily created instance has to be registered with the
 * Application as component callbacks and also given to the image pipeline as its trimmable
 * registry; ImagePipelineFactory does both. onTrimMemory maps the platform trim level to a Fresco
 * MemoryTrimType and calls trim on each registered object.
 */
package app.media;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GlobalTrimmableRegistry implements ComponentCallbacks2, MemoryTrimmableRegistry {
    private List<MemoryTrimmable> trimmables;
    private static GlobalTrimmableRegistry sInstance;

    private GlobalTrimmableRegistry() {
        // Wrapped so that add and remove calls coming from different threads do not corrupt the
        // list.
        trimmables = Collections.synchronizedList(new ArrayList<MemoryTrimmable>());
    }

    public synchronized static GlobalTrimmableRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalTrimmableRegistry();
        }
        return sInstance;
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //no use here
    }

    @Override
    public void onLowMemory() {
        //no use here
    }

    @Override
    public void onTrimMemory(int level) {
        if (trimmables.isEmpty()) {
            return;
        }
        MemoryTrimType trimType;
        // For example, TRIM_MEMORY_UI_HIDDEN becomes OnAppBackgrounded. Any level not listed here
        // leaves trimType null, so nothing is trimmed, although the level is still logged.
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
                trimType = MemoryTrimType.OnCloseToDalvikHeapLimit;
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                trimType = MemoryTrimType.OnAppBackgrounded;
                break;
            case TRIM_MEMORY_COMPLETE:
                trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
                break;
            default:
                // clear nothing
                trimType = null;
                break;
        }
        if (Log.isLoggable("GlobalTrimmableRegistry", Log.DEBUG)) {
            Log.d("GlobalTrimmableRegistry", "onTrimMemory: " + level + ", trimType: " + trimType);
        }
        if (trimType != null) {
            // Iterates over a copy, so a trimmable that registers or unregisters during trim does
            // not change the list being walked. The loop also does not need to hold the
            // synchronized list's lock.
            for (MemoryTrimmable trimmable : new ArrayList<MemoryTrimmable>(trimmables)) {
                trimmable.trim(trimType);
            }
        }
    }
}
