package unnamed

import android.content.res.Resources

/** The duration of the editor's short view animations: the platform's short animation time. */
object AnimationConfig {

    @JvmStatic
    fun duration(): Long = Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime).toLong()
}
