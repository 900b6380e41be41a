/*
 * Shows the files of one conversation as swipeable pages. onCreate reads the conversation id and
 * the id of the message to open first, then loadMessages builds a sorted list of message ids off
 * the main thread and hands it to a FileBrowserPageAdapter on the main thread. Pages coordinate
 * through ChatMessageLocator: one page suspends it for its entry animation, and onDestroy resumes
 * it.
 */
package com.talnenia.directly.wrapper.filebrowser;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.core.db.bean.LocalFileBean;
import com.talnenia.directly.wrapper.R;

import java.util.List;

import app.media.ChatMessageLocator;
import app.media.ChatSessionManager;
import app.media.SimpleSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FileBrowserActivity extends BaseActivity {
    private ViewPager viewPager;
    private FileBrowserPageAdapter pageAdapter;
    private Subscription subscription;
    private long initialMessageId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.chat_im_activity_file_browser);
        initViews();
        String conversationId = getIntent().getStringExtra("EXTRA_CONVERSATION_ID");
        // -1 when the extra is absent; the loaded id list holds only positive ids, so -1 is never
        // found in it.
        initialMessageId = getIntent().getLongExtra("EXTRA_MESSAGE_ID", -1);
        loadMessages(conversationId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the suspend() made by the page that played the entry animation; it runs even when
        // no page suspended the locator.
        ChatMessageLocator.getInstance().resume();
        // Unsubscribing stops a load that has not delivered yet, so onNext never touches the views
        // of a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
    }

    /**
     * Applies the popup exit animation on every finish path; pages that want none override it
     * again after calling finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.abc_popup_exit);
    }

    /**
     * A null or empty id loads nothing and leaves the pager without an adapter.
     */
    private void loadMessages(final String cid) {
        if (!TextUtils.isEmpty(cid)) {
            // On the io scheduler each local file yields its message id, null and non-positive ids
            // are dropped, repeats removed and the rest sorted ascending, so ids [7, 3, 7, 0] give
            // [3, 7].
            subscription = Observable.just(cid)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<String, Observable<LocalFileBean>>() {
                        @Override
                        public Observable<LocalFileBean> call(String cid) {
                            return Observable.from(ChatSessionManager.getInstance().getLocalFilesOfConversation(cid));
                        }
                    })
                    .map(new Func1<LocalFileBean, Long>() {
                        @Override
                        public Long call(LocalFileBean localFileBean) {
                            return (localFileBean != null) ? localFileBean.getMessageId() : null;
                        }
                    })
                    .filter(new Func1<Long, Boolean>() {
                        @Override
                        public Boolean call(Long messageId) {
                            return (messageId != null) && (messageId.longValue() > 0);
                        }
                    })
                    .distinct()
                    .toSortedList(new Func2<Long, Long, Integer>() {
                        @Override
                        public Integer call(Long id1, Long id2) {
                            // Compares rather than subtracts, since the difference of two long ids
                            // could overflow the int result.
                            if (id1 < id2)
                                return -1;
                            else if (id1 > id2)
                                return 1;
                            else
                                return 0;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<List<Long>>() {
                        @Override
                        public void onNext(List<Long> messageIds) {
                            super.onNext(messageIds);
                            pageAdapter = new FileBrowserPageAdapter(getSupportFragmentManager(), messageIds, initialMessageId);
                            viewPager.setAdapter(pageAdapter);
                            // initialMessageId is boxed to Long, so indexOf matches by value: with
                            // ids [3, 7] and initial id 7 the pager opens at index 1.
                            viewPager.setCurrentItem(messageIds.indexOf(initialMessageId));
                        }
                    });
        }
    }

}
