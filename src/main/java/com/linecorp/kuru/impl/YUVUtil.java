package com.linecorp.kuru.impl;

import android.graphics.Bitmap;

public class YUVUtil {

    /**
     * 비트맵 -> 바이트 YUV420SP
     *
     * @param yuv420sp  게산된 바이트 배열
     * @param inputPixels  이미지에서 픽셀 배열
     * @param width : 이미지의 w
     * @param height : 이미지의 h
     */
    static void encodeYUV420SP(byte[] yuv420sp, int[] inputPixels, int width, int height) {
        // The Y plane fills the first width*height bytes. Interleaved V/U pairs follow it.
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (inputPixels[index] & 0xff0000) >> 16;
                G = (inputPixels[index] & 0xff00) >> 8;
                B = inputPixels[index] & 0xff;

                // Integer BT.601 limited-range conversion, and alpha is ignored. White
                // (255,255,255) gives Y=235 and U=V=128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is sampled from a single pixel per 2x2 block, with no averaging.
                if (isYuvPoint(i, j, index, width)) {
                    // NV21: V comes before U
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                ++index;
            }
        }
    }

    /**
     * Get Bitmap To NV21 Bytes
     *
     * @param inputWidth: Input bitmap의 w
     * @param inputHeight: Input bitmap의 h
     * @param scaled: input bitmap data
     * @return img : 계산된 YUV420SP값
     */
    public static byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        byte[] img;
        // Even sizes need width*height*3/2 bytes, so 640x480 gives 460800.
        if (inputWidth % 2 == 0 && inputHeight % 2 == 0)
            img = new byte[inputWidth * inputHeight * 3 / 2];
        else {
            int width = inputWidth;
            // Odd sizes round the height up to even and allocate extra room. 5x3 allocates 30
            // bytes, and the encoder writes 25 of them.
            int height = inputHeight % 2 == 0 ? inputHeight : (inputHeight + 1) / 2 * 2;
            img = new byte[width * height + width * height / 4 * 2 + (width * height % 4 + 1) / 2 * 2];
        }
        encodeYUV420SP(img, argb, inputWidth, inputHeight);
        return img;
    }

    private static boolean isYuvPoint(int xPos, int yPos, int index, int width) {
        //row, width가 짝수일경우에만 v먼저
        if (yPos % 2 != 0) return false;

        if (yPos == 0) {
            return xPos % 2 == 0;
        } else {
            if (width % 2 == 0) {
                return xPos % 2 == 0;
            } else {
                return (xPos + 1) % 2 == 0;
            }
        }
    }
}
