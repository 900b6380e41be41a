/*
 * Maps between integer share-channel ids and lowercase channel names in both directions. The two
 * mappings cover different sets of channels.
 */
package app.media;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareChannels {

    /**
     * Returns null for any id not listed, so callers must handle a missing name.
     */
    public static String getShareChannelName(int shareChannelId) {
        String name = null;
        switch (shareChannelId) {
            case 2:
                name = "email";
                break;

            case 4:
                name = "phone";
                break;

            case -2:
                name = "facebook";
                break;

            case -3:
                name = "twitter";
                break;

            case -4:
                name = "qq";
                break;

            case -5:
                name = "wechat";
                break;

            case -6:
                name = "weibo";
                break;

            case -8:
                name = "instagram";
                break;

            default:
                break;
        }
        return name;
    }

    /**
     * Returns -1 for blank or unmatched names. Matching is exact against the sharing library's
     * NAME constants in lowercase, so callers must pass lowercase names. Only three channels map
     * back, so "email" gives -1.
     */
    public static int getShareChannelId(String name) {
        int id = -1;
        if (StringUtils2.isBlank(name)) {
            return id;
        }

        if (QQ.NAME.toLowerCase().equals(name)) {
            id = -4;
        } else if (Wechat.NAME.toLowerCase().equals(name)) {
            id = -5;
        } else if (SinaWeibo.NAME.toLowerCase().equals(name)) {
            id = -6;
        }

        return id;
    }
}
