package com.linecorp.kale.android.camera.shooting.sticker

/**
 * Setters return this for chaining. Fields left unset keep these defaults, and commonMsg stays
 * true until globalMsg or kajiMsg is called.
 */
class Builder(val id: Int) {
    var filename: String? = null
    var defaultPercent = 100
    var nstatId = 0
    var msgId = 0
    var globalMsg = false
    var kajiMsg = false
    var commonMsg = true
    var uniDistortion = false
    var clearInGallery = false

    // 필터 The name of the configurations file
    fun json(value: String): Builder {
        this.filename = value
        return this
    }

    // 스티커 적용시 기본 슬라이더 값
    fun defaultPercent(value: Int): Builder {
        this.defaultPercent = value
        return this
    }

    // 통계 버튼
    fun nstatId(value: Int): Builder {
        this.nstatId = value
        return this
    }

    // 화면 하단에 뜨는 메시지
    fun msgId(value: Int): Builder {
        this.msgId = value
        return this
    }

    // 화면 하단에 뜨는 메시지
    fun globalMsg(): Builder {
        globalMsg = true
        commonMsg = false
        return this
    }

    // 화면 하단에 뜨는 메시지
    fun kajiMsg(): Builder {
        kajiMsg = true
        commonMsg = false
        return this
    }

    // 왜곡 또는 멀티로얼
    fun uniDistortion(): Builder {
        uniDistortion = true
        return this
    }

    // 갤러리에서 스티커 클리어
    fun clearInGallery(): Builder {
        clearInGallery = true
        return this
    }
}
