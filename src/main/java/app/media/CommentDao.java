/*
 * Saves Comment rows, reusing the local id of an existing row with the same comment id so that the
 * write updates that row instead of adding a duplicate.
 */
package app.media;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.talnenia.musically.musservice.dao.DatabaseHelper;

import java.util.Date;
import java.util.List;

public class CommentDao {

	public static final Long DEFAULT_TYPE = 11L;
	
	public void save(Comment comment){
		RuntimeExceptionDao<Comment, Long> dao = getDao();
		// The lookup runs only when the comment has no positive local id but does have a positive
		// comment id.
		if((comment.getId() == null || comment.getId().longValue()<=0) && comment.getCommentId()!=null && comment.getCommentId()>0){
			List<Comment> list = dao.queryForEq("COMMENT_ID", comment.getCommentId());
			if(list != null && !list.isEmpty()){
				comment.setId(list.get(0).getId());
			}			
		}
		// A missing comment date defaults to the current time before the write.
		if(comment.getCommentDate() == null){
			comment.setCommentDate(new Date());
		}
		
		dao.createOrUpdate(comment);
	}
	
	protected RuntimeExceptionDao<Comment, Long> getDao(){
		LaunchTimer.logStackTrace("");
		return DatabaseHelper.getInstance().getRuntimeExceptionDao(Comment.class);
	}
	
}
