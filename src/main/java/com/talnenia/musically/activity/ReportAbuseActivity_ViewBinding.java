/*
 * Assigns the cancel view, the done view and the report EditText from the layout by id, and unbind
 * sets all three back to null. A second unbind throws IllegalStateException because target has
 * already been cleared.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public class ReportAbuseActivity_ViewBinding implements Unbinder {
  private ReportAbuseActivity target;

  public ReportAbuseActivity_ViewBinding(ReportAbuseActivity target, View source) {
    this.target = target;

    target.txReportCancle = Utils.findRequiredView(source, R.id.btn_return, "field 'txReportCancle'");
    target.txReportDone = Utils.findRequiredView(source, R.id.btn_done, "field 'txReportDone'");
    target.mReportEditText = Utils.findRequiredViewAsType(source, R.id.edtx_report_ab, "field 'mReportEditText'", EditText.class);
  }

  @Override public void unbind() {
    ReportAbuseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txReportCancle = null;
    target.txReportDone = null;
    target.mReportEditText = null;
  }
}
