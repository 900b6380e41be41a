/*
 * Converts database beans into the app's logic models: conversations, group info, messages, users
 * and paged lists. Each converter builds a fresh model and copies fields, replacing nulls with
 * fixed defaults. The two conversation converters also query ChatSessionManager's data store, so
 * they need that singleton ready and cost database work on each call. convertFromBeanSimple skips
 * the message and unread-count lookups that convertFromBean makes.
 */
package com.talnenia.directly.core.logicmodel;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.talnenia.directly.core.db.bean.ConversationBean;
import com.talnenia.directly.core.db.bean.GroupInfoBean;
import com.talnenia.directly.core.db.bean.GroupUserBean;
import com.talnenia.directly.core.db.bean.MessageBean;
import com.talnenia.directly.core.db.bean.UserBean;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.GroupInfoModel;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;

import java.util.ArrayList;
import java.util.List;

import app.media.ChatSessionManager;
import app.media.GsonProvider;
import app.media.StringUtils2;
import com.google.gson.reflect.TypeToken;

public class ConvertUtils {
    /**
     * Returns a new Conversation with no fields copied from any bean.
     */
    public static Conversation getEmptyConversation(){
        return new Conversation();
    }

    /**
     * Full conversion: copies the bean's fields, then runs four store lookups keyed by
     * conversation id. These fetch the unread count, a message stored as first unread, the last
     * message and the group members.
     */
    public static Conversation convertFromBean(ConversationBean conversationBean) {
        Conversation conversation = new Conversation();
        // A null session type falls back to TYPE_SINGLE. Later branches read this resolved value,
        // not the raw bean value.
        conversation.setSessionType(conversationBean.getSessionType()!=null?conversationBean.getSessionType():Conversation.TYPE_SINGLE);
        conversation.setSessionId(conversationBean.getConversationId());
        conversation.setToken(conversationBean.getToken());
        // Group conversations are always marked as friend (1), whatever IS_FRIEND holds. Other
        // types copy the stored value, which may be null.
        if (conversation.getSessionType() == Conversation.TYPE_GROUP)
            conversation.setIsFriend(1);
        else
            conversation.setIsFriend(conversationBean.getIsFriend());
        // A null notify status becomes 1.
        conversation.setSessionNotify(conversationBean.getNotifyStatus() != null ? conversationBean.getNotifyStatus() : 1);
        // Local status is only copied when present, so a null leaves Conversation's own default in
        // place.
        if (conversationBean.getLocalStatus()!=null)
            conversation.setLocalStatus(conversationBean.getLocalStatus());
        conversation.setStickyTop(conversationBean.getStickyTop());
        conversation.setDraft(conversationBean.getDraft());
        // The unread count is recounted from the store on each conversion rather than read from
        // the bean.
        conversation.setUnReadMsgCount(ChatSessionManager.getInstance().getUserDataStore().countUnreadMessages(conversationBean.getConversationId()));
        Message firstUnreadMessage = ChatSessionManager.getInstance().findMessage(conversationBean.getConversationId());
        // The first-unread field is only set when the lookup finds a message, so a null result
        // leaves the model's default.
        if (firstUnreadMessage!=null){
            conversation.setFirstUnreadMessage(firstUnreadMessage);
        }
        // A missing last update time is replaced by the time of conversion. For example, a bean
        // with null time converted at 1700000000000 ms gets that value.
        conversation.setLastUpdateTime(conversationBean.getLastUpdateTime() != null ? conversationBean.getLastUpdateTime() : System.currentTimeMillis());
        // The last message is set even when the lookup returns null, unlike the first-unread
        // message above.
        conversation.setLastMessage (ChatSessionManager.getInstance().findMessageByClientId(conversationBean.getConversationId()));
        conversation.setSessionTitle(conversationBean.getConversationTitle());
        conversation.setSessionIcon(conversationBean.getConversationIcon());

        // Members come from the group-user table for this conversation id. A null or empty result
        // yields an empty list and an empty nickname map, never null.
        List<GroupUserBean> groupUserBeanList = ChatSessionManager.getInstance().getUserDataStore().getGroupUsers(conversationBean.getConversationId());
        List<Long> memberIds = new ArrayList<>();
        LongSparseArray<String> userNicknameArray = new LongSparseArray<>();
        if (groupUserBeanList!=null && groupUserBeanList.size()>0){
            for (GroupUserBean groupUserBean : groupUserBeanList){
                // Every group user is added to memberIds, including users without a nickname.
                memberIds.add(groupUserBean.getUserId());
                // Only non-empty nicknames go into the map. Callers must handle member ids that
                // have no entry.
                if (!TextUtils.isEmpty(groupUserBean.getNickName()))
                    userNicknameArray.append(groupUserBean.getUserId(),groupUserBean.getNickName());
            }
        }
        conversation.setMemberIds(memberIds);
        conversation.setUserNicknameArray(userNicknameArray);
        return conversation;
    }

