/*
 * Nests an internal Command enum with the constants START, DRAW, STOP and CANCEL.
 */
package com.fendezo.baobab.video

class PhotoStickerVideoEditor {

    internal enum class Command {
        START, DRAW, STOP, CANCEL
    }
}
