package app.media;

import java.util.List;

/**
 * Told by ChatSessionManager which users were updated or removed, by id.
 */
public interface DeleteListener {

    void onUsersDeleted(List<Long> userIds);
}
