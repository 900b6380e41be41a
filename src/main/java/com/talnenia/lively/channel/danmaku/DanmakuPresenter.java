/*
 * Turns live-cast comments into image danmaku items on the view given to bind. When the author has
 * an icon, showComment first waits for ImageLoader2 to load it. postDanmaku then switches to the
 * main thread, renders the comment into commentView, copies that view's drawing cache into a
 * bitmap and passes it to the danmaku view inside an ImageSpan. The DanmakuContext is configured
 * once in the constructor, but bind must come before any comment is shown because renderComment
 * uses commentView. stop and destroy also drop pending posts.
 */
package com.talnenia.lively.channel.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.talnenia.lively.R;
import com.talnenia.lively.channel.comment.CastCommentItem;
import com.talnenia.lively.channel.view.CastCommentView;
import com.talnenia.lively.common.commonutils.ImageLoader2;
import com.talnenia.lively.common.util.JsonUtils;
import com.talnenia.lively.common.util.DebugLog;
import com.talnenia.lively.service.dto.CastCommentDTO;

import java.util.HashMap;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b;
import master.flame.danmaku.danmaku.model.android.d;
import master.flame.danmaku.danmaku.model.android.i;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.e;
import master.flame.danmaku.danmaku.model.l;

/**
 * Description：弹幕处理工具类.
 */

public class DanmakuPresenter {

    private Context context;
    /**
     * Null after destroy. The posted runnable checks it, so queued work ends early.
     */
    private f danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * Reused template set only by bind. Every comment is drawn into it in turn through the
     * main-thread handler.
     */
    private CastCommentView commentView;
    private Handler handler;
    private int lineSpacing;

    public DanmakuPresenter(Context context, f danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
        // Main-looper handler, so postDanmaku's work runs on the UI thread whichever thread
        // showComment or the image callback uses.
        this.handler = new Handler(Looper.getMainLooper());
        this.lineSpacing = context.getResources().getDimensionPixelSize(R.dimen.live_danmu_line_padding);
        initDanmakuContext();
    }

    private Bitmap renderComment(CastCommentDTO comment) {
        commentView.setComment(comment.getAuthor().getIcon(), comment.getAuthor().getHandle(), comment.getCommentText());
        // UNSPECIFIED specs let the view take its natural size. Laying it out at the origin then
        // gives the drawing cache those dimensions.
        commentView.measure(View.MeasureSpec.makeMeasureSpec
                (0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec
                (0, View.MeasureSpec.UNSPECIFIED));
        commentView.layout(0, 0, commentView.getMeasuredWidth(), commentView.getMeasuredHeight());
        // Destroying first forces a fresh cache, since the same view is rendered for every
        // comment.
        commentView.destroyDrawingCache();
        commentView.buildDrawingCache();

        Bitmap commentBitmap = commentView.getDrawingCache();
        DebugLog.log("onReceived: addDanmaku comment=%s liveTime=%d, commentBitmap=%s",
                comment.getCommentText(), comment.getLiveTime(), commentBitmap);
        if (commentBitmap != null) {
            try {
                // The cache is rebuilt on the next render, so a copy is kept. If copying throws,
                // null is returned and postDanmaku skips the comment.
                return commentBitmap.copy(commentBitmap.getConfig(), false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Passed to the context in initDanmakuContext. For an item whose b_3 is Spanned, it clears
     * every ImageSpan drawable's callback and nulls b_3.
     */
    private b.a_2 spanCleaner = new b.a_2() {
        @Override
        public void a(c danmaku) {
            Object tag = danmaku.b_3;
            if (tag instanceof Spanned) {
                SpannableString string = (SpannableString) tag;
                ImageSpan[] imageSpans = string.getSpans(0, string.length(), ImageSpan.class);
                for (ImageSpan imageSpan : imageSpans) {
                    Drawable myDrawable = imageSpan.getDrawable();
                    myDrawable.setCallback(null);
                }

                danmaku.b_3 = null;
            }
        }

        @Override
        public void a(c danmaku, boolean hasTimeout) {
        }
    };

    private void postDanmaku(final CastCommentItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (danmakuView == null) {
                    return;
                }

                c danmaku = danmakuContext.t.a(1, danmakuContext);
                Bitmap commentBitMap = renderComment(item.getComment());
                // A null bitmap means rendering or copying failed, and the item created above is
                // not passed on.
                if (commentBitMap == null) {
                    return;
                }

                ImageSpan imageSpan = new ImageSpan(context, commentBitMap);
                // The text only carries the ImageSpan, which covers its full length so the bitmap
                // replaces every character.
                SpannableString spannableString = new SpannableString("danmaku");
                spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                danmaku.b_3 = spannableString;
                danmaku.e = item;
                danmaku.m = lineSpacing;
                if (item.getSelected()) {
                    danmaku.n = 1;
                } else {
                    danmaku.n = 0;
                }
                danmaku.v = false;
                danmaku.a = getShowTime(item);
                danmaku.i = 0;

                danmakuView.a(danmaku);
            }
        });
    }

    private long getShowTime(CastCommentItem item) {
        DebugLog.log("getShowTime: current time=%d, commentId=%d, comment=%s, liveTime=%d, ",
                danmakuView.getCurrentTime(),
                item.getComment().getId(), item.getComment().getCommentText(), item.getComment().getLiveTime());

        long showTime;
        // Selected items use the current time. Others add an offset: liveTime above 1000 loses
        // 1000 and smaller values are halved, so 2500 gives current+1500 and 800 gives
        // current+400.
        if (item.getSelected()) {
            showTime = danmakuView.getCurrentTime();
        } else {
            int liveTime = item.getComment().getLiveTime();
            if (liveTime > 1000) {
                liveTime -= 1000;
            } else {
                liveTime = liveTime / 2;
            }
            showTime = liveTime + danmakuView.getCurrentTime();
        }

        return showTime;
    }

    private void initDanmakuContext() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 7);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> mOverlappingEnablePair = new HashMap<>();
        mOverlappingEnablePair.put(1, true);
        mOverlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.a();
        danmakuContext.a(
                0, new float[0]).a
                (false).b(1.2f).a(1.2f).a(maxLinesPair).a(new i(), spanCleaner).b
                (mOverlappingEnablePair);
    }


