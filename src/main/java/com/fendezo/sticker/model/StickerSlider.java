/*
 * Holds a slider's settings (type, icons and per-country default values) and picks the default
 * that applies to the current region. getCurrentLocaleMap keeps only entries whose mode resolves
 * to EDIT or ALL and orders EDIT before ALL. It then walks the country codes from StickerSliderKey
 * and returns the first entry matching the earliest country that has a match.
 * getLocaleDefaultValues turns that choice into a number, falling back to 0.
 */
package com.fendezo.sticker.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;

public class StickerSlider {
    private int defaultValue;
    private List<DefaultValue> defaultValues = new ArrayList<>();
    private String type;
    private List<Icon> icon;

    public @Nullable
    DefaultValue getCurrentLocaleMap() {
        if (defaultValues == null) {
            return null;
        }

        // The list's order doubles as priority: index 0 (EDIT) sorts ahead of index 1 (ALL), and
        // CAMERA entries are filtered out entirely.
        final List<DefaultValueMode> modeList = Arrays.asList(DefaultValueMode.EDIT, DefaultValueMode.ALL);
        List<DefaultValue> collect = defaultValues.stream()
                .filter(defaultValue ->
                        CollectionsKt.contains(modeList, DefaultValueMode.findMode(DefaultValue.getMode2(defaultValue))))
                .sorted((default1, default2) -> {
                    final int index1 = modeList.indexOf(DefaultValueMode.findMode(DefaultValue.getMode2(default1)));
                    final int index2 = modeList.indexOf(DefaultValueMode.findMode(DefaultValue.getMode2(default2)));

                    // Sorting an ordered stream is stable, so entries with the same mode keep
                    // their original order.
                    return index1 - index2;
                })
                .collect(Collectors.toList());

        // The country loop is outer, so country order outranks mode: with countries JP then US, an
        // ALL entry for JP beats an EDIT entry for US.
        for (final String country : StickerSliderKey.getStickerSliderCountry()) {
            for (DefaultValue defaultValue : collect) {
                final String countryCode = DefaultValue.getCountry2(defaultValue);
                // Matches exactly or by substring, ignoring case, so country "us" also matches an
                // entry listing "US,CA"; an entry with a null country throws here.
                if (countryCode.equalsIgnoreCase(country) || countryCode.toLowerCase().contains(country.toLowerCase())) {
                    return defaultValue;
                }
            }
        }

        return null;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public List<DefaultValue> getDefaultValues() {
        return defaultValues;
    }

    public List<Icon> getIcon() {
        return icon;
    }

    /**
     * Widens the chosen Integer to long; no match, or a null value whose unboxing throws and is
     * caught, gives 0.
     */
    public long getLocaleDefaultValues() {
        DefaultValue defaultValue = getCurrentLocaleMap();
        if (defaultValue != null) {
            try {
                return DefaultValue.getDefaultValue2(defaultValue);
            } catch (Throwable th) {
                // ignore
            }
        }
        return 0L;
    }

    public String getType() {
        return type;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDefaultValues(List<DefaultValue> defaultValues) {
        this.defaultValues = defaultValues;
    }

    public void setIcon(List<Icon> icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    enum DefaultValueMode {
        CAMERA("CAMERA"),
        EDIT("EDIT"),
        ALL("ALL")
        ;

        /**
         * Case-insensitive lookup; null or unrecognised text resolves to ALL, so entries without a
         * mode still pass the EDIT/ALL filter.
         */
        public static DefaultValueMode findMode(String value) {
            for (DefaultValueMode mode : DefaultValueMode.values()) {
                if (mode.value.equalsIgnoreCase(value)) {
                    return mode;
                }
            }

            return DefaultValueMode.ALL;
        }

        public String value;

        DefaultValueMode(String value) {
            this.value = value;
        }

        public boolean isEdit() {
            return this == EDIT;
        }

        public boolean isAll() {
            return this == ALL;
        }
    }

    public static class Icon {
        private String id;
        private String value;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class DefaultValue {
        private Integer defaultValue;
        private String country;
        private String mode;

        public String getCountry() {
            return country;
        }

        public Integer getDefaultValue() {
            return defaultValue;
        }

        public String getMode() {
            return mode;
        }

        /**
         * Static readers used by the outer class's stream lambdas; they return the raw fields,
         * which may be null.
         */
        static Integer getDefaultValue2(DefaultValue defaultValue) {
            return defaultValue.defaultValue;
        }

        static String getCountry2(DefaultValue defaultValue) {
            return defaultValue.country;
        }

        static String getMode2(DefaultValue defaultValue) {
            return defaultValue.mode;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDefaultValue(Integer defaultValue) {
            this.defaultValue = defaultValue;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }
}
