/*
 * Turns reflection descriptors into callable objects bound to one declaration container. Function
 * descriptors become a KFunctionImpl. Property descriptors become a read-only or mutable property
 * object, chosen by whether the property is a var and by how many receivers it has. Other
 * descriptor kinds are left to the base visitor, and the Unit data argument is never read.
 */
package unnamed

import kotlin.reflect.jvm.internal.KCallableImpl
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.KMutableProperty0Impl
import kotlin.reflect.jvm.internal.KMutableProperty1Impl
import kotlin.reflect.jvm.internal.KMutableProperty2Impl
import kotlin.reflect.jvm.internal.KProperty0Impl
import kotlin.reflect.jvm.internal.KProperty1Impl
import kotlin.reflect.jvm.internal.KProperty2Impl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.DeclarationDescriptorVisitorEmptyBodies

/**
 * The container is passed unchanged into every object this visitor creates, so all results resolve
 * against the same declaration container.
 */
open class DescriptorAccessorVisitor(private val container: KDeclarationContainerImpl) : DeclarationDescriptorVisitorEmptyBodies<KCallableImpl<*>, Unit>() {

    override fun visitFunctionDescriptor(
        descriptor: FunctionDescriptor,
        data: Unit,
    ): KCallableImpl<*> = KFunctionImpl(container = container, descriptor = descriptor)

    /**
     * Example: a var declared as an extension inside a class has both a dispatch and an extension
     * receiver, so receiverCount is 2 and a KMutableProperty2Impl is returned. A top-level val has
     * neither receiver, gives 0, and yields a KProperty0Impl.
     */
    override fun visitPropertyDescriptor(
        descriptor: PropertyDescriptor,
        data: Unit,
    ): KCallableImpl<*> {
        // Number of receivers: dispatch and extension
        val receiverCount = (if (descriptor.dispatchReceiverParameter != null) 1 else 0) +
            (if (descriptor.extensionReceiverParameter != null) 1 else 0)
        if (descriptor.isVar) {
            when (receiverCount) {
                0 -> return KMutableProperty0Impl<Any?>(
                    container = container, descriptor = descriptor
                )
                1 -> return KMutableProperty1Impl<Any?, Any?>(
                    container = container, descriptor = descriptor
                )
                2 -> return KMutableProperty2Impl<Any?, Any?, Any?>(
                    container = container, descriptor = descriptor
                )
            }
        } else {
            when (receiverCount) {
                0 -> return KProperty0Impl<Any?>(container = container, descriptor = descriptor)
                1 -> return KProperty1Impl<Any?, Any?>(container = container, descriptor = descriptor)
                2 -> return KProperty2Impl<Any?, Any?, Any?>(container = container, descriptor = descriptor)
            }
        }
        // receiverCount is the sum of two terms that are each 0 or 1, so it always matches a when
        // branch above. This throw only gives the function a result on the path after the when
        // blocks.
        throw KotlinReflectionInternalError("Unsupported property: $descriptor")
    }
}
