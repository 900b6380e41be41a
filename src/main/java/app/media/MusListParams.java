/*
 * Plain parameter bag for opening a list screen. List type, list id, search keyword, user and view
 * type are set one by one and read back with no checks.
 */
package app.media;

import com.talnenia.musically.common.config.ConfigConstants;
import com.talnenia.musically.musservice.domain.User;

/**
 * 用于传参的参数对象
 */
public class MusListParams {
    private int listType;//列表类型
    /**
     * Boxed, so it stays null until set, unlike listType, which defaults to 0.
     */
    private Long listId; //列表ID
    private String keyword; //搜索关键字
    private User user;//user实体对象
    /**
     * Null until set; nothing here supplies a default view type.
     */
    private ConfigConstants.MusListViewType viewType;

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public Long getListId() {
        return listId;
    }

    public int getListType() {
        return listType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ConfigConstants.MusListViewType getViewType() {
        return viewType;
    }

    public void setViewType(ConfigConstants.MusListViewType viewType) {
        this.viewType = viewType;
    }
}
