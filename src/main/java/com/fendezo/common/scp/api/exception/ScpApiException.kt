package com.fendezo.common.scp.api.exception

/**
 * Marks the failures that the content (SCP) API client raises itself: not modified (304), no
 * network, an unknown reply and a server error. ScpApiClient logs the others in full.
 */
interface ScpApiException
