/*
 * Pairs the presenter and view interfaces of the report screen. The view exposes its host
 * activity, and the presenter takes the report text or cancels the report.
 */
package app.media;

import android.app.Activity;

public class ReportContract {
    public interface ReportPresenter extends BasePresenter{
        void submitComment(String reportContent);

        void cancel();
    }

    public interface ReportView extends BaseView<ReportPresenter>{

        Activity getHostActivity();
    }
}
