/*
 * Property delegate that guards one value with the delegate's own monitor, so reads and writes
 * from different threads see the most recently assigned value.
 */
package com.naver.ads.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SynchronizedProperty<T>(defaultValue: T) : ReadWriteProperty<Any, T> {

    private var backingField: T = defaultValue

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return synchronized(this) {
            backingField
        }
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        synchronized(this) {
            backingField = value
        }
    }
}
