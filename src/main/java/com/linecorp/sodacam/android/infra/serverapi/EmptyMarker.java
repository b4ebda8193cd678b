/*
 * Carries no members; ApiClient's constructor takes one and is always handed null.
 */
package com.linecorp.sodacam.android.infra.serverapi;

class EmptyMarker {
}
