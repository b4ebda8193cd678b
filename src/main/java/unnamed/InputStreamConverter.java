package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The stream side of ByteArrayLoader, beside ByteBufferConverter: each convert opens a new stream
 * over the same array.
 */
class InputStreamConverter implements ByteArrayLoader.ByteConverter {

    InputStreamConverter(ByteArrayLoader.ByteArrayStreamFactory factory) {
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public Object convert(byte[] model) {
        return new ByteArrayInputStream(model);
    }
}
