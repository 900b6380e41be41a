/*
 * Implements UserOperateService with no behaviour. User operations, page openings and link sharing
 * do nothing. release has nothing to free because no state is held.
 */
package app.media;

import android.content.Context;

import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.musservice.domain.User;

public class NoopUserOperateListener implements UserOperateService {
    /**
     * Every UserOperateType is ignored in the same way.
     */
    @Override
    public void performUserOperate(User user, UserOperateType operateType) {

    }

    @Override
    public void openChatPage(Context context, String uid) {

    }

    @Override
    public void openLoginPage(Context context) {

    }

    @Override
    public void openFollowPage(Context context, String uid) {

    }

    @Override
    public void shareLink(Context context, String url) {

    }

    @Override
    public void release() {

    }

}
