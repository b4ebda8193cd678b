/*
 * Converts loaded byte arrays to ByteBuffers by wrapping them, so the buffer shares the array
 * instead of copying it; getDataClass reports ByteBuffer.
 */
package unnamed;

import java.nio.ByteBuffer;

class ByteBufferConverter implements ByteArrayLoader.ByteConverter {

    ByteBufferConverter(ByteArrayLoader.ByteBufferFactory factory) {
    }

    @Override
    public Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    @Override
    public Object convert(byte[] model) {
        return ByteBuffer.wrap(model);
    }
}
