/*
 * Holds the immutable set of display options for a native simple ad, built through the nested
 * Builder. Each Builder setter stores one value and returns the same Builder so calls can be
 * chained, and build() copies every stored value into a new options object. buildUpon() goes the
 * other way, seeding a fresh Builder from an existing instance so a caller can change a few values
 * and build again. Height limits are kept as provider objects rather than plain numbers. The
 * public nativeTemplateOptions getter merges this object's theme into the template's own native ad
 * options.
 */
package com.naver.gfpsdk

import unnamed.fo3

/**
 * The optional settings for receiving a [GfpNativeSimpleAd].
 *
 * @property theme The theme [GfpTheme] for [GfpNativeSimpleAd] and [GfpNativeTemplateAd].
 * @property adChoicesPlacement One of the following values:
 * [ADCHOICES_TOP_LEFT]
 * [ADCHOICES_TOP_RIGHT]
 * [ADCHOICES_BOTTOM_LEFT]
 * [ADCHOICES_BOTTOM_RIGHT]
 * Defaults to ADCHOICES_TOP_RIGHT.
 * @property isActivateObservingOnBackground Whether observing is activated on background. Default value is false.
 * @property isPlaceAdChoicesInAdViewCorner Whether to place the ad choices view inside the corner of the ad view.
 * @property backgroundStyle The background style for [GfpNativeSimpleAd]'s children
 * @property maxHeightProvider A [MaxHeightProvider] returns expected immediate max height of [GfpNativeSimpleAdView].
 * @property minHeightProvider A [MinHeightProvider] returns expected immediate min height of [GfpNativeSimpleAdView].
 * @property nativeTemplateOptions Optional configuration parameters when using template ads(e.g. native ad video)
 */
public class GfpNativeSimpleAdOptions private constructor(builder: Builder) {

    /**
     * With SOURCE retention this annotation only marks parameters in source; at runtime nothing
     * checks the value, so setAdChoicesPlacement stores any Int, not only the four ADCHOICES
     * constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AdChoicesPlacement

    /**
     * The options keep the provider object itself, so the height is asked of the provider each
     * time a caller reads maxHeight, not fixed when build() runs.
     */
    public interface MaxHeightProvider {
        public val maxHeight: Int
    }

    public interface MinHeightProvider {
        public val minHeight: Int
    }

    /**
     * Every value is copied from the builder once, at construction, so changing the builder after
     * build() leaves this instance untouched, and one builder can produce several different
     * options objects.
     */
    public val theme: GfpTheme? = builder.theme
    public val adChoicesPlacement: Int = builder.adChoicesPlacement
    public val isActivateObservingOnBackground: Boolean = builder.activateObservingOnBackground
    public val isPlaceAdChoicesInAdViewCorner: Boolean = builder.placeAdChoicesInAdViewCorner
    public val maxHeightProvider: MaxHeightProvider = builder.maxHeightProvider
    public val minHeightProvider: MinHeightProvider = builder.minHeightProvider

    public val backgroundStyle: GfpNativeSimpleBackgroundStyle? = builder.backgroundStyle

    public val backgroundStyleForDarkMode: GfpNativeSimpleBackgroundStyle? = builder.backgroundStyleForDarkMode

    /**
     * The raw template options stay private; callers only see them through the
     * nativeTemplateOptions getter, which may hand back a themed copy instead.
     */
    private val nativeTemplateOptionsValue: GfpNativeTemplateOptions? = builder.nativeTemplateOptions

    public class Builder {
        internal var theme: GfpTheme? = null
        /**
         * Unless a setter is called, AdChoices go top right, background observing and corner
         * placement are off, and height is unlimited above.
         */
        internal var adChoicesPlacement: Int = ADCHOICES_TOP_RIGHT
        internal var activateObservingOnBackground: Boolean = false
        internal var placeAdChoicesInAdViewCorner: Boolean = false
        internal var maxHeightProvider: MaxHeightProvider = MAX_HEIGHT_PROVIDER_UNLIMITED
        /**
         * The default lower bound is the sentinel -1, while the default upper bound is
         * Int.MAX_VALUE through the shared unlimited provider.
         */
        internal var minHeightProvider: MinHeightProvider = object : MinHeightProvider {
            override val minHeight: Int = -1
        }
        internal var backgroundStyle: GfpNativeSimpleBackgroundStyle? = null
        internal var backgroundStyleForDarkMode: GfpNativeSimpleBackgroundStyle? = null
        internal var nativeTemplateOptions: GfpNativeTemplateOptions? = null

        public constructor() {
            // Default constructor
        }

        /**
         * Each call makes a new snapshot of the builder's current values, so build() may be called
         * more than once.
         */
        public fun build(): GfpNativeSimpleAdOptions {
            return GfpNativeSimpleAdOptions(this)
        }

        public fun setTheme(theme: GfpTheme?): Builder {
            this.theme = theme
            return this
        }

        @Suppress("unused")
        public fun setAdChoicesPlacement(@AdChoicesPlacement adChoicesPlacement: Int): Builder {
            this.adChoicesPlacement = adChoicesPlacement
            return this
        }

