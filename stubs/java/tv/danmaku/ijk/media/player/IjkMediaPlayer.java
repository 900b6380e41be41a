// Stand-in for ijkplayer's IjkMediaPlayer: there is no native decoder here, so preparing a source reports an error to the error listener and nothing ever plays.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private String dataSource;
    private android.view.Surface surface;
    private boolean looping;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    /** The native libraries are absent; nothing is loaded. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    /** The surface decoded frames would be drawn on; with no decoder here, it is only kept. */
    public void setSurface(android.view.Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        this.dataSource = path;
    }

    /** A file address is kept as its path, any other address whole. */
    public void setDataSource(android.content.Context context, android.net.Uri uri) throws IOException {
        setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        _prepareAsync();
    }

    /** Reports on the main thread that the source cannot be decoded. */
    public void _prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final OnErrorListener listener = onErrorListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !released) {
                    listener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(long msec) {
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    public void setSpeed(float speed) {
    }

    @Override
    public void reset() {
        dataSource = null;
    }

    @Override
    public void release() {
        released = true;
        dataSource = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }
}
