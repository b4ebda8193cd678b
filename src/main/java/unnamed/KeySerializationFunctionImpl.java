/*
 * Empty final class implementing Tink's KeySerializer.KeySerializationFunction, adding no members.
 */
package unnamed;

import com.google.crypto.tink.internal.KeySerializer;

public final class KeySerializationFunctionImpl implements KeySerializer.KeySerializationFunction {
}
