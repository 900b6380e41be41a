package app.media;

import com.talnenia.directly.core.model.GroupInfoModel;

/**
 * Told by ChatSessionManager when a group's info changes.
 */
public interface GroupInfoListener {

    void onGroupInfoChanged(GroupInfoModel groupInfo);
}
