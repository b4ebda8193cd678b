/*
 * Holds rewarded-ad settings parsed from an ad-call JSON object and passes them between Android
 * components as a Parcelable. createFromJSONObject builds the outer object and hands the nested
 * s2sCallback object to S2SCallback.createFromJSONObject, so a missing or unparsable nested object
 * yields a null callback rather than failing the whole parse. writeToParcel and the Creator
 * classes must read and write fields in the same order, with an int flag marking whether the
 * callback is present.
 */
package com.naver.gfpsdk.internal.services.adcall

import android.os.Parcel
import android.os.Parcelable
import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONObject

data class RewardedInfo(
    val rewardGrantSec: Long,
    val showCloseButton: Int,
    val preventLeave: Int,
    val s2sCallback: S2SCallback?,
) : Parcelable {
    /**
     * Parses with opt getters, so missing keys fall back to defaults: rewardGrant, showCloseButton
     * and preventLeave all become 0 when absent.
     */
    companion object : JSONUnmarshallable<RewardedInfo> {
        private const val KEY_REWARD_GRANT = "rewardGrant"
        private const val KEY_SHOW_CLOSE_BUTTON = "showCloseButton"
        private const val KEY_PREVENT_LEAVE = "preventLeave"
        private const val KEY_S2S_CALLBACK = "s2sCallback"

        @JvmField
        val CREATOR: Parcelable.Creator<RewardedInfo> = Creator()

        // Returns null when the JSON object is missing or cannot be parsed.
        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): RewardedInfo? {
            jsonObject ?: return null
            return runCatching {
                RewardedInfo(
                    rewardGrantSec = jsonObject.optLong(KEY_REWARD_GRANT),
                    showCloseButton = jsonObject.optInt(KEY_SHOW_CLOSE_BUTTON, 0),
                    preventLeave = jsonObject.optInt(KEY_PREVENT_LEAVE, 0),
                    s2sCallback = S2SCallback.createFromJSONObject(
                        jsonObject.optJSONObject(KEY_S2S_CALLBACK)
                    ),
                )
            }.getOrNull()
        }
    }

    data class S2SCallback(
        val url: String,
        val callTimeoutMillis: Long
    ) : Parcelable {
        companion object : JSONUnmarshallable<S2SCallback> {
            private const val KEY_URL = "url"
            private const val KEY_CALL_TIMEOUT_MILLIS = "callTimeoutMillis"
            /**
             * Used when the callback object has no callTimeoutMillis key, so a callback given only
             * a url times out after 1000 ms.
             */
            const val DEF_CALL_TIMEOUT_MILLIS: Long = 1000L

            @JvmField
            val CREATOR: Parcelable.Creator<S2SCallback> = Creator()

            @JvmStatic
            override fun createFromJSONObject(jsonObject: JSONObject?): S2SCallback? {
                jsonObject ?: return null
                return runCatching {
                    S2SCallback(
                        url = jsonObject.optString(KEY_URL),
                        callTimeoutMillis = jsonObject.optLong(
                            KEY_CALL_TIMEOUT_MILLIS,
                            DEF_CALL_TIMEOUT_MILLIS
                        )
                    )
                }.getOrNull()
            }
        }

        class Creator : Parcelable.Creator<S2SCallback> {
            /**
             * Reads fields in the order writeToParcel writes them: the url string first, then the
             * timeout long.
             */
            override fun createFromParcel(parcel: Parcel) = S2SCallback(
                url = parcel.readString()!!,
                callTimeoutMillis = parcel.readLong()
            )

            override fun newArray(size: Int): Array<S2SCallback?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeLong(callTimeoutMillis)
        }
    }

    class Creator : Parcelable.Creator<RewardedInfo> {
        /**
         * Reads the three scalars first, then the presence flag; a flag of 0 leaves s2sCallback
         * null, and any other value reads the nested fields from the same parcel position.
         */
        override fun createFromParcel(parcel: Parcel) = RewardedInfo(
            rewardGrantSec = parcel.readLong(),
            showCloseButton = parcel.readInt(),
            preventLeave = parcel.readInt(),
            s2sCallback = if (parcel.readInt() == 0) null else S2SCallback.CREATOR.createFromParcel(
                parcel
            )
        )

        override fun newArray(size: Int): Array<RewardedInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(rewardGrantSec)
        parcel.writeInt(showCloseButton)
        parcel.writeInt(preventLeave)
        // Writes a presence flag so Creator knows whether nested fields follow; for a null
        // callback, only a single 0 follows preventLeave.
        if (s2sCallback == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes straight into this parcel, so its url and timeout follow
            // the flag inline, where Creator expects them.
            s2sCallback.writeToParcel(parcel, flags)
        }
    }
}
