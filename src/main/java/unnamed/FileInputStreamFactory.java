/*
 * Glide FileOpener that opens files as FileInputStream, throwing FileNotFoundException when a file
 * cannot be opened. close casts its argument back to InputStream, so it expects only objects that
 * open returned.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class FileInputStreamFactory implements com.bumptech.glide.load.model.FileLoader.FileOpener {
    @Override
    public Object open(File source) throws FileNotFoundException {
        return new FileInputStream(source);
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void close(Object data) throws IOException {
        InputStream fis = (InputStream) data;
        fis.close();
    }
}
