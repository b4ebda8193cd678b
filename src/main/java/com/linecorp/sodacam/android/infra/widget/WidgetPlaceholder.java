/*
 * Empty package-private class with no members or behavior.
 */
package com.linecorp.sodacam.android.infra.widget;

class WidgetPlaceholder {
}
