/*
 * Settings screen that shows and clears two stores: downloaded videos and chat storage. On start
 * each label gets its size: the video cache is measured on an IO thread, and the chat total comes
 * from a ChatSessionManager stream; CacheFormatter formats both. Tapping a label opens a
 * confirmation dialog. Confirming clears chat through the session manager, or runs a
 * CacheCleanTask in the background for videos. After a clear the label shows a fixed 0.00MB
 * instead of a new measurement.
 */
package com.talnenia.musically.activity;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;

import app.media.BackgroundTask;
import app.media.CacheCleanTask;
import app.media.CacheFormatter;
import app.media.CacheSizeCalculator;
import app.media.ChatSessionManager;
import app.media.ConfirmDialogHelper;
import app.media.MusicalDialogs;
import app.media.SimpleSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClearCacheActivity extends BaseTitlebarFragmentActivity implements View.OnClickListener {

    @BindView(R.id.clear_video_downloaded)
    TextView musicallyClear;

    @BindView(R.id.clear_chats_storage)
    TextView chatClear;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clear_cache;
    }


    @Override
    protected void initComponents() {
        setTitleRes(R.string.setting_clear_cache);
        setupListeners();
        // Both sizes load without showing the loader.
        loadCacheSizes();
        mLoadingView.setColor(Color.WHITE);
        mLoadingView.setNeedBlackBg(true);
    }

    private void setupListeners() {
        musicallyClear.setOnClickListener(this);
        chatClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each label opens its own confirmation dialog, and only the positive choice starts a
        // clear.
        if (v.getId() == R.id.clear_chats_storage) {
            MusicalDialogs.showCustomDialog(this, getString(R.string.chat_im_clear_chat_downloaded_title),
                    getString(R.string.chat_im_clear_cache_chat_content), getString(R.string.chat_im_cancel),
                    getString(R.string.chat_im_clear), new ConfirmDialogHelper.ConfirmListener() {
                        @Override
                        public void onPositive() {
                            // Shown at once; hideLoadingDelayed hides it on the true, false and
                            // error outcomes alike.
                            mLoadingView.setVisibility(View.VISIBLE);
                            // The label only changes when the result is true; the loader is hidden
                            // either way. The label is set to a fixed 0.00MB, not re-measured.
                            ChatSessionManager.getInstance().observeSyncState().subscribe(new SimpleSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    Boolean result = (Boolean) o;
                                    onSyncResult(result);
                                }

                                public void onSyncResult(Boolean result) {
                                    super.onNext(result);
                                    if (result) {
                                        hideLoadingDelayed();
                                        chatClear.setText(Html.fromHtml(getString(R.string.setting_clear_chats_storage) + String.format("<font color='#BBBBBB'> (%s)</font>", "0.00MB")));
                                    } else {
                                        hideLoadingDelayed();
                                        Toast.makeText(ClearCacheActivity.this, R.string.chat_im_clear_cache_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideLoadingDelayed();
                                    Toast.makeText(ClearCacheActivity.this, R.string.chat_im_clear_cache_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onNegative() {

                        }
                    });

        } else if (v.getId() == R.id.clear_video_downloaded) {
            MusicalDialogs.showCustomDialog(this, getString(R.string.chat_im_clear_videos_downloaded_title),
                    getString(R.string.chat_im_clear_cache_video_content), getString(R.string.chat_im_cancel),
                    getString(R.string.chat_im_clear), new ConfirmDialogHelper.ConfirmListener() {
                        @Override
                        public void onPositive() {
                            // The loader view is handed to the task; this path does not show or
                            // hide it itself.
                            CacheCleanTask cacheCleanTask = new CacheCleanTask(ClearCacheActivity.this, mLoadingView);
                            cacheCleanTask.setListener(new CacheCleanTask.CacheCleanListener() {
                                @Override
                                public void onStart() {
                                    // Posted through the label's view so the text change runs on
                                    // the UI thread whichever thread calls onStart.
                                    musicallyClear.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            musicallyClear.setText(Html.fromHtml(getString(R.string.setting_clear_video_downloaded) + String.format("<font color='#BBBBBB'> (%s)</font>", "0.00MB")));
                                        }
                                    });
                                }

                                @Override
                                public void onFinish() {
                                    Toast.makeText(ClearCacheActivity.this, R.string.chat_im_clear_cache_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The cleaning runs off the UI thread; this method returns as soon as
                            // it is queued.
                            BackgroundTask.execute(cacheCleanTask);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }

    }

    private void loadCacheSizes() {
        loadChatCacheSize();
        loadVideoCacheSize();
    }

    private void hideLoadingDelayed() {
        // chatClear serves only as the handler; 200 ms later the loader becomes INVISIBLE, which
        // keeps its layout space, unlike GONE.
        chatClear.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.INVISIBLE);
            }
        }, 200);
    }

    private void loadVideoCacheSize() {
        // CacheSizeCalculator runs on the IO thread; only the formatted string crosses to the main
        // thread.
        addSubscription(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                emitCacheSize(subscriber);
            }

            public void emitCacheSize(Subscriber<? super String> subscriber) {
                subscriber.onNext(CacheFormatter.getInstance().formatCacheSize(MusicallyApplication.getInstance(), CacheSizeCalculator.getCacheSize()));

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                               @Override
                               public void onNext(Object o) {
                                   String cacheSize = (String) o;
                                   onCacheSizeLoaded(cacheSize);
                               }

                               public void onCacheSizeLoaded(String cacheSize) {
                                   super.onNext(cacheSize);
                                   // Html.fromHtml renders the label followed by the size in grey
                                   // #BBBBBB brackets; a size string of 1.25MB shows as "
                                   // (1.25MB)".
                                   musicallyClear.setText(Html.fromHtml(getString(R.string.setting_clear_video_downloaded) + String.format("<font color='#BBBBBB'> (%s)</font>", cacheSize)));
                               }
                           }
                )
        );
    }

    private void loadChatCacheSize() {
        // The stream's Long total is formatted the same way as the video cache size before it
        // reaches the label.
        addSubscription(ChatSessionManager.getInstance().observeUnreadTotal()
                .subscribe(new SimpleSubscriber() {
                               @Override
                               public void onNext(Object o) {
                                   Long totalSize = (Long) o;
                                   onChatSizeLoaded(totalSize);
                               }

                               public void onChatSizeLoaded(Long totalSize) {
                                   super.onNext(totalSize);
                                   String cacheSize = CacheFormatter.getInstance().formatCacheSize(MusicallyApplication.getInstance(), totalSize);
                                   chatClear.setText(Html.fromHtml(getString(R.string.setting_clear_chats_storage) + String.format("<font color='#BBBBBB'> (%s)</font>", cacheSize)));
                               }
                           }
                )
        );

    }
}
