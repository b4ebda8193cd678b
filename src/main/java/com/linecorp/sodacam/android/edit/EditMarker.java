package com.linecorp.sodacam.android.edit;

/**
 * Marker interface.
 */
public interface EditMarker {
}
