package com.fendezo.common.scp.api.exception

import com.fendezo.common.scp.api.model.ServerError

/** A reply whose body reports an error: the server's error code and message. */
class ServerException(val error: ServerError) : Exception(error.errorMessage), ScpApiException
