/*
 * AdInfo carries one parsed ad response: markup, requested and returned sizes, native and style
 * data, timing limits, expiry, nested slot ads and an OMID vendor. The companion builds instances
 * from JSON through two createFromJSONObject overloads that differ in where the native link comes
 * from. Instances move between Android components as Parcelables, so writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order. Each nullable nested object is
 * written as an int presence flag followed by its own parcel form. Lists and maps are written as a
 * count followed by their entries.
 */
package com.naver.gfpsdk.internal.services.adcall

import android.os.Parcel
import android.os.Parcelable
import com.naver.ads.util.json.JSONUnmarshallable
import com.naver.gfpsdk.Gfp
import com.naver.gfpsdk.internal.omid.OmidVendor
import org.json.JSONObject

/**
 * Constructor parameter order matters: createFromParcel passes its reads positionally in this
 * order, so adding or moving a field means changing the constructor, writeToParcel and
 * createFromParcel together.
 */
data class AdInfo(
    val adm: String,
    val responseSize: AdSize?,
    val requestSizes: List<AdSize>,
    val sdkRequestInfo: Map<String, String>,
    val timeout: Long,
    val template: String,
    val bidPrice: String,
    val nativeData: NativeData?,
    val adStyle: AdStyle?,
    val adChoice: AdChoice?,
    val expireTime: Long,
    val baseUrl: String?,
    val videoLoadTimeout: Long,
    val rewardedInfo: RewardedInfo?,
    val creativeId: String,
    val slots: List<Ad>,
    val omid: OmidVendor?
) : Parcelable {

    /**
     * expireTime is taken as seconds and scaled to milliseconds, e.g. an "exp" of 3600 gives
     * 3,600,000. A missing "exp" parses as 0, which gives 0 here as well.
     */
    val expireTimeMillis: Long = expireTime * 1000

    // Falls back to the GFP server URL when no usable base URL was given.
    val revisedBaseUrl: String
        get() = baseUrl.takeIf { !it.isNullOrBlank() } ?: Gfp.Api.getGfpServerUrl()

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * run makes the Parcel the receiver, so the bare write calls below go to out. The sequence
     * here is the wire format that createFromParcel reads back step by step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(adm)
        // Presence flag: 0 means null and nothing follows; 1 means the AdSize's own fields follow.
        // The reader treats any non-zero flag as present.
        responseSize.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(this, flags)
            }
        }
        // The count comes first so the reader can size List(readInt()) before reading each AdSize.
        writeInt(requestSizes.size)
        requestSizes.forEach {
            it.writeToParcel(this, flags)
        }
        // Each entry is written as a key string followed by its value string; the reader reads
        // them back as pairs after the count.
        writeInt(sdkRequestInfo.size)
        sdkRequestInfo.forEach {
            writeString(it.key)
            writeString(it.value)
        }
        writeLong(timeout)
        writeString(template)
        writeString(bidPrice)
        nativeData.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(this, flags)
            }
        }

        adStyle.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(this, flags)
            }
        }

        adChoice.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(this, flags)
            }
        }
        writeLong(expireTime)
        // writeString accepts null, and the reader reads baseUrl without !!, so a null value
        // survives the round trip.
        writeString(baseUrl)
        writeLong(videoLoadTimeout)
        rewardedInfo.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(this, flags)
            }
        }
        writeString(creativeId)
        // Slots use the same count-then-entries layout as requestSizes, with each Ad writing its
        // own fields.
        writeInt(slots.size)
        slots.forEach {
            it.writeToParcel(this, flags)
        }
        // OMID is written last, and it must stay the last read in createFromParcel.
        omid.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                it.writeToParcel(this, flags)
            }
        }
        // run returns its last expression, so ending on Unit gives this expression-bodied override
        // the Unit return type it needs.
        Unit
    }

    companion object : JSONUnmarshallable<AdInfo> {

        private const val KEY_ADM = "adm"
        private const val KEY_RESPONSE_SIZE = "responseSize"
        private const val KEY_REQUEST_SIZES = "requestSizes"
        private const val KEY_SDK_REQUEST_INFO = "sdkRequestInfo"
        private const val KEY_TIMEOUT = "timeout"
        private const val KEY_TEMPLATE = "template"
        private const val KEY_BID_PRICE = "bidPrice"
        private const val KEY_NATIVE_DATA = "nativeData"
        private const val KEY_AD_STYLE = "adStyle"
        private const val KEY_AD_CHOICE = "adchoice"
        private const val KEY_EXPIRE_TIME = "exp"
        private const val KEY_BASE_URL = "baseUrl"
        private const val KEY_VIDEO_TIMEOUT = "videoLoadTimeout"
        private const val KEY_REWARD_INFO = "rewardedInfo"
        private const val KEY_CREATIVE_ID = "crid"
        private const val KEY_SLOTS = "slots"
        private const val KEY_OMID = "omid"

        @JvmField
        val CREATOR: Parcelable.Creator<AdInfo> = object : Parcelable.Creator<AdInfo> {
            // The reads mirror writeToParcel exactly. Each readString()!! throws if the parcel
            // holds a null in that position, and only baseUrl is read as nullable.
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                AdInfo(
                    readString()!!,
                    readInt().let {
                        // A flag of 0 yields null; any other value makes the nested creator
                        // consume that object's fields from the same parcel.
                        if (it == 0) null else AdSize.CREATOR.createFromParcel(this)
                    },
                    List(readInt()) {
                        AdSize.CREATOR.createFromParcel(this)
                    },
                    mutableMapOf<String, String>().apply {
                        // Reads as many key/value pairs as the count written before them; a
                        // repeated key would overwrite the earlier entry.
                        repeat(readInt()) {
                            put(readString()!!, readString()!!)
                        }
                    },
                    readLong(),
                    readString()!!,
                    readString()!!,
                    readInt().let {
                        if (it == 0) null else NativeData.CREATOR.createFromParcel(this)
                    },
                    readInt().let {
                        if (it == 0) null else AdStyle.CREATOR.createFromParcel(this)
                    },
                    readInt().let {
                        if (it == 0) null else AdChoice.CREATOR.createFromParcel(this)
                    },
                    readLong(),
                    readString(),
                    readLong(),
                    readInt().let {
                        if (it == 0) null else RewardedInfo.CREATOR.createFromParcel(this)
                    },
                    readString()!!,
                    List(readInt()) {
                        Ad.CREATOR.createFromParcel(this)
                    },
                    readInt().let {
                        if (it == 0) null else OmidVendor.CREATOR.createFromParcel(this)
                    }
                )
            }

            // Creates an empty array of nulls for the framework to fill with parcelled AdInfo
            // objects.
            override fun newArray(size: Int): Array<AdInfo?> = arrayOfNulls(size)
        }

        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): AdInfo? {
            if (jsonObject == null) {
                return null
            }
            return try {
                // Native data is parsed first so that its link can be handed to every slot Ad
                // below. When there is no native data, the slots get a null link.
                val nativeData = NativeData.createFromJSONObject(jsonObject.optJSONObject(KEY_NATIVE_DATA))
                val adm = jsonObject.optString(KEY_ADM)
                val responseSize = AdSize.createFromJSONObject(jsonObject.optJSONObject(KEY_RESPONSE_SIZE))
                val requestSizes =
                    toList(jsonObject.optJSONArray(KEY_REQUEST_SIZES)) { AdSize.createFromJSONObject(it) }
                val sdkRequestInfo = toMap(jsonObject.optJSONObject(KEY_SDK_REQUEST_INFO))
                val timeout = jsonObject.optLong(KEY_TIMEOUT)
                val template = jsonObject.optString(KEY_TEMPLATE)
                val bidPrice = jsonObject.optString(KEY_BID_PRICE)
                val adStyle = AdStyle.createFromJSONObject(jsonObject.optJSONObject(KEY_AD_STYLE))
                val adChoice = AdChoice.createFromJSONObject(jsonObject.optJSONObject(KEY_AD_CHOICE))
                val expireTime = jsonObject.optLong(KEY_EXPIRE_TIME)
                // A missing "baseUrl" becomes "" rather than null. revisedBaseUrl treats a blank
                // value as absent and falls back to the GFP server URL.
                val baseUrl = jsonObject.optString(KEY_BASE_URL)
                val videoLoadTimeout = jsonObject.optLong(KEY_VIDEO_TIMEOUT)
                val rewardedInfo = RewardedInfo.createFromJSONObject(jsonObject.optJSONObject(KEY_REWARD_INFO))
                val creativeId = jsonObject.optString(KEY_CREATIVE_ID)
                val slots = toList(jsonObject.optJSONArray(KEY_SLOTS)) {
                    // Each slot element is parsed with the parent's native link, so nested ads can
                    // inherit it.
                    Ad.createFromJSONObject(it, nativeData?.link)
                }
                val omidVendor = OmidVendor.createFromJSONObject(jsonObject.optJSONObject(KEY_OMID))
                AdInfo(
                    adm,
                    responseSize,
                    requestSizes,
                    sdkRequestInfo,
                    timeout,
                    template,
                    bidPrice,
                    nativeData,
                    adStyle,
                    adChoice,
                    expireTime,
                    baseUrl,
                    videoLoadTimeout,
                    rewardedInfo,
                    creativeId,
                    slots,
                    omidVendor
                )
            } catch (t: Throwable) {
                // Catching Throwable turns any parse failure into a null result instead of an
                // exception for the caller.
                null
            }
        }

        @JvmStatic
        fun createFromJSONObject(jsonObject: JSONObject?, link: NativeData.Link?): AdInfo? {
            if (jsonObject == null) {
                return null
            }
            return try {
                val nativeData = NativeData.createFromJSONObject(jsonObject.optJSONObject(KEY_NATIVE_DATA), link)
                // A failure while parsing any slot aborts the whole object and yields null.
                val slots = toList(jsonObject.optJSONArray(KEY_SLOTS)) {
                    Ad.createFromJSONObject(it, link)
                }
                val adm = jsonObject.optString(KEY_ADM)
                val responseSize = AdSize.createFromJSONObject(jsonObject.optJSONObject(KEY_RESPONSE_SIZE))
                val requestSizes =
                    toList(jsonObject.optJSONArray(KEY_REQUEST_SIZES)) { AdSize.createFromJSONObject(it) }
                val sdkRequestInfo = toMap(jsonObject.optJSONObject(KEY_SDK_REQUEST_INFO))
                val timeout = jsonObject.optLong(KEY_TIMEOUT)
                val template = jsonObject.optString(KEY_TEMPLATE)
                val bidPrice = jsonObject.optString(KEY_BID_PRICE)
                val adStyle = AdStyle.createFromJSONObject(jsonObject.optJSONObject(KEY_AD_STYLE))
                val adChoice = AdChoice.createFromJSONObject(jsonObject.optJSONObject(KEY_AD_CHOICE))
                val expireTime = jsonObject.optLong(KEY_EXPIRE_TIME)
                val baseUrl = jsonObject.optString(KEY_BASE_URL)
                val videoLoadTimeout = jsonObject.optLong(KEY_VIDEO_TIMEOUT)
                val rewardedInfo = RewardedInfo.createFromJSONObject(jsonObject.optJSONObject(KEY_REWARD_INFO))
                val creativeId = jsonObject.optString(KEY_CREATIVE_ID)
                val omidVendor = OmidVendor.createFromJSONObject(jsonObject.optJSONObject(KEY_OMID))
                AdInfo(
                    adm,
                    responseSize,
                    requestSizes,
                    sdkRequestInfo,
                    timeout,
                    template,
                    bidPrice,
                    nativeData,
                    adStyle,
                    adChoice,
                    expireTime,
                    baseUrl,
                    videoLoadTimeout,
                    rewardedInfo,
                    creativeId,
                    slots,
                    omidVendor
                )
            } catch (t: Throwable) {
                // As in the other overload, any failure during parsing gives null rather than a
                // partly filled AdInfo.
                null
            }
        }
    }
}
