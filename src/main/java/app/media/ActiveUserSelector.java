package app.media;

import com.talnenia.directly.core.logicmodel.User;

import java.util.List;

/**
 * Picks the user a call screen shows: the first member other than the logged-in user, looking at
 * the connected members before the ones not yet connected.
 */
public class ActiveUserSelector {

    /**
     * Returns null when neither list holds another member, or that member is not known locally.
     */
    public static User selectActiveUser(long loginUserId, List<Long> connectedList, List<Long> unconnectedList) {
        Long userId = firstOther(loginUserId, connectedList);
        if (userId == null) {
            userId = firstOther(loginUserId, unconnectedList);
        }
        return userId == null ? null : ChatSessionManager.getInstance().getUser(userId);
    }

    private static Long firstOther(long loginUserId, List<Long> userIds) {
        if (userIds != null) {
            for (Long userId : userIds) {
                if (userId != null && userId != loginUserId) {
                    return userId;
                }
            }
        }
        return null;
    }
}
