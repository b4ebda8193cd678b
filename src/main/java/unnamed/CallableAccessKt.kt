/*
 * Reads and sets Java reflection accessibility for a callable described by DescriptorBase, by
 * looking up its backing field, getter, setter, method or constructor through ReflectMappings.
 * Both functions choose the lookups by subtype, and `when` takes the first branch that matches.
 * The read side is true only when every object it finds is accessible, and a lookup that finds
 * nothing counts as true. The write side applies one flag to the same objects. Unrecognised
 * subtypes throw UnsupportedOperationException in both functions.
 */
package unnamed

import java.lang.reflect.AccessibleObject

fun DescriptorBase.isCallableAccessible(): Boolean {
    return when (this) {
        is AnimatableValue -> {
            // Elvis binds tighter than &&, so each term is `(lookup?.isAccessible ?: true)`.
            // Evaluation stops at the first false, so later lookups are not made.
            ReflectMappings.fieldOf(this)?.isAccessible?:true &&
            ReflectMappings.getterOf(this)?.isAccessible?:true &&
            ReflectMappings.setterOf(this)?.isAccessible?:true
        }
        is KotlinProperty -> {
            ReflectMappings.fieldOf(this)?.isAccessible?:true &&
            ReflectMappings.getterOf(this)?.isAccessible ?:true
        }
        is KotlinProperty.PropertyGetter -> {
            // A getter or setter also checks the field of the property it belongs to, as well as
            // its own method.
            ReflectMappings.fieldOf(this.property())?.isAccessible ?:true &&
            ReflectMappings.methodOf(this)?.isAccessible?:true
        }
        is AnimatableValue.Setter -> {
            ReflectMappings.fieldOf(this.property())?.isAccessible?:true &&
            ReflectMappings.methodOf(this)?.isAccessible?:true
        }
        is FunctionModifiers -> {
            // The middle term only counts when C()'s member is an AccessibleObject; a member of
            // any other type is treated as accessible.
            ReflectMappings.methodOf(this)?.isAccessible?:true &&
            (CallableImpls.asCallableImpl(this)?.C()?.member as? AccessibleObject)?.isAccessible?:true &&
            ReflectMappings.constructorOf(this)?.isAccessible?:true
        }
        else -> throw UnsupportedOperationException("Unknown callable: $this ($javaClass)")
    }
}

/**
 * Unlike the read side there is no short-circuit: every lookup runs, and each null result is
 * silently skipped by `?.`.
 */
internal fun DescriptorBase.setCallableAccessible(accessible: Boolean) {
    when (this) {
        is AnimatableValue -> {
            ReflectMappings.fieldOf(this)?.isAccessible = accessible
            ReflectMappings.getterOf(this)?.isAccessible = accessible
            ReflectMappings.setterOf(this)?.isAccessible = accessible
        }
        is KotlinProperty -> {
            ReflectMappings.fieldOf(this)?.isAccessible = accessible
            ReflectMappings.getterOf(this)?.isAccessible = accessible
        }
        is KotlinProperty.PropertyGetter -> {
            ReflectMappings.fieldOf(this.property())?.isAccessible = accessible
            ReflectMappings.methodOf(this)?.isAccessible = accessible
        }
        is AnimatableValue.Setter -> {
            ReflectMappings.fieldOf(this.property())?.isAccessible = accessible
            ReflectMappings.methodOf(this)?.isAccessible = accessible
        }
        is FunctionModifiers -> {
            ReflectMappings.methodOf(this)?.isAccessible = accessible
            (CallableImpls.asCallableImpl(this)?.C()?.member as? AccessibleObject)?.isAccessible = accessible
            ReflectMappings.constructorOf(this)?.isAccessible = accessible
        }
        else -> throw UnsupportedOperationException("Unknown callable: $this ($javaClass)")
    }
}
