/*
 * Schema step for version 20170323. It creates the group-user and local-file tables and then fills
 * them from existing rows. Conversations become membership rows: a session type 0 conversation
 * yields one row for its owner, and any other type yields one row per id in its JSON member list.
 * Messages of TYPE 2 or 4 yield one local-file row per entry in their JSON file list, with a local
 * path taken from a matching source entry. Both fills read and write through the helper's DAOs, so
 * the tables must exist first.
 */
package app.media;

import com.google.gson.reflect.TypeToken;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talnenia.directly.core.db.bean.GroupUserBean;
import com.talnenia.directly.core.db.bean.LocalFileBean;
import com.talnenia.directly.core.db.oldbean.ChatBaseConversation;
import com.talnenia.directly.core.db.oldbean.ChatBaseMessage;
import com.talnenia.directly.core.model.BaseFileModel;

import java.sql.SQLException;
import java.util.List;

public class Migration20170323 extends BaseVersionedMigration {

	public Migration20170323(OrmLiteSqliteOpenHelper helper) {
		super(helper);
	}

	@Override
	public void migrate(SQLiteDatabase database, ConnectionSource connectionSource) {
		applySchema(database, connectionSource);
	}

	public void applySchema(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			// Tables are created before the fills below write to them; an exception here jumps to
			// the catch and skips both fills.
			TableUtils.createTableIfNotExists(connectionSource, GroupUserBean.class);
			TableUtils.createTableIfNotExists(connectionSource, LocalFileBean.class);
			// Conversations are processed before messages; a runtime exception thrown from the
			// first fill skips the file fill entirely.
			upgradeConversationRelations();
			upgradeFileRecords();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getVersion() {
		return 20170323;
	}

	private void upgradeConversationRelations() {
		RuntimeExceptionDao<ChatBaseConversation, String> chatBaseConversationDao = getHelper().getRuntimeExceptionDao(ChatBaseConversation.class);
		RuntimeExceptionDao<GroupUserBean, String> groupUserBeanDao = getHelper().getRuntimeExceptionDao(GroupUserBean.class);
		// RuntimeExceptionDao turns SQL errors into runtime exceptions, which propagate up to the
		// catch in applySchema.
		List<ChatBaseConversation> conversations = chatBaseConversationDao.queryForAll();
		if (conversations == null || conversations.size() <= 0) {
			return;
		}
		for (ChatBaseConversation conversation: conversations){
			String conversationId = conversation.getConversationId();
			// Type 0 records only the owner as a member, so exactly one row is written for that
			// conversation.
			if (conversation.getSessionType().intValue() == 0){
				GroupUserBean groupUserBean = new GroupUserBean();
				groupUserBean.setGroupId(conversationId);
				// The key is the conversation id with the user id appended, e.g. c9 and 42 give
				// c942, so createOrUpdate overwrites the same row if this step runs again.
				groupUserBean.setPrimaryKey(conversationId + conversation.getConversationOwnerId());
				groupUserBean.setUserId(conversation.getConversationOwnerId());
				try {
					// A failed row is ignored so that the remaining conversations are still
					// processed.
					groupUserBeanDao.createOrUpdate(groupUserBean);
				} catch (Exception e){}
				AppLogger.info("Version20170323","upgrade relation db " + groupUserBean.toString());
			} else {
				// MEMBER_IDS holds a JSON array of user ids; e.g. [3,7] produces two rows keyed by
				// the conversation id followed by 3 and by 7. A null or empty list skips the
				// conversation.
				List<Long> list = (List<Long>) GsonProvider.getGson().fromJson(conversation.getMemberIds(), new TypeToken<List<Long>>(){}.getType());
				if (list == null || list.size() <= 0) {
					continue;
				}
				for (Long l : list) {
					GroupUserBean groupUserBean = new GroupUserBean();
					groupUserBean.setPrimaryKey(conversationId + l);
					groupUserBean.setUserId(l);
					groupUserBean.setGroupId(conversationId);
					try {
						groupUserBeanDao.createOrUpdate(groupUserBean);
					} catch (Exception e){}
					AppLogger.info("Version20170323","upgrade relation db " + groupUserBean.toString());
				}
			}
		}
	}

	private void upgradeFileRecords() {
		RuntimeExceptionDao<ChatBaseMessage, Long> chatBaseMessageDao = getHelper().getRuntimeExceptionDao(ChatBaseMessage.class);
		RuntimeExceptionDao<LocalFileBean, String> localFileDao = getHelper().getRuntimeExceptionDao(LocalFileBean.class);
		List<ChatBaseMessage> chatBaseMessages = null;
		try {
			// Only TYPE 2 and TYPE 4 messages are read; a query failure leaves the list null, and
			// the method returns without writing anything.
			chatBaseMessages = chatBaseMessageDao.queryBuilder().where().eq("TYPE", 2).or().eq("TYPE", 4).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (chatBaseMessages == null || chatBaseMessages.size() == 0){
			return;
		}
		for (ChatBaseMessage chatBaseMessage : chatBaseMessages) {
			// The files JSON supplies one record per file; the source JSON is read only to look up
			// local paths.
			List<BaseFileModel> fileModelList = (List<BaseFileModel>) GsonProvider.getGson().fromJson(chatBaseMessage.getFilesJson(), new TypeToken<List<BaseFileModel>>(){}.getType());
			List<BaseFileModel> fileSourceModelList = (List<BaseFileModel>) GsonProvider.getGson().fromJson(chatBaseMessage.getSourceJson(), new TypeToken<List<BaseFileModel>>(){}.getType());

			// A message with no file entries produces no records, whatever its source JSON holds.
			if (fileModelList == null || fileModelList.size() == 0)
				continue;
			for (BaseFileModel baseFileModel : fileModelList) {
				LocalFileBean fileBean = new LocalFileBean();
				fileBean.setRemoteUrl(baseFileModel.getRemoteURL());
				fileBean.setMd5(baseFileModel.getMd5());
				fileBean.setConversationId(chatBaseMessage.getConversationId());
				fileBean.setMessageUuid(chatBaseMessage.getUuid());
				fileBean.setMessageId(chatBaseMessage.getMessageId());
				fileBean.setDisplayType(baseFileModel.getDisplayType());
				// The first source entry with an equal display type supplies the path, taken from
				// its remote URL field; with no match, the local path stays unset.
				if (fileSourceModelList != null && fileSourceModelList.size() > 0) {
					for (BaseFileModel m: fileSourceModelList) {
						if (baseFileModel.getDisplayType().equals(m.getDisplayType())){
							fileBean.setLocalPath(m.getRemoteURL());
							break;
						}
					}
				}
				fileBean.setId();
				try {
					localFileDao.createOrUpdate(fileBean);
				} catch (Exception e){}
				// The record is logged even when createOrUpdate failed, because the catch above is
				// empty.
				AppLogger.info("Version20170323","upgrade file db " + fileBean.toString());
			}
		}
	}
}
