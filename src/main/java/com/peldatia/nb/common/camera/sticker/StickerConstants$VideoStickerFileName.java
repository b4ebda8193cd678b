/*
 * Fixed file names for the parts of a video sticker: video, audio, metadata, alpha data and an
 * alpha texture named "mask".
 */
package com.peldatia.nb.common.camera.sticker;

public enum StickerConstants$VideoStickerFileName {
    VIDEO("video.mp4"), AUDIO("audio.mp4"), META("video.vfd"), ALPHA_DATA("video.vfa"), ALPHA_TEXTURE("mask");

    public String fileName;

    StickerConstants$VideoStickerFileName(String fileName) {
        this.fileName = fileName;
    }
}
