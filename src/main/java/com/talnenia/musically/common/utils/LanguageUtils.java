/*
 * Switches the app's resource locale to one of a fixed set of languages chosen by numeric id. The
 * id is matched against the supported set, and an id with no match changes nothing. Id 0 uses the
 * system default locale in place of the enum's own.
 */
package com.talnenia.musically.common.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.talnenia.musically.common.config.Languages;

import java.util.EnumSet;
import java.util.Locale;

public class LanguageUtils {
    private static EnumSet<Languages> supportedLanguages = EnumSet.of(Languages.DEFAULT,
            Languages.JAPANESE,
            Languages.GERMAN,
            Languages.ENGLISH,
            Languages.SPANISH,
            Languages.FRENCH,
            Languages.DUTCH,
            Languages.PORTUGUESE_BRAZIL,
            Languages.RUSSIAN,
            Languages.KOREAN,
            Languages.ITALIAN,
            Languages.INDONESIAN,
            Languages.HINDI,
            Languages.GREEK,
            Languages.THAI,
            Languages.SIMPLIFIED_CHINESE);


    public static void setLanguage(int id) {
        Locale locale = getLocaleById(id);
        if (locale != null) {
            // Id 0 still has to match a supported language for this branch to run; the locale
            // found for it is then replaced by Locale.getDefault().
            if (id == 0) {
                locale = Locale.getDefault();
            }
            Resources resources = ContextUtils.app().getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            // Setting configuration.locale alone has no effect; updateConfiguration applies the
            // changed configuration to these resources.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    private static Locale getLocaleById(int id) {
        Locale result = null;

        // EnumSet iterates in enum declaration order, so if two languages share an id, the one
        // declared first wins.
        for (Languages language : supportedLanguages) {
            if (language.getId() == id) {
                result = language.getLocale();
                break;
            }
        }

        return result;
    }
}
