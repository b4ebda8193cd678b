/*
 * Models a VAST CompanionAds element as an optional required mode plus a list of companion ads,
 * built either from XML through a pull parser or from a Parcel. Parceling writes a presence flag
 * and the enum name, then the count and each companion, and the creator must read back that same
 * sequence.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import kotlinx.parcelize.parcelableCreator
import org.xmlpull.v1.XmlPullParser

@Keep
data class CompanionAds(
    val required: Required?,
    val companions: List<CompanionAd>
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A flag of 1 is followed by the constant name, while 0 stands alone, so the reader knows
        // whether a string follows.
        if (required != null) {
            dest.writeInt(1)
            dest.writeString(required.name)
        } else {
            dest.writeInt(0)
        }
        // The count goes before the items so the creator can size its list and read exactly that
        // many; two companions write 2 and then two records.
        dest.writeInt(companions.size)
        companions.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    @Keep
    enum class Required {
        ALL,
        ANY,
        NONE;

        companion object {
            @JvmStatic
            fun parse(value: String?): Required? {
                // Because the lookup ignores case, "any" yields ANY, and null or an unknown value
                // yields null.
                return findByName(value)
            }

            // Case-insensitive lookup by constant name
            fun findByName(name: String?): Required? = values().find { it.name.equals(name, true) }
        }
    }

    companion object : XmlUnmarshallable<CompanionAds> {
        private const val ELEM_COMPANION = "Companion"
        private const val ATTR_REQUIRED = "required"

        @JvmField
        val CREATOR: Parcelable.Creator<CompanionAds> = object : Parcelable.Creator<CompanionAds> {
            override fun createFromParcel(source: Parcel): CompanionAds {
                // valueOf is case-sensitive, which works here because the writer stores the exact
                // constant name.
                val required = if (source.readInt() != 0) Required.valueOf(source.readString()!!) else null
                val companionSize = source.readInt()
                val companions = ArrayList<CompanionAd>(companionSize)
                // With a count of 0 the range is empty and no companion is read.
                for (i in 1..companionSize) {
                    companions.add(parcelableCreator<CompanionAd>().createFromParcel(source))
                }
                return CompanionAds(required, companions)
            }

            override fun newArray(size: Int): Array<CompanionAds?> = arrayOfNulls(size)
        }

        @JvmStatic
        override fun createFromXmlPullParser(xpp: XmlPullParser): CompanionAds {
            val requiredValue = getStringAttributeValue(xpp, ATTR_REQUIRED)
            // An absent or unrecognized attribute leaves required null instead of failing.
            val required = Required.findByName(requiredValue)
            val companions = mutableListOf<CompanionAd>()
            parseElements(
                xpp,
                ELEM_COMPANION to {
                    companions.add(CompanionAd.createFromXmlPullParser(xpp))
                }
            )
            return CompanionAds(required, companions)
        }
    }
}
