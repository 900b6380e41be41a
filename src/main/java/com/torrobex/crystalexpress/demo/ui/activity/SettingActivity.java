/*
 * Shows the app's ad settings and saves changes to a private SharedPreferences file. onCreate
 * inflates the layout and then setupViews wires every control, which reads stored values into the
 * views and attaches listeners. Each listener writes its values back as soon as the user acts,
 * using commit(), so there is no separate save step for the whole screen. The settings are
 * audience tags kept as one comma-joined string, serving position and frequency, a fetch policy
 * chosen in a spinner, and per-day and per-hour load caps. Pressing back opens MainActivity
 * instead of returning to whatever came before.
 */
package com.torrobex.crystalexpress.demo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.config.SettingConfig;
import com.talnenia.musically.musad.R;

public class SettingActivity extends Activity {

    private Spinner spinner;
    private ArrayAdapter<String> adapter;
    /**
     * Assigned in setupViews; every listener below reads it, so none may run before that method.
     */
    private SharedPreferences preferences = null;
    /**
     * Spinner positions map to indexes of this array, and the stored policy is the string at that
     * index, so reordering it changes what each position saves.
     */
    private String[] fetchPolicies = {
            CEAdManager.AD_FETCH_POLICY.ALL.toString(),
            CEAdManager.AD_FETCH_POLICY.WIFI.toString(),
            CEAdManager.AD_FETCH_POLICY.CELLULAR.toString(),
            CEAdManager.AD_FETCH_POLICY.DISABLE.toString()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because findViewById returns nothing until it
        // is.
        setContentView(R.layout.activity_ad_setting);
        setupViews();
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity explicitly and then finishes this activity, so back always lands on
        // the main screen rather than on the previous stack entry.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupViews() {

        preferences = this.getSharedPreferences(SettingConfig.APP_SHAREPREFERENCES.toString(), Activity.MODE_PRIVATE);
        final TextView tagInput = (TextView) findViewById(R.id.app_tag);
        final TextView tagResult = (TextView) findViewById(R.id.app_tag_result);
        // An empty string is shown when no tags have been saved yet.
        tagResult.setText(preferences.getString(SettingConfig.AUDIENCE_TARGETING_TAG.toString(), ""));

        Button tagAdd = (Button) findViewById(R.id.add_app_tag);
        tagAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmpStr = tagInput.getText().toString();
                // Empty input is ignored, so the stored tag string never gains a blank entry.
                if (tmpStr != null && tmpStr.length() != 0) {
                    String oldTmpStr = preferences.getString(SettingConfig.AUDIENCE_TARGETING_TAG.toString(), "");
                    // Appends to the saved list, e.g. saved "sports" plus input "music" becomes
                    // "sports,music"; with nothing saved, the input is stored alone with no
                    // leading comma.
                    if (oldTmpStr.length() != 0) {
                        tmpStr = oldTmpStr + "," + tmpStr;
                    }
                    preferences.edit().putString(SettingConfig.AUDIENCE_TARGETING_TAG.toString(), tmpStr).commit();
                    tagResult.setText(tmpStr);
                    tagInput.setText("");
                }
            }
        });

        Button tagClear = (Button) findViewById(R.id.clean_app_tag);
        tagClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing stores an empty string instead of removing the key; reads default to ""
                // as well, so both give the same result.
                preferences.edit().putString(SettingConfig.AUDIENCE_TARGETING_TAG.toString(), "").commit();
                tagResult.setText("");
                tagInput.setText("");
            }
        });


        // Both values default to 3 when nothing has been stored.
        int minAdServingPos = preferences.getInt(SettingConfig.MINIMUM_AD_SERVING_POSITION.toString(), 3);
        int adServingFreq = preferences.getInt(SettingConfig.AD_SERVING_FREQUENCY.toString(), 3);
        ((EditText) findViewById(R.id.minimumAdServingPosition)).setText(minAdServingPos + "");
        ((EditText) findViewById(R.id.adServingFrequency)).setText(adServingFreq + "");
        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each non-empty value is committed in its own edit, taken from the field's text.
                String minAdServingPosString = ((EditText) findViewById(R.id.minimumAdServingPosition)).getText().toString();
                // An empty field leaves the stored value unchanged rather than resetting it.
                if (minAdServingPosString.length() != 0) {
                    preferences.edit().putInt(SettingConfig.MINIMUM_AD_SERVING_POSITION.toString(),
                            Integer.parseInt(minAdServingPosString)).commit();
                }
                String adServingFreqString = ((EditText) findViewById(R.id.adServingFrequency)).getText().toString();
                if (adServingFreqString.length() != 0) {
                    preferences.edit().putInt(SettingConfig.AD_SERVING_FREQUENCY.toString(),
                            Integer.parseInt(adServingFreqString)).commit();
                }
            }
        });

        spinner = (Spinner) findViewById(R.id.spinner);
        // The listener is attached before the adapter and the restored selection, so the spinner
        // may report the initial selection and commit the current value again.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes fetchPolicies directly, which holds because the adapter is
                // built from the same array.
                preferences.edit().putString(SettingConfig.FETCH_POLICIES.toString(), fetchPolicies[position]).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fetchPolicies);
        spinner.setAdapter(adapter);
        // Defaults to ALL; if the stored string matches no entry, setSelection is never called and
        // the spinner keeps its first item, which is also ALL.
        String selectedFetchPolicy = preferences.getString(SettingConfig.FETCH_POLICIES.toString(), CEAdManager.AD_FETCH_POLICY.ALL.toString());
        for (int i = 0; i < fetchPolicies.length; i++) {
            if (fetchPolicies[i].equals(selectedFetchPolicy)) {
                spinner.setSelection(i);
                break;
            }
        }

        // Integer.MAX_VALUE marks "no cap"; it is shown as an empty field rather than as the
        // number.
        final int adLoadPerDay = preferences.getInt(SettingConfig.AD_LOAD_PER_DAY.toString(), Integer.MAX_VALUE);
        final int adLoadPerHour = preferences.getInt(SettingConfig.AD_LOAD_PER_HOUR.toString(), Integer.MAX_VALUE);
        ((EditText) findViewById(R.id.adLoadPerDay)).setText(adLoadPerDay == Integer.MAX_VALUE ? "" : adLoadPerDay + "");
        ((EditText) findViewById(R.id.adLoadPerHour)).setText(adLoadPerHour == Integer.MAX_VALUE ? "" : adLoadPerHour + "");
        Button saveAdLoad = (Button) findViewById(R.id.saveAdLoad);
        saveAdLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String adLoadDayString = ((EditText) findViewById(R.id.adLoadPerDay)).getText().toString();
                // Unlike the save button above, an empty field is written as Integer.MAX_VALUE, so
                // clearing the field removes the cap.
                int adLoadDay = adLoadDayString.length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(adLoadDayString);
                preferences.edit().putInt(SettingConfig.AD_LOAD_PER_DAY.toString(), adLoadDay).commit();

                String adLoadHourString = ((EditText) findViewById(R.id.adLoadPerHour)).getText().toString();
                int adLoadHour = adLoadHourString.length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(adLoadHourString);
                // Both caps are committed on every click, even when only one field was changed.
                preferences.edit().putInt(SettingConfig.AD_LOAD_PER_HOUR.toString(), adLoadHour).commit();
            }
        });

    }


}
