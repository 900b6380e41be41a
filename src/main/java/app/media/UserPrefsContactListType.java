package app.media;

import com.talnenia.lively.common.contacts.ContactConfig;

import java.util.List;

import app.media.cuf;

/**
 * Fixes cuf's type argument to List<ContactConfig>.
 */
class UserPrefsContactListType extends cuf<List<ContactConfig>> {
}
