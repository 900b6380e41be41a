package app.media;

import com.google.gson.reflect.TypeToken;
import com.talnenia.lively.common.contacts.BaseContactInfo;

import java.util.List;

/**
 * Fixes TypeToken's type argument to List<BaseContactInfo>.
 */
class UserPrefsContactListType extends TypeToken<List<BaseContactInfo>> {
}