    /**
     * Same field mapping and member lookup as convertFromBean, but without the unread count,
     * first-unread message or last message. This saves three store queries when those fields are
     * not needed.
     */
    public static Conversation convertFromBeanSimple(ConversationBean conversationBean) {
        Conversation conversation = new Conversation();
        conversation.setSessionType(conversationBean.getSessionType()!=null?conversationBean.getSessionType():Conversation.TYPE_SINGLE);
        conversation.setSessionId(conversationBean.getConversationId());
        conversation.setToken(conversationBean.getToken());
        if (conversation.getSessionType() == Conversation.TYPE_GROUP)
            conversation.setIsFriend(1);
        else
            conversation.setIsFriend(conversationBean.getIsFriend());
        conversation.setSessionNotify(conversationBean.getNotifyStatus() != null ? conversationBean.getNotifyStatus() : 1);
        if (conversationBean.getLocalStatus()!=null)
            conversation.setLocalStatus(conversationBean.getLocalStatus());
        conversation.setStickyTop(conversationBean.getStickyTop());
        conversation.setDraft(conversationBean.getDraft());
        conversation.setLastUpdateTime(conversationBean.getLastUpdateTime() != null ? conversationBean.getLastUpdateTime() : System.currentTimeMillis());
        conversation.setSessionTitle(conversationBean.getConversationTitle());
        conversation.setSessionIcon(conversationBean.getConversationIcon());

        List<GroupUserBean> groupUserBeanList = ChatSessionManager.getInstance().getUserDataStore().getGroupUsers(conversationBean.getConversationId());
        List<Long> memberIds = new ArrayList<>();
        LongSparseArray<String> userNicknameArray = new LongSparseArray<>();
        if (groupUserBeanList!=null && groupUserBeanList.size()>0){
            for (GroupUserBean groupUserBean : groupUserBeanList){
                memberIds.add(groupUserBean.getUserId());
                if (!TextUtils.isEmpty(groupUserBean.getNickName()))
                    userNicknameArray.append(groupUserBean.getUserId(),groupUserBean.getNickName());
            }
        }
        conversation.setMemberIds(memberIds);
        conversation.setUserNicknameArray(userNicknameArray);
        return conversation;
    }

    /**
     * Converts group info, replacing nulls with defaults: owner -1, type 2, status 1, notification
     * 1.
     */
    public static GroupInfoModel convertFromBean(GroupInfoBean groupInfoBean){
        GroupInfoModel groupInfoModel = new GroupInfoModel();
        groupInfoModel.setGroupId(groupInfoBean.getGroupId());
        groupInfoModel.setOwnerId(groupInfoBean.getOwnerId()!=null?groupInfoBean.getOwnerId():-1L);
        groupInfoModel.setType(groupInfoBean.getType()!=null?groupInfoBean.getType():2);
        groupInfoModel.setStatus(groupInfoBean.getStatus()!=null?groupInfoBean.getStatus():1);
        groupInfoModel.setNotification(groupInfoBean.getNotification()!=null?groupInfoBean.getNotification():1);
        if (StringUtils2.isNotBlank(groupInfoBean.getGroupIcon()) && !groupInfoBean.getGroupIcon().startsWith("http")){
            groupInfoModel.setIcon("file://" + groupInfoBean.getGroupIcon());
        }else {
            groupInfoModel.setIcon(groupInfoBean.getGroupIcon());
        }
        groupInfoModel.setName(groupInfoBean.getName());
        groupInfoModel.setDescription(groupInfoBean.getDescription());
        return groupInfoModel;
    }

    /**
     * Converts a stored message. A null session type becomes TYPE_SINGLE, a null message id
     * becomes -1 and a null net status becomes 3.
     */
    public static Message convertFromBean(MessageBean messageBean){
        Message message = new Message();
        message.setUuid(messageBean.getUuid());
        message.setConversationId(messageBean.getConversationId());
        message.setConversationType(messageBean.getSessionType() != null ? messageBean.getSessionType() : Conversation.TYPE_SINGLE);
        message.setMsgType(messageBean.getMsgType());
        message.setMessageId(messageBean.getMessageId() != null ? messageBean.getMessageId() : -1L);
        message.setSender(messageBean.getSender());
        message.setContent(messageBean.getContent());
        message.setExt(messageBean.getExt());
        message.setSendTime(messageBean.getSendTime());
        // isFriend is true only for a non-null value equal to 1. Null and any other number give
        // false.
        message.setIsFriend(messageBean.getIsFriend()!=null && messageBean.getIsFriend() == 1);
        message.setNetStatus(messageBean.getNetStatus() != null ? messageBean.getNetStatus() : 3);
        message.setLocalStatus(messageBean.getMsgWorkStatus());
        // Parses the files JSON into a list of BaseFileModel with Gson. A null JSON string gives a
        // null list, and malformed JSON throws a Gson exception.
        List<BaseFileModel> baseFileModels = GsonProvider.getGson().fromJson(messageBean.getFilesJson(),new TypeToken<List<BaseFileModel>>(){}.getType());
        message.setSendFailReasonFromStr(messageBean.getSendFailReason());
        message.setFileList(baseFileModels);
        return message;
    }

    /**
     * Copies user fields. The blocked flag is true exactly when the stored blocked value is 0.
     */
    public static User convertFromBean(UserBean userBean){
        User user = new User();
        user.setUserId(userBean.getUserId());
        user.setNickName(userBean.getNickName());
        user.setIcon(userBean.getIcon());
        user.setHandle(userBean.getHandle());
        user.setBlocked(userBean.getBlocked()==0);
        user.setTagName(userBean.getTagName());
        user.setRelation(userBean.getRelation());
        // Add-without-confirm is the negation of needFriendRequest().
        user.setAddFriendWithoutConfirm(!userBean.needFriendRequest());
        return user;
    }

    /**
     * Builds a typed page holding the given list. The previous, next, extra, current and hasNext
     * values are copied from the source page, and the source page's own list is ignored.
     */
    public static<T> DiscoverPageBean<T> convertBean(List<T> list, DiscoverPageBean discoverPageBean) {
        DiscoverPageBean<T> pageBean = new DiscoverPageBean<>();
        pageBean.setList(list);
        pageBean.setPrevious(discoverPageBean.getPrevious());
        pageBean.setNext(discoverPageBean.getNext());
        pageBean.setExtra(discoverPageBean.getExtra());
        pageBean.setCurrent(discoverPageBean.getCurrent());
        pageBean.setHasNext(discoverPageBean.isHasNext());
        return pageBean;
    }
}
