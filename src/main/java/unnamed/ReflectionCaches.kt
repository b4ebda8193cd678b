/*
 * Memoizes Kotlin reflection objects per Java class: KClassImpl, KPackageImpl and KotlinType.
 * createType sends types without arguments to one of two per-class caches chosen by nullability.
 * Types with arguments go to a per-class map keyed by the argument list and nullability. Every
 * type is created with the class returned by getKClass, so types of one class share a single
 * cached KClassImpl.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

import kotlin.reflect.KTypeProjection
import kotlin.reflect.jvm.internal.KClassImpl
import kotlin.reflect.jvm.internal.KPackageImpl

abstract class ReflectionCaches {
    companion object {
        private val kClassCache = LazyFactory.createLazy(::createKClassImpl)
        private val kPackageCache = LazyFactory.createLazy(::createKPackageImpl)

        private val nonNullTypeCache = LazyFactory.createLazy(::createNonNullType)
        private val nullableTypeCache = LazyFactory.createLazy(::createNullableType)
        /**
         * Per class this holds an empty map rather than a type; createParameterizedType fills it
         * on demand.
         */
        private val parameterizedTypeCache = LazyFactory.createLazy(::createTypeCache)

        /**
         * Differs from createNullableType only in the nullability flag passed to the factory.
         */
        internal fun createNonNullType(jClass: Class<*>): KotlinType {
            return KotlinTypeFactory.create(getKClass(jClass), emptyList(), false, emptyList())
        }
        internal fun createTypeCache(jClass: Class<*>): ConcurrentHashMap<Any, Any> {
            return ConcurrentHashMap()
        }
        internal fun createNullableType(jClass: Class<*>): KotlinType {
            return KotlinTypeFactory.create(getKClass(jClass), emptyList(), true, emptyList())
        }
        internal fun createKClassImpl(jClass: Class<*>): KClassImpl<*> {
            return KClassImpl(jClass)
        }
        internal fun createKPackageImpl(jClass: Class<*>): KPackageImpl {
            return KPackageImpl(jClass)
        }

        @JvmStatic
        fun createType(
            jClass: Class<*>,
            arguments: List<KTypeProjection>,
            isMarkedNullable: Boolean,
        ): KotlinType {
            // For example, a class with no arguments and isMarkedNullable true is served from
            // nullableTypeCache, while a class with one argument takes the parameterized path.
            if (arguments.isEmpty()) {
                return if (isMarkedNullable) {
                    nullableTypeCache.get(jClass)
                } else {
                    nonNullTypeCache.get(jClass)
                }
            }
            return createParameterizedType(jClass, arguments, isMarkedNullable)
        }

        /**
         * Returns the cached type of [jClass] with the given arguments, creating it on first use.
         */
        private fun createParameterizedType(
            jClass: Class<*>,
            arguments: List<KTypeProjection>,
            isMarkedNullable: Boolean,
        ): KotlinType {
            // The map is created untyped by createTypeCache, and this method is the only one here
            // that writes to it, always with Pair keys and KotlinType values.
            @Suppress("UNCHECKED_CAST")
            val types: ConcurrentHashMap<Pair<List<KTypeProjection>, Boolean>, KotlinType> =
                parameterizedTypeCache.get(jClass) as ConcurrentHashMap<Pair<List<KTypeProjection>, Boolean>, KotlinType>
            // Pair and List compare by content, so equal argument lists with the same nullability
            // hit the same entry.
            val key = arguments to isMarkedNullable
            // Under concurrent first use, the factory may run more than once for one key, but the
            // map keeps a single value for it.
            return types.getOrPut(key) {
                KotlinTypeFactory.create(getKClass(jClass), arguments, isMarkedNullable, emptyList())
            }
        }

        @JvmStatic
        fun getKClass(jClass: Class<*>): KClassImpl<*> {
            return kClassCache.get(jClass)
        }

        @JvmStatic
        fun getKPackage(jClass: Class<*>): DeclarationContainer {
            return kPackageCache.get(jClass) as DeclarationContainer
        }
    }
}
