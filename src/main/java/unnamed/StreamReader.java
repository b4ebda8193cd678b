/*
 * Reads into data at off for len bytes, returning an int, or throws NeloException2.
 */
package unnamed;

public interface StreamReader {
    int read(byte[] data, int off, int len) throws NeloException2;
}
