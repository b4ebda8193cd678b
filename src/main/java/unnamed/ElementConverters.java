package unnamed;

/**
 * Type converters of the SCP element database. The element status row stores plain numbers, so
 * none are needed yet.
 */
public final class ElementConverters {
}
