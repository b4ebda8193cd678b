/*
 * Names nine direction values: none, four sides and four diagonals.
 */
package com.peldatia.nb.common.camera.sticker;

public enum StickerConstants$DirectionType {
    none, west, north, east, south, north_west, north_east, south_west, south_east
}
