/*
 * Channel detail view that can also show a cast, its video and a cast loading state.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.Cast;

public interface CastView extends ChannelDetailView {

    void showCastVideo(VideoInfo videoInfo);

    void showCastLoading();

    void showCast(Cast cast);

}
