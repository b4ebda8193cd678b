package com.fendezo.common.san.data.remote.api.exception

/** The device has no network connection, so the san request was not sent. */
class NetworkErrorException : SanApiException("network not connected")
