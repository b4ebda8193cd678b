package com.fendezo.workbag.locale;

import java.util.Locale;

/**
 * The languages the app is localized in. getInstance and current give the one that matches the
 * default locale, by language and, for Chinese, by country; ENGLISH when none matches.
 */
public enum CustomLocale {
    ENGLISH(Locale.US),
    KOREAN(Locale.KOREA),
    JAPANESE(Locale.JAPAN),
    CHINA(Locale.CHINA),
    TAIWAN(Locale.TAIWAN),
    THAILAND(new Locale("th", "TH")),
    INDONESIAN(new Locale("in", "ID")),
    HINDI(new Locale("hi", "IN")),
    VIETNAMESE(new Locale("vi", "VN")),
    MALAY(new Locale("ms", "MY")),
    INDIA(new Locale("en", "IN")),
    HONGKONG(new Locale("zh", "HK")),
    ;

    public final Locale locale;

    CustomLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * The code that sticker data names a Chinese locale by (as in "zh_cn", "zh_tw"); null for the
     * other languages, which sticker data names by language.
     */
    public String getNationCode() {
        switch (this) {
            case CHINA:
                return "zh_cn";
            case TAIWAN:
                return "zh_tw";
            case HONGKONG:
                return "zh_hk";
            default:
                return null;
        }
    }

    /**
     * The language code that server and sticker data are keyed by: the nation code for Chinese, else the language.
     */
    public String getLanguageCodeForApi() {
        String nationCode = getNationCode();
        return nationCode != null ? nationCode : locale.getLanguage();
    }

    public static CustomLocale getInstance() {
        Locale current = Locale.getDefault();
        for (CustomLocale it : values()) {
            // Chinese is told apart by country: zh-TW gives TAIWAN, zh-HK gives HONGKONG, any other zh gives CHINA.
            if (it.locale.getLanguage().equals(current.getLanguage())
                    && (!"zh".equals(current.getLanguage()) || it == (Locale.TAIWAN.getCountry().equals(current.getCountry()) ? TAIWAN
                            : HONGKONG.locale.getCountry().equals(current.getCountry()) ? HONGKONG : CHINA))) {
                return it;
            }
        }
        return ENGLISH;
    }

    public static CustomLocale current() {
        return getInstance();
    }
}
