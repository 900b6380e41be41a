/*
 * Pairs a suggested-user bean from the server with the User built from it, so callers get both the
 * raw suggestion and a local user object.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.network.retrofitmodel.response.SuggestUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:值对象。用户基本信息
 */
public class SuggestedUser {
    private User user;
    private SuggestUserBean suggestBean;

    private SuggestedUser() {
    }

    /**
     * bean must be non-null. Its user is converted with User.fromUserBasicBean, and autoFollow can
     * only set followed to true, never clear it.
     */
    public static SuggestedUser from(SuggestUserBean bean) {
        SuggestedUser su = new SuggestedUser();
        su.suggestBean = bean;
        su.user = User.fromUserBasicBean(bean.getUser());
        //服务器返回的 autoFollow 为true时，本地标记为已关注。
        if (bean.isAutoFollow()) {
            su.user.setFollowed(true);
        }
        return su;
    }

    /**
     * A null list gives an empty list.
     */
    public static List<SuggestedUser> fromList(List<SuggestUserBean> beans) {
        List<SuggestedUser> list = new ArrayList<SuggestedUser>();
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                list.add(from(beans.get(i)));
            }
        }
        return list;
    }

    public SuggestUserBean getSuggestBean() {
        return suggestBean;
    }

    public User getUser() {
        return user;
    }
}
