package unnamed

/**
 * Settings that the host hands to the SCP client (ScpApiClient) with its base URL. No caller reads a
 * member of it yet.
 */
interface ScpConfig
