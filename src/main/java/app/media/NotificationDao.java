/*
 * Manages Notification rows through an ORMLite runtime DAO fetched from the DatabaseHelper
 * singleton on every call, mixing query builders with raw SQL against T_NOTIFICATION. saveUnique
 * depends on queryIdsByNotifyIds to skip notifications whose NOTIFY_ID is already stored.
 * deleteOversize depends on deleteByIdQuietly to remove extra rows one at a time. The save methods
 * are synchronized on the instance, while the query and delete methods are not. Most methods catch
 * SQL errors, print or log them, and return an empty or zero result.
 */
package app.media;

import android.util.Log;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.talnenia.musically.common.data.MessageType;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.Notification;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationDao {

	/**
	 * Returns rows for one recipient whose type is not in types, newest NOTIFY_ID first; after an
	 * SQLException the list comes back empty.
	 */
	public List<Notification> findExcludingTypes(Long notifyTo, Object[] types) {
		List<Notification> result = new LinkedList<Notification>();
		RuntimeExceptionDao<Notification, Long> dao = notificationDao();
		try {
			result.addAll(dao.queryBuilder()
					.orderBy("NOTIFY_ID", false)
					.where()
					.eq("NOTIFY_TO", notifyTo)
					.and()
					.notIn("NOTIFY_TYPE", types)
					.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}		
		return result;
	}	
		
	
	/**
	 * 查询用户某一类型的消息ID
	 * select NOTIFY_ID from T_NOTIFICATION where NOTIFY_TO=? and NOTIFY_TYPE=notifyType
	 * @param notifyTo 可为null,为null时，则代表查询所有用户的数据
	 */
	public Collection<Long> findIds(Long notifyTo, int notifyType) {
		
		// The query starts from WHERE 1=1 so each optional condition can be appended with "and";
		// notifyTo is bound as a string parameter, while the int notifyType is written straight
		// into the SQL text.
		RuntimeExceptionDao<Notification, Long> dao = notificationDao();
		StringBuilder sql = new StringBuilder("SELECT NOTIFY_ID FROM T_NOTIFICATION WHERE 1=1");		
		List<String> params = new LinkedList<String>();	
		if (notifyTo != null) {
			sql.append(" and NOTIFY_TO=?");
			params.add(notifyTo.toString());
		}
		sql.append(" and NOTIFY_TYPE = " + notifyType);
		List<Long> result = new LinkedList<Long>();	
		
		GenericRawResults<String[]> rawResults =  dao.queryRaw(sql.toString(), params.toArray(new String[0]));
		CloseableIterator<String[]> iterator = null;
		try {
			iterator = rawResults.closeableIterator();
			while (iterator.hasNext()) {
				String[] resutlSet = iterator.next();//[NOTIFY_ID]
				result.add(Long.valueOf(resutlSet[0]));				
			}
		} finally {
			iterator.closeQuietly();
		}	
		
		return result;
	}
	

	/**
	 * 根据用户ID，是否已读，消息类型列表和过期时间，批量删除消息。
	 * 各条件都可以为null值；notifyTo、notifyTypes和expireDate都为空时删除全部消息。
	 * 
	 * delete from T_NOTIFICATION where NOTIFY_TO=?
	 * AND NOTIFY_TYPE IN(?,?,?,...)
	 * AND NOTIFY_TIME <= ?
	 * AND READED = ?
	 */
	public int deleteBy(Long notifyTo, Boolean readFlag, Integer[] notifyTypes, Date expireDate) {
		int result = 0;
		RuntimeExceptionDao<Notification, Long> dao = notificationDao();	
		// When notifyTo, notifyTypes and expireDate are all absent, every row is deleted and
		// readFlag is ignored.
		if (notifyTo == null && (notifyTypes == null || notifyTypes.length == 0) && expireDate == null) {
			result = dao.executeRaw("DELETE FROM T_NOTIFICATION");
		} else {
			try {
				DeleteBuilder<Notification, Long> builder = dao.deleteBuilder();
				Where<Notification, Long> where = builder.where();
				// andFlag records whether a condition has already been added, so and() goes only
				// between conditions and never before the first one.
				boolean andFlag = false;
				if (notifyTo != null) {
					where.eq("NOTIFY_TO", notifyTo);
					andFlag = true;
				}				
				if (notifyTypes != null && notifyTypes.length > 0) {
					if (andFlag) {
						where.and();
					}
					where.in("NOTIFY_TYPE", Arrays.asList(notifyTypes).toArray());
					andFlag = true;
				}				
				if (readFlag != null) {
					if (andFlag) {
						where.and();
					}
					where.in("READED", readFlag);
					andFlag = true;
				}			
				if (expireDate != null) {
					if (andFlag) {
						where.and();
					}
					where.le("NOTIFY_TIME", expireDate);
				}						
				
				// After an SQLException the method logs the arguments and returns 0.
				result = dao.delete(builder.prepare());
				
			} catch (SQLException e) {
				Log.e("musically", new StringBuilder("NotificationService deleteBy error,notifyTo=")
						.append(notifyTo)
						.append(",notifyTypes=")
						.append(notifyTypes == null ? null : Arrays.toString(notifyTypes))
						.append(",expireDate=")
						.append(expireDate).toString(), e);
			}
		}
		
		return result;
	}	
	


	public Map<Long, Long> queryIdsByNotifyIds(Collection<Long> notifyIds) {
		Map<Long, Long> result = null;
		if (notifyIds == null || notifyIds.isEmpty()) {
			result = Collections.emptyMap();
		} else {
			// The ids are turned into strings for raw binding. Size-1 copies of "?," plus a final
			// "?" give one placeholder per id; for example, three ids produce IN(?,?,?).
			String[] notifyIdStrings = new String[notifyIds.size()];
			int i=0;
			for (Long id : notifyIds) {
				notifyIdStrings[i] = id.toString();
				i++;
			}
			RuntimeExceptionDao<Notification, Long> dao = notificationDao();
			
			GenericRawResults<String[]> rawResults = dao.queryRaw(
					"SELECT ID,NOTIFY_ID FROM T_NOTIFICATION WHERE NOTIFY_ID IN(" + StringUtils3.repeat("?,", notifyIds.size() - 1) + "?)",
					notifyIdStrings);
			if (rawResults == null) {
				result = Collections.emptyMap();
			} else {
				result = new HashMap<Long, Long>();
				CloseableIterator<String[]> iterator = null;
				try {
					iterator = rawResults.closeableIterator();
					while (iterator.hasNext()) {
						String[] resutlSet = iterator.next();//[ID,NOTIFY_ID]
						// The map is keyed by NOTIFY_ID with the row's ID as the value, which lets
						// saveUnique check whether a notification is already stored.
						result.put(Long.valueOf(resutlSet[1]), Long.valueOf(resutlSet[0]));
					}
				} finally {
					iterator.closeQuietly();
				}
			}
		}
		return result;
	}

	
	public synchronized void saveUnique(Collection<Notification> notifications) {
		if (notifications != null && !notifications.isEmpty()) {
			
			// Only notifications with a positive notifyId take part; the others are neither looked
			// up nor saved.
			List<Long> notifyIds = new LinkedList<Long>();
			for (Notification notification : notifications) {
				if (notification.getNotifyId() != null && notification.getNotifyId() > 0) {
					notifyIds.add(notification.getNotifyId());
				}
			}
			
			Map<Long, Long> idGroups = queryIdsByNotifyIds(notifyIds);
			
			Iterator<Notification> iterator = notifications.iterator();
			
			RuntimeExceptionDao<Notification, Long> dao = notificationDao();
			// _notifyIds holds the notifyIds written during this call, so a later notification
			// carrying a notifyId already written is not saved again. A notification whose
			// notifyId was found in the table through idGroups is skipped.
			Set<Long> _notifyIds = new HashSet<Long>();
			
			while (iterator.hasNext()) {
				Notification notification  = iterator.next();
				if (notification.getNotifyId() != null && notification.getNotifyId() > 0) {
					if (!_notifyIds.contains(notification.getNotifyId())) {
						Long id = idGroups.remove(notification.getNotifyId());
						if (id == null) {
							_notifyIds.add(notification.getNotifyId());
							dao.createOrUpdate(notification);
						} else {
							//ignores
						}
					}			
				}				
			}			
		}	
	}
	
	public synchronized void save(Notification notification) {
		if (notification != null) {
			notificationDao().createOrUpdate(notification);
		} 
	}
		
	
	/**
	 * Any exception from the delete is swallowed and reported as 0 rows deleted.
	 */
	public int deleteByIdQuietly(Long id) {
		int ret = 0;
		try {
			ret = notificationDao().deleteById(id);
		} catch (Exception e) {
		}
		return ret;
	}
	
	
	protected RuntimeExceptionDao<Notification, Long> notificationDao() {
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Notification.class);
	}


	/**
	 * Returns rows of one type for all recipients; any exception leaves the list empty.
	 */
	public List<Notification> findByType(int notifyType) {
		List<Notification> result = new LinkedList<Notification>();
		RuntimeExceptionDao<Notification, Long> dao = notificationDao();
		QueryBuilder<Notification, Long> builder = dao.queryBuilder();
		try {
			builder.where().eq("NOTIFY_TYPE", notifyType);
			result.addAll(dao.query(builder.prepare()));
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return result;
	}


	public void deleteByType(int notifyType) {
		RuntimeExceptionDao<Notification, Long> dao = notificationDao();
		DeleteBuilder<Notification, Long> builder = dao.deleteBuilder();
		try {
			builder.where().eq("NOTIFY_TYPE", notifyType);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
	}


	/**
	 * Keeps at most 100 notifications for the current user, with type 1024 left out of both the
	 * count and the deletion. Ascending id order means the oldest rows go first: 130 matching rows
	 * give s = 30, and the first 30 ids are deleted. Nothing happens when no current user id is
	 * set.
	 */
	public void deleteOversize() {
		Long currentUserId = AppGlobals.getCurrentUserId();
		if (currentUserId != null) {
			RuntimeExceptionDao<Notification, Long> dao = notificationDao();
			try {
				QueryBuilder<Notification, Long> builder = dao.queryBuilder();
				builder.where().eq("NOTIFY_TO", currentUserId)
						.and()
						.ne("NOTIFY_TYPE", 1024);
				builder.orderBy("id", true);	
				List<Notification> query = dao.query(builder.prepare());
				long s = query.size() - 100;
				if (s > 0) {
					List<Long> pkList = new LinkedList<Long>();
					// queryRaw runs the same ordered query again, and the first column of each raw
					// row is taken as the primary key.
					GenericRawResults<String[]> rawResults = builder.queryRaw();
					CloseableIterator<String[]> iterator = null;
					try {
						iterator = rawResults.closeableIterator();
						int i=0;
						while (iterator.hasNext() && i < s) {
							String[] rows = iterator.next();
							pkList.add(Long.valueOf(rows[0]));
							i++;
						}
					} finally {
						iterator.closeQuietly();
					}
					// Deletes run one by one after the iterator is closed, and a failing delete is
					// skipped inside deleteByIdQuietly.
					for (Long pk : pkList) {
						this.deleteByIdQuietly(pk);
					}	
				}
				
			} catch (Exception e) {
				// Failures are printed, reported with the user id, and logged with the exception
				// message.
				e.printStackTrace();
				EventReporter.reportDatabaseError("err_notify_op", "uid: " + currentUserId + " -- delete error!");
				EventLogger.logException("deleteOversizeNotifiction error! " + e.getMessage());
			}
		}
	}


	/**
	 * Returns the highest NOTIFY_ID stored for one recipient, or null when there are no rows (MAX
	 * yields NULL) or when the query fails.
	 */
	public Long findMaxNotifyId(Long _notifyTo) {
		Long result = null;		
		RuntimeExceptionDao<Notification, Long> dao = notificationDao();
		try {
			GenericRawResults<String[]> rawResult = dao.queryRaw("SELECT MAX(NOTIFY_ID) FROM T_NOTIFICATION WHERE NOTIFY_TO=?", String.valueOf(_notifyTo));
			if (rawResult == null) {
				result = null;
			} else {
				CloseableIterator<String[]> iterator = rawResult.closeableIterator();
				result = iterator.first() == null || iterator.first()[0] == null ? null : Long.parseLong(iterator.first()[0]);			
				iterator.closeQuietly();
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}	

	public void deleteBySubType(int subType) {
		RuntimeExceptionDao<Notification, Long> dao = notificationDao();
        DeleteBuilder<Notification, Long> deleteBuilder = dao.deleteBuilder();
        try {
            // Targets the current user's profile-completeness notifications with the given
            // sub-type.
            deleteBuilder.where().eq("NOTIFY_TO", AppGlobals.getCurrentUserId()).and()
                			.eq("NOTIFY_TYPE", MessageType.NOTIFY_TYPE_PROFILE_COMPLETENESS.getMessageType()).and()
                            .eq("SUB_NOTIFY_TYPE", subType);
            int deleteCount = dao.delete(deleteBuilder.prepare());
            // The stored unread count drops by one only when exactly one row was deleted, and it
            // never goes below 0.
            if(deleteCount == 1){ //删除了数据才更新未读数
            	int unReadNum = AppPrefs.getInstance().getUnreadMsgNum();
            	if(unReadNum > 0){
            	    AppPrefs.getInstance().setUnreadMsgNum(--unReadNum);
            	}
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
