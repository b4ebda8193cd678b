package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * A canvas that draws into a blur bitmap. Its own type lets a view tell that it is being drawn
 * into that bitmap (SnowBlurConstraintLayout skips itself then).
 */
class BitmapCanvas(bitmap: Bitmap) : Canvas(bitmap)
