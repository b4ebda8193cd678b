/*
 * Reads Opus audio carried in an Ogg stream. r tests a packet for the fixed eight-byte signature,
 * and s works out a packet's duration from its TOC byte. On the first call, a turns the header
 * packet into the stream's audio format; on later calls it accepts a packet only when its first
 * int equals aay. The aaA flag records that the header has been handled, and D with reset true
 * clears it so the next packet is read as a header again.
 */
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class OpusReader extends StreamReader {
   private static final byte[] aaz = new byte[]{(byte)79, (byte)112, (byte)117, (byte)115, (byte)72, (byte)101, (byte)97, (byte)100};
   private static final int aay = Util.ch("Opus");
   private boolean aaA;

   public static boolean r(ParsableByteArray array) {
      // With fewer readable bytes than the signature length the packet cannot match, so nothing is
      // read.
      if(array.uG() < aaz.length) {
         return false;
      } else {
         byte[] header = new byte[aaz.length];
         array.o(header, 0, header.length);
         return Arrays.equals(header, aaz);
      }
   }

   protected final void D(boolean reset) {
      super.D(reset);
      if(reset) {
         this.aaA = false;
      }

   }

   protected final long s(ParsableByteArray packet) {
      byte[] data = packet.data;
      int bits = data[0];
      // frame count from the TOC byte's code bits
      int frameCount;
      if((bits & 3) == 0) {
         frameCount = 1;
      } else if((bits & 3) != 1 && (data[0] & 3) != 2) {
         frameCount = (data[1] & 63);
      } else {
         frameCount = 2;
      }

      // frame duration from the TOC byte's config bits
      bits = data[0] >> 3 & 3;
      long frameDuration;
      // Config 16 to 31 gives 2500 shifted by the low bits, so config 19 gives 2500 << 3 = 20000
      // µs; config 12 to 15 gives 10000 or 20000; below 12, low bits of 3 give 60000.
      if((data[0] >> 3 & 31) >= 16) {
         frameDuration = 2500L << bits;
      } else if((data[0] >> 3 & 31) >= 12) {
         frameDuration = 10000L << (bits & 1);
      } else if(bits == 3) {
         frameDuration = 60000L;
      } else {
         frameDuration = 10000L << bits;
      }

      // Two 20000 µs frames give 40000 here, which is passed to Y.
      return Y(frameDuration * (long)frameCount);
   }

   protected final boolean a(ParsableByteArray packet, long position, com.google.android.exoplayer2.extractor.ogg.StreamReader.SetupData setupData) throws IOException, InterruptedException {
      if(!this.aaA) {
         byte[] header = Arrays.copyOf(packet.data, packet.limit());
         int channelCount = header[9] & 255;
         // Pre-skip is little-endian in bytes 10 and 11, so bytes 0x38 and 0x01 give 312 samples.
         int preSkip = (header[11] & 255) << 8 | header[10] & 255;
         ArrayList initializationData = new ArrayList(3);
         initializationData.add(header);
         a(initializationData, preSkip);
         // 3840 samples become 3840 * 1000000000 / 48000 = 80000000 ns.
         a(initializationData, 3840);
         setupData.Le = Format.a(null, "audio/opus", null, -1, -1, channelCount, 48000, initializationData, null, 0, null);
         this.aaA = true;
         return true;
      } else {
         boolean isOpus;
         if(packet.readInt() == aay) {
            isOpus = true;
         } else {
            isOpus = false;
         }

         // Rewinds the packet so the caller reads it again from the first byte.
         packet.setPosition(0);
         return isOpus;
      }
   }

   // appends the sample count at 48 kHz as nanoseconds in native byte order
   private static void a(List list, int samples) {
      // The multiply is done in long before the divide, so 312 samples give exactly 6500000
      // without overflow or early truncation.
      list.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong((long)samples * 1000000000L / 48000L).array());
   }
}
