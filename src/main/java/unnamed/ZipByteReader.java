/*
 * Declares a read into a byte-array range that may throw a zip4j ZipException.
 */
package unnamed;

import net.lingala.zip4j.exception.ZipException;

public interface ZipByteReader {
    int read(byte[] buffer, int offset, int length) throws ZipException;
}
