/*
 * Row in the mention picker that shows one user, found by the Long id its MessageItem carries, and
 * returns that user to the calling Activity when tapped. The user comes from the UserManager cache
 * when present. Otherwise the profile is fetched through Retrofit and RxJava, delivered on the
 * main thread, converted with ChatUserConverter, and bound then. Because rows are reused, a
 * fetched result is applied only while the row still holds the item that asked for it.
 */
package com.talnenia.musically.chat.chatgroup.uis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTextView;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.musically.R;
import com.talnenia.musically.callback.UserProfileCallback;
import com.talnenia.musically.chat.common.ChatUserConverter;
import com.talnenia.musically.musservice.domain.User;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import rx.android.schedulers.AndroidSchedulers;

public class GroupMentionUserView extends BaseItemView implements View.OnClickListener {

    private ImageView iconView;
    private AvenirTextView nameView, handleView;

    /**
     * Replaced on each bind that has a non-null id, and null while a fetch is pending, so taps
     * during that time are ignored.
     */
    private ChatBaseUser user;
    /**
     * The currently bound item, compared by reference in the fetch callback to detect rebinding.
     */
    private MessageItem item;

    public GroupMentionUserView(Context context) {
        super(context);
    }

    public GroupMentionUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_groupchat_mention_friend;
    }

    @Override
    protected void initViews() {
        super.initViews();
        iconView = (ImageView) findViewById(R.id.img_usericon);
        nameView = (AvenirTextView) findViewById(R.id.tx_username);
        handleView = (AvenirTextView) findViewById(R.id.tx_handlename);
    }

    @Override
    public void bindData(final MessageItem messageItem) {
        super.bindData(messageItem);

        this.item = messageItem;

        // A null item or a null id leaves the views and user exactly as an earlier binding set
        // them.
        if (item != null) {
            Long userId = (Long) item.getData();

            if (userId != null) {
                user = UserManager.getInstance().getUserById(userId);
                // Until the fetch completes, the views keep whatever content the reused row showed
                // before.
                if (user == null) {
                    // user not cached locally, fetch the profile from the server
                    RetrofitManager.getInstance().create(APIService.class)
                            .getUserInfo(String.valueOf(userId))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new UserProfileCallback() {

                                @Override
                                public void onProfileLoaded(User result) {
                                    super.onProfileLoaded(result);
                                    // Reference comparison: if messageItem was A and the row has
                                    // since been bound to B, the result for A is dropped.
                                    if (item != messageItem) {
                                        // the row has been rebound to another item meanwhile
                                        return;
                                    }

                                    user = ChatUserConverter.convertUser(result);
                                    updateViews();
                                }

                                @Override
                                public void onProfileError(MusResponse result) {
                                    // A failed fetch only runs the parent handling, so user stays
                                    // null and the row stays unbound.
                                    super.onProfileError(result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }
                            });
                } else {
                    updateViews();
                }
            }
        }
    }

    /**
     * Requires a non-null user, since bindUserInfo dereferences it.
     */
    private void updateViews() {
        bindUserInfo();
        bindClickListener();
    }

    private void bindUserInfo() {
        ImageLoader.loadCircle(user.getIcon(),
                R.drawable.chat_im_default_user_icon, iconView);

        nameView.setText(user.getNickName());
        // The handle is shown with a leading "@".
        handleView.setText("@" +user.getHandle());
    }

    private void bindClickListener() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (user != null) {
            returnSelectedUser();
        }
    }

    /**
     * getContext() must be an Activity, or the casts throw ClassCastException. The chosen user is
     * returned under the key "intent_chat_user" with result code 10086, and the Activity is then
     * finished.
     */
    private void returnSelectedUser() {
        Intent intent = new Intent();
        intent.putExtra("intent_chat_user", user);

        ((Activity) getContext()).setResult(10086, intent);
        ((Activity) getContext()).finish();
    }
}
