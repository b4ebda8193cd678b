package unnamed

import com.naver.gfpsdk.AdMuteFeedback

/**
 * The ad-mute reasons that a mute view offers as buttons: the ones last registered for the ad on
 * show (NdaUtils.getAdMuteFeedbacks builds them from the ad's mute URL).
 */
internal object AdMuteFeedbackRegistry {
    @Volatile
    var feedbacks: List<AdMuteFeedback> = emptyList()
        private set

    fun register(feedbacks: List<AdMuteFeedback>) {
        this.feedbacks = feedbacks
    }
}
