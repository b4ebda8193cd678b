/*
 * Builds a one-destination navigation graph for the edit-confirm screen. The NavHost knows only
 * the "eid_confirm/" route. That route draws a white Scaffold with EditConfirmTopBar on top, which
 * receives the back (close) and share callbacks. The body picks its preview from the view model's page type.
 * Photo pages get EditPreviewPhoto with the saved file's path, whether the editor ad shows and the
 * ad-container callback, and every other page type gets EditPreviewOther.
 */
package unnamed

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.linecorp.sodacam.android.ep.confirm.EditConfirm
import com.linecorp.sodacam.android.ep.confirm.EditConfirmViewModel
import com.fendezo.soda.android.R

// start edit-confirm screen.

@Composable
fun EditConfirmNavHost(
    navController: NavHostController,
    viewModel: EditConfirmViewModel,
    onClose: () -> Unit = {},
    showShare: () -> Unit = {},
    onAdContainerReady: (isVideo: Boolean, adContainer: ViewGroup) -> Unit = { isVideo, adContainer -> },
) {
    // startDestination must match the route string declared below exactly, or NavHost has nothing
    // to show when it starts.
    NavHost(
        navController = navController,
        startDestination = "eid_confirm/",
    ) {
        composable(
            route = "eid_confirm/",
        )
        {
            // The Scaffold passes innerPadding sized around the top bar. The Box below resolves
            // its start and end sides for left-to-right layout and keeps only the top, start and
            // end insets.
            Scaffold(
                modifier = Modifier,
                topBar = {
                    EditConfirmTopBar(
                        modifier = Modifier,
                        onBackClicked = onClose,
                        onShareClicked = showShare
                    )
                },
                containerColor = Color.White,

                content = { innerPadding ->
                    // bottom inset is not applied to the preview area
                    Box(
                        modifier =Modifier
                            .padding(
                                PaddingValues(
                                    start = innerPadding.calculateStartPadding(LayoutDirection.Ltr),
                                    top = innerPadding.calculateTopPadding(),
                                    end = innerPadding.calculateEndPadding(LayoutDirection.Ltr),
                                    bottom = 0.dp,
                                )
                            )
                            .background(colorResource(id = R.color.edit_preview_bg))
                    ) {
                        // Only PHOTO gets its own branch. Any other PageType value, including one
                        // added later, falls through to EditPreviewOther.
                        when(viewModel.type){
                            EditConfirm.PageType.PHOTO -> { EditPreviewPhoto(
                                viewModel.path,
                                viewModel.adVisible.value,
                                onAdContainerReady
                            ) }
                            else ->{EditPreviewOther(viewModel.path, viewModel.isVideo, viewModel.adVisible.value, onAdContainerReady)}
                        }

                    }
                }
            )
        }
    }
}
