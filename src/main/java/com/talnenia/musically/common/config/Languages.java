/*
 * Lists the selectable languages, each with a numeric id, a name in its own script and a Locale.
 */
package com.talnenia.musically.common.config;

import java.util.Locale;

public enum Languages {
    /**
     * Locale.getDefault() is read once, when the enum is first initialized, so later changes to
     * the default locale are not reflected here.
     */
    DEFAULT(0, "", Locale.getDefault()),
    JAPANESE(1, "日本語", Locale.JAPAN),
    GERMAN(2, "Deutsch", Locale.GERMANY),
    ENGLISH(3, "English", Locale.US),
    SPANISH(4, "Español", new Locale("es", "ES")),
    FRENCH(5, "Français", Locale.FRANCE),
    DUTCH(6, "Nederlands", new Locale("nl", "NL")),
    PORTUGUESE_BRAZIL(7, "Português(Brasil)", new Locale("pt", "BR")),
    RUSSIAN(8, "Русский", new Locale("ru", "RU")),
    KOREAN(9, "한국어", Locale.KOREA),
    ITALIAN(10, "Italiano", Locale.ITALIAN),
    INDONESIAN(11, "Bahasa Indonesia", new Locale("id", "ID")),
    THAI(12, "ภาษาไทย", new Locale("th", "TH")), /* Thai */
    HINDI(13, "हिन्दी", new Locale("hi", "IN")), /* Hindi */
    GREEK(14, "Ελληνικά", new Locale("el", "GR")),
    SIMPLIFIED_CHINESE(15, "简体中文", Locale.SIMPLIFIED_CHINESE),
    /**
     * Ids are not in declaration order: TRADITIONAL_CHINESE has ordinal 16 but id 22, and POLISH
     * has ordinal 17 but id 16. Store and compare getId(), not ordinal().
     */
    TRADITIONAL_CHINESE(22, "繁體中文", Locale.TRADITIONAL_CHINESE),
    POLISH(16, "Polska", new Locale("pl", "PL")),
    CZECH(17, "Česká republika", new Locale("cs", "CZ")),
    UKRAINIAN(18, "Україна", new Locale("uk", "UA")),
    ROMANIAN(19, "România", new Locale("ro", "RO")),
    HUNGARIAN(20, "Magyarország", new Locale("hu", "HU")),
    VIETNAMESE(21, "Việt Nam", new Locale("vi", "VN")),
    FILIPINO(23, "Filipino", new Locale("tl", "PH")),
    TAMIL(24, "Tamil", new Locale("ta", "TA")),
    TELUGU(25, "Telugu", new Locale("te", "TE")),
    PUNJABI(26, "Punjabi", new Locale("pa", "IN"));

    private int mId;
    private String mText;
    private Locale mLocale;

    private Languages(int id, String text, Locale locale) {
        mId = id;
        mText = text;
        mLocale = locale;
    }

    public int getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public Locale getLocale() {
        return mLocale;
    }
}
