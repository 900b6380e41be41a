/*
 * A TextView used as a country spinner. It shows a formatted country-and-code string and tags
 * itself with a CountryInfo, starting from the US with code 1. The first click loads countries on
 * the Digits executor, fills the adapter and opens a single-choice dialog. Later clicks reopen the
 * dialog from the filled adapter. The dialog scrolls to the last chosen country, found by display
 * name, and picking a row updates the text, the tag and that name before closing. An outside click
 * listener runs after the spinner's own handling.
 */
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Spinner view that provides popup menu to choose country.
 */
public class CountryListSpinner extends TextView implements View.OnClickListener,
        CountryLoadTask.CountryLoadListener {
    private CountryDialog dialog;
    private View.OnClickListener clickListener;
    private String countryFormat;
    private CountryListAdapter adapter;
    private String selectedCountry;

    public CountryListSpinner(Context context) {
        this(context, null, android.R.attr.spinnerStyle);
    }

    public CountryListSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public CountryListSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registers this view through the superclass, because the overridden setOnClickListener
        // only stores a listener for onClick to call.
        super.setOnClickListener(this);
        adapter = new CountryListAdapter(getContext());
        dialog = new CountryDialog(adapter);
        countryFormat = getResources().getString(R.string.dgts__country_spinner_format);
        selectedCountry = "";
        updateSelection(1, Locale.US);
    }

    /**
     * Call to update CountryListSpinner text
     */
    private void updateSelection(int countryCode, Locale locale) {
        // countryFormat comes from a string resource and receives the display country first and
        // the integer code second.
        setText(String.format(countryFormat, locale.getDisplayCountry(), countryCode));
        // The tag carries the chosen locale and code alongside the visible text.
        setTag(new CountryInfo(locale, countryCode));
    }

    /**
     * Call to notify click of countrySpinner.
     */
    private void notifyClickListener(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Call to generate the list of countries.
     */
    private void loadCountries() {
        // Runs the load task on the Digits executor service; the list comes back through
        // onCountriesLoaded.
        new CountryLoadTask(this).executeOnExecutor(Digits.getInstance().getExecutorService());
    }

    @Override
    public void onCountriesLoaded(List<CountryInfo> countries) {
        adapter.addCountries(countries);
        dialog.showDialog(adapter.getPositionForCountry(selectedCountry));
    }

    /**
     * Call to set country data structure
     */
    public void setCountry(Locale locale, String code) {
        final String name = locale.getDisplayName();
        // The call is ignored when the locale has no display name or the code is empty. A
        // non-numeric code makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
            selectedCountry = name;
            updateSelection(Integer.valueOf(code), locale);
        }
    }

    @Override
    public void onClick(View view) {
        // An empty adapter means countries were never loaded, so the dialog opens only once
        // loading completes.
        if (adapter.getCount() == 0) {
            loadCountries();
        } else {
            dialog.showDialog(adapter.getPositionForCountry(selectedCountry));
        }

        io.fabric.sdk.android.services.common.f.a(getContext(), this);
        notifyClickListener(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes an open dialog when the view leaves its window.
        if (dialog.isDialogShowing()) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Only records the caller's listener; notifyClickListener invokes it at the end of
        // onClick.
        this.clickListener = onClickListener;
    }

    /**
     * Replaces the dialog helper created in init.
     */
    void setDialogPopup(CountryDialog dialogPopup) {
        this.dialog = dialogPopup;
    }

    /**
     * Utility class to create dialog and handle click listener
     */
    public class CountryDialog implements DialogInterface.OnClickListener {
        private final CountryListAdapter countryAdapter;
        private AlertDialog alertDialog;

        CountryDialog(CountryListAdapter adapter) {
            countryAdapter = adapter;
        }

        public void dismissDialog() {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }

        public void showDialog(int selected) {
            if (countryAdapter != null) {
                // A new dialog is built on every call. Its checked row is always 0, and the scroll
                // target is applied separately below.
                alertDialog = new AlertDialog.Builder(CountryListSpinner.this.getContext())
                        .setSingleChoiceItems(countryAdapter, 0, this)
                        .create();
                alertDialog.setCanceledOnTouchOutside(true);
                final ListView listView = alertDialog.getListView();
                listView.setFastScrollEnabled(true);
                final int pos = selected;
                // The posted 10 ms delay runs setSelection after show() has been called, scrolling
                // the list to the requested row.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(pos);
                    }
                }, 10);
                alertDialog.show();
            }
        }

        public boolean isDialogShowing() {
            return alertDialog != null && alertDialog.isShowing();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            final CountryInfo data = countryAdapter.getItem(i);
            // Saving the display country makes the next opening scroll back to this row.
            // data.count is passed on as the dialing code.
            selectedCountry = data.locale.getDisplayCountry();
            updateSelection(data.count, data.locale);
            dismissDialog();
        }
    }
}
