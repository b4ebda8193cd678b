package unnamed

import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.infra.serverapi.ApiClient
import com.linecorp.sodacam.android.infra.serverapi.model.DeviceReqModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * The app server's record of this device's notification setting: requestNotificationSetting sends
 * the push token with whether notifications are on (POST /v1/device) and emits the server's
 * response on the io scheduler.
 */
class NotificationRepository private constructor() {

    fun requestNotificationSetting(enabled: Boolean): Single<Response<Any>> {
        val request = DeviceReqModel().apply {
            deviceToken = SettingPreference.getInstance().getFirebaseToken()
            usePushNotification = enabled
        }
        return Single.fromCallable {
            ApiClient.getService().device(AccountStore.getSessionKey().ifEmpty { null }, request).execute()
        }.subscribeOn(Schedulers.io())
    }

    companion object {
        @JvmStatic
        val instance = NotificationRepository()
    }
}
