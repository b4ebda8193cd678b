/*
 * Reads the fixed fields of a 64-bit ELF file header through an ElfParser and hands out readers
 * for the structures it locates. The constructor fills fields inherited from ElfHeader from fixed
 * byte offsets. Each open method builds a new reader object that shares this parser and this
 * header.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfFileHeader extends ElfHeader {
    private final ElfParser reader;

    public ElfFileHeader(boolean bigEndian, ElfParser parser) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = parser;
        // One 8-byte buffer, ordered once by the file's endianness, is reused for every read. The
        // offsets follow the 64-bit ELF header layout, with eight-byte table offsets at 32 and 40
        // and two-byte fields from 54 to 62.
        ByteBuffer allocate = ByteBuffer.allocate(8);
        allocate.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        this.type = parser.readHalf(allocate, 16L);
        this.programHeaderOffset = parser.readLong(allocate, 32L);
        this.sectionHeaderOffset = parser.readLong(allocate, 40L);
        this.programHeaderEntrySize = parser.readHalf(allocate, 54L);
        this.programHeaderCount = parser.readHalf(allocate, 56L);
        this.sectionHeaderEntrySize = parser.readHalf(allocate, 58L);
        this.sectionHeaderCount = parser.readHalf(allocate, 60L);
        this.sectionNameIndex = parser.readHalf(allocate, 62L);
    }

    @Override // unnamed.ElfHeader
    public ElfDynamicEntry openSectionHeader(long offset, int index) throws IOException {
        return new SegmentReader(this.reader, this, offset, index);
    }

    @Override // unnamed.ElfHeader
    public MemoryStats openProgramHeader(long offset) throws IOException {
        return new ChunkRecord(this.reader, this, offset);
    }

    @Override // unnamed.ElfHeader
    public ElfSectionHeader openSymbolTable(int index) throws IOException {
        return new SectionHeaderReader(this.reader, this, index);
    }
}
