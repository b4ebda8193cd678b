/*
 * The two kinds of edit content; their order in EditState records which kind was chosen most
 * recently.
 */
package com.linecorp.sodacam.android.edit;

public enum EditContent {
    STYLE,
    FILTER_OR_MAKE_UP
}
