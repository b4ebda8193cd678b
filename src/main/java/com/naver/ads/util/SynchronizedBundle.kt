/*
 * Wraps a private Bundle so that several threads can share one set of key-value data, because
 * every getter, putter, reset and copy is synchronized on the SynchronizedBundle instance. Callers
 * only read and write through these methods, and can take a snapshot with toBundle.
 */
package com.naver.ads.util

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

class SynchronizedBundle {

    /**
     * This Bundle is never returned directly, so all access to it stays under this object's lock.
     */
    private val bundle: Bundle = Bundle()

    @Synchronized
    fun getString(key: String): String? = bundle.getString(key)

    /**
     * Bundle returns defaultValue when the key is absent or holds a value of another type, and the
     * other primitive getters behave the same way.
     */
    @JvmOverloads
    @Synchronized
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return bundle.getBoolean(key, defaultValue)
    }

    @JvmOverloads
    @Synchronized
    fun getInteger(key: String, defaultValue: Int = 0): Int = bundle.getInt(key, defaultValue)

    @JvmOverloads
    @Synchronized
    fun getLong(key: String, defaultValue: Long = 0L): Long = bundle.getLong(key, defaultValue)

    /**
     * Bundle also returns defaultValue when the key is explicitly mapped to null.
     */
    @Synchronized
    fun getString(key: String, defaultValue: String): String? = bundle.getString(key, defaultValue)

    @Suppress("DEPRECATION")
    @Synchronized
    fun <T : Parcelable> getParcelable(key: String): T? = bundle.getParcelable(key)

    @Suppress("DEPRECATION")
    @Synchronized
    fun getSerializable(key: String): Serializable? = bundle.getSerializable(key)

    @Synchronized
    fun getStringArray(key: String): Array<String>? = bundle.getStringArray(key)

    @Synchronized
    fun getStringArrayList(key: String): java.util.ArrayList<String>? = bundle.getStringArrayList(key)

    @Synchronized
    fun putBoolean(key: String, value: Boolean) {
        bundle.putBoolean(key, value)
    }

    @Synchronized
    fun putInteger(key: String, value: Int) {
        bundle.putInt(key, value)
    }

    @Synchronized
    fun putLong(key: String, value: Long) {
        bundle.putLong(key, value)
    }

    @Synchronized
    fun putParcelable(key: String, value: Parcelable?) {
        bundle.putParcelable(key, value)
    }

    @Synchronized
    fun putSerializable(key: String, value: Serializable?) {
        bundle.putSerializable(key, value)
    }

    @Synchronized
    fun putString(key: String, value: String?) {
        bundle.putString(key, value)
    }

    @Synchronized
    fun putStringArray(key: String, value: Array<String>?) {
        bundle.putStringArray(key, value)
    }

    @Synchronized
    fun putStringArrayList(key: String, list: java.util.ArrayList<String>?) {
        bundle.putStringArrayList(key, list)
    }

    @Synchronized
    fun reset(bundle: Bundle) {
        // Clearing first means keys missing from the given bundle do not survive. Both steps run
        // under one lock, so no reader sees a half-replaced state.
        this.bundle.clear()
        this.bundle.putAll(bundle)
    }

    /**
     * Returns a new Bundle that callers can change without touching the shared state. The copy is
     * shallow, so stored arrays, lists and parcelables are the same objects.
     */
    @Synchronized
    fun toBundle(): Bundle = Bundle(bundle)
}