        public fun setActivateObservingOnBackground(activateObservingOnBackground: Boolean): Builder {
            this.activateObservingOnBackground = activateObservingOnBackground
            return this
        }

        public fun setPlaceAdChoicesInAdViewCorner(placeAdChoicesInAdViewCorner: Boolean): Builder {
            this.placeAdChoicesInAdViewCorner = placeAdChoicesInAdViewCorner
            return this
        }

        public fun setMaxHeightProvider(maxHeightProvider: MaxHeightProvider): Builder {
            this.maxHeightProvider = maxHeightProvider
            return this
        }

        public fun setMinHeightProvider(minHeightProvider: MinHeightProvider): Builder {
            this.minHeightProvider = minHeightProvider
            return this
        }

        @fo3
        public fun setMinHeightInBottomAlign(minHeightInBottomAlign: Int): Builder {
            // Wraps the number in a provider that always reports it; for example, passing 120
            // makes minHeight read 120 on every access. It replaces any provider given earlier to
            // setMinHeightProvider, so whichever of the two is called last wins.
            this.minHeightProvider = object : MinHeightProvider {
                override val minHeight = minHeightInBottomAlign
            }
            return this
        }

        public fun setBackgroundStyle(backgroundStyle: GfpNativeSimpleBackgroundStyle?): Builder {
            this.backgroundStyle = backgroundStyle
            return this
        }

        public fun setBackgroundStyleForDarkMode(backgroundStyleForDarkMode: GfpNativeSimpleBackgroundStyle?): Builder {
            this.backgroundStyleForDarkMode = backgroundStyleForDarkMode
            return this
        }

        public fun setNativeTemplateOptions(nativeTemplateOptions: GfpNativeTemplateOptions?): Builder {
            this.nativeTemplateOptions = nativeTemplateOptions
            return this
        }
    }

    /**
     * Providers, styles and the theme are passed by reference, so the new Builder shares those
     * objects with this instance.
     */
    public fun buildUpon(): Builder {
        return Builder().apply {
            setTheme(this@GfpNativeSimpleAdOptions.theme)
            setAdChoicesPlacement(this@GfpNativeSimpleAdOptions.adChoicesPlacement)
            setActivateObservingOnBackground(isActivateObservingOnBackground)
            setPlaceAdChoicesInAdViewCorner(isPlaceAdChoicesInAdViewCorner)
            setMaxHeightProvider(this@GfpNativeSimpleAdOptions.maxHeightProvider)
            setBackgroundStyle(this@GfpNativeSimpleAdOptions.backgroundStyle)
            setBackgroundStyleForDarkMode(this@GfpNativeSimpleAdOptions.backgroundStyleForDarkMode)
            setMinHeightProvider(this@GfpNativeSimpleAdOptions.minHeightProvider)
            // This passes the public getter's result, so when a theme and template ad options are
            // both present, the themed copy becomes the new builder's raw template options.
            setNativeTemplateOptions(this@GfpNativeSimpleAdOptions.nativeTemplateOptions)
        }
    }

    public companion object {
        @Suppress("unused")
        public const val ADCHOICES_TOP_LEFT: Int = 0 //upper left
        public const val ADCHOICES_TOP_RIGHT: Int = 1  //upper right
        @Suppress("unused")
        public const val ADCHOICES_BOTTOM_LEFT: Int = 2  //lower left
        @Suppress("unused")
        public const val ADCHOICES_BOTTOM_RIGHT: Int = 3 //lower right

        public const val MAX_HEIGHT_UNLIMITED: Int = Int.MAX_VALUE
        /**
         * One shared instance serves as the default for every Builder, so maxHeight reads
         * MAX_HEIGHT_UNLIMITED unless another provider is set.
         */
        public val MAX_HEIGHT_PROVIDER_UNLIMITED: MaxHeightProvider = object : MaxHeightProvider {
            override val maxHeight: Int = MAX_HEIGHT_UNLIMITED
        }
    }

    // Applies this options' theme to the template's native ad options when both are set.
    public val nativeTemplateOptions: GfpNativeTemplateOptions?
        get() {
            val baseTemplateOptions = nativeTemplateOptionsValue
            val baseAdOptions = baseTemplateOptions?.nativeAdOptions
            // If baseAdOptions is non-null then baseTemplateOptions was non-null too, which is why
            // the later non-null assertion holds; for example, a dark theme with template ad
            // options carrying a light theme yields template options whose ad options use the dark
            // theme.
            return if (theme != null && baseAdOptions != null) {
                // A new options object, with its ad options rebuilt through buildUpon, is made on
                // every read of this property, while the stored template options stay unchanged.
                GfpNativeTemplateOptions(
                    baseAdOptions.buildUpon().setTheme(theme).build(),
                    baseTemplateOptions!!.nativeTemplateAdViewFactories
                )
            } else {
                // With no theme, or no template ad options to theme, the stored value is returned
                // as is, including null.
                nativeTemplateOptionsValue
            }
        }
}
