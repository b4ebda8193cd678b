/*
 * Lists the sound modes of a sticker and parses a mode from its name.
 */
package com.linecorp.kale.android.camera.shooting.sticker

enum class SoundType {
    NULL,
    NORMAL,
    VOICE_CHANGE;


    fun isNull(): Boolean = this == NULL
    fun isNormal(): Boolean = this == NORMAL
    fun isChange(): Boolean = this == VOICE_CHANGE

    companion object {
        @JvmStatic
        fun of(name: String?): SoundType {
            // Both a null name and an unknown one fall back to NORMAL, never NULL. An unknown name
            // also prints its stack trace.
            return name?.let {
                try {
                    SoundType.valueOf(it)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    SoundType.NORMAL
                }
            } ?: SoundType.NORMAL
        }
    }
}
