package com.fendezo.viewcomponent.xml.picker.wheel

import unnamed.Logger

public enum class VCWheelTextAlignment {
    Start,
    Center,
    End;

    public companion object{
        private const val TAG = "VCWheelPicker"

        // Falls back to Center when the ordinal is out of range.
        public fun fromOrdinal(ordinal: Int): VCWheelTextAlignment {
            // An ordinal such as -1 or 3 throws inside runCatching, is logged, then yields Center.
            return entries.runCatching { this[ordinal] }.onFailure { 
                Logger.d(TAG, "VCWheelTextAlignment of $ordinal - 잘못된 ordinal 값", it)
            }.getOrDefault(Center)
        }
    }
}
