/*
 * Sends an abuse report with the user's comment and tells the user the outcome. The constructor
 * registers the presenter with the view. submitComment checks the text and hands it to
 * submitReport, which picks the reporter call by report type and runs it on an IO thread, with
 * results delivered on the main thread. Success shows a toast and finishes the host activity,
 * while an error shows a dialog. cancel drops the pending request, if there is one.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.wrapper.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportPresenterImpl implements ReportContract.ReportPresenter {

    private ReportContract.ReportView view;
    private String targetId;
    private int targetType;
    private int reportType;
    private AbuseReporter repository;
    private Subscription subscription;

    public ReportPresenterImpl(ReportContract.ReportView view, String targetId, int targetType, int reportType) {
        this.view = view;
        this.targetId = targetId;
        this.targetType = targetType;
        this.reportType = reportType;
        this.repository = AbuseReporter.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void submitComment(String comment) {
        if (!TextUtils.isEmpty(comment)) {
            // Comments over 140 characters are rejected with a toast giving the excess: a
            // 150-character comment shows 10. A null or empty comment is ignored without any
            // message.
            if (comment.length() > 140) {
                ToastUtils.showToast(AppGlobals.getContext(),
                        AppGlobals.getResources2().getString(R.string.directly_toast_comment_length_over_limit, comment.length() - 140));
            } else
                submitReport(comment);
        }
    }

    @Override
    public void cancel() {
        // Does nothing when no request is pending, and clearing the field makes a repeated call a
        // no-op.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void submitReport(String comment) {
        Observable<String> repotObs = null;

        // Report type 1 reports a comment and type 2 a status. Any other type leaves the
        // observable null, so nothing is sent.
        switch (reportType) {
            case 1:
                repotObs = repository.reportComment(comment, targetType, targetId);
                break;
            case 2:
                repotObs = repository.reportStatus(comment, targetType, targetId);
                break;
            default:
                break;
        }
        if (repotObs != null) {
            // The subscription is kept so that cancel can stop it. A second submit replaces the
            // stored reference with the new request.
            subscription = repotObs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new SimpleSubscriber<String>() {

                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            ToastUtils.showToast(AppGlobals.getContext(),
                                    AppGlobals.getResources2().getString(R.string.directly_report_result));
                            // Finishing the host activity closes the report screen once the report
                            // is accepted.
                            view.getHostActivity().finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ChatDialogs.showErrorDialog(view.getHostActivity(), e);
                        }
                    });
        }

    }
}
