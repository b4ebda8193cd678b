// Stand-in for the GFP SDK's GfpError (the SDK is not served): an ad error as the project reports it to its
// listeners. The numeric code is the error type's ordinal.
package com.naver.gfpsdk

class GfpError @JvmOverloads constructor(
    val errorType: GfpErrorType,
    val errorSubCode: String?,
    val errorMessage: String? = null,
    val eventTrackingStatType: EventTrackingStatType = EventTrackingStatType.ERROR
) {
    val statType: EventTrackingStatType
        get() = eventTrackingStatType

    val errorCode: Int
        get() = errorType.ordinal

    override fun toString(): String = "GfpError(code=$errorCode, subCode=$errorSubCode, message=$errorMessage)"

    companion object {
        @JvmStatic
        @JvmOverloads
        fun invoke(
            errorType: GfpErrorType,
            errorCode: String?,
            errorMessage: String? = null,
            stat: EventTrackingStatType = EventTrackingStatType.ERROR
        ): GfpError = GfpError(errorType, errorCode, errorMessage, stat)
    }
}
