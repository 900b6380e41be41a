/*
 * Renders cast comments as danmaku over a playing cast. Each comment is drawn into the bound
 * CastCommentView, copied to a bitmap, wrapped in an ImageSpan and handed to the danmaku view on
 * the main thread, timed from the comment's live time. bindView has to supply the comment view
 * before comments are added; without it, bitmap creation throws inside the posted task and the
 * comment is only logged. start, resume, pause and release drive the danmaku view, and pause and
 * release also drop comments still waiting on the handler.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.talnenia.lively.R;
import com.talnenia.lively.channel.view.CastCommentView;
import com.talnenia.lively.service.dto.CastCommentDTO;

import java.util.HashMap;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.e;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b;
import master.flame.danmaku.danmaku.model.android.d;
import master.flame.danmaku.danmaku.model.android.i;

public class DanmakuManager {
    private Context context;
    private Handler handler;
    private f danmakuView;
    private DanmakuContext danmakuContext;
    private CastCommentView commentView;
    private int linePadding;

    public DanmakuManager(Context context, f danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
        // Bound to the main looper so every posted comment is measured and drawn on the UI thread,
        // as Android views require.
        this.handler = new Handler(Looper.getMainLooper());
        linePadding = context.getResources().getDimensionPixelSize(R.dimen.live_danmu_line_padding);

        initDanmaku();
    }

    private void initDanmaku() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 7);

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.a();
        danmakuContext.a(0, new float[0])
                .a(false)
                .b(1.2f)
                .a(1.2f)
                .a(maxLinesPair)
                .a(new i(), danmakuCallback)
                .b(overlappingEnablePair);
    }

    private b.a_2 danmakuCallback = new b.a_2() {
        @Override
        public void a(c danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void a(c danmaku) {
            // detach the image drawables and drop the text of the danmaku
            if (danmaku.b_3 instanceof Spanned) {
                // The cast holds because postDanmaku only ever stores a SpannableString in b_3;
                // the empty string set by sendDanmaku is not Spanned and is skipped.
                SpannableString spannableString = (SpannableString) danmaku.b_3;
                ImageSpan[] imageSpans = spannableString.getSpans(0, spannableString.length(), ImageSpan.class);
                for (ImageSpan imageSpan : imageSpans) {
                    // Clearing each drawable's callback drops its reference back to the view it
                    // was drawn into.
                    imageSpan.getDrawable().setCallback(null);
                }
                danmaku.b_3 = null;
            }
        }
    };

    /**
     * Replaces both views and runs the danmaku view setup; the view given to the constructor is
     * not set up until this is called.
     */
    public void bindView(f danmakuView, CastCommentView commentView) {
        this.commentView = commentView;
        this.danmakuView = danmakuView;
        bindDanmakuView();
    }

    public void addComment(CommentItem commentItem) {
        String icon = commentItem.getComment().getAuthor().getIcon();
        // Comments without an icon post at once. Otherwise the comment waits until the icon bitmap
        // has loaded; the loaded bitmap itself is not used, and if loading fails or is cancelled
        // the comment is never shown.
        if (StringUtils2.isEmpty(icon)) {
            postDanmaku(commentItem);
        } else {
            ImageLoader.loadBitmap(Uri.parse(icon), context, new ImageLoader.BitmapListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    postDanmaku(commentItem);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFailed(Throwable e) {
                }

                @Override
                public void onProgress(float progress) {
                }
            });
        }
    }

    private void postDanmaku(final CommentItem commentItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view is checked inside the task, so a comment whose icon finishes loading
                // after release is skipped.
                if (danmakuView != null) {
                    try {
                        c danmaku = danmakuContext.t.a(1, danmakuContext);
                        Bitmap commentBitmap = createCommentBitmap(commentItem.getComment());
                        // A null bitmap, from an empty drawing cache or a failed copy, drops the
                        // comment without logging.
                        if (commentBitmap != null) {
                            ImageSpan imageSpan = new ImageSpan(context, commentBitmap);
                            // The placeholder text is covered end to end by the image span, so
                            // only the bitmap is drawn.
                            SpannableString span = new SpannableString("danmaku");
                            span.setSpan(imageSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            danmaku.b_3 = span;
                            danmaku.e = commentItem;
                            danmaku.m = linePadding;
                            if (commentItem.isSelf()) {
                                danmaku.n = 1;
                            } else {
                                danmaku.n = 0;
                            }
                            danmaku.v = false;
                            danmaku.a = getShowTime(commentItem);
                            danmaku.i = 0;

                            danmakuView.a(danmaku);
                        }
                    } catch (Throwable e) {
                        MusLogger.debugCaller("addDanmakuInternal: ex=%s", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Own comments show at the view's current time. Others are moved earlier than their live time:
     * by 1000 when above 1000, otherwise halved with integer division, then added to the current
     * time. For example, a live time of 3500 gives current time plus 2500, and 801 gives current
     * time plus 400.
     */
    private long getShowTime(CommentItem commentItem) {
        MusLogger.debugCaller("getShowTime: current time=%d, commentId=%d, comment=%s, liveTime=%d, ",
                danmakuView.getCurrentTime(), commentItem.getComment().getId(),
                commentItem.getComment().getCommentText(), commentItem.getComment().getLiveTime());
        long showTime = 0;
        if (commentItem.isSelf()) {
            showTime = danmakuView.getCurrentTime();
        } else {
            int liveTime = commentItem.getComment().getLiveTime();
            if (liveTime > 1000) {
                liveTime -= 1000;
            } else {
                liveTime /= 2;
            }
            showTime = liveTime + danmakuView.getCurrentTime();
        }
        return showTime;
    }

    private Bitmap createCommentBitmap(CastCommentDTO comment) {
        commentView.setComment(comment.getAuthor().getIcon(), comment.getAuthor().getHandle(),
                comment.getCommentText());

        // UNSPECIFIED lets the view take its natural size for this comment.
        commentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        commentView.layout(0, 0, commentView.getMeasuredWidth(), commentView.getMeasuredHeight());
        // Destroying the cache first makes buildDrawingCache draw the new comment rather than hand
        // back the previous one.
        commentView.destroyDrawingCache();
        commentView.buildDrawingCache();
        Bitmap commentBitmap = commentView.getDrawingCache();
        MusLogger.debugCaller("onReceived: addDanmaku comment=%s liveTime=%d, commentBitmap=%s",
                comment.getCommentText(), comment.getLiveTime(), commentBitmap);

        Bitmap resultBitmap = null;
        if (commentBitmap != null) {
            try {
                // The drawing cache belongs to the view and is rebuilt for the next comment, so
                // the span needs its own copy; Bitmap.copy can return null or throw, and a throw
                // leaves the result null.
                resultBitmap = commentBitmap.copy(commentBitmap.getConfig(), false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return resultBitmap;
    }

    public void sendDanmaku(c danmaku) {
        // The text becomes an empty String, which danmakuCallback's span cleanup skips since it is
        // not Spanned.
        danmaku.b_3 = "";
        danmakuView.a(danmaku, true);
    }

    private void bindDanmakuView() {
        // Without a danmaku view nothing is set up; a later bindView can supply one.
        if (danmakuView != null) {
            danmakuView.setCallback(new master.flame.danmaku.a.c.a_2() {
                @Override
                public void a() {
                    try {
                        danmakuView.c();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(c danmaku) {

                }

                @Override
                public void a(e updateView) {
                }

                @Override
                public void b() {

                }
            });

            danmakuView.a(new a_2() {
                @Override
                protected l a() {
                    return new d();
                }
            }, danmakuContext);

            danmakuView.a(true);
        }
    }

    public void start() {
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.e();
        }
    }

    public void resume() {
        if (danmakuView != null && danmakuView.a() && danmakuView.b()) {
            danmakuView.f();
        }
    }

    public void release() {
        // Pending tasks are removed first so no queued comment runs against the view being
        // released; setting the view to null then makes later start, resume, pause and posted
        // comments do nothing.
        handler.removeCallbacksAndMessages(null);
        if (danmakuView != null) {
            danmakuView.g();
            danmakuView = null;
        }
    }

    public void pause() {
        // Comments still queued when paused are dropped, not delayed.
        handler.removeCallbacksAndMessages(null);

        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }
}
