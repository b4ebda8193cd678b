/*
 * Where a filter selection came from; notifySelectionChanged picks analytics events by it.
 */
package com.linecorp.sodacam.android.filter.adapter.model

enum class FilterSelectFrom  {
    AUTO, SWIPE, CLICK, SCHEME
}
