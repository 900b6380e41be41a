/*
 * Value holder for one user card. Rank, label, subtitle, user, avatar URL, badge and link are set
 * separately and read back with no checks. rank defaults to 0 and every other field to null.
 */
package app.media;

import com.talnenia.musically.musservice.domain.User;

/**
 * 用户卡片显示信息
 */
public class UserCardInfo {

    /**
     * A plain int with no range enforced here.
     */
    private int rank;
    private String label;
    private String subtitle;
    private User user;
    private String avatarUrl;
    private String badge;
    /**
     * Stored as a string only; nothing here validates or opens it.
     */
    private String link;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
