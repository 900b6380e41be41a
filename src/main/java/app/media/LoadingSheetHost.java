/*
 * Supplies the loading view and step setter that CreateSheetPresenter uses for long-video export.
 */
package app.media;

import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

public interface LoadingSheetHost {
    void setLoadingStep(int step);

    MusFullScreenLoadingView getLoadingView();
}
