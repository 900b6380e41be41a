/*
 * Puts StorageConfig's string-parsing getters over the content provider storage; ConfigFactory can
 * call the protected constructor because it is in the same package.
 */
package app.media;

import com.talnenia.musically.musservice.storage.ContentProviderStorage;

public class ContentProviderConfig extends StorageConfig<ContentProviderStorage> {

    protected ContentProviderConfig(ContentProviderStorage storage) {
        super(storage);
    }
}
