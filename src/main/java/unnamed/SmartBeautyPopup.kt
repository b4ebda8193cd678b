/*
 * Shows the smart-beauty start popup as a no-title dialog over a dimmed background. Factory packs
 * the clip Uri, the title and button text resources and a forced flag into the arguments, and
 * onViewCreated reads them back. The clip loops, starting 100 ms after each resume and pausing on
 * stop, with a placeholder image covering it until its first frame renders. Start logs the tap,
 * tells the activity-scoped FaceAnalyzeViewModel to begin the face shape tutorial, and dismisses;
 * close only dismisses. onDestroyView releases the player, and onDestroy reports the popup as no
 * longer visible.
 */
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.face.analyze.FaceAnalyzeViewModel
import com.linecorp.sodacam.android.splash.AVFMediaPlayer
import com.fendezo.soda.android.R

/**
 * The smart-beauty start popup: a looping tutorial clip, a title and a start button. Start moves
 * the activity's face tutorial to ON_BLOCK_BEFORE_START; closing it in any way publishes that the
 * popup is no longer visible.
 */
class SmartBeautyPopup : DialogFragment() {

    private lateinit var videoView: AVFMediaPlayer
    private lateinit var placeHolder: ImageView

    /**
     * Read from the activity's ViewModelProvider on each access, so the popup shares the one
     * instance the activity holds; it needs the fragment attached.
     */
    private val faceAnalyzeViewModel: FaceAnalyzeViewModel
        get() = ViewModelProvider(requireActivity()).get(FaceAnalyzeViewModel::class.java)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.window?.attributes?.windowAnimations = R.style.SmartBeauty_Popup_Window_Cancel
        dialog.window?.attributes?.dimAmount = 0.7f
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.smart_beauty_popup, container, false).also {
            videoView = it.findViewById(R.id.smart_beauty_video)!!
            placeHolder = it.findViewById(R.id.smart_beauty_placeholder)!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Without a Uri no source or listener is set, and the placeholder stays visible.
        args.getParcelable<Uri?>(KEY_VIDEO_URI)?.let { uri ->
            videoView.setDataSource(uri)
            videoView.setLoop(true)
            videoView.setListener(object : AVFMediaPlayer.PlaybackListenerAdapter() {
                override fun onFirstFrameRendered() {
                    placeHolder.visibility = View.GONE
                }
            })
        }
        view.findViewById<TextView>(R.id.smart_beauty_title)!!.setText(args.getInt(KEY_TITLE))
        view.findViewById<TextView>(R.id.smart_beauty_start)!!.apply {
            setText(args.getInt(KEY_START))
            setOnClickListener {
                // The second value tells whether the popup was forced, from KEY_FORCED.
                AceLogger.logEvent("beautyPopup", if (args.getBoolean(KEY_FORCED)) "forced" else "auto", "start", null)
                faceAnalyzeViewModel.onStartFaceShapeTutorial.onNext(FaceAnalyzeViewModel.FaceTutorialState.ON_BLOCK_BEFORE_START)
                // dismissAllowingStateLoss still dismisses after the activity has saved its state.
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<View>(R.id.smart_beauty_close)!!.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onResume() {
        super.onResume()
        // The start is posted on the video view, so it runs on the main thread.
        videoView.postDelayed({ videoView.start() }, 100)
    }

    override fun onStop() {
        super.onStop()
        videoView.pause()
        placeHolder.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // The player is released while its view still exists, before the base class tears the view
        // down.
        videoView.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Guarded by activity because the getter calls requireActivity, which throws once the
        // fragment is detached.
        activity?.let { faceAnalyzeViewModel.publishIsPopupVisible.onNext(false) }
        super.onDestroy()
    }

    /**
     * Builds a popup whose arguments hold every key onViewCreated reads; a popup made without
     * arguments fails at requireArguments.
     */
    class Factory {
        fun create(videoUri: Uri, titleRes: Int, startRes: Int, isForced: Boolean): SmartBeautyPopup =
            SmartBeautyPopup().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_VIDEO_URI, videoUri)
                    putInt(KEY_TITLE, titleRes)
                    putInt(KEY_START, startRes)
                    putBoolean(KEY_FORCED, isForced)
                }
            }
    }

    companion object {
        private const val KEY_VIDEO_URI = "video_uri"
        private const val KEY_TITLE = "title_res"
        private const val KEY_START = "start_res"
        private const val KEY_FORCED = "is_forced"

        @JvmField
        val factory = Factory()
    }
}
