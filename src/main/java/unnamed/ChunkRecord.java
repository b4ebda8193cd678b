/*
 * Reads one fixed-layout record from a method-trace file into the inherited MemoryStats fields.
 * The record's byte order comes from the file header.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChunkRecord extends MemoryStats {

  public ChunkRecord(RecordFileReader buffer, FileHeader method_trace_file_header, long record_size_from_the_header)
      throws IOException {
    // One 8-byte scratch buffer is reused for every read. Its byte order must be set before the
    // first read.
    ByteBuffer bb = ByteBuffer.allocate(8);
    bb.order(
        method_trace_file_header.bigEndian
            ? ByteOrder.BIG_ENDIAN
            : ByteOrder.LITTLE_ENDIAN);

    // The third argument is multiplied by recordSize, so it acts as a record index. For example,
    // recordsOffset 100, index 2 and recordSize 64 give 228.
    long record_offset =
        method_trace_file_header.recordsOffset + record_size_from_the_header * method_trace_file_header.recordSize;

    // The fields come from offsets 0, 8, 16 and 40 within the record. Bytes 24 to 39 are not read.
    totalBytes = buffer.readWord(bb, record_offset);
    freeBytes = buffer.readLong(bb, record_offset + 8);
    maxBytes = buffer.readLong(bb, record_offset + 16);
    peakBytes = buffer.readLong(bb, record_offset + 40);
  }
}
