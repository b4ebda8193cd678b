package unnamed

/**
 * The string accessor that the edit screens name ResUtils: ResourceStrings under another name.
 */
typealias ResUtils = ResourceStrings
