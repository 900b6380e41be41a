/*
 * Shortens a nickname to the length limit held in an integer resource.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.ui.R;

public class NicknameUtils {
    /**
     * Cuts the nickname to the configured maximum length.
     */
    public static String truncateNickname(String originalNickName) {
        int maxDisplayLength = AppGlobals.getResources2().getInteger(
                R.integer.directly_nickname_max_length);

        // If the limit is 10, "abcdefghijkl" becomes "abcdefghij"; null, empty or short names are
        // returned as given.
        if (!TextUtils.isEmpty(originalNickName) && originalNickName.length() > maxDisplayLength) return originalNickName.substring(0, maxDisplayLength);
        return originalNickName;
    }
}
