/*
 * A settings screen for choosing the app language from a list. The list is Default followed by the
 * other languages in sorted order, and the save action shows only while the selection differs from
 * the stored language id. Saving stores the id and applies the new locale. It also notifies the
 * music service, sends the language code to the server, and replaces all open screens with a fresh
 * MainShowActivity.
 */
package com.talnenia.musically.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.adapter.LanguageListAdapter;
import com.talnenia.musically.common.config.Languages;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.media.RetrofitApiClient;
import app.media.AppPrefs;
import app.media.DiscoverNavigator;
import app.media.LanguageComparator;
import app.media.LocaleUtils;
import app.media.ServiceRegistry;
import app.media.UserDtoMapper;

import net.torberen.mus.dto.UserBasicDTO;

public class SwitchLanguageActivity extends BaseTitlebarFragmentActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.list_languages)
    ListView mListView;

    private List<Languages> languages = new ArrayList<Languages>();
    private LanguageListAdapter languageAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_language;
    }

    @Override
    protected void initComponents() {
        // Must run before setupLanguageList, which hands this list to the adapter.
        buildLanguageList();
        usesCustomTitleBar();
    }

    private void usesCustomTitleBar() {
        setupTitleBar();
        setupLanguageList();
        // Sets the first title-bar state from hasLanguageChanged.
        updateSaveState();
    }

    private void setupTitleBar() {
        setTitleBarButtons(R.string.setting_language, R.string.setting_save);
    }

    private void setupLanguageList() {
        languageAdapter = new LanguageListAdapter(this);
        languageAdapter.setItems(languages);

        mListView.setAdapter(languageAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void buildLanguageList() {

        List<Languages> languageList = new ArrayList<Languages>();

        languageList.add(Languages.JAPANESE);
        languageList.add(Languages.GERMAN);
        languageList.add(Languages.ENGLISH);
        languageList.add(Languages.SPANISH);
        languageList.add(Languages.FRENCH);
        languageList.add(Languages.DUTCH);
        languageList.add(Languages.PORTUGUESE_BRAZIL);
        languageList.add(Languages.RUSSIAN);
        languageList.add(Languages.KOREAN);
        languageList.add(Languages.ITALIAN);
        languageList.add(Languages.INDONESIAN);
        languageList.add(Languages.THAI);
        languageList.add(Languages.GREEK);
        languageList.add(Languages.HINDI);
        languageList.add(Languages.TRADITIONAL_CHINESE);
        languageList.add(Languages.SIMPLIFIED_CHINESE);
        languageList.add(Languages.POLISH);
        languageList.add(Languages.CZECH);
        languageList.add(Languages.UKRAINIAN);
        languageList.add(Languages.ROMANIAN);
        languageList.add(Languages.HUNGARIAN);
        languageList.add(Languages.VIETNAMESE);
        languageList.add(Languages.FILIPINO);
        languageList.add(Languages.TAMIL);
        languageList.add(Languages.TELUGU);


        // Only the explicit languages are sorted; DEFAULT is added afterward, so it always stays
        // first.
        Collections.sort(languageList, new LanguageComparator());

        languages.add(Languages.DEFAULT);
        languages.addAll(languageList);

    }

    /**
     * Does nothing while the selection matches the stored id. The server sync runs only when
     * applyLocale returns a locale, and the restart does not wait for it.
     */
    @Override
    public void onRightClicked() {

        if (hasLanguageChanged()) {
            Locale newLocale = applyLanguageSelection();
            if (newLocale != null) {
                syncLanguageToServer(newLocale);
            }
            showLeftAction();
            restartApp();
        }
    }

    /**
     * The id is saved before the locale is applied; the returned locale may be null.
     */
    private Locale applyLanguageSelection() {
        AppPrefs.getInstance().setLanguageId(languageAdapter.getSelectedId());
        Locale newLocale = LocaleUtils.applyLocale(languageAdapter.getSelectedId());
        ServiceRegistry.getMusicService().handleSwitchLanguage();
        return newLocale;
    }

    /**
     * Clears the activity stack, then starts MainShowActivity as the only screen.
     */
    private void restartApp() {
        DiscoverNavigator.refreshNavigate();
        MusicallyApplication.getInstance().clearActivityStack();
        Intent intent = new Intent(this, MainShowActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the language as Locale.toString, e.g. "pt_BR" for Portuguese (Brazil). The response is
     * ignored and errors are only logged.
     */
    private void syncLanguageToServer(Locale newLocale) {

        UserBasicDTO userBasicDTO = UserDtoMapper.toBasicDto();
        userBasicDTO.getUserSettingDTO().setLanguageCode(newLocale.toString());

        RetrofitApiClient.getInstance().create(APIService.class)
                .userEdit(userBasicDTO)
                .subscribe(new MusCommonSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onLanguageSynced((MusResponse) o);
                    }

                    public void onLanguageSynced(MusResponse musResponse) {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("SwitchLanguage", "userEdit error " + e);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selects by the item's id, not by its list position, then updates the save action.
        languageAdapter.setSelectedId(languageAdapter.getItem(position).getId());

        updateSaveState();
    }

    private void updateSaveState() {
        if (hasLanguageChanged()) {
            showRightAction();
        } else {
            showLeftAction();
        }
    }

    /**
     * True when the selection differs from the stored id; this decides whether saving does
     * anything.
     */
    private boolean hasLanguageChanged() {
        return AppPrefs.getInstance().getLanguageId() != languageAdapter.getSelectedId();
    }
}
