package unnamed

/**
 * What SanRegistry.init takes as the terms-id provider (TermsProvider keeps it). No caller calls a
 * member of it yet.
 */
interface ListenerBase

/** The default terms-id provider of SanRegistry.init. */
class ListenerHolder : ListenerBase
