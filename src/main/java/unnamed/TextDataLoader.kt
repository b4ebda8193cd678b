package unnamed

/**
 * Loader of the text assets (font, caption, bend) served by SCP. TextDataLoaderImpl is the
 * implementation; nothing calls a member on this type yet.
 */
interface TextDataLoader
