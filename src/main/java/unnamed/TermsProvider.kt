package unnamed

/**
 * Holds the terms-id provider that the app hands to SanRegistry.init.
 */
class TermsProvider(val termsIdProvider: ListenerBase)
