package com.linecorp.sodacam.android.toneup.model

enum class AiRemove(val keyName: String) {
    ON("ON"),
    OFF("OFF");
    
    companion object {
        /**
         * 기본 값을 반환
         */
        fun getDefault(): AiRemove = ON
        
        /**
         * keyName으로부터 상수를 찾음 (대소문자 무시, 없으면 기본 값)
         */
        fun fromKeyName(key: String?): AiRemove {
            // A null or unrecognized key resolves to ON instead of throwing; matching ignores
            // case.
            return AiRemove.entries.find { it.keyName.equals(key, ignoreCase = true) } ?: getDefault()
        }
    }
}
