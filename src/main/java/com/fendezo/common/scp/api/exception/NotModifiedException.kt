package com.fendezo.common.scp.api.exception

/**
 * The SCP server answered 304: the data the client already holds is still current.
 */
class NotModifiedException : Exception(), ScpApiException
