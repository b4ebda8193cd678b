package com.fendezo.workbag.locale;

import java.util.Locale;

/**
 * The languages and regions the app has its own texts and settings for. nationCode is the region code the content
 * server uses.
 */
public enum CustomLocale {
    ENGLISH(Locale.US),
    KOREAN(Locale.KOREA),
    JAPANESE(Locale.JAPAN),
    CHINA(Locale.CHINA),
    TAIWAN(Locale.TAIWAN),
    HONGKONG(new Locale("zh", "HK")),
    THAILAND(new Locale("th", "TH")),
    INDONESIAN(new Locale("in", "ID")),
    HINDI(new Locale("hi", "IN")),
    INDIA(new Locale("en", "IN")),
    VIETNAMESE(new Locale("vi", "VN")),
    MALAY(new Locale("ms", "MY"));

    private final Locale locale;

    CustomLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getNationCode() {
        return locale.getCountry();
    }

    /**
     * The entry for the device locale: the one with the same language and country, else the first with the same
     * language, else ENGLISH.
     */
    public static CustomLocale current() {
        Locale device = Locale.getDefault();
        for (CustomLocale l : values()) {
            if (l.locale.getLanguage().equals(device.getLanguage()) && l.locale.getCountry().equals(device.getCountry())) {
                return l;
            }
        }
        for (CustomLocale l : values()) {
            if (l.locale.getLanguage().equals(device.getLanguage())) {
                return l;
            }
        }
        return ENGLISH;
    }

    public static CustomLocale getInstance() {
        return current();
    }
}
