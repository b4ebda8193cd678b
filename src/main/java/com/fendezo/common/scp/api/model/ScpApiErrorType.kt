/*
 * Names three kinds of API error: unknown, network, not modified.
 */
package com.fendezo.common.scp.api.model

enum class ScpApiErrorType {
    UNKNOWN,
    NETWORK_ERROR,
    NOT_MODIFIED;
}
