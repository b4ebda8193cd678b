/*
 * Reflection helpers that cast a KClass to the kotlin-reflect implementation to filter its members
 * and find its primary constructor, plus a plain supertypes walk. Both casting helpers throw
 * ClassCastException for a KClass of another implementation.
 */
package unnamed

import kotlin.reflect.jvm.internal.KClassImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.jvm.internal.q
import kotlin.reflect.KClass

fun KClass<*>.getNonExtensionFunctions(): Collection<Any> =
    (this as KClassImpl<*>).K().value.I().filter { it.isNotExtensionMemberFunction && it is PropertyAccessor }

fun KClass<*>.getPrimaryConstructor(): FunctionModifiers? =
    (this as KClassImpl<*>).J().find { ((it as KFunctionImpl).D() as ConstructorDescriptor).isPrimary }

fun KClass<*>.getSuperclasses(): List<KClass<*>> =
     supertypes.mapNotNull { (it.classifier as? KClass<*>) }

private val q<*>.isNotExtensionMemberFunction get() = !hasExtensionReceiver

private val q<*>.hasExtensionReceiver get() = this.D().extensionReceiverParameter != null
