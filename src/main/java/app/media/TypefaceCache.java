/*
 * Lazily loads the regular and medium Roboto font files from the assets fonts folder and caches
 * them on a singleton. Each font is loaded once, on its first request. The Lazy getters run the
 * same code as their plain counterparts, and the italic typeface always comes from the system
 * default.
 */
package app.media;

import android.graphics.Typeface;

public class TypefaceCache {

  /**
   * volatile lets the double-checked creation in getInstance publish a complete instance.
   */
  private static volatile TypefaceCache instance = null;

  private Typeface regularTypeface;

  private Typeface mediumTypeface;

  public static TypefaceCache getInstance() {
    if (instance == null) {
      synchronized (TypefaceCache.class) {
        if (instance == null) {
          instance = new TypefaceCache();
        }
      }
    }
    return instance;
  }

  public Typeface getRegularTypeface() {
    if (null == regularTypeface) {
      regularTypeface = loadTypeface("Roboto-Regular.ttf");
    }

    return regularTypeface == null ? Typeface.defaultFromStyle(Typeface.NORMAL) : regularTypeface;
  }

  public Typeface getMediumTypeface() {
    if (null == mediumTypeface) {
      mediumTypeface = loadTypeface("Roboto-Medium.ttf");
    }

    return mediumTypeface == null ? Typeface.defaultFromStyle(Typeface.BOLD) : mediumTypeface;
  }

  public Typeface getRegularTypefaceLazy() {
    if (null == regularTypeface) {
      regularTypeface = loadTypeface("Roboto-Regular.ttf");
    }

    return regularTypeface == null ? Typeface.defaultFromStyle(Typeface.NORMAL) : regularTypeface;
  }

  public Typeface getItalicTypeface() {
    return Typeface.defaultFromStyle(Typeface.ITALIC);
  }

  public Typeface getMediumTypefaceLazy() {
    if (null == mediumTypeface) {
      mediumTypeface = loadTypeface("Roboto-Medium.ttf");
    }

    return mediumTypeface == null ? Typeface.defaultFromStyle(Typeface.BOLD) : mediumTypeface;
  }

  private Typeface loadTypeface(String fontFile) {
    Typeface tf = null;
    try {
      tf = Typeface.createFromAsset(AppGlobals.getContext().getAssets(), "fonts/" + fontFile);
    } catch (Exception e) {
      // A failed load returns the default normal typeface, which is then cached. A missing medium
      // font therefore gives normal weight rather than the BOLD fallback in getMediumTypeface.
      tf = Typeface.defaultFromStyle(Typeface.NORMAL);
    }
    return tf;
  }
}
