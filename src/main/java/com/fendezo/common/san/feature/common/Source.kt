/*
 * Declares four constants combining server and cache; the code here attaches no behaviour to them.
 */
package com.fendezo.common.san.feature.common

enum class Source {
    SERVER, CACHE, SERVER_CACHE, CACHE_SERVER
}
