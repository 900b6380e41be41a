/*
 * Keeps chat settings and small cached data in one named shared-preferences file, reached through
 * a lazily created singleton and read and written through the inherited accessor. Most keys end
 * with the login user id from ChatSessionManager, so each account sees its own value. The pop-tips
 * and audio keys carry no user id, so every account shares them. Maps and lists are stored as Gson
 * JSON strings. Group-member fetch marks are timestamps that make shouldFetchGroupMember true once
 * a day has passed since the mark.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.core.model.MutualScore;
import com.talnenia.directly.core.model.passcode.CallStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class ChatPreferences extends SharedPrefsHelper {

    /**
     * Holder idiom: the instance is built when this nested class is first used, which happens on
     * the first getInstance call.
     */
    static class InstanceHolder {
         static final ChatPreferences instance = new ChatPreferences("Chat_SDK_Chat_Preferences");
    }

    public static ChatPreferences getInstance() {
        return InstanceHolder.instance;
    }

    private ChatPreferences(String name) {
        super(name);
    }

    private static final String KEY_VIDEO_CALL_POP_TIPS = "key_video_call_pop_tips";
    private static final String KEY_VIDEO_CALL_STATUS = "key_video_call_status";
    private static final String KEY_MUTUAL_SCORE = "key_mutual_score";
    private static final String KEY_CHAT_DIVERSION = "key_chat_diversion";
    private static final String KEY_FETCH_GROUP_MEMBER = "key_fetch_group_member";
    private static final String KEY_REFRESH_FRIEND_REQUEST_TIMESTAMP = "key_refresh_friend_request_timestamp";
    private static final String KEY_AUDIO_CHANGER_TYPE = "key_audio_changer_type";
    private static final String KEY_AUDIO_CHANGER_DEFAULT = "key_audio_changer_default";
    private static final String KEY_AUDIO_MEDIA_PLAY_TYPE = "key_audio_media_play_type";

    /**
     * The key joins the prefix, the login user id and the group id with a dash; for example, user
     * u1 and group g9 give key_fetch_group_memberu1-g9.
     */
    private String groupMemberKey(String userId){
        return KEY_FETCH_GROUP_MEMBER + ChatSessionManager.getInstance().getLoginUserId() + "-" + userId;
    }

    public void setVideoCallPopTips(boolean show){
        getAccessor().putBoolean(KEY_VIDEO_CALL_POP_TIPS, show);
    }

    public boolean isVideoCallPopTips(){
        return getAccessor().getBoolean(KEY_VIDEO_CALL_POP_TIPS, false);
    }

    public void saveCallStatus(Map<String, CallStatusModel> userList){
        getAccessor().putString(KEY_VIDEO_CALL_STATUS + ChatSessionManager.getInstance().getLoginUserId(), GsonProvider.getGson().toJson(userList));
    }

    public Map<String, CallStatusModel> getCallStatus(){
        String status = getAccessor().getString(KEY_VIDEO_CALL_STATUS + ChatSessionManager.getInstance().getLoginUserId(), "");
        // When nothing is stored, Gson parses the empty default string to null, so callers get
        // null rather than an empty map.
        Map<String, CallStatusModel> ret = (Map<String, CallStatusModel>) GsonProvider.getGson().fromJson(status, new TypeToken<Map<String,CallStatusModel>>(){}.getType());
        return ret;
    }

    public void markFetchGroupMember(String groupId){
        // An empty or null id is ignored here and in the clear and check methods below.
        if(!TextUtils.isEmpty(groupId))
            getAccessor().putLong(groupMemberKey(groupId), System.currentTimeMillis());
    }
    public void clearFetchGroupMember(String groupId){
        // Writing 0 instead of removing the key gives the next shouldFetchGroupMember call an age
        // far beyond a day, so it returns true.
        if(!TextUtils.isEmpty(groupId))
            getAccessor().putLong(groupMemberKey(groupId), 0L);
    }

    public boolean shouldFetchGroupMember(String groupId) {
        if(!TextUtils.isEmpty(groupId)){
            long snap = getAccessor().getLong(groupMemberKey(groupId), 0L);
            // 86400000 ms is 24 hours. A group that was never marked reads 0, so it always
            // qualifies. A group marked an hour ago returns false until the full day has passed.
            return (System.currentTimeMillis() - snap) > 86400000;
        }
        return false;
    }

    public long getFriendRequestTimestamp(){
        return getAccessor().getLong(KEY_REFRESH_FRIEND_REQUEST_TIMESTAMP + ChatSessionManager.getInstance().getLoginUserId(), 0L);
    }

    public void setAudioChangerDefault(int type) {
        getAccessor().putInt(KEY_AUDIO_CHANGER_DEFAULT, type);
    }

    public int getAudioChangerDefault() {
        return getAccessor().getInt(KEY_AUDIO_CHANGER_DEFAULT, 0);  //默认0
    }

    public void setAudioChangerType(int type) {
        getAccessor().putInt(KEY_AUDIO_CHANGER_TYPE, type);
    }

    public int getAudioChangerType() {
        return getAccessor().getInt(KEY_AUDIO_CHANGER_TYPE, 0);  //默认0
    }

    public void setAudioMediaPlayType(boolean isDirectly) {
        getAccessor().putBoolean(KEY_AUDIO_MEDIA_PLAY_TYPE, isDirectly);
    }

    public boolean isAudioMediaPlayType() {
        return getAccessor().getBoolean(KEY_AUDIO_MEDIA_PLAY_TYPE, true);  //默认true
    }

    public boolean isChatDiversion(){
        return getAccessor().getBoolean(KEY_CHAT_DIVERSION + ChatSessionManager.getInstance().getLoginUserId(), false);
    }

    public void setChatDiversion(boolean diversion){
        getAccessor().putBoolean(KEY_CHAT_DIVERSION + ChatSessionManager.getInstance().getLoginUserId(), diversion);
    }

    /**
     * 把新的互动分数放到已保存列表的最前面并保存
     */
    public List<MutualScore> saveMutualScores(List<MutualScore> list) {
        // Any read or parse failure is swallowed and leaves temp null, which is then handled the
        // same as an empty store.
        List<MutualScore> temp = null;
        try {
            String scores = getAccessor().getString(KEY_MUTUAL_SCORE + ChatSessionManager.getInstance().getLoginUserId(), "");
            temp = (List<MutualScore>) GsonProvider.getGson().fromJson(scores, new TypeToken<List<MutualScore>>() {
            }.getType());
        } catch (Exception ex) {
        }

        if (CollectionUtils.isNotEmpty(temp)) {
            // removeAll drops stored entries that equal any new one, so none are duplicated. For
            // example, stored [A, B, C] with new [B, D] becomes [A, C] here, then [B, D, A, C]
            // after the insert at index 0.
            temp.removeAll(list);
        } else {
            temp = new ArrayList<>();
        }
        temp.addAll(0, list);

        try {
            String s = GsonProvider.getGson().toJson(temp);
            getAccessor().putString(KEY_MUTUAL_SCORE + ChatSessionManager.getInstance().getLoginUserId(), s);
        } catch (Exception ex) {
            // ignore...
        }

        // The merged list is returned even when saving it failed.
        return temp;
    }

    public List<MutualScore> getMutualScores() {
        List<MutualScore> temp = null;
        try {
            String scores = getAccessor().getString(KEY_MUTUAL_SCORE + ChatSessionManager.getInstance().getLoginUserId(), "");
            temp = (List<MutualScore>) GsonProvider.getGson().fromJson(scores, new TypeToken<List<MutualScore>>() {
            }.getType());
        } catch (Exception ex) {
        }

        // An empty or missing store yields the immutable Collections.emptyList, so callers cannot
        // add to the result in that case.
        return CollectionUtils.isEmpty(temp) ? Collections.<MutualScore>emptyList() : temp;
    }
}
