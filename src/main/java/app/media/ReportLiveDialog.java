/*
 * Shows a dialog of six report items and, when one is picked, sends a report for the set live
 * through LiveApi with a reason type mapped from the item id and the fixed content "LIVE"; the
 * listener hears of success and errors are logged.
 */
package app.media;

import android.content.Context;

import com.talnenia.lively.uikit.widget.dialog.DialogUtils;
import com.talnenia.lively.uikit.widget.dialog.MusDialog;

import java.util.List;

public class ReportLiveDialog implements MusDialog.OnItemClickListener {
    private Context context;
    private ReportCallback listener;
    private LiveApi reportService;
    private long liveId;

    public ReportLiveDialog(Context context, ReportCallback listener) {
        this.context = context;
        this.listener = listener;
        this.reportService = new LiveApi();
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void show() {
        List<Integer> dataList = DialogUtils.toIntList(29, 30, 31, 32, 33, 34);
        DialogUtils.createDialog(this.context, this, null, dataList).show();
    }

    @Override
    public void onItemClick(int viewId, Object tag) {
        int type = 0;
        // Items 29 to 33 map to types 1 to 5 and item 34 to type 9; any other id leaves type at 0.
        switch(viewId) {
            case 29:
                type = 1;
                break;
            case 30:
                type = 2;
                break;
            case 31:
                type = 3;
                break;
            case 32:
                type = 4;
                break;
            case 33:
                type = 5;
                break;
            case 34:
                type = 9;
                break;
            default:
                break;
        }

        // Nothing is sent for an unmapped item or when setLiveId has not set a positive id, since
        // liveId starts at 0.
        if(type > 0 && this.liveId > 0L) {
            this.reportService.reportLive(this.liveId, "LIVE", type, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    ReportLiveDialog.this.listener.onReportSuccess();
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