    /**
     * Does nothing when bind gets a null view. The callback's a() calls c() on the view, and the
     * parser's a() returns a new d. danmakuContext is passed along, which the constructor has
     * already built.
     */
    private void setupDanmaku() {
        if (danmakuView != null) {
            danmakuView.setCallback(new master.flame.danmaku.a.c.a_2() {
                @Override
                public void a() {
                    danmakuView.c();
                }

                @Override
                public void a(c danmaku) {

                }

                @Override
                public void a(e drawingTimeInfo) {

                }

                @Override
                public void b() {

                }
            });

            danmakuView.a(new master.flame.danmaku.danmaku.a.a_2() {
                @Override
                protected l a() {
                    return new d();
                }
            }, danmakuContext);
            danmakuView.a(true);
        }
    }


    public void pause() {
        // pause, resume and stop act only on a non-null view whose a() is true, and resume also
        // needs b().
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.e();
        }
    }

    public void showComment(final CastCommentItem item) {
        String icon = item.getComment().getAuthor().getIcon();
        // With no icon, the comment posts at once. Otherwise posting waits for a successful load,
        // and a failed load drops the comment.
        if (JsonUtils.isEmpty(icon)) {
            postDanmaku(item);
        } else {
            ImageLoader2.loadImage(Uri.parse(icon), context, new ImageLoader2.Callback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(float completed) {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    postDanmaku(item);
                }

                @Override
                public void onFailure(Throwable err) {

                }
            });
        }
    }

    public void bind(f danmakuView, CastCommentView commentView) {
        this.commentView = commentView;
        this.danmakuView = danmakuView;
        // Calling bind again reruns setup on the new view.
        setupDanmaku();
    }

    public void removeDanmaku(c danmaku) {
        danmaku.b_3 = "";
        // Must not be called after destroy, which nulls danmakuView.
        danmakuView.a(danmaku, true);
    }

    public void resume() {
        if (danmakuView != null && danmakuView.a() && danmakuView.b()) {
            danmakuView.f();
        }
    }

    public void destroy() {
        // Pending posts are removed before the view is released. Nulling it turns later pause,
        // resume, stop and queued runnables into no-ops.
        handler.removeCallbacksAndMessages(null);
        if (danmakuView != null) {
            danmakuView.g();
            danmakuView = null;
        }
    }

    public void stop() {
        // Unlike destroy, stop keeps the view reference, so later calls still reach it.
        handler.removeCallbacksAndMessages(null);
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }

}
