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

    /** The license state goes back to unchecked: listeners get false until a check reports again. */
    fun reset() {
        updates.onNext(false)
    }
}
