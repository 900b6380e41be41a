/*
 * Fetches users from the app's Retrofit APIService as RxJava Observables, either one user by id or
 * a page of users, and turns the responses into User model objects. Each Func1 is raw: its
 * call(Object) casts the value and hands off to a typed helper that does the work. Conversion goes
 * through toUser, which copies identity fields and derives relation flags from the friendship
 * data.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.musically.chat.ChatPluginProfile;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.network.retrofitmodel.response.RelationType;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserProfileVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class UserRepository implements UserDataSource {

    /**
     * Emits null, not an error, when the response reports failure or has no result.
     */
    @Override
    public Observable<User> fetchUser(final long userId) {
        return RetrofitApiClient.getInstance().createService(APIService.class)
                .getUserInfo(String.valueOf(userId)).map(new Func1() {
                    public User mapUserResponse(MusResponse<UserProfileVO> response) {
                        return response.isSuccess() && response.getResult() != null ? UserRepository.toUser(response.getResult()) : null;
                    }

                    @Override
                    public Object call(Object o) {
                        return mapUserResponse((MusResponse) o);
                    }
                });
    }

    @Override
    public Observable<DiscoverPageBean<User>> fetchUserList(String category, String pagination) {
        // A null or empty category falls back to the path from the navigator result, while the
        // base URL always comes from that result.
        BaseNavigateResult userResult = DiscoverNavigator.findUserResult();
        String realPath = TextUtils.isEmpty(category) ? userResult.getPath() : category;

        return RetrofitApiClient.getInstance().createService(APIService.class, userResult.getBaseUrl())
                .findUser(realPath, pagination).map(new Func1() {
                    public DiscoverPageBean<UserVo> mapPageResponse(MusResponse<DiscoverPageBean<UserVo>> response) {
                        return response.isSuccess() && response.getResult() != null ? response.getResult() : null;
                    }

                    @Override
                    public Object call(Object o) {
                        return mapPageResponse((MusResponse) o);
                    }
                }).filter(new Func1() {
                    // Failed or empty responses were mapped to null and are dropped here, so the
                    // stream then emits nothing rather than a null page.
                    public Boolean isPresent(DiscoverPageBean<UserVo> page) {
                        return page != null;
                    }

                    @Override
                    public Object call(Object o) {
                        return isPresent((DiscoverPageBean) o);
                    }
                }).map(new Func1() {
                    public DiscoverPageBean<User> mapPage(DiscoverPageBean<UserVo> page) {
                        // A null or empty user list gives an empty converted list, and the
                        // pagination fields are copied as they are.
                        List<User> tracks = new ArrayList<>();
                        if (CollectionUtils.isNotEmpty(page.getList())) {
                            for (UserVo track : page.getList()) {
                                tracks.add(UserRepository.toUser(track));
                            }
                        }
                        DiscoverPageBean<User> userPage = new DiscoverPageBean<>();
                        userPage.setList(tracks);
                        userPage.setPrevious(page.getPrevious());
                        userPage.setNext(page.getNext());
                        userPage.setExtra(page.getExtra());
                        userPage.setCurrent(page.getCurrent());
                        userPage.setHasNext(page.isHasNext());
                        return userPage;
                    }

                    @Override
                    public Object call(Object o) {
                        return mapPage((DiscoverPageBean) o);
                    }
                });
    }

    @Override
    public void reset() {

    }


    /**
     * The relation starts at 0. addRelation is called with 1 when the user's relations from me
     * include FRIENDSHIP and with 16 when relations to me do, so a mutual friend gets both calls.
     */
    private static User toUser(UserVo user) {
        User vo = new User();
        vo.setUserId(user.getUserId());
        vo.setNickName(user.getNickName());
        vo.setHandle(user.getHandle());
        vo.setIcon(user.getIcon());
        vo.setRelation(0);
        if (ChatPluginProfile.hasRelation(user.getRelationsFromMe(), RelationType.FRIENDSHIP.name())) {
            vo.addRelation(1);
        }
        if (ChatPluginProfile.hasRelation(user.getRelationsToMe(), RelationType.FRIENDSHIP.name())) {
            vo.addRelation(16);
        }
        return vo;
    }

}
