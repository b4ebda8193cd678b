/*
 * Reflection helpers on iz7 class references. They cast to kotlin-reflect's internal KClassImpl
 * and KFunctionImpl, so they work only with the full reflection implementation.
 */
package unnamed

import kotlin.reflect.jvm.internal.KCallableImpl
import kotlin.reflect.jvm.internal.KClassImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.KClass as iz7

/**
 * Keeps members with no extension receiver that are also wz7 instances.
 */
fun iz7<*>.getNonExtensionProperties() = (this as KClassImpl<*>).data().h().filter { it.isNotExtension && (it is wz7<*, *>) }

fun iz7<*>.getPrimaryConstructor() = (this as KClassImpl<*>).constructors.firstOrNull { ((it as KFunctionImpl).descriptor as ConstructorDescriptor).isPrimary }

fun iz7<*>.getSuperclasses() = supertypes.mapNotNull { it.classifier as? iz7<*> }

private val KCallableImpl<*>.isExtension: Boolean
    get() = descriptor.extensionReceiverParameter != null

private val KCallableImpl<*>.isNotExtension: Boolean
    get() = !isExtension
