/*
 * View contract for a social friends screen: it receives raw Weibo friend JSON, pages of app
 * users, an end-of-list signal and a load error.
 */
package app.media;

import com.talnenia.musically.network.retrofitmodel.response.vo.UserSocialVo;

import java.util.List;
import java.util.Map;

public interface SocialFriendsContract {
    interface SocialFriendsView {
        void showWeiboFriends(Map<String, Object> jsonObject);

        void showSocialUsers(List<UserSocialVo> userVos);

        void showLoadEnd();

        void showLoadError();
    }
}
