/*
 * Data holder for one followed account's id, screen name, large avatar and description. Its
 * toString prints a labelled summary.
 */
package app.media;

public class WeiboFollower {
    //关注人的微博uid
    private String idStr;
    //关注人微博昵称
    private String screenName;
    //大图像
    private String avatarLarge;

    private String description;

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getAvatarLarge() {
        return avatarLarge;
    }

    public void setAvatarLarge(String avatarLarge) {
        this.avatarLarge = avatarLarge;
    }

    public void setDescription(String des) {
        this.description = des;
    }
    @Override
    public String toString() {
        // Labels use the snake_case keys idstr, screen_name and avatar_large instead of the Java
        // field names, under the prefix WeiboFollowersData.
        return "WeiboFollowersData{" +
                "idstr='" + idStr + '\'' +
                ", screen_name='" + screenName + '\'' +
                ", avatar_large='" + avatarLarge + '\'' +
                '}';
    }
}
