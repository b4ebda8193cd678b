/*
 * Exposes kotlinx.serialization serializers through plain functions. Extensions on the companions
 * of the primitive and unsigned number types, String, Duration and Boolean return typed
 * serializers. The generic builders for arrays, maps, map entries, pairs and triples take element
 * serializers and return KSerializer<*>, so callers must cast the result to the concrete type they
 * need.
 */
package unnamed

import kotlin.time.Duration
import kotlinx.serialization.internal.MapEntrySerializer
import kotlinx.serialization.internal.PairSerializer
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.internal.a
import kotlinx.serialization.internal.b
import kotlinx.serialization.internal.e
import kotlinx.serialization.internal.j
import kotlinx.serialization.internal.k
import kotlinx.serialization.internal.l
import kotlinx.serialization.internal.n
import kotlinx.serialization.internal.q
import kotlinx.serialization.internal.r
import kotlinx.serialization.internal.s
import kotlinx.serialization.internal.t
import kotlinx.serialization.internal.u
import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass

fun Byte.Companion.byteSerializer(): KSerializer<Byte> = ByteSerializer

fun Char.Companion.charSerializer(): KSerializer<Char> = CharSerializer

fun Double.Companion.doubleSerializer(): KSerializer<Double> = DoubleSerializer

fun Float.Companion.floatSerializer(): KSerializer<Float> = FloatSerializer

fun Int.Companion.intSerializer(): KSerializer<Int> = IntSerializer

fun Long.Companion.longSerializer(): KSerializer<Long> = LongSerializer

fun Short.Companion.shortSerializer(): KSerializer<Short> = ShortSerializer

fun String.Companion.stringSerializer(): KSerializer<String> = StringSerializer

fun Duration.Companion.durationSerializer(): KSerializer<Duration> = DurationSerializer

/**
 * The KClass is passed along so that decoding can create an array of the element's runtime type
 * rather than Array<Any?>.
 */
fun arraySerializer(kClass: KClass<*>, elementSerializer: KSerializer<*>): KSerializer<*> =
    ReferenceArraySerializer(kClass, elementSerializer)

fun primitiveAArraySerializer(): KSerializer<*> = a.c

fun primitiveBArraySerializer(): KSerializer<*> = b.c

fun primitiveEArraySerializer(): KSerializer<*> = e.c

fun primitiveJArraySerializer(): KSerializer<*> = j.c

fun primitiveKArraySerializer(): KSerializer<*> = k.c

fun primitiveLArraySerializer(): KSerializer<*> = l.c

fun nullableSerializer(elementSerializer: KSerializer<*>): KSerializer<*> =
    ListSerializer(elementSerializer)

fun primitiveNArraySerializer(): KSerializer<*> = n.c

/**
 * Decoded maps come back as LinkedHashMap, which keeps the entry order read from the input.
 */
fun mapSerializer(keySerializer: KSerializer<*>, valueSerializer: KSerializer<*>): KSerializer<*> =
    LinkedHashMapSerializer(keySerializer, valueSerializer)

fun anySerializer(): KSerializer<*> = AnySerializer

/**
 * Serializes a single Map.Entry, as distinct from pairSerializer, which handles kotlin.Pair. Both
 * take the key serializer first.
 */
fun mapEntryPairSerializer(keySerializer: KSerializer<*>, valueSerializer: KSerializer<*>): KSerializer<*> =
    MapEntrySerializer(keySerializer, valueSerializer)

fun pairSerializer(keySerializer: KSerializer<*>, valueSerializer: KSerializer<*>): KSerializer<*> =
    PairSerializer(keySerializer, valueSerializer)

fun primitiveQArraySerializer(): KSerializer<*> = q.c

/**
 * The three serializers are applied to first, second and third, in that order.
 */
fun tripleSerializer(
    aSerializer: KSerializer<*>,
    bSerializer: KSerializer<*>,
    cSerializer: KSerializer<*>
): KSerializer<*> = TripleSerializer(aSerializer, bSerializer, cSerializer)

fun primitiveRArraySerializer(): KSerializer<*> = r.c

fun primitiveSArraySerializer(): KSerializer<*> = s.c

fun primitiveTArraySerializer(): KSerializer<*> = t.c

fun primitiveUArraySerializer(): KSerializer<*> = u.c

/**
 * Returns this serializer if its descriptor is already nullable, otherwise wraps it in a [NullableSerializer].
 */
fun KSerializer<*>.nullableOrSelfSerializer(): KSerializer<*> =
    if (this.descriptor.isNullable) this else NullableSerializer(this)

fun UByte.Companion.uByteSerializer(): KSerializer<UByte> = UByteSerializer

fun UInt.Companion.uIntSerializer(): KSerializer<UInt> = UIntSerializer

fun ULong.Companion.uLongSerializer(): KSerializer<ULong> = ULongSerializer

fun UShort.Companion.uShortSerializer(): KSerializer<UShort> = UShortSerializer

/**
 * Declared on Unit itself rather than on a companion, so it is called as Unit.unitSerializer().
 */
fun Unit.unitSerializer(): KSerializer<Unit> = UnitSerializer

fun Boolean.Companion.booleanSerializer(): KSerializer<Boolean> = BooleanSerializer
