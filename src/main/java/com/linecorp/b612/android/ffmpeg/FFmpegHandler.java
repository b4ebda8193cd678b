/*
 * Java side of a native FFmpeg bridge for decoding, drawing into and encoding video frames. The
 * static block loads three native libraries through ReLinker and brackets the loads with profiler
 * logs, so SodaApplication's context and profiler must be set before this class is first used.
 * Resources on the native side, such as decoders, codecs, frames, packets, muxers and scaling
 * contexts, are passed to Java as long handles. The alloc and init methods return these handles,
 * and the draw, write, free and close methods take them back.
 */
package com.linecorp.b612.android.ffmpeg;

import android.graphics.Bitmap;

import com.linecorp.sodacam.android.SodaApplication;

import com.getkeepsafe.relinker.ReLinker;

public class FFmpegHandler
{
    static {
        // Because the profiler's stop only reads the time, the two logs share one start, and the
        // gap between their times covers the library loads.
        SodaApplication.profiler.tockWithDebug("FFmpegHandler.staticInit-#1" );

        // The C++ runtime library loads first, before the encoder and handler libraries.
        ReLinker.loadLibrary(SodaApplication.getContext(), "stlport_shared");
        ReLinker.loadLibrary(SodaApplication.getContext(), "ffmpegencoder");
        ReLinker.loadLibrary(SodaApplication.getContext(), "ffmpeghandler");

        SodaApplication.profiler.tockWithDebug("FFmpegHandler.staticInit-#2");
    }

    public native void ffmpegMain( String[] args );

    // 디코더 초기화
    public native long initDecoder( String pathName );
    // 디코더에서부터 Frame 받아오는함수
    public native long readFromDecoder( long decoderPointer );
    // 디코더 닫아주기
    public native long closeDecoder( long decoderPointer );

    // 인코더 초기화
    public native long initEncoder( int width, int height, int fps, int chunkCount );
    // bitrate 입력
    public native long initEncoderWithBitrate( int width, int height, int fps, int bitrate );

    /**
     * Flags such as isTransparent here and isDrawUAndV below are passed as int, not boolean.
     */
    public native long allocFrame( int frameWidth, int frameHeight,
        int bytesPerPixel, int isTransparent );
    // 레퍼런스 프레임에 인코딩하고자 하는 화면그리기
    public native void drawBitmap( long referenceFramePointer, int drawX, int drawY,
        Bitmap bitmap);
    public native void drawYAndMaybeDrawUV( long referenceFramePointer, int frameY, int frameWidth, int frameHeight, int isDrawUAndV, int gpuImageWidth, int gpuImageHeight );

    /**
     * Packet handles from this call are the pktPointer taken by writeCodec, writeFrameIntoMuxer
     * and freePkt.
     */
    public native long allocPkt();
    public native void freePkt( long pktPointer );
    public native void freeFrame( long frame );
    public native void freeFrameWithoutBuffer( long frame );
    public native long writeCodec( long codecPointer, long referenceFramePointer, long pktPointer);
    // 인코딩 자원 정리
    public native void closeCodec( long codecPointer );

    /**
     * gopSize is the group-of-pictures length, the distance between keyframes in the encoded
     * stream.
     */
    public native long allocMuxer( String pathName, long fpsRational , int gopSize);
    // 인코딩 자원 정리
    public native void closeAndFreeMuxer( long muxerPointer );
    // 뮤x에다가 Packet 저장
    public native void writeFrameIntoMuxer( long muxerPointer, long pktPointer );

    /**
     * These two take a file path rather than a decoder handle, so they can be called without
     * opening a decoder.
     */
    public native double getFps(String pathName);
    public native long getBitRate(String pathName);

    public native void copyFrame( long referenceFrame, long dstFrame, int frameWidth, int frameHeight );
    public native void freeSwsContext( long swsContext );
    public native long getFramePts( long framePointer );
    public native void updateFramePts( long framePointer, int counter );
    public native void drawFrameToFrame(long srcFramePointer, long dstFramePointer,
    int srcX, int srcY, int dstX, int dstY, int dstWidth, int dstHeight);

    public native void drawFrameToFrame_SectionType25_0(long srcFramePointer, long dstFramePointer,
            int srcX, int srcY, int dstX, int dstY, int dstWidth, int dstHeight, int factor1, int factor2, int factor3);

    public native void drawFrameToFrame_SectionType25_1(long srcFramePointer, long dstFramePointer,
                                                     int srcX, int srcY, int dstX, int dstY, int dstWidth, int dstHeight, int factor1, int factor2, int factor3);

    /**
     * The returned context converts RGBA to YUV420P at the given base size;
     * convertRGBAToYUV420PSwsContext takes it with two frame handles, and freeSwsContext releases
     * it.
     */
    public native long allocRGBAToYUV420PSwsContext(int baseWidth, int baseHeight );

    public native void convertRGBAToYUV420PSwsContext( long swsContext,
        long frontFrame, long referenceFrame, int baseWidth, int baseHeight );

    public native long allocFrameWithBuffer( int frameWidth, int frameHeight,
        int alignment, int bytesPerPixel, long bufferPointer );

    public native void frameToArgb( long argbFramePointer, long referenceFramePointer,
        int previewWidth, int previewHeight );

    /**
     * Here the target is a native address passed as long, while writeToImageFromArray takes a Java
     * byte array plus a pixel stride; both return an int.
     */
    public native int writeToImage( long array, long referenceFramePointer, int frameOffset,
            int arrayWidth, int drawX, int drawY );

    public native int writeToImageFromArray( long frame, byte[] imageBuffer, int pixelStride,
        int frameOffset, int arrayWidth, int drawX, int drawY );

}
