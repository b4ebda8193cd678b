package unnamed;

import com.github.penfeizhou.animation.io.Reader;

import java.nio.ByteBuffer;

public abstract class ByteBufferStreamSource implements DataSource {

    public abstract ByteBuffer getBuffer();

    @Override
    public Reader openReader() {
        // Each call opens a new reader over whatever getBuffer returns.
        return new ByteBufferReader(getBuffer());
    }
}
