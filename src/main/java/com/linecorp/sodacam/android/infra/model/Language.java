/*
 * Lists the app's supported languages, each with a Locale and a lowercase code, and maps the
 * device's default locale onto them. getDefaultLocale lazily fills a lookup table that maps common
 * locales, including language-only forms, to entries. It then returns a locale built from the
 * matched entry's code and its locale's country, or the default locale itself when nothing
 * matches.
 */
package com.linecorp.sodacam.android.infra.model;

import java.util.HashMap;
import java.util.Locale;

public enum Language {

    ENGLISH(Locale.US, "EN", "en"),
    JAPANESE(Locale.JAPAN, "JA", "ja"),
    TAIWAN(Locale.TAIWAN, "ZH-Hant", "zh-hant"),
    CHINA(Locale.CHINA, "ZH-Hans", "zh-hans"),
    KOREAN(Locale.KOREA, "KR", "ko"),

    SPANISH(new Locale("es", "ES"), "ES", "es"),
    THAILAND(new Locale("th", "TH"), "TH", "th"),
    INDONESIAN(new Locale("in", "ID"), "ID", "in"),
    MALAY(new Locale("ms", "MY"), "MY", "ms"),
    VIETNAMESE(new Locale("vi", "VN"), "VN", "vi"),
    BRASILEIRO(new Locale("pt", "BR"), "pt-BR", "pt-br"),
    PORTUGUESE(new Locale("pt", "PT"), "pt-PT", "pt-pt"),
    HINDI(new Locale("hi", "IN"), "IN", "hi"),
    RUSSIAN(new Locale("ru", "RU"), "RU", "ru"),
    FRENCH(Locale.FRANCE, "FR", "fr"),
    ITALIANO(new Locale("it", "IT"), "it", "it"),
    DEUTSCH(new Locale("de", "DE"), "de", "de"),

    ;

    public final Locale locale;
    /**
     * Serves as the language part of the locale getDefaultLocale returns, so it can differ from
     * locale's own language, as with zh-hant.
     */
    public final String code;

    Language(Locale locale, String displayCode, String code) {
        this.locale = locale;
        this.code = code;
    }

    /**
     * Built on the first getDefaultLocale call and reused afterwards. Keys are compared with
     * Locale.equals, so a default locale carrying a script or variant finds no match.
     */
    private static HashMap<Locale, Language> localeMap;

    public static Locale getDefaultLocale() {
        if (null == localeMap) {
            localeMap = new HashMap<>();
            localeMap.put(Locale.JAPAN, JAPANESE);
            localeMap.put(Locale.JAPANESE, JAPANESE);
            localeMap.put(Locale.KOREA, KOREAN);
            localeMap.put(Locale.KOREAN, KOREAN);
            localeMap.put(Locale.CHINA, CHINA);
            localeMap.put(Locale.CHINESE, CHINA);
            localeMap.put(Locale.SIMPLIFIED_CHINESE, CHINA);
            localeMap.put(Locale.PRC, CHINA);
            localeMap.put(Locale.TAIWAN, TAIWAN);
            localeMap.put(Locale.TRADITIONAL_CHINESE, TAIWAN);
            localeMap.put(new Locale("th", "TH"), THAILAND);
            localeMap.put(new Locale("th", ""), THAILAND);
            localeMap.put(Locale.FRANCE, FRENCH);
            localeMap.put(Locale.FRENCH, FRENCH);


            localeMap.put(new Locale("es", "ES"), SPANISH);
            localeMap.put(new Locale("es", "US"), SPANISH);
            localeMap.put(new Locale("es", ""), SPANISH);

            localeMap.put(new Locale("in", "IN"), INDONESIAN);
            localeMap.put(new Locale("in", "ID"), INDONESIAN);
            localeMap.put(new Locale("in", ""), INDONESIAN);

            localeMap.put(new Locale("pt", "BR"), BRASILEIRO);
            // Bare pt maps to BRASILEIRO, not PORTUGUESE; only an exact pt_PT reaches PORTUGUESE.
            localeMap.put(new Locale("pt", ""), BRASILEIRO);

            localeMap.put(new Locale("hi", "IN"), HINDI);
            localeMap.put(new Locale("hi", "ID"), HINDI);
            localeMap.put(new Locale("hi", ""), HINDI);

            localeMap.put(new Locale("ru", "RU"), RUSSIAN);
            localeMap.put(new Locale("ru", ""), RUSSIAN);

            localeMap.put(new Locale("ms", "MY"), MALAY);
            localeMap.put(new Locale("ms", ""), MALAY);

            localeMap.put(new Locale("vi", "VN"), VIETNAMESE);
            localeMap.put(new Locale("vi", ""), VIETNAMESE);

            localeMap.put(new Locale("pt", "PT"), PORTUGUESE);

            localeMap.put(new Locale("it", "IT"), ITALIANO);
            localeMap.put(new Locale("it", ""), ITALIANO);

            localeMap.put(new Locale("de", "DE"), DEUTSCH);
            localeMap.put(new Locale("de", ""), DEUTSCH);
        }

        // ja alone maps to JAPANESE and yields language ja with country JP; zh_TW yields zh-hant
        // with TW; th alone yields th with TH.
        Locale locale = Locale.getDefault();
        Language language = localeMap.get(locale);
        if (null == language) {
            // Unlisted locales such as es_MX come back unchanged.
            return locale;
        }
        return new Locale(language.code, language.locale.getCountry());
    }
}
