package app.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrobex.crystalexpress.ad.CEAdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A content page of the ad demo's feed, between the ad pages: it plays one of the device's videos
 * (the newest first, page after page, starting over when they run out) on the media player all
 * pages share, and shows the video's first frame while it does not play. Becoming the current
 * page gives the host's button back to the feed (bindAd with no ad).
 */
public class VideoAdView extends RelativeLayout implements TextureView.SurfaceTextureListener {

    /**
     * First frames by video path, shared by all pages; the host recycles and clears it.
     */
    public static Map<String, Bitmap> frameCache = new HashMap<String, Bitmap>();

    private final MediaPlayer mediaPlayer;
    private final CEAdManager.AdViewHolder holder;
    private final String videoPath;
    private final ImageView frameView;
    private Surface surface;
    private boolean playRequested;
    private boolean ownsPlayer;

    public VideoAdView(Context context, int position, MediaPlayer mediaPlayer, CEAdManager.AdViewHolder holder) {
        super(context);
        this.mediaPlayer = mediaPlayer;
        this.holder = holder;
        setBackgroundColor(Color.BLACK);

        TextureView textureView = new TextureView(context);
        textureView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(this);
        addView(textureView);

        frameView = new ImageView(context);
        frameView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView);

        videoPath = findVideo(context, position);
        if (videoPath != null) {
            frameView.setImageBitmap(firstFrame(videoPath));
        }
    }

    /**
     * The page's video: the device's videos, newest first, taken in turn by page position. Null
     * when there are none or they may not be read.
     */
    private static String findVideo(Context context, int position) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA}, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToPosition(position % cursor.getCount());
            return cursor.getString(0);
        } catch (SecurityException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static Bitmap firstFrame(String path) {
        Bitmap frame = frameCache.get(path);
        if (frame == null || frame.isRecycled()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                frame = retriever.getFrameAtTime(0);
                if (frame != null) {
                    frameCache.put(path, frame);
                }
            } catch (RuntimeException e) {
                frame = null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // nothing is left to free
                }
            }
        }
        return frame;
    }

    /**
     * This page became the current one: its video starts as soon as the page has a surface.
     */
    public void resume() {
        if (holder != null) {
            holder.bindAd(this, 0, null);
        }
        playRequested = true;
        startIfReady();
    }

    /**
     * Stops this page's video, if it holds the player, and shows its first frame again.
     */
    public void pause() {
        playRequested = false;
        if (ownsPlayer) {
            ownsPlayer = false;
            mediaPlayer.reset();
        }
        frameView.setVisibility(VISIBLE);
    }

    public void release() {
        pause();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        removeAllViews();
    }

    private void startIfReady() {
        if (!playRequested || surface == null || videoPath == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            ownsPlayer = true;
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (ownsPlayer) {
                        mp.start();
                        frameView.setVisibility(GONE);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    frameView.setVisibility(VISIBLE);
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ownsPlayer = false;
            frameView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        startIfReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        // the player draws into the same surface at any size
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (ownsPlayer) {
            ownsPlayer = false;
            mediaPlayer.reset();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // each new video frame needs nothing from the page
    }
}
