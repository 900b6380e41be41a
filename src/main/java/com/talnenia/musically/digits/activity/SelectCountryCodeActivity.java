/*
 * Lists countries with their dialing codes for the phone sign-in flow. loadCountries reads a raw
 * comma-separated resource on an IO thread and loads a flag bitmap for each row from assets. On
 * the main thread, populateList then inserts a header row before each new initial letter and
 * records where each header sits, so the side bar can jump to it. Tapping a country row posts
 * PlaybackEvent 11 with the dialing code and short name on AppEventBus and closes the screen,
 * while header rows ignore taps.
 */
package com.talnenia.musically.digits.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnenia.musically.digits.R;
import com.talnenia.musically.digits.domain.CountryCodeBean;
import com.talnenia.musically.digits.widget.HintSideBar;
import com.talnenia.musically.digits.widget.SideBar;
import com.talnenia.musically.musuikit.PinnedSectionListView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.FileHelper;
import app.media.AppGlobals;
import app.media.AppEventBus;
import app.media.BitmapDecoder;
import app.media.CountryCodeAdapter;
import app.media.MusLogger;
import app.media.PlaybackEvent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectCountryCodeActivity extends BaseDigitsVerifyActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private final static String TAG = SelectCountryCodeActivity.class.getSimpleName();

    private View backButton;//返回键
    private PinnedSectionListView countryList;
    private HintSideBar hintSideBar;

    private CountryCodeAdapter countryAdapter;


    /**
     * Filled by readCountryCodes on the worker thread and returned from it; populateList works on
     * that returned list.
     */
    private List<CountryCodeBean> countries = new ArrayList<CountryCodeBean>();
    /**
     * Rows in display order, headers included; the adapter shows this list and onItemClick indexes
     * into it by position.
     */
    private List<CountryCodeBean> sortedCountries;

    private AssetManager assets;
    /**
     * Maps an upper-case initial to the position of its header row in sortedCountries.
     */
    private Map<String, Integer> letterPositions;
    private Subscription loadSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_country_code);
        initViews();
        loadCountries();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before destruction keeps a late result from reaching populateList after
        // the views are gone.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initViews() {
        //返回键
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        countryList = (PinnedSectionListView) findViewById(R.id.country_list);
        countryList.setOnItemClickListener(this);

        hintSideBar = (HintSideBar) findViewById(R.id.hint_side_bar);
        hintSideBar.setOnChooseLetterChangedListener(this);
    }

    private void loadCountries() {
        // Set before the worker starts, because readCountryCodes opens the flag files through it.
        assets = getAssets();
        letterPositions = new HashMap<>();
        //在工作线程读取国家列表
        loadSubscription = Observable.create(new Observable.OnSubscribe<List<CountryCodeBean>>() {
            @Override
            public void call(Subscriber<? super List<CountryCodeBean>> subscriber) {
                List<CountryCodeBean> countries = null;
                countries = readCountryCodes();
                subscriber.onNext(countries);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<CountryCodeBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<CountryCodeBean> countryCodeBeen) {
                showCountries(countryCodeBeen);
            }

            public void showCountries(List<CountryCodeBean> countries) {
                populateList(countries);
            }
        });
    }

    /**
     * 读取国家
     */
    private List<CountryCodeBean> readCountryCodes() {

        InputStream inputStream = null;
        try {
            Resources resources = AppGlobals.getContext().getResources();
            // 加载raw资源下的country_code文件
            inputStream = resources.openRawResource(R.raw.country_code);
            //使用字节流读取inputstream字节
            InputStreamReader fin = new InputStreamReader(inputStream, "UTF-8");
            //在InputStreamReader上加Buff缓存
            BufferedReader _reader = new BufferedReader(fin);
            String line;
            while (null != (line = _reader.readLine())) {
                // Each line needs three fields: name, short name and dialing code. Example:
                // "Name,XY,12" yields the code "+12" and the flag file "xy.png".
                String[] split = line.split(",");
                CountryCodeBean country = new CountryCodeBean();
                country.setCountryName(split[0]);
                country.setCountryShortName(split[1]);
                country.setCountryCode("+" + split[2]);
                // Section 1 marks a selectable country; header rows use 0.
                country.setSection(1);
                String shortName = country.getCountryShortName().toLowerCase() + ".png";
                try {
                    InputStream flagStream = assets.open(shortName);
                    try {
                        country.setBitmap(BitmapDecoder.decodeStream(flagStream));
                    } finally {
                        flagStream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                countries.add(country);
            }
        } catch (IOException e) {
            e.printStackTrace();
            MusLogger.errorCaller(TAG, new Object[]{e.getMessage()});
        } finally {
            FileHelper.closeQuietly(inputStream);
        }

        return countries;
    }

    private void populateList(List<CountryCodeBean> descCountries) {
        sortedCountries = new ArrayList<>();
        String initial = "";
        CountryCodeBean countrySection;
        // The input must already be grouped by initial letter, since a header is added whenever
        // the initial differs from the previous row's. Example: Albania, Algeria and Belgium
        // become the A header, Albania, Algeria, the B header and Belgium, with A at 0 and B at 3.
        for (int i = 0; i < descCountries.size(); i++) {
            CountryCodeBean country = descCountries.get(i);
            if (!country.getCountryName().substring(0, 1).toUpperCase().equals(initial)) {
                countrySection = new CountryCodeBean();
                initial = country.getCountryName().substring(0, 1).toUpperCase();
                // Recorded before the header is added, so the current size is the header's own
                // index.
                letterPositions.put(initial, sortedCountries.size()); //保存小标题在listview中的位置

                countrySection.setCountryName(initial);
                countrySection.setCountryCode("");
                countrySection.setCountryShortName("");
                countrySection.setSection(0);
                countrySection.setBitmap(null);
                sortedCountries.add(countrySection);
            }

            sortedCountries.add(country);
        }

        countryAdapter = new CountryCodeAdapter(this, sortedCountries);
        countryList.setAdapter(countryAdapter);
    }

    @Override
    public void onClick(View v) {
        //返回
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public void onLetterChanged(String letter) {
        final Integer position = letterPositions.get(letter);
        if (position != null) {
            // Posted to the list so the selection runs on the list's message queue; letters with
            // no countries leave the list where it is.
            countryList.post(new Runnable() {
                @Override
                public void run() {
                    countryList.setSelection(position);
                }
            });
        }
    }

    @Override
    public void onLetterReleased() {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryCodeBean countryCodeData = sortedCountries.get(position);
        // Header rows have section 0 and are skipped, so tapping them does nothing.
        if (countryCodeData != null && countryCodeData.getSection() != 0) {
            //埋点
            createUserEvent("USER_CLICK", "PHONE_VERIFICATION_SELECT_COUNTRY").send();

            Intent it = new Intent();
            it.putExtra("select_country_code", countryCodeData.getCountryCode());
            it.putExtra("select_country_name", countryCodeData.getCountryShortName());
            // Code 11 carries the chosen dialing code, with its leading "+", and the short name to
            // listeners on AppEventBus.
            PlaybackEvent playbackEvent = new PlaybackEvent(11, -1);
            playbackEvent.setIntent(it);
            AppEventBus.getInstance().post(playbackEvent);
            finish();
        }
    }
}
