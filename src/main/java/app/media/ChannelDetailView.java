/*
 * View contract for a channel detail screen: a loading indicator, a page of casts, comments for
 * one cast id, and call start and end notices.
 */
package app.media;

import com.talnenia.lively.service.dto.CastCommentDTO;
import com.talnenia.lively.service.dto.CastsResult;

import java.util.List;

public interface ChannelDetailView extends LiveLoadView {
  void showLoading();

  void hideLoading();

  void showCasts(CastsResult castsResult);

  void showComments(long castId, List<CastCommentDTO> comments);

  void onCallStarted();

  void onCallEnded();
}
