package com.talnenia.musically.chat.chatnormal.relation;

import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.musically.chat.common.ChatUserConverter;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.discover.ActionType;
import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.List;

import app.media.RetrofitApiClient;
import app.media.DiscoverNavigator;
import app.media.SimpleSubscriber;
import app.media.UserMapper;
import rx.schedulers.Schedulers;

/**
 * Keeps the chat side's copy of a user in step with the follow state the app knows.
 */
public class FollowingSync {

    /**
     * Stores the user as a chat user, marked followed (1) or not (0), and returns it.
     */
    public static ChatBaseUser toChatBaseUser(User user, boolean followed) {
        ChatBaseUser chatUser = ChatUserConverter.convertUser(user);
        chatUser.setExtStatus(followed ? 1 : 0);
        UserManager.getInstance().saveUser(chatUser);
        return chatUser;
    }

    /**
     * Stores every user the current user follows as a followed chat user, page after page. A
     * failed page ends the walk; the users stored before it stay.
     */
    public void sync() {
        BaseNavigateResult following = DiscoverNavigator.findActionResult("uservo_current_muser_following", ActionType.LIST);
        if (!BaseNavigateResult.isInvalid(following)) {
            syncPage(following.getBaseUrl(), following.getPath());
        }
    }

    private void syncPage(final String baseUrl, String path) {
        RetrofitApiClient.getInstance().create(APIService.class, baseUrl)
                .getCurrentUserFollowingList(path)
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<MusResponse<DiscoverPageBean<UserVo>>>() {
                    @Override
                    public void onNext(MusResponse<DiscoverPageBean<UserVo>> response) {
                        if (!response.isSuccess() || response.getResult() == null) {
                            return;
                        }
                        List<UserVo> list = response.getResult().getList();
                        if (list != null) {
                            for (UserVo userVo : list) {
                                User user = UserMapper.toUser(userVo);
                                if (user != null) {
                                    toChatBaseUser(user, true);
                                }
                            }
                        }
                        Entry next = response.getResult().getNext();
                        if (next != null && StringHelper.isNotBlank(next.getUrl())) {
                            syncPage(baseUrl, next.getUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
