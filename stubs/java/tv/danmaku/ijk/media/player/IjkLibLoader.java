// Stand-in for ijkplayer's IjkLibLoader (how the native player libraries get loaded).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
