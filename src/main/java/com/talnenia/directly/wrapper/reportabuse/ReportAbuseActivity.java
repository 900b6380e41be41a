/*
 * Opens the abuse report screen: reads the reported object id, tip type and entry mode from the
 * intent, hands them with a new ReportAbuseFragment to a ReportPresenterImpl, and adds the
 * fragment to fl_content.
 */
package com.talnenia.directly.wrapper.reportabuse;

import android.os.Bundle;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.wrapper.R;

import app.media.ReportPresenterImpl;

public class ReportAbuseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.chat_im_mvp_base_activity);
        addReportFragment();
    }

    /**
     * Since super is not called, no fragment state is stored, so the unconditional add in onCreate
     * does not stack a second fragment on recreation.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    private void addReportFragment() {
        ReportAbuseFragment abuseReportFragment =
                new ReportAbuseFragment();
        String objectId = getIntent().getStringExtra("EXTRA_OBJECT_ID");
        int tipType = getIntent().getIntExtra("EXTRA_TIP_TYPE", -1);
        int entry = getIntent().getIntExtra("EXTRA_MODE", 1);
        new ReportPresenterImpl(abuseReportFragment, objectId, tipType, entry);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, abuseReportFragment)
                .commit();
    }
}
