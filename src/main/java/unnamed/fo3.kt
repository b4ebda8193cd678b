package unnamed

/**
 * Marker that the GFP SDK's option classes put on a few public setters and properties
 * (GfpNativeSimpleAdOptions, GfpRewardedAdOptions). It carries no value and changes nothing at run time.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
)
annotation class fo3
