/*
 * Declares an okio-style buffered byte source that is also a NIO ReadableByteChannel. It reads
 * bytes, shorts, ints and longs (with Le variants), decimal and hexadecimal numbers, strings, byte
 * strings and byte arrays. It can also search for bytes, compare ranges, select among options,
 * peek, and test or demand that bytes are buffered.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;

public interface BufferedSource extends okio.Source, ReadableByteChannel {
   String readString(Charset charset);

   ByteString readByteString();

   long readDecimalLong() throws EOFException;

   Buffer buffer();

   String readUtf8(long byteCount);

   String readUtf8();

   byte[] readByteArray(long byteCount) throws EOFException;

   /**
    * Unlike request, which answers with a boolean, this is declared to throw EOFException.
    */
   void require(long byteCount) throws EOFException;

   boolean exhausted();

   long readLongLe() throws EOFException;

   long readAll(Sink sink);

   long indexOf(ByteString bytes);

   int readIntLe() throws EOFException;

   long indexOfElement(ByteString targetBytes);

   boolean rangeEquals(long offset, ByteString bytes);

   InputStream inputStream();

   BufferedSource peek();

   Buffer getBuffer();

   byte readByte() throws EOFException;

   int readInt() throws EOFException;

   short readShort() throws EOFException;

   boolean request(long byteCount);

   void skip(long byteCount);

   short readShortLe() throws EOFException;

   long readHexadecimalUnsignedLong() throws EOFException;

   int select(okio.Options options);

   String readUtf8LineStrict(long limit) throws EOFException;

   ByteString readByteString(long byteCount) throws EOFException;

   byte[] readByteArray();
}
