/*
 * Persists Comment rows and maps server-side comment ids (COMMENT_ID) to local primary keys, so
 * that saving a comment that is already stored updates its row instead of inserting another.
 * saveComment does this for one comment with one query. saveComments gathers the ids that need
 * lookup, resolves them in one raw query through findIdsByCommentIds, then saves each comment. The
 * class also reads the cached top comment ids that BusinessData holds under MUSICAL_COMMENTS and
 * the musical id.
 */
package com.talnenia.musically.musservice.service;

import android.util.Log;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talnenia.musically.musservice.dao.DatabaseHelper;
import com.talnenia.musically.musservice.domain.BusinessData;
import com.talnenia.musically.musservice.domain.Comment;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CommentService {
    public final static Long COMMENT_TYPE_ID = 11l;

	
	public void saveComment(Comment comment){
		RuntimeExceptionDao<Comment, Long> dao = getCommentDao();
		// Only a comment with no positive local id but a positive COMMENT_ID is looked up, and the
		// first matching row's id is reused. For example, COMMENT_ID 900 stored as ID 5 makes this
		// comment ID 5.
		if((null==comment.getId() || comment.getId()<=0)
			&& (null!=comment.getCommentId() && comment.getCommentId()>0)){
    		List<Comment> lastComments=dao.queryForEq("COMMENT_ID", comment.getCommentId());
    		if(null!=lastComments && !lastComments.isEmpty()){
    			comment.setId(lastComments.get(0).getId());
    		}
		}
		// A missing date defaults to now, so the saved row always has one.
		if(null==comment.getCommentDate()){
			comment.setCommentDate(new Date());
		}
		dao.createOrUpdate(comment);
	}
	
	public synchronized void saveComments(Collection<Comment> comments){
		List<Long> needQueryCommentIds=new LinkedList<Long>();
		for(Comment comment:comments){
			Long lastId=comment.getId();
			Long commentId=comment.getCommentId();
			// Skips comments that already have a positive id or that lack a positive COMMENT_ID.
			if((null!=lastId && lastId>0) || null==commentId || commentId<=0){
				continue;
			}
			needQueryCommentIds.add(commentId);
		}
		if(null!=needQueryCommentIds && !needQueryCommentIds.isEmpty()){
			Map<Long,Long> oldCommentId2IdMap=findIdsByCommentIds(needQueryCommentIds);
			if(!oldCommentId2IdMap.isEmpty()){
				for(Comment comment:comments){
					Long lastId=comment.getId();
					Long commentId=comment.getCommentId();
					// Any comment without a positive id takes the mapped id. When its COMMENT_ID
					// has no stored row, the map yields null, so the id becomes null.
					if((null!=lastId && lastId>0)){
						continue;
					}
					comment.setId(oldCommentId2IdMap.get(commentId));
				}
			}
		}
		RuntimeExceptionDao<Comment, Long> dao = getCommentDao();
		 for (Comment comment : comments) {
             if (null == comment.getCommentDate()) {
                 comment.setCommentDate(new Date());
             }
             dao.createOrUpdate(comment);
         }
    }
	
	/**
	 * Returns a map from COMMENT_ID to ID. Null or empty input gives an immutable empty map
	 * without querying.
	 */
	public Map<Long,Long> findIdsByCommentIds(Collection<Long> commentIds){
		Map<Long,Long>	result=Collections.emptyMap();
		if(null!=commentIds && !commentIds.isEmpty()){
			String[]	commentIdParams=new String[commentIds.size()];
			int	i=0;
			for(Long commentId:commentIds){
				commentIdParams[i]=commentId.toString();
				i=i+1;
			}
			RuntimeExceptionDao<Comment, Long> dao = getCommentDao();
			GenericRawResults<String[]>	rawResults=dao.queryRaw(
					"SELECT ID,COMMENT_ID FROM T_COMMENT WHERE COMMENT_ID IN("+StringUtils.repeat("?,", commentIdParams.length)+"?)", 
					commentIdParams);
			if(null==rawResults){
				result=Collections.emptyMap();
			}
			else{
				 CloseableIterator<String[]> iterator =null;
				 result=new HashMap<Long,Long>();
				 try {
				      iterator = rawResults.closeableIterator();
				      String[] fields = null;
				      while (iterator.hasNext()) {
				    	 fields = iterator.next();
				    	 // Raw results are strings in select order, so fields[0] is ID and
				    	 // fields[1] is COMMENT_ID: the row (5, 900) yields the entry 900 -> 5.
				    	 result.put(Long.valueOf(fields[1]), Long.valueOf(fields[0]));
				      }
				  } finally {
				      // Closes the underlying cursor even when parsing throws.
				      iterator.closeQuietly();
				  }
			}
		}
		else{
			result=Collections.emptyMap();
		}
		return result;
	}
	
	/**
	 * The argument is used as the table's primary key. A null or non-positive value returns 0
	 * without running a query.
	 */
	public int deleteComment(Long commentId){
		if(null!=commentId && commentId>0){
			RuntimeExceptionDao<Comment, Long> dao = getCommentDao();
			return dao.deleteById(commentId);
		}
		return 0;
	}
	
	/**
	 * Looks up by primary key. A null or non-positive value returns null without running a query.
	 */
	public Comment findComment(Long commentId){
		if(null!=commentId && commentId>0){
			RuntimeExceptionDao<Comment, Long> dao = getCommentDao();
			return dao.queryForId(commentId);
		}
		return null;
	}
	
	public Collection<Long> getCachedTopIds(Long musicalId) {
        Collection<Long> ids;
        RuntimeExceptionDao<BusinessData, Long> businessDataDao = getBusinessDataDao();
        // The row key is the musical id written in decimal, because BusinessData keys are strings.
        String musicalIdStr = musicalId.toString();
        try {
            QueryBuilder<BusinessData, Long> qb = businessDataDao.queryBuilder();
            qb.where().eq("BUSI_TYPE", BusinessDataType.MUSICAL_COMMENTS.name()).and().eq("BUSI_KEY", musicalIdStr);

            BusinessData musicalData = businessDataDao.queryForFirst(qb.prepare());
            if (musicalData == null)
                ids = Collections.emptyList();
            else
                ids = musicalData.getIdCollection();
        } catch (SQLException e1) {
            Log.e("musically", "error while handling findCachedTopIds", e1);
            ids = Collections.emptyList();
        }
        return ids;
    }

    protected RuntimeExceptionDao<BusinessData, Long> getBusinessDataDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(BusinessData.class);
    }

    protected RuntimeExceptionDao<Comment, Long> getCommentDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Comment.class);
    }
}
