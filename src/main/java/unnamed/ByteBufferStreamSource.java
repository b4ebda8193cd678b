/*
 * Loader whose obtain wraps the subclass's getBuffer result in a new ByteBufferReader on each
 * call.
 */
package unnamed;

import com.github.penfeizhou.animation.io.Reader;
import com.github.penfeizhou.animation.loader.Loader;

import java.nio.ByteBuffer;

public abstract class ByteBufferStreamSource implements Loader {

    public abstract ByteBuffer getBuffer();

    @Override
    public Reader obtain() {
        return new ByteBufferReader(getBuffer());
    }
}
