/*
 * The pieces of the edit-confirm screen that EditConfirmNavHost lays out: the top bar (back and
 * share), the saved photo's preview, the preview of other pages (a saved video plays), and the
 * container that the editor's popup ad is shown in while the view model says the ad is visible.
 */
package unnamed

import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import com.fendezo.soda.android.R
import java.io.File

/**
 * Back on the left, share on the right.
 */
@Composable
fun EditConfirmTopBar(
    modifier: Modifier = Modifier,
    onBackClicked: () -> Unit = {},
    onShareClicked: () -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBackClicked) {
            Image(painter = painterResource(id = R.drawable.confirm_back_gray), contentDescription = "back")
        }
        IconButton(onClick = onShareClicked) {
            Image(painter = painterResource(id = R.drawable.confirm_share_btn), contentDescription = "share")
        }
    }
}

/**
 * The saved photo, fitted into the area above the ad container.
 */
@Composable
fun EditPreviewPhoto(
    path: String,
    adVisible: Boolean,
    onAdContainerReady: (isVideo: Boolean, adContainer: ViewGroup) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        AsyncImage(
            model = File(path),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxWidth().weight(1f),
        )
        EditorAdContainer(isVideo = false, adVisible = adVisible, onAdContainerReady = onAdContainerReady)
    }
}

/**
 * A saved video plays in a loop; any other page shows no preview, only the ad container.
 */
@Composable
fun EditPreviewOther(
    path: String,
    isVideo: Boolean,
    adVisible: Boolean,
    onAdContainerReady: (isVideo: Boolean, adContainer: ViewGroup) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        if (isVideo && path.isNotEmpty()) {
            AndroidView(
                factory = { context ->
                    VideoView(context).apply {
                        setVideoURI(Uri.fromFile(File(path)))
                        setOnPreparedListener { player ->
                            player.isLooping = true
                            start()
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().weight(1f),
            )
        } else {
            Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
        }
        EditorAdContainer(isVideo = isVideo, adVisible = adVisible, onAdContainerReady = onAdContainerReady)
    }
}

/**
 * The container the editor popup ad is shown in; it is handed to onAdContainerReady once created.
 */
@Composable
private fun ColumnScope.EditorAdContainer(
    isVideo: Boolean,
    adVisible: Boolean,
    onAdContainerReady: (isVideo: Boolean, adContainer: ViewGroup) -> Unit,
) {
    if (!adVisible) return
    AndroidView(
        factory = { context ->
            FrameLayout(context).also { container -> onAdContainerReady(isVideo, container) }
        },
        modifier = Modifier.align(Alignment.CenterHorizontally).size(width = 320.dp, height = 250.dp),
    )
}
