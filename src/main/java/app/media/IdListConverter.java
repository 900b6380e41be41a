package app.media;

import com.talnenia.directly.core.logicmodel.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Converts user id lists to and from the string lists that intents carry, and to avatar URLs.
 */
public class IdListConverter {

    /**
     * A null collection gives an empty list.
     */
    public static ArrayList<String> toStringList(Collection<Long> ids) {
        ArrayList<String> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                result.add(String.valueOf(id));
            }
        }
        return result;
    }

    /**
     * A null list gives an empty list; an entry that is not a number throws NumberFormatException.
     */
    public static List<Long> toLongList(List<String> ids) {
        List<Long> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                result.add(Long.valueOf(id));
            }
        }
        return result;
    }

    /**
     * The icon URL of each known user, in order; unknown users are left out.
     */
    public static List<String> toAvatarUrls(List<Long> userIds) {
        List<String> urls = new ArrayList<>();
        if (userIds != null) {
            for (Long userId : userIds) {
                User user = ChatSessionManager.getInstance().getUser(userId);
                if (user != null) {
                    urls.add(user.getIcon());
                }
            }
        }
        return urls;
    }
}
