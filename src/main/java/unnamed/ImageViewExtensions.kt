/*
 * Shows a UIImage by converting it to a drawable with the view's context.
 */
package unnamed

import android.widget.ImageView
import com.fendezo.viewcomponent.common.model.resource.UIImage

fun ImageView.setImage(image: UIImage): Unit = setImageDrawable(image.asDrawable(context))
