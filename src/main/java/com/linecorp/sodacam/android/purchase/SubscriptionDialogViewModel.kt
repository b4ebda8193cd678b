package com.linecorp.sodacam.android.purchase

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.nnValue

class SubscriptionDialogViewModel : ViewModel() {

    /**
     * BehaviorSubjects hold a starting value and replay the latest one to new subscribers. The
     * dialog starts hidden.
     */
    val visibilitySubject = BehaviorSubject.createDefault(false)
    val visibility: Observable<Boolean> = visibilitySubject

    private val openFromSubject = BehaviorSubject.createDefault(SubscriptionDialogFragment.OpenFrom.OTHER)
    private val openFrom: Observable<SubscriptionDialogFragment.OpenFrom> = openFromSubject

    private fun setOpenFrom(openedFrom: SubscriptionDialogFragment.OpenFrom) {
        openFromSubject.onNext(openedFrom)
    }

    fun getOpenFrom(): SubscriptionDialogFragment.OpenFrom {
        return openFromSubject.nnValue
    }

    /**
     * Dismiss events reach only current subscribers and are not replayed.
     */
    private val dismissSubject = PublishSubject.create<Unit>()
    val dismissEvents: Observable<Unit> = dismissSubject

    private val inProcessSubject = BehaviorSubject.createDefault(false)
    val inProcess: Observable<Boolean> = inProcessSubject

    private fun setVisible(visible: Boolean) {
        visibilitySubject.onNext(visible)
    }

    val isVisible: Boolean
        get() = visibilitySubject.nnValue
    
    /**
     * True only while shown from the new-user splash; hide() resets the origin to OTHER.
     */
    val isNewUserSplash: Boolean
        get() = isVisible && getOpenFrom() == SubscriptionDialogFragment.OpenFrom.NEW_USER_SPLASH

    /** Whether the subscription dialog is showing. */
    fun isShowing(): Boolean = isVisible

    /** Whether the dialog shows, now and on each change. */
    fun dialogShowing(): Observable<Boolean> = visibility

    fun observeDialogShowing(): Observable<Boolean> = dialogShowing()

    fun hide() {
        setVisible(false)
        setOpenFrom(SubscriptionDialogFragment.OpenFrom.OTHER)
    }

    fun show(openedFrom: SubscriptionDialogFragment.OpenFrom) {
        // Visibility is emitted before the origin. A visibility subscriber that reads
        // getOpenFrom() at once still sees the previous origin.
        setVisible(true)
        setOpenFrom(openedFrom)
    }

    fun dismiss() {
        dismissSubject.onNext(Unit)
    }

    fun setInProcess(inProcess: Boolean) {
        inProcessSubject.onNext(inProcess)
    }

    /**
     * A subscription dialog that was asked for while it could not show yet (before the terms or
     * the new-user dialog); showIfNeeded shows it later.
     */
    private var pending = false

    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    fun isDialogPending(): Boolean = pending

    /** Shows the pending dialog, from the origin it was asked for. */
    fun showIfNeeded() {
        if (pending && !isVisible) {
            show(getOpenFrom())
        }
    }

    /**
     * The new-user dialog's dismiss, when it was opened to ask for the notification permission on
     * dismiss: the host activity requests the permission on each event.
     */
    fun getPermissionRequests(): Observable<Unit> = dismissEvents
}
