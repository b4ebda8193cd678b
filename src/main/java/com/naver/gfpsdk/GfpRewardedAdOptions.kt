/*
 * Carries options for a rewarded ad: an optional theme, an experience type that is either rewarded
 * or rewarded interstitial, and an optional click handler. The constructor is internal, so callers
 * get instances from Builder, which starts with no theme, no click handler and the rewarded type.
 */
package com.naver.gfpsdk

import androidx.annotation.IntDef

import com.naver.ads.util.ClickHandler

import unnamed.fo3

class GfpRewardedAdOptions internal constructor(
    val theme: GfpTheme?,
    val experienceType: Int,
    @property:fo3
    val clickHandler: ClickHandler?,
) {
    /**
     * Restricts, for source checks only, ints marked with this annotation to 0 (rewarded) or 1
     * (rewarded interstitial).
     */
    @IntDef(EXPERIENCE_TYPE_REWARDED, EXPERIENCE_TYPE_REWARDED_INTERSTITIAL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ExperienceType

    class Builder {
        private var theme: GfpTheme? = null

        @ExperienceType
        private var experienceType: Int = EXPERIENCE_TYPE_REWARDED

        private var clickHandler: ClickHandler? = null

        fun setTheme(theme: GfpTheme) = apply {
            this.theme = theme
        }

        /**
         * The parameter has no ExperienceType annotation and no range check, so any int is stored
         * as given and reaches build unchanged.
         */
        fun setExperienceType(experienceType: Int) = apply {
            this.experienceType = experienceType
        }

        /**
         * Sets ClickHandler.
         *
         * @param clickHandler [ClickHandler]
         */
        @fo3
        fun setClickHandler(clickHandler: ClickHandler?) = apply {
            this.clickHandler = clickHandler
        }

        fun build(): GfpRewardedAdOptions {
            return GfpRewardedAdOptions(theme, experienceType, clickHandler)
        }
    }

    companion object {
        /**
         * The two values must stay distinct, since the experience type is a plain int compared
         * against them.
         */
        const val EXPERIENCE_TYPE_REWARDED = 0
        const val EXPERIENCE_TYPE_REWARDED_INTERSTITIAL = 1
    }
}
