/*
 * Holds six singleton download readiness states, each with the integer code that is stored.
 * fromValue maps codes 1 to 5 back to their objects and any other code to None. The companion
 * getters return the same singletons through lazy holders, and three of them are also static
 * members for Java callers.
 */
package com.linecorp.sodacam.android.database.entity

sealed class ReadyStatus(
        val value : Int
) {
    companion object {
        private val downloadingObj by lazy { Downloading }
        private val readyObj by lazy { Ready }
        private val failedObj by lazy { Failed }
        private val noneObj by lazy { None }
        private val needUpdateObj by lazy { NeedUpdate }
        private val deletedObj by lazy { Deleted }

        @JvmStatic
        val downloading: ReadyStatus get() = downloadingObj
        @JvmStatic
        val ready: ReadyStatus get() = readyObj
        @JvmStatic
        val failed: ReadyStatus get() = failedObj
        val none: ReadyStatus get() = noneObj
        val needUpdate: ReadyStatus get() = needUpdateObj

        /**
         * Unknown codes such as 9 or -1 fall back to None rather than failing.
         */
        fun fromValue(v : Int) =  when(v) {
            1 ->  Downloading
            2 ->  Ready
            3 ->  Failed
            4 ->  NeedUpdate
            5 ->  Deleted
            else ->  None
        }

    }

    object None : ReadyStatus(0)
    object Downloading : ReadyStatus(1)
    object Ready : ReadyStatus(2)
    object Failed : ReadyStatus(3)
    object NeedUpdate : ReadyStatus(4)
    object Deleted : ReadyStatus(5)

    /**
     * True for None, Failed or NeedUpdate, and false for Downloading, Ready and Deleted.
     */
    val isNoneOrFailedOrOutdated get() = this == None || isFailedOrOutdated
    val isFailedOrOutdated get() = this == Failed || this == NeedUpdate
}
