/*
 * Callbacks for a video call's lifecycle: termination, operations and their results with the call
 * model, status with a duration, and join, reject and hang-up events.
 */
package app.media;

import com.talnenia.directly.core.common.videocall.OperateType;
import com.talnenia.directly.core.model.VideoCallModel;

public interface VideoCallListener {
    void onCallTerminated();

    void onOperate(OperateType operateType, VideoCallModel videoCall);

    void onCallStatus(Long duration);

    void onOperateResult(OperateType operateType, VideoCallModel videoCall);

    void onJoin();

    void onReject();

    void onHangUp();
}
