/*
 * Keeps four string-keyed maps, all created empty in the constructor, next to the ResourceStore
 * built from the scene renderer and resources: textures, values, pending entries and a cache that
 * can be replaced.
 */
package app.media;

import android.content.res.Resources;

import java.util.HashMap;

public class AssetLibrary extends ResourceStore {
    protected static final String TAG = AssetLibrary.class.getSimpleName();
    protected final HashMap<String, Texture> states;
    protected final HashMap<String, Object> values;
    protected final HashMap<String, Object> pending;
    protected HashMap<String, Object> cache;

    public AssetLibrary(SceneRenderer locker, Resources resources) {
        super(locker, resources);

        cache = new HashMap<>();
        states = new HashMap<>();
        values = new HashMap<>();
        pending = new HashMap<>();
    }

}
