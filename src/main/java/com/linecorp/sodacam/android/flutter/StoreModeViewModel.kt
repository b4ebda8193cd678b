/*
 * Parses query-style scheme strings and sends each one, unchanged, to one of two PublishSubjects.
 * The choice depends on its "page" value. PublishSubject only delivers to current subscribers, so
 * anything emitted before a subscriber attaches is lost.
 */
package com.linecorp.sodacam.android.flutter

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.scheme.SchemeParser

class StoreModeViewModel : ViewModel() {
    private val schemeSubject = PublishSubject.create<String>()
    private val benefitSubject = PublishSubject.create<String>()

    fun getSchemeObservable(): Observable<String> = schemeSubject

    fun getBenefitObservable(): Observable<String> = benefitSubject

    fun handleSchemeUri(scheme: String) {
        // Example: "page=main&x=1" gives {page=main, x=1}. A segment without an "=" is
        // skipped. For "a=b=c" only "a" to "b" is kept, and with a duplicate key the
        // last pair wins.
        val param = scheme.split("&").filter { it.contains("=") }.associate {
            val (left, right) = it.split("=")
            left.trim() to right.trim()
        }

        // A missing "page", or any value other than "main" or "detail", emits nothing.
        if (param.containsKey("page"))
            if (param["page"] == "main")
                emitMainScheme(scheme)
            else if (param["page"] == "detail")
                emitDetailScheme(scheme)
    }

    fun emitMainScheme(scheme: String = "") = schemeSubject.onNext(scheme)

    /**
     * The "from" value goes through SchemeParser.toScheme and is always emitted on the detail
     * stream.
     */
    fun openFrom(from: String = "camera") = emitDetailScheme(SchemeParser.toScheme(from))

    fun emitDetailScheme(scheme: String) = benefitSubject.onNext(scheme)
}
