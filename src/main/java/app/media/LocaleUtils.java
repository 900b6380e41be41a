/*
 * Applies a language id to resources in one of two ways, chosen by API level. Up to Android 7.1,
 * applyLocale rewrites the app-wide Resources configuration. On later versions, wrapContextLocale
 * reads the id from AppPrefs and returns a context built from a copied configuration. Both resolve
 * the id through findLocale against a fixed set of supported languages, and both change nothing
 * when the id is unknown.
 */
package app.media;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.talnenia.musically.common.config.Languages;

import java.util.EnumSet;
import java.util.Locale;

public class LocaleUtils {

  private static EnumSet<Languages> supportedLanguages = EnumSet.of(Languages.DEFAULT,
      Languages.JAPANESE, Languages.GERMAN, Languages.ENGLISH, Languages.SPANISH, Languages.FRENCH, Languages.DUTCH,
      Languages.PORTUGUESE_BRAZIL, Languages.RUSSIAN,  Languages.KOREAN, Languages.ITALIAN, Languages.INDONESIAN,
      Languages.HINDI, Languages.GREEK, Languages.THAI, Languages.SIMPLIFIED_CHINESE, Languages.TRADITIONAL_CHINESE,
      Languages.POLISH, Languages.CZECH, Languages.UKRAINIAN, Languages.ROMANIAN, Languages.HUNGARIAN, Languages.VIETNAMESE,
      Languages.TAMIL, Languages.TELUGU, Languages.PUNJABI, Languages.FILIPINO);

  /**
   * Returns the locale of the first supported entry whose id matches, or null if none does; the
   * loop follows the enum's declaration order.
   */
  private static Locale findLocale(int languageId) {
    for (Languages languages : supportedLanguages) {
      if (languages.getId() == languageId) {
        return languages.getLocale();
      }
    }

    return null;
  }

  public static Locale applyLocale(int languageId) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
      return null;
    }

    Locale myLocale = findLocale(languageId);

    if (null == myLocale) {
      return null;
    }

    // Id 0 still has to match a supported entry above before it is replaced with the device's
    // default locale.
    if (languageId == 0) {
      myLocale = Locale.getDefault();
    }

    Resources res = AppGlobals.getContext().getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    Configuration conf = res.getConfiguration();
    // updateConfiguration changes the shared Resources object, so every later lookup through it
    // uses the new locale.
    conf.locale = myLocale;
    res.updateConfiguration(conf, dm);

    return myLocale;
  }

  public static Context wrapContextLocale(Context context) {

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
      int languageId = AppPrefs.getInstance().getLanguageId();
      Locale myLocale = findLocale(languageId);

      if (null == myLocale) {
        return context;
      }

      if (languageId == 0) {
        myLocale = Locale.getDefault();
      }

      // Copies the configuration, so the resources of the context that was passed in keep their
      // current locale.
      Configuration res = new Configuration(context.getResources().getConfiguration());
      res.setLocale(myLocale);
      Context newContext = context.createConfigurationContext(res);
      return newContext;
    }

    return context;
  }
}
