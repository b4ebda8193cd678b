/*
 * Reads up to readLimit bytes of an archive entry from the file's current position and passes each
 * chunk through the model's decrypter in place. All reads funnel into read(byte[],int,int), which
 * trims the request to what remains, keeps AES reads aligned to 16-byte blocks except for the
 * final one, and continues into the next split file when the current one runs short. When the
 * limit is reached, finishAuthentication reads the 10 stored authentication bytes that follow the
 * data and hands them to the AES decrypter. The file handle is replaced on split changes, and
 * close closes whichever handle is current.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class EncryptedEntryInputStream extends InputStream {

    private long length;
    private long position;
    private MA zipModel;
    private StreamReader decrypter;
    private boolean aesEnabled;
    private RandomAccessFile file;
    private int aesBlockPos;
    /**
     * Buffers one block for single-byte reads in AES mode. aesBlockPos is the next index to serve,
     * and count is the number of bytes the last bulk read returned, which can be under 16 for the
     * final block.
     */
    private byte[] aesBlock;
    private byte[] singleByte;
    private int count;

    public EncryptedEntryInputStream(RandomAccessFile file, long offset, long readLimit, MA model) {
        singleByte = new byte[1];
        aesBlock = new byte[16];
        aesBlockPos = 0;
        aesEnabled = false;
        count = -1;
        this.file = file;
        this.zipModel = model;
        decrypter = zipModel.getDecrypter();

        position = 0L;
        length = readLimit;
        // AES mode applies only when the entry header is encrypted with method code 99. It
        // switches read() to block buffering and enables the trailing authentication read.
        aesEnabled = (zipModel.getFileHeader().isEncrypted() && zipModel.getFileHeader().getEncryptionMethod() == 99);
    }

    public int available() {
        // Clamped because available returns an int: 3,000,000,000 bytes left reports 2147483647.
        long remaining = length - position;
        if (remaining > 2147483647L)
            return 2147483647;
        else
            return (int) remaining;
    }

    public void close() throws IOException {
        file.close();
    }

    public int read() throws IOException {
        // In AES mode the last block may still hold bytes; count is how many its refill read.
        if (position >= length && (!aesEnabled || aesBlockPos == 0 || aesBlockPos >= count))
            return -1;
        if (aesEnabled) {
            // A new block is fetched before the first byte and after all 16 are served.
            // read(aesBlock) asks for 16 bytes, which the alignment in the bulk read leaves whole
            // except at the end.
            if (aesBlockPos == 0 || aesBlockPos == 16) {
                if (read(aesBlock) == -1)
                    return -1;
                aesBlockPos = 0;
            }
            return aesBlock[aesBlockPos++] & 0xff;
        } else {
            // Single bytes also go through the bulk read, so split continuation and decryption
            // still apply.
            return read(singleByte, 0, 1) != -1 ? singleByte[0] & 0xff : -1;
        }
    }

    public long skip(long amount) throws IOException {
        if (amount < 0L)
            throw new IllegalArgumentException();
        // The amount is clamped to the remaining length and then consumed byte by byte through
        // read(), so skipped bytes still pass through the decrypter in order. The return value is
        // lower if the stream ends early.
        if (amount > length - position)
            amount = length - position;
        long skipped = 0L;
        while (skipped < amount && read() != -1)
            skipped++;
        return skipped;
    }

    protected void finishAuthentication() throws IOException {
        // Runs at most once per MAC: it does nothing unless AES mode is on with an AesDecrypter
        // that has no stored MAC yet, so repeated end-of-stream calls are no-ops.
        if (!aesEnabled || decrypter == null || !(decrypter instanceof AesDecrypter) || ((AesDecrypter) decrypter).getStoredMac() != null)
            return;
        byte authBytes[] = new byte[10];
        int readAuthLen = file.read(authBytes);
        // A short read with another split available continues in the next split file at the offset
        // where the first part stopped, for example 4 bytes here and then 6 there.
        if (readAuthLen != 10) {
            if (!zipModel.getSplitState().canReadNextSplit()) {
                throw new IOException("Error occured while reading stored AES authentication bytes");
            } else {
                file.close();
                file = zipModel.getNextSplitFile();
                if (readAuthLen < 0)
                    readAuthLen = 0;
                file.read(authBytes, readAuthLen, 10 - readAuthLen);
            }
        }
        ((AesDecrypter) zipModel.getDecrypter()).setStoredMac(authBytes);
    }

    public MA getZipModel() {
        return zipModel;
    }

    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(byte b[], int off, int len) throws IOException {
        // A zero remainder means the data is exhausted, so the trailer is consumed before -1 is
        // returned.
        if (len > length - position) {
            len = (int) (length - position);
            if (len == 0) {
                finishAuthentication();
                return -1;
            }
        }
        // Except for the chunk that reaches the limit, AES reads are rounded down to a multiple of
        // 16: a len of 100 with more data beyond becomes 96.
        if (zipModel.getDecrypter() instanceof AesDecrypter && position + len < length) {
            int rem = len % 16;
            if (rem != 0)
                len -= rem;
        }
        // A short read when another split exists closes this handle, opens the next one and fills
        // the rest of the buffer after the bytes already read, with -1 counted as 0.
        synchronized (file) {
            count = file.read(b, off, len);
            if (count < len && zipModel.getSplitState().canReadNextSplit()) {
                file.close();
                file = zipModel.getNextSplitFile();
                if (count < 0)
                    count = 0;
                int newCount = file.read(b, off + count, len - count);
                if (newCount > 0)
                    count += newCount;
            }
        }
        // Only bytes actually read are decrypted and added to position. A NeloException from the
        // decrypter is rethrown as an IOException carrying its message.
        if (count > 0) {
            if (decrypter != null)
                try {
                    decrypter.read(b, off, count);
                } catch (NeloException e) {
                    throw new IOException(e.getMessage());
                }
            position += count;
        }
        // Reaching the limit reads the authentication trailer at once, while the file pointer sits
        // right after the last data byte.
        if (position >= length)
            finishAuthentication();
        return count;
    }

}
