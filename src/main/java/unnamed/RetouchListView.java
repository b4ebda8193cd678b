package unnamed;

import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel;

import java.util.List;

import io.reactivex.Single;
import kotlin.Unit;

/**
 * The face list of the video retouch step, as its binders, presenter and toolbar call it;
 * VideoEditRetouchFragment answers it.
 */
public interface RetouchListView {
    void startFaceDetection(boolean isRetry);

    void showVipTooltip();

    RetouchItem getFaceItem(int position);

    int getItemCount();

    RetouchItem createFaceItem(FaceClusteringViewModel.ClusteringFaceData clusteringFaceData);

    void onSelectionChanged(RetouchItem beforeSelected, RetouchItem currentSelected);

    void submitFaceItems(List<RetouchItem> list);

    void updateProgress(int progress);

    void seekTo(long timeMillis);

    Single<Unit> finish();

    void setConfirmEnabled(boolean enable);

    /** A retouch changed: the face list redraws its items. */
    void updateList();
}
