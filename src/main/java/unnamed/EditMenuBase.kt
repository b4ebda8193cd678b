/*
 * Base for edit menus: subclasses supply a model Single and content rendering, and may override
 * the empty start and stop hooks. Moshi, with the Kotlin reflection adapter factory, is built on
 * first access and then reused; the menu origin stays NONE until set.
 */
package unnamed

import com.fendezo.baobab.editor.image.layer.EditMenuFrom
import com.squareup.moshi.Moshi
import io.reactivex.Single
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as JsonAdapterFactory

abstract class EditMenuBase(
    private val requestRender: RequestRender = NoOpRequestRender()
) {

    val moshi: Moshi by lazy {
        createMoshi()
    }
    abstract fun createModel(): Single<*>
    abstract fun renderContent()
    private var menuFrom = EditMenuFrom.NONE

    open fun onStart() {}
    open fun onStop() {}

    private fun createMoshi(): Moshi {
        return Moshi.Builder()
            .add(JsonAdapterFactory())
            .build()
    }

    fun getMenuFrom() = menuFrom

    fun setMenuFrom(menuFrom: EditMenuFrom) {
        this.menuFrom = menuFrom
    }
}
