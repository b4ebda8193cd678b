/*
 * A class with no state whose private constructor leaves INSTANCE as the one object this class
 * creates.
 */
package com.linecorp.sodacam.android.infra.model;

public final class InstanceHolder {

    public static final InstanceHolder INSTANCE = new InstanceHolder();

    private InstanceHolder() {
    }
}
