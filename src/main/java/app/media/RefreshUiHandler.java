/*
 * Callbacks a frame layout sends to its UI parts on reset and on refresh prepare, begin and
 * complete. It also sends each position change with the touch flag, a status byte and the
 * RefreshIndicator.
 */
package app.media;

import com.talnenia.musically.musuikit.ultraptr.ptr.PtrFrameLayout;

public interface RefreshUiHandler {
    void onUiPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, RefreshIndicator ptrIndicator);

    void onUiRefreshBegin(PtrFrameLayout frame);

    void onUiRefreshComplete(PtrFrameLayout frame);

    void onUiRefreshPrepare(PtrFrameLayout frame);

    void onUiReset(PtrFrameLayout frame);
}
