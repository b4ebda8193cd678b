/*
 * Shows a dialog fragment that plays a looping video from a Uri, with a placeholder image covering
 * the player until the first frame renders. The factory stores the Uri under "video_uri", and
 * onViewCreated reads it back to set up the player. onResume starts playback after a 100 ms delay,
 * onStop pauses it and shows the placeholder again, and onDestroyView releases the player. The
 * started flag makes every start after the first switch the window animation to the resume style.
 */
package com.linecorp.sodacam.android.alert

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import com.linecorp.sodacam.android.splash.AVFMediaPlayer
import com.fendezo.soda.android.R

@StabilityInferred(parameters = 0)
class MakeupPopupFragment : DialogFragment() {

    /**
     * Stays false until the first onStart runs; after that, each onStart applies the resume window
     * animation.
     */
    private var started = false
    private lateinit var videoView: AVFMediaPlayer
    private lateinit var placeHolder: ImageView

    private fun initVideo(videoUri: Uri) {
        videoView.apply {
            setDataSource(videoUri)
            setLoop(true)
            setListener(object : AVFMediaPlayer.PlaybackListenerAdapter() {
                override fun onFirstFrameRendered() {
                    // Until this callback fires, the placeholder image covers the player.
                    placeHolder.visibility = View.GONE
                }
            })
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rtn: Dialog = super.onCreateDialog(savedInstanceState)
        // A window feature has to be requested before content is added, so it is set right after
        // the dialog is created.
        rtn.requestWindowFeature(Window.FEATURE_NO_TITLE)

        rtn.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        rtn.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Touches outside the dialog do not cancel it.
        rtn.setCanceledOnTouchOutside(false)
        rtn.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // This is the window animation for the first showing; onStart replaces it with the resume
        // style on later starts.
        rtn.window?.attributes?.windowAnimations = R.style.SmartBeauty_Popup_Window_Cancel
        rtn.window?.attributes?.dimAmount = 0.7f

        return rtn
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.makeup_popup, container, false).also {
            // The !! throws if the layout lacks either id; both lateinit views are used by the
            // lifecycle methods below.
            videoView = it.findViewById(R.id.video)!!
            placeHolder = it.findViewById(R.id.placeholder)!!
        }
    }

    override fun onDestroyView() {
        videoView.clearAnimation()
        // The player is released with the view, and a later onCreateView binds a new one.
        videoView.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Playback is started 100 ms later through the view's message queue instead of right away.
        videoView.postDelayed({ videoView.apply { start() } }, 100)
    }

    override fun onStart() {
        super.onStart()
        // Only later starts use the resume animation
        if (started) {
            requireDialog().window?.setWindowAnimations(R.style.SmartBeauty_Popup_Window_Resume)
        } else {
            started = true
        }
    }

    override fun onStop() {
        super.onStop()
        videoView.apply { pause() }
        // Showing the placeholder again means a restarted video stays covered until its next first
        // frame hides it.
        placeHolder.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If there are no arguments or no "video_uri", no data source is set on the player.
        arguments?.let {
            it.getParcelable<Uri?>("video_uri")?.let { uri -> initVideo(uri) }
        }

        view.findViewById<View>(com.facebook.R.id.button)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Passing the Uri through arguments lets it survive when the system recreates the
         * fragment.
         */
        fun newInstance(videoUri: Uri): MakeupPopupFragment {
            val fragment = MakeupPopupFragment()
            val args = Bundle()
            args.putParcelable("video_uri", videoUri)
            fragment.arguments = args
            return fragment
        }
    }
}
