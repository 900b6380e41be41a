/*
 * Names cache files by the AppUtils.md5 value of the url, adding a short trailing extension when
 * present.
 */
package app.media;

import android.text.TextUtils;

public class UrlFileNameGenerator implements FileNameGenerator {

    public UrlFileNameGenerator() {
    }

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = AppUtils.md5(url);
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The extension is kept only if the dot follows the last slash and at most 4 characters
        // follow it. For x/a.mp4, 3 + 6 exceeds 7, giving mp4.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + 4 > url.length() ? url.substring(dotIndex + 1, url.length()) : "";
    }
}
