/*
 * Kotlin callable reference to MemberDeserializer.loadFunction used as a two-argument function:
 * invoke casts its arguments to a deserializer and a protobuf function message, then delegates.
 * The single INSTANCE is shared, and getName, getOwner and getSignature describe the target for
 * reflection.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer;
import kotlin.jvm.functions.Function2;

final class LoadFunctionReference extends FunctionReferenceBase implements Function2 {
    public static final LoadFunctionReference INSTANCE = new LoadFunctionReference();

    @Override
    public Object invoke(Object o, Object o1) {
        MemberDeserializer memberDeserializer = (MemberDeserializer) o;
        ProtoBuf.Function function = (ProtoBuf.Function) o1;
        Intrinsics.g(memberDeserializer, "p1");
        Intrinsics.g(function, "p2");
        return memberDeserializer.loadFunction(function);
    }

    LoadFunctionReference() {
        // 2 is the arity: a receiver plus a single argument.
        super(2);
    }

    @Override
    public final String getName() {
        return "loadFunction";
    }

    @Override
    public final KotlinClassOwner getOwner() {
        return ReflectionFactoryProvider.getClassBinding(MemberDeserializer.class);
    }

    @Override
    public final String getSignature() {
        // JVM descriptor: one ProtoBuf$Function parameter, returning a SimpleFunctionDescriptor.
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;";
    }
}
