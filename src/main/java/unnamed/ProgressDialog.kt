/*
 * Shows a dialog with a looping progress image, an optional message and a percentage. The view
 * binding is inflated with the dialog, so setMessage and setPercent also work before it is shown.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import com.linecorp.sodacam.android.sodacam.databinding.SodaProgressDialogBinding
import com.fendezo.soda.android.R

/**
 * 프로그래스바
 */
class ProgressDialog(context: Context) : Dialog(context) {
    private val binding: SodaProgressDialogBinding = SodaProgressDialogBinding.inflate(layoutInflater)

    fun setMessage(resId: Int) {
        binding.messageText.apply {
            // A resId of 0 hides the message instead of loading a string.
            if (resId == 0) {
                binding.messageText.visibility = View.GONE
            } else {
                binding.messageText.visibility = View.VISIBLE
                setText(resId)
            }
        }
    }

    fun setPercent(value: Int) {
        binding.percentText.apply {
            visibility = View.VISIBLE
            // For example, setPercent(42) shows "42%". The value is not clamped, so 150 shows
            // "150%".
            text = "$value%"
        }
    }

    /**
     * Exceptions from dismissing are logged and swallowed, so a failed dismiss never propagates to
     * the caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            Log.e("ProgressDialog", "exception in dismiss$e")
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        // Back presses and outside taps do not close the dialog. Only dismiss() does.
        setCancelable(false)
        val window = window!!
        // Removes the dimming behind the window, and the transparent background below leaves only
        // the layout's own views visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.progressImage.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.take_progress_anim
            )
        )
    }
}
