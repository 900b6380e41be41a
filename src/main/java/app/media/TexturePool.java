package app.media;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Returns released textures to a shared static pool and creates new ones when the pool is empty.
 */
public class TexturePool implements GlTexture.ReleaseCallback {

    /**
     * Holds at most three released textures for reuse (a texture released into a full pool is
     * dropped). Every access synchronizes on this queue.
     */
    private static BlockingQueue pool = new LinkedBlockingDeque<>(3);

    public static int width = 1280;
    public static int height = 720;

    private static int createdCount = 0;

    @Override
    public void onRelease(ExtendedVideoInfo extendedVideo) {
        synchronized (pool) {
            pool.offer(extendedVideo);
        }
    }

    /**
     * Reuses a released texture if one is waiting, otherwise creates one whose release returns it
     * here. The caller gets it retained.
     */
    public static ExtendedVideoInfo obtain(int width, int height, int color) {
        ExtendedVideoInfo extendedVideo;
        synchronized (pool){
            if (pool.size() < 1) {
                TexturePool.createdCount ++;
                extendedVideo = new GlTexture(color, width, height, new TexturePool());
            } else {
                extendedVideo = (ExtendedVideoInfo) pool.remove();
            }
        }
        extendedVideo.retain();
        return extendedVideo;
    }
}
