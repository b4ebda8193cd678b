/*
 * Single-method predicate that decides whether a Beauty is accepted; ACCEPT_ALL accepts every one.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.Beauty

fun interface BeautyFilter {

    fun accept(beauty: Beauty): Boolean

    companion object {

        @JvmField
        val ACCEPT_ALL: BeautyFilter = object : BeautyFilter {
            override fun accept(beauty: Beauty): Boolean = true
        }

    }

}
