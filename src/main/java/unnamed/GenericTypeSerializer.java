/*
 * Serializer contract that exposes child serializers and type-parameter serializers.
 * SerializersHelper returns a shared empty array for types without type parameters.
 */
package unnamed;

public interface GenericTypeSerializer extends DefaultProvider {

    public static abstract class SerializersHelper {
        public static DefaultProvider[] emptyTypeParametersSerializers(GenericTypeSerializer serializer) {
            return SerializerArrays.EMPTY;
        }
    }

    DefaultProvider[] childSerializers();

    DefaultProvider[] typeParametersSerializers();
}
