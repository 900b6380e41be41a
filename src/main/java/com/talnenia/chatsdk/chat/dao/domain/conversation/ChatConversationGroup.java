/*
 * Maps a group conversation to an ORMLite table row holding the group's id, owner, icon, name,
 * type, status, notification flag, description and member ids. The member ids have no column of
 * their own: they are kept as one JSON string, and getGroupUserIds parses that string into a
 * reusable in-memory list each time it is called. The user-list methods resolve those ids through
 * UserManager. The add and remove methods edit the parsed list, write it back to the JSON string
 * and persist the group through ChatConversationGroupManager. convertFromDTO fills every persisted
 * field from a server ChatGroupDTO.
 */
package com.talnenia.chatsdk.chat.dao.domain.conversation;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.chatsdk.chat.ChatAccountManager;
import app.media.CollectionUtils;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.dao.domain.user.ChatBaseUser;
import com.talnenia.chatsdk.chat.dao.dto.ChatGroupDTO;
import com.talnenia.chatsdk.chat.dao.helper.MusDaoImpl;
import com.talnenia.chatsdk.chat.dao.helper.NullIgnore;
import com.talnenia.chatsdk.chat.manager.ChatConversationGroupManager;
import com.talnenia.chatsdk.chat.manager.UserManager;
import com.talnenia.lively.common.util.JsonParser;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@DatabaseTable(tableName = "T_CHAT_CONVERSATION_GROUP", daoClass = MusDaoImpl.class)
public class ChatConversationGroup implements Serializable {
    /**
     * The primary key is a String, while setGroupId takes a long and stores its decimal text, so
     * 42 is stored as "42".
     */
    @DatabaseField(columnName = "ID", id = true)
    @NullIgnore
    private String groupId;

    @DatabaseField(columnName = "OWNERID")
    @NullIgnore
    private Long ownerId;

    @DatabaseField(columnName = "ICON")
    @NullIgnore
    private String mGroupIcon;

    @DatabaseField(columnName = "NAME")
    @NullIgnore
    private String name;

    @DatabaseField(columnName = "TYPE")
    @NullIgnore
    private Integer type;

    @DatabaseField(columnName = "STATUS")
    @NullIgnore
    private Integer status;

    @DatabaseField(columnName = "NOTIFICATION")
    @NullIgnore
    private Integer notification;

    @DatabaseField(columnName = "DESCRIPTION")
    @NullIgnore
    private String description;

    @DatabaseField(columnName = "GROUP_USER_ID_LIST_STR")
    @NullIgnore
    private String groupUserIdListJsonStr;

    /**
     * Working copy of the member ids with no database column, so it is lost on reload and rebuilt
     * from groupUserIdListJsonStr by getGroupUserIds.
     */
    private List<Long> mGroupUserIds = new LinkedList<>();

    public ChatConversationGroup() {

    }

    /**
     * A null dto or a null inner group DTO leaves every field as it was. Otherwise the member list
     * is serialized whole and replaces the stored JSON rather than merging with it.
     */
    public void convertFromDTO(ChatGroupDTO dto) {
        if (dto != null && dto.getGroupDTO() != null) {
            setGroupId(dto.getGroupDTO().getGroupId());
            setOwnerId(dto.getGroupDTO().getOwnerId());
            setGroupIcon(dto.getGroupDTO().getIcon());
            setType(dto.getGroupDTO().getType());
            setStatus(dto.getGroupDTO().getStatus());
            setName(dto.getGroupDTO().getName());
            setDescription(dto.getGroupDTO().getDescription());
            setNotification(dto.getGroupDTO().getNotification());
            setGroupUserListJsonStr(JsonParser.getInstance().toJson(dto.getGroupDTO().getMembers()));
        }
    }

    public Integer getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getNotification() {
        return notification;
    }

    public void setNotification(Integer notification) {
        this.notification = notification;
    }

    /**
     * A notification value that was never set (null) counts as not banned.
     */
    public boolean isNotificationBanned() {
        // 0: banned
        return notification != null && notification == 0;
    }

    public List<Long> getGroupUserIds() {
        // The cached list is cleared and refilled only when JSON is present, so "[4,8]" yields
        // [4,8] with earlier entries dropped. With empty or null JSON, whatever the list held
        // before is returned. The live list is returned, so a caller's edits change the cache but
        // not the JSON until it is re-serialized.
        if (MentionUtils.isNotEmpty(getGroupUserListJsonStr())) {
            mGroupUserIds.clear();
            List<Long> ids = JsonParser.getInstance().fromJson(getGroupUserListJsonStr(), new TypeToken<List<Long>>() {
            }.getType());

            if (CollectionUtils.isNotEmpty(ids)) {
                mGroupUserIds.addAll(ids);
            }
        }

        return mGroupUserIds;
    }

    public void setGroupId(long groupId) {
        this.groupId = String.valueOf(groupId);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getGroupUserListJsonStr() {
        return groupUserIdListJsonStr;
    }

    public void setGroupUserListJsonStr(String groupUserIdListJsonStr) {
        this.groupUserIdListJsonStr = groupUserIdListJsonStr;
    }

    public String getGroupIcon() {
        return mGroupIcon;
    }

    public void setGroupIcon(String mGroupIcon) {
        this.mGroupIcon = mGroupIcon;
    }

    /**
     * Each call builds a new list. Ids that UserManager cannot resolve are skipped, so the result
     * can be shorter than the id list, and an empty or missing id list gives an empty collection.
     */
    public Collection<ChatBaseUser> getGroupUserList() {
        List<Long> groupUserList = getGroupUserIds();
        List<ChatBaseUser> result = new LinkedList<>();
        if (!CollectionUtils.isEmpty(groupUserList)) {
            for (Long userId : groupUserList) {
                ChatBaseUser user = UserManager.getInstance().getUserById(userId);
                if (user != null) {
                    result.add(user);
                }
            }

            return result;
        }

        return result;
    }

    public Collection<ChatBaseUser> getGroupUserListExceptMe() {
        List<Long> groupUserList = getGroupUserIds();
        List<ChatBaseUser> result = new LinkedList<>();
        if (!CollectionUtils.isEmpty(groupUserList)) {
            for (Long userId : groupUserList) {
                ChatBaseUser user = UserManager.getInstance().getUserById(userId);
                // Same lookup as getGroupUserList. An id is dropped when its comparison with the
                // current account's user id finds them equal, and unresolved users are dropped as
                // before.
                if (userId != ChatAccountManager.getInstance().getCurrentUserId() && user != null) {
                    result.add(user);
                }
            }

            return result;
        }

        return result;
    }

    /**
     * Ids are appended with no duplicate check, so adding 5 to [5] gives [5,5]. The JSON must be
     * rewritten before saveGroup, because only the JSON column is persisted and the in-memory list
     * alone would not be saved.
     */
    public void addAndSaveUserIds(Collection<Long> userIdList) {
        List<Long> groupList = getGroupUserIds();

        groupList.addAll(userIdList);

        setGroupUserListJsonStr(JsonParser.getInstance().toJson(groupList));

        ChatConversationGroupManager.getInstance().saveGroup(this);
    }

    /**
     * removeAll drops every occurrence of each given id, so removing 5 from [5,7,5] leaves [7].
     * The result is re-serialized and saved in the same order as in addAndSaveUserIds.
     */
    public void removeAndSaveUserIds(Collection<Long> userIdList) {
        List<Long> groupList = getGroupUserIds();

        groupList.removeAll(userIdList);

        setGroupUserListJsonStr(JsonParser.getInstance().toJson(groupList));

        ChatConversationGroupManager.getInstance().saveGroup(this);
    }
}
