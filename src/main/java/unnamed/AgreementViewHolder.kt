/*
 * Shows an agreement view inside a ViewStub only when the agreement preference is not yet set, and
 * hides the stub otherwise. On the show path, the stub must be inflated before the container
 * exists. The AgreementView, built with the given callback, is then added to that inflated
 * container.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementView

class AgreementViewHolder constructor(context : Context, viewStub : ViewStub, function: () -> Unit) {
    private val stub: ViewStub = viewStub
    private var container: ViewGroup? = null
    /**
     * This flag is only read here. The early return in inflateStub depends on it.
     */
    private var inflated : Boolean = false

    private fun inflateStub() {
        if (inflated) {
            return
        } else {
            // The local named inflated shadows the field. ViewStub.inflate replaces the stub in
            // its parent, so it must run before container is read at the addView call.
            val inflated = stub.inflate()
            container = inflated as ViewGroup
        }
    }

    init {
        if(AppPreferences.getInstance().agreement) {
            stub.visibility = View.GONE
        } else {
            inflateStub()
            // After inflation, ViewStub applies this visibility to the inflated view rather than
            // to the stub itself.
            stub.visibility = View.VISIBLE
            val view : View = createAgreementView(context, function)
            container!!.addView(view)
        }
    }

    private fun createAgreementView(context: Context, callback: () -> Unit) : View {
        return AgreementView(context, callback)
    }
}
