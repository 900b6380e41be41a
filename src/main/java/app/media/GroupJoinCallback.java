package app.media;

import com.talnenia.directly.core.model.GroupRequestInfoModel;

/**
 * Receives a loaded group join request.
 */
public interface GroupJoinCallback {

    void onResult(GroupRequestInfoModel requestInfo);
}
