/*
 * Singleton function that turns a ParameterizedType into a lazy sequence over its actual type
 * arguments, in declaration order. Any other input fails the cast with ClassCastException.
 */
package unnamed;

import kotlin.collections.ArraysKt;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class TypeArgumentsMapper extends Lambda implements Function1 {
    public static final TypeArgumentsMapper INSTANCE = new TypeArgumentsMapper();

    TypeArgumentsMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        Type[] args = ((ParameterizedType) value).getActualTypeArguments();
        // Throws if getActualTypeArguments returned null, naming that expression in the message.
        Intrinsics.checkNotNullExpressionValue(args, "it.actualTypeArguments");
        return ArraysKt.asSequence(args);
    }
}
