/*
 * For every follow-accepted notification, applies a FOLLOW user operation to the sender and saves
 * that user through the resource DAO. The loop runs through BackgroundTask, and a null collection
 * returns at once.
 */
package app.media;

import com.talnenia.musically.common.data.MessageType;
import com.talnenia.musically.common.useroperate.UserOperateType;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.musservice.domain.User;

import java.util.Collection;

public class FollowNotifier {

    public static void handleFollowNotifications(final Collection<Notification> notifications) {
        if (null == notifications) {
            return;
        }
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {

                for (Notification notification : notifications) {
                    if (notification.getNotifyType() == MessageType.NOTIFY_TYPE_USER_FOLLOW_ACCEPTED.getMessageType()) {
                        // Looks the sender up in the local DAO first. If the sender is not there,
                        // it is fetched remotely, and the same follow-and-update steps run in the
                        // subscriber for each user emitted.
                        final User user = DaoFactory.getResourceDao().findById(notification.getNotifyBy());
                        if (user == null) {
                            SimpleSubscriber<User> userSubscriber = new SimpleSubscriber<User>() {
                                @Override
                                public void onNext(User user) {
                                    super.onNext(user);
                                    onUserFetched(user);
                                }

                                public void onUserFetched(User user) {
                                    ServiceRegistry.getUserOperateService().performUserOperate(user, UserOperateType.FOLLOW);
                                    DaoFactory.getResourceDao().update(user);
                                }
                            };
                            UserDiscoverRepository.fetchUserInfo(notification.getNotifyBy()).subscribe(userSubscriber);
                        } else {
                            ServiceRegistry.getUserOperateService().performUserOperate(user, UserOperateType.FOLLOW);
                            DaoFactory.getResourceDao().update(user);
                        }
                    }
                }
            }
        });
    }
}
