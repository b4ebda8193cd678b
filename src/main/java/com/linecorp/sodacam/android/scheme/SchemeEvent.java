package com.linecorp.sodacam.android.scheme;

/**
 * The camera panel a scheme asks to open. Listeners dispatch on the declaration order: the filter
 * tab, the makeup tab, the beauty list, the style list.
 */
public enum SchemeEvent {
    FILTER,
    MAKEUP,
    BEAUTY,
    STYLE
}
