/*
 * Maps a stored ordinal back to a menu origin and returns NONE for null or out-of-range input, so
 * 1 gives RECOMMEND while 2 or -1 give NONE.
 */
package com.fendezo.baobab.editor.image.layer

enum class EditMenuFrom {
    NONE, RECOMMEND;

    companion object {
        @JvmStatic
        fun byOrdinal(integer: Int?): EditMenuFrom {
            return if (integer == null || !(0 until values().size).contains(integer)) {
                NONE
            } else {
                values()[integer]
            }
        }
    }
}
