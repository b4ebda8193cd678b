package com.linecorp.sodacam.android.infra.widget.rotatable;

/**
 * Marker for rotatable widgets and their helpers
 */
public interface Rotatable {}
