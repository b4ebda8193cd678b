package com.fendezo.common.san.data.remote.api.exception

/** The san server answered, but without a body or with a body that is not a success. */
class ApiError : SanApiException("san api error")
