/*
 * Builds key=value pairs joined by "&" in the map's iteration order, Uri-encoding only the values
 * when asked; keys are never encoded. VKAttachments values are first turned into their attachments
 * string, and every other value goes through String.valueOf, so a null value becomes "null".
 * toQueryString is the unencoded form.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;

import com.vk.sdk.api.model.VKAttachments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class QueryStrings {
    public static String join(Collection<?> collection, String separator) {
        return TextUtils.join(separator, collection);
    }

    public static String toEncodedQueryString(Map<String, ?> parameters, boolean encodeValues) {
        List<String> results = new ArrayList<String>(parameters.size());
        for (Map.Entry<String, ?> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof VKAttachments) {
                value = ((VKAttachments) value).toAttachmentsString();
            }
            results.add(String.format("%s=%s", entry.getKey(), encodeValues ? Uri.encode(String.valueOf(value)) : String.valueOf(value)));
        }

        return join(results, "&");
    }

    public static String toQueryString(Map<String, ?> parameters) {
        return toEncodedQueryString(parameters, false);
    }
}
