/*
 * Extension helpers that turn Kotlin reflection references into Java reflection objects by
 * reaching kotlin-reflect's internal implementation classes, which the file-level suppression
 * makes visible. Lookups pass nulls through. getConstructor and getMethod return null when the
 * member is the other kind.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.reflect.jvm.javaType
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.asKCallableImpl
import kotlin.reflect.jvm.internal.asKPropertyImpl
import kotlin.reflect.KFunction as KParamRef
import kotlin.reflect.KMutableProperty as KMutablePropertyRef
import kotlin.reflect.KProperty as KPropertyRef
import kotlin.reflect.KType as KTypeRef

// Kotlin reflection helpers

fun KTypeRef.getJavaType2(): Type {
    // This is an unchecked as-cast, so a receiver that is not a KTypeImpl throws
    // ClassCastException.
    val type = this as KTypeImpl
    return type.javaType ?: (this as KTypeRef).javaType
}

fun KPropertyRef<*>.getBackingField(): Field? {
    val property = asKPropertyImpl()
    return property?.javaField
}

fun KParamRef<*>.getConstructor(): Constructor<*>? {
    val param = asKCallableImpl()
    return param?.caller?.let {
        it.member as? Constructor<*>
    }
}

fun KParamRef<*>.getMethod(): Method? {
    val param = asKCallableImpl()
    return param?.caller?.let {
        it.member as? Method
    }
}

fun KMutablePropertyRef<*>.getSetterMethod(): Method? {
    return setter.getMethod()
}

fun KPropertyRef<*>.getGetterMethod(): Method? {
    return getter.getMethod()
}
