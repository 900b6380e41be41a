/*
 * Shows a titled dialog of four report items and, when one is picked, reports the target set by
 * setReportTarget through LiveApi, sending its content text and a reason type mapped from the item
 * id; the listener hears of success and errors are logged.
 */
package app.media;

import android.content.Context;

import com.talnenia.lively.R;
import com.talnenia.lively.uikit.widget.dialog.DialogUtils;
import com.talnenia.lively.uikit.widget.dialog.MusDialog;

import java.util.List;

public class ReportUserDialog implements MusDialog.OnItemClickListener {
    private Context context;
    private ReportCallback listener;
    private LiveApi reportService;
    private long liveId;
    private String reportContent;

    public ReportUserDialog(Context context, ReportCallback listener) {
        this.context = context;
        this.listener = listener;
        this.reportService = new LiveApi();
    }

    public void setReportTarget(long liveId, String reportContent) {
        this.liveId = liveId;
        this.reportContent = reportContent;
    }

    public void show() {
        List<Integer> dataList = DialogUtils.toIntList(new int[]{43, 44, 45, 34});
        DialogUtils.createDialog(this.context, this, StringUtils2.getResourceString(R.string.live_report_title), dataList).show();
    }

    @Override
    public void onItemClick(int viewId, Object tag) {
        int type = 0;
        // Items 43, 44 and 45 map to types 6, 3 and 7, and item 34 to type 9, the same type it
        // gets in ReportLiveDialog; other ids leave type at 0.
        switch(viewId) {
            case 34:
                type = 9;
                break;
            case 43:
                type = 6;
                break;
            case 44:
                type = 3;
                break;
            case 45:
                type = 7;
                break;
            default:
                break;
        }

        // setReportTarget must supply a positive id first; otherwise, or for an unmapped item, no
        // report is sent.
        if(type > 0 && this.liveId > 0L) {
            this.reportService.reportLive(this.liveId, this.reportContent, type, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    ReportUserDialog.this.listener.onReportSuccess();
                }

                @Override
                public void onError(ApiError error) {
                    super.onError(error);
                    MusLogger.errorCaller("report abuse error: " + error.getErrorMessage());
                }
            });
        }

    }
}
