/*
 * Collects a report text of up to 140 characters about one object and submits it to
 * putSecurityReport. The object's kind and id come from intent extras read in initState. The done
 * button is enabled only while the text is non-empty. Tapping done goes through hideLoading, which
 * builds the report with sendReport, hides the keyboard and finishes the activity.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.HashMap;
import java.util.Map;

import app.media.NavigatorClient;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.NetworkToastHelper;

import rx.android.schedulers.AndroidSchedulers;

public class ReportAbuseActivity extends MusSwipeBackActivity implements View.OnClickListener {

    @BindView(R.id.btn_return)
    View txReportCancle;
    @BindView(R.id.btn_done)
    View txReportDone;
    /**
     * Index from the "ABUSE_TYPE" extra, converted by toObjType into the objType field.
     */
    private int abuseType;
    @BindView(R.id.edtx_report_ab)
    EditText mReportEditText;

    private int abuseContentType;
    /**
     * Defaults to 0 when the extra is missing, and sendReport rejects that value.
     */
    private Long abuseValue;

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_report_abuse);
        ButterKnife.bind(this);
        txReportDone.setEnabled(false);
        mReportEditText.setHint(getString(R.string.charactersthan140, 140));
        mReportEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the done button enabled only while there is at least one character.
                if (null != s && s.length() > 0) {
                    txReportDone.setEnabled(true);
                } else {
                    txReportDone.setEnabled(false);
                }
            }
        });
        // Caps typed input at 140 characters, the same limit that hideLoading checks.
        mReportEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
    }

    @Override
    public void initComponents() {

    }

    @Override
    public void initState() {
        Intent intent = getIntent();
        abuseType = intent.getExtras().getInt("ABUSE_TYPE");
        abuseValue = intent.getLongExtra("ABUSE_VALUE", 0L);
        abuseContentType = intent.getIntExtra("ABUSE_CONTENT_TYPE", 0);
    }

    @Override
    public void readArguments(Bundle arguments) {

    }

    @Override
    public void afterCreate() {
        txReportCancle.setOnClickListener(this);
        txReportDone.setOnClickListener(this);
    }

    private void hideLoading() {
        // An empty field does nothing, so the screen stays open.
        if (!StringUtils2.isEmptyText(mReportEditText.getText())) {
            String tipStr = mReportEditText.getText().toString();
            int tipLen = tipStr.length();
            if (tipLen > 140) {
                // The toast gets the number of excess characters; for example, 150 characters
                // gives 10.
                NetworkToastHelper.showToast(this,
                        getString(R.string.toast_comment_length_over_limit, tipLen - 140));
                return;
            }

            sendReport(abuseValue, tipStr, abuseContentType, toObjType(abuseType));
            hideKeyboard(mReportEditText.getWindowToken());
            // The activity finishes as soon as the request has been issued, without waiting for
            // the response.
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_done:
                hideLoading();
                break;
        }
    }


    /**
     * Maps 209, 210, 211 and 212 to 1 through 4; any other position gives 0.
     */
    public static int mapAbuseType(int position) {
        int model = 0;
        switch (position) {
            case 209:
                model = 1;
                break;
            case 210:
                model = 2;
                break;
            case 211:
                model = 3;
                break;
            case 212:
                model = 4;
                break;

        }
        return model;
    }

    private void sendReport(Long objectId, String report, int tipType, String type) {
        // A null objType or an id that is null or not positive throws before any request is made.
        if (type == null) {
            throw new IllegalArgumentException("objType is required");
        }
        if (objectId == null || objectId <= 0) {
            throw new IllegalArgumentException("musicalId is required. abuseType ---> " + abuseType);
        }
        // Request fields: object type and id, the comment (null becomes empty), and the tip type
        // as a decimal string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("objType", type);
        map.put("objId", objectId.toString());

        map.put("comment", StringUtils3.nullToEmpty(report));
        map.put("tipType", Integer.toString(tipType));
        NavigatorClient.getInstance().createService(APIServiceV2.class).putSecurityReport(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(this) {
            @Override
            public void onNext(Object bVoid) {
                MusResponse response = (MusResponse) bVoid;
                handleResponse(response);
            }

            public void handleResponse(MusResponse response) {
                if (!response.isSuccess()) {
                    showResponseError(response);
                } else {
                    NetworkToastHelper.showToast(ReportAbuseActivity.this, getString(R.string.report_result));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * Only report types 0, 1 and 2 have a mapping; any other value returns null, which makes
     * sendReport throw.
     */
    private String toObjType(int reportType) {
        String type = null;
        switch (reportType) {
            case 0:
                type = "11";
                break;
            case 1:
                type = "14";
                break;
            case 2:
                type = "13";
                break;
        }
        return type;
    }
}
