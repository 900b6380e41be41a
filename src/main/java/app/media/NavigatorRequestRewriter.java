/*
 * Rewrites a request's host and path from NavigatorManager's model for the key that
 * PendingRequestCache recorded under the request's hash code. It returns null when no rewrite
 * applies.
 */
package app.media;

import okhttp3.Request;

import android.text.TextUtils;

import com.talnenia.musically.network.navigate.model.NavigatorModel;

import java.net.URL;

public class NavigatorRequestRewriter {
    public static Request rewriteRequest(Request request) {
        Request result = null;
        // remove consumes the entry, so a given hash code is matched at most once.
        PendingRequest req = PendingRequestCache.getInstance().remove(request.hashCode());
        if (req != null) {
            NavigatorModel url = NavigatorManager.getInstance().getNavigatorModel(req.getUrl());
            if (url != null) {
                try {
                    String host = url.getHost();
                    String path = url.getPath();
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
                        String initUrl = request.url().toString();
                        // the new path already carries a query, so the old query is appended with '&'
                        if (path.contains("?") && initUrl.contains("?")) {
                            initUrl = initUrl.replace("?", "&");
                        }
                        Request.Builder builder = request.newBuilder();
                        URL oldUrl = request.url().url();
                        int pathStart = initUrl.indexOf('/', oldUrl.getProtocol().length() + 3);
                        int hostStart = initUrl.lastIndexOf(oldUrl.getHost(), pathStart);
                        String replaceUrl = initUrl.substring(0, hostStart) + host
                                + initUrl.substring(hostStart + oldUrl.getHost().length(), pathStart)
                                + path + initUrl.substring(pathStart + oldUrl.getPath().length());
                        builder.url(new URL(replaceUrl));
                        result = builder.build();

                    }
                } catch (Exception e) {
                    // Any failure, such as a malformed URL, is logged and null is returned, so the
                    // original request is sent.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
