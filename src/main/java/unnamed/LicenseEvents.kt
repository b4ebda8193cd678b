package unnamed

import io.reactivex.subjects.PublishSubject

/**
 * License checks report here: true when the license is valid and the screen should update it.
 */
object LicenseEvents {
    @JvmField
    val updates: PublishSubject<Boolean> = PublishSubject.create()

    @JvmStatic
    fun getInstance(): LicenseEvents = this
}
