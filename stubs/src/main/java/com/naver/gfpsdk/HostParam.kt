// Stand-in for the GFP SDK's HostParam (the SDK is not served): the host app's parameters that an ad request
// carries; the meta params are key/value pairs (the NDA banner puts its theme key there).
package com.naver.gfpsdk

class HostParam private constructor(val metaParam: Map<String, String>) {

    class Builder {
        private val metaParam = mutableMapOf<String, String>()

        fun addMetaParam(key: String, value: String): Builder = apply { metaParam[key] = value }

        fun build(): HostParam = HostParam(metaParam.toMap())
    }
}
