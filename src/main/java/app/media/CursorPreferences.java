/*
 * Persists per-account sync cursors as longs in a separate preference file. Each key ends with the
 * login user id, so switching accounts switches to a different set of cursors. A cursor that was
 * never written reads as 0. The group read cursor takes over a value kept under the key without a
 * user id on its first read. Command cursors are kept per type and only move forward.
 */
package app.media;

public class CursorPreferences extends SharedPrefsHelper {

    static class InstanceHolder {
         final static CursorPreferences instance = new CursorPreferences("Chat_SDK_Cursors_Preferences");
    }

    public static CursorPreferences getInstance() {
        return InstanceHolder.instance;
    }

    public CursorPreferences(String name) {
        super(name);
    }

    public long getServerBaseCursor() {
        return getAccessor().getLong("key_server_base_cursor" + ChatSessionManager.getInstance().getLoginUserId(), 0L);
    }

    public void setServerBaseCursor(long cursor) {
        getAccessor().putLong("key_server_base_cursor" + ChatSessionManager.getInstance().getLoginUserId(), cursor);
    }

    public long getServerReadCursor() {
        return getAccessor().getLong("key_server_read_cursor" + ChatSessionManager.getInstance().getLoginUserId(), 0L);
    }

    public void setServerReadCursor(long cursor) {
        getAccessor().putLong("key_server_read_cursor" + ChatSessionManager.getInstance().getLoginUserId(), cursor);
    }

    public void setLocalMessageCursor(long cursor) {
        getAccessor().putLong("key_chat_Local_message_cursor" + ChatSessionManager.getInstance().getLoginUserId(), cursor);
    }

    public long getLocalMessageCursor() {
        return getAccessor().getLong("key_chat_Local_message_cursor" + ChatSessionManager.getInstance().getLoginUserId(), 0L);
    }

    public long getGroupMessageCursor() {
        return getAccessor().getLong("key_chat_group_message_cursor" + ChatSessionManager.getInstance().getLoginUserId(), 0L);
    }

    public void setGroupMessageCursor(long cursor) {
        getAccessor().putLong("key_chat_group_message_cursor" + ChatSessionManager.getInstance().getLoginUserId(), cursor);
    }

    public long getGroupMessageCreateCursor() {
        return getAccessor().getLong("key_chat_group_message_create_cursor" + ChatSessionManager.getInstance().getLoginUserId(), 0L);
    }

    public void setGroupMessageCreateCursor(long cursor) {
        getAccessor().putLong("key_chat_group_message_create_cursor" + ChatSessionManager.getInstance().getLoginUserId(), cursor);
    }

    public void setGroupReadCursor(long cursor) {
        getAccessor().putLong("key_chat_group_read_cursor" + ChatSessionManager.getInstance().getLoginUserId(), cursor);
    }

    public long getGroupReadCursor() {
        // nothing stored for this user yet: take over the value kept under the key without user id
        if (getAccessor().getLong("key_chat_group_read_cursor" + ChatSessionManager.getInstance().getLoginUserId(), -1L) < 0) {
            // Copies the value from the key without a user id, or 0 when that key is absent too,
            // so the check above no longer matches on later calls.
            setGroupReadCursor(getAccessor().getLong("key_chat_group_read_cursor", 0L));
        }
        return getAccessor().getLong("key_chat_group_read_cursor" + ChatSessionManager.getInstance().getLoginUserId(), 0L);
    }

    public long getCommandCursor(String type) {
        // The type string is appended directly after the user id, with no separator.
        return getAccessor().getLong("key_chat_command_cursor" + ChatSessionManager.getInstance().getLoginUserId() + type, 0L);
    }

    public void setCommandCursor(long cursor, String type) {
        // Keeps each type's cursor from going back: with 50 stored, 40 is ignored and 60 is
        // written. An equal value is skipped as well.
        if (cursor > getCommandCursor(type)) {
            getAccessor().putLong("key_chat_command_cursor" + ChatSessionManager.getInstance().getLoginUserId() + type, cursor);
        }
    }
}
