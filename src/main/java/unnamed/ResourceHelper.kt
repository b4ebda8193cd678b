package unnamed

/**
 * The string accessor that PhotoEditLayout names ResourceHelper: ResourceStrings under another name.
 */
typealias ResourceHelper = ResourceStrings
