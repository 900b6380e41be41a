/*
 * Wraps the comment endpoints as static calls that return at once and report through callbacks.
 * Each call builds a JsonRequest through RequestFactory with a response type from TypeReferences
 * and the caller's callbacks. It adds query params, a body or a path suffix, then executes the
 * request. Several calls wrap the result callback in a comment-specific handler that also receives
 * the comment or a match key. Liking and unliking a comment first change the like state on the
 * Comment and save it through ServiceHub's page service, before the request is sent.
 */
package com.talnenia.musically.musservice.api;

import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.callback.CommentDeleteCallback;
import com.talnenia.musically.musservice.callback.CommentHandler;
import com.talnenia.musically.musservice.callback.CommentPageCallback;
import com.talnenia.musically.musservice.domain.Comment;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import com.talnenia.musically.network.config.Apis;
import com.talnenia.musically.network.request.JsonRequest;
import com.talnenia.musically.network.request.RequestFactory;
import com.talnenia.musically.network.request.TypeReferences;

import java.util.HashMap;
import java.util.Map;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

/**
 * 评论接口
 * 
 */
public class CommentApi {
  /**
   * 评论列表
   * 
   * @param callbackMusicalId 回调matchKey
   * @param musicalId 视频id
   * @param anchor 锚点
   * @param offset 偏移量
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void getComments(long callbackMusicalId, long musicalId, int offset,
      Long anchor, ResultCallback<ResponseDTO<PageDTO<Long>>> callback,
      ErrorCallback errorCallback) {
    // The wrapper gets callbackMusicalId alongside the caller's callback, and this key can differ
    // from the musicalId being queried.
    CommentPageCallback wrapperCallback = new CommentPageCallback(callbackMusicalId, callback);
    JsonRequest<?> request =
        RequestFactory.getInstance().createRequest(Apis.COMMENTS_BY_MUSICAL_ID, TypeReferences.commentPageRef(),
            wrapperCallback, errorCallback);
    // All params are sent as strings; a null anchor goes through String.valueOf(Object) and is
    // sent as the text "null".
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("musicalId", String.valueOf(musicalId));
    params.put("offset", String.valueOf(offset));
    params.put("anchor", String.valueOf(anchor));
    request.addParams(params);
    request.execute();
  }

  /**
   * 置顶该评论
   * 
   * @param id 评论b_id
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void featureComment(long id,
      ResultCallback<ResponseDTO<Boolean>> callback, ErrorCallback errorCallback) {
    // The path suffix is built from the comment id, e.g. id 42 gives "42/feature".
    JsonRequest<?> request =
        RequestFactory.getInstance().createRequestWithPath(Apis.COMMENTS_POST, id + "/feature",
            TypeReferences.booleanResponseRef(), callback, errorCallback);
    request.execute();
  }

  /**
   * 发表评论
   * 
   * @param comment 评论对象
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void postComment(Comment comment,
      ResultCallback<ResponseDTO<Comment>> callback, ErrorCallback errorCallback) {

    // commentText, commentType, targetKey and targetType are always sent; these four getters must
    // not fail on the passed comment.
    Map<String, Object> params =
        ContextUtils.toMap("commentText", comment.getCommentText(), "commentType",
            comment.getCommentType(), "targetKey", comment.getTargetKey(), "targetType",
            comment.getTargetType());

    // replyTo is added only for a reply, so a top-level comment's body has no replyTo key.
    if (comment.getReplyTo() != null) {
      params.put("replyTo", comment.getReplyTo());
    }

    // CommentHandler receives the local comment as well as the caller's callback.
    CommentHandler commentHandler = new CommentHandler(comment, callback);
    JsonRequest<?> request =
        RequestFactory.getInstance().createRequest(Apis.COMMENTS_POST, TypeReferences.commentResponseRef(), commentHandler,
            errorCallback);
    // Unlike the list call, these fields go in the request body rather than as params.
    request.setBody(params);
    request.execute();
  }

  /**
   * 取消置顶该评论
   * 
   * @param id 评论b_id
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void unfeatureComment(long id,
      ResultCallback<ResponseDTO<Boolean>> callback, ErrorCallback errorCallback) {
    // Same form as featureComment, with the suffix "<id>/unfeature".
    JsonRequest<?> request =
        RequestFactory.getInstance().createRequestWithPath(Apis.COMMENTS_POST, id + "/unfeature",
            TypeReferences.booleanResponseRef(), callback, errorCallback);
    request.execute();
  }

  /**
   * 赞评论
   * 
   * @param comment 评论对象
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void likeComment(Comment comment,
      ResultCallback<ResponseDTO<Boolean>> callback, ErrorCallback errorCallback) {
    // The path is the comment's b_id followed by "/like" on the COMMENTS_LIKE endpoint.
    JsonRequest<?> request =
        RequestFactory.getInstance().createRequestWithPath(Apis.COMMENTS_LIKE,
            comment.getCommentBId() + "/like", TypeReferences.booleanResponseRef(), callback, errorCallback);

    // 更新本地缓存
    comment.setLiked(true);
    comment.setLikedNum(comment.getLikedNum() + 1L);
    ServiceHub.getPageService().saveComment(comment);
    request.execute();
  }

  /**
   * 取消点赞评论
   * 
   * @param comment 评论对象
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void unlikeComment(Comment comment,
      ResultCallback<ResponseDTO<Boolean>> callback, ErrorCallback errorCallback) {

    // Removing a like uses the COMMENTS_DELETE endpoint with the same "<b_id>/like" path.
    JsonRequest<?> request =
        RequestFactory.getInstance().createRequestWithPath(Apis.COMMENTS_DELETE,
            comment.getCommentBId() + "/like", TypeReferences.booleanResponseRef(), callback, errorCallback);

    // 更新本地缓存
    long likedNum =
        comment.getLikedNum() - 1L;
    // The count is floored at zero: 0 likes stays 0, and 5 becomes 4.
    comment.setLikedNum(likedNum < 0 ? 0 : likedNum);
    comment.setLiked(false);
    ServiceHub.getPageService().saveComment(comment);

    request.execute();
  }

  /**
   * 赞视频
   * 
   * @param comment 评论对象
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void likeMusical(Comment comment,
      ResultCallback<ResponseDTO<Boolean>> callback, ErrorCallback errorCallback) {
    // The full URL is built from MUSICAL_READ plus the comment's refMusicalId; this call passes
    // method code 2 and unlikeMusical passes 3 for the same URL.
    JsonRequest<?> request =
        RequestFactory.getInstance().createJsonRequest(2,
            Apis.MUSICAL_READ.url() + comment.getRefMusicalId() + "/like",
            TypeReferences.booleanResponseRef(), callback, errorCallback);
    request.execute();
  }

  /**
   * 取消点赞视频
   * 
   * @param comment 评论对象
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void unlikeMusical(Comment comment,
      ResultCallback<ResponseDTO<Boolean>> callback, ErrorCallback errorCallback) {

    JsonRequest<?> request =
        RequestFactory.getInstance().createJsonRequest(3,
            Apis.MUSICAL_READ.url() + comment.getRefMusicalId() + "/like",
            TypeReferences.booleanResponseRef(), callback, errorCallback);

    request.execute();
  }

  /**
   * 删除评论
   * 
   * @param comment 评论对象
   * @param callback 回调
   * @param errorCallback 出错回调
   */
  public static void deleteComment(Comment comment,
      ResultCallback<ResponseDTO<Boolean>> callback, ErrorCallback errorCallback) {
    // Only this method rejects a null comment up front.
    if (comment == null) {
      throw new IllegalArgumentException("comment is required.");
    }

    CommentDeleteCallback commentDeleteCallback =
        new CommentDeleteCallback(comment, callback);

    // The path is the comment's b_id alone, with no suffix.
    JsonRequest<?> request =
        RequestFactory.getInstance().createRequestWithPath(Apis.COMMENTS_DELETE, comment.getCommentBId(),
            TypeReferences.booleanResponseRef(), commentDeleteCallback, errorCallback);
    request.execute();
  }
}
