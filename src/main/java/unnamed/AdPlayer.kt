package unnamed

import android.content.Context

/**
 * A null from canPlayAd gives no answer on whether an ad can play.
 */
interface AdPlayer : BaseAd {
    /**
     * 광고를 재생할 수 있는 상태인지 판단
     * @return true 광고 재생 가능, false 광고 재생 불가능
     */
    override fun canPlayAd() : Boolean?

    /**
     * 광고를 로드한다.
     * @param[adUnitId] 광고 유닛 아이디.
     */
    override fun load(adUnitId: String?)

    /**
     * 광고를 재생한다.
     */
    fun play(context: Context? = null)
}
