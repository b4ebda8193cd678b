// Stand-in for the GFP SDK's experimental-API marker, under the obfuscated name that GfpVideoAdOptions
// uses (the SDK is not served): a plain annotation on the options that are experimental.
package unnamed

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
annotation class Experimental
