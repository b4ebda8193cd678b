package unnamed

import androidx.lifecycle.ViewModel

/**
 * The capture (take) screen's view model, which the capture screen reads through its lazy holder.
 */
class TakeViewModel : ViewModel()
