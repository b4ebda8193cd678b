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
import kotlin.reflect.TypesJVMKt
import kotlin.reflect.jvm.internal.KTypeImpl

// Kotlin reflection helpers

fun KTypeRef.getJavaType2(): Type {
    // This is an unchecked as-cast, so a receiver that is not a KTypeImpl throws
    // ClassCastException.
    val type = this as KTypeImpl
    return type.javaType ?: TypesJVMKt.f(this)
}

fun KPropertyRef.getBackingField(): Field? {
    val property = ReflectImplCasts.asPropertyImpl(this)
    return property?.u()
}

fun KParamRef.getConstructor(): Constructor<*>? {
    val param = ReflectImplCasts.asCallableImpl(this)
    return param?.j()?.let {
        it.member as? Constructor<*>
    }
}

fun KParamRef.getMethod(): Method? {
    val param = ReflectImplCasts.asCallableImpl(this)
    return param?.j()?.let {
        it.member as? Method
    }
}

fun KMutablePropertyRef.getSetterMethod(): Method? {
    return setter.getMethod()
}

fun KPropertyRef.getGetterMethod(): Method? {
    return getter.getMethod()
}
