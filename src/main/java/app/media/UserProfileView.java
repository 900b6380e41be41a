/*
 * Profile screen contract: showUser receives the loaded user, and isActive comes from Validatable.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.LiveUser;

public interface UserProfileView extends Validatable {

    void showUser(LiveUser user);
}
