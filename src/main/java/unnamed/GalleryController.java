/*
 * Coordinates a gallery screen. It holds the Activity and its GalleryViewModel, builds the
 * GalleryEffectPresenter and sends events out to a list of GalleryBlurEffectListener objects. Each
 * notify method walks the list in insertion order and calls one listener callback per lifecycle
 * event; for example, notifyDestroy calls onBlurApply. loadData disables the listeners and then
 * starts a GalleryDeleteTask in a SafeAsyncTaskEx, and showBlurEffect posts a BlurEffectNotifier
 * to the UI thread. Back navigation either finishes the Activity or reopens the gallery through
 * the owner's presenter.
 */
package unnamed;

import android.app.Activity;

import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.gallery.GalleryPresenterOwner;
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryController {
    protected static final TaggedLogger LOG = LoggerFactory.GALLERY;
    Activity owner;
    GalleryViewModel model;

    /**
     * Plain unsynchronized ArrayList; addListener skips null but allows duplicates, so a listener
     * added twice is called twice.
     */
    List<GalleryBlurEffectListener> listeners = new ArrayList();
    private GalleryEffectPresenter presenter;

    public GalleryController(Activity owner, GalleryViewModel model) {
        this.owner = owner;
        this.model = model;

        // Built after owner and model are set, and handed this controller.
        presenter = new GalleryEffectPresenter(this.owner, model, this);
    }

    public void handleBack() {
        // If either model flag is set the Activity finishes; otherwise the gallery is reopened at
        // the current item.
        if (model.runFromSendAction || model.toCamera) {
            owner.finish();
        } else {
            openGallery();
        }
    }

    public void openGallery() {
        // Throws ClassCastException if the owner Activity does not implement
        // GalleryPresenterOwner.
        GalleryPresenterOwner presenterOwner = (GalleryPresenterOwner) owner;
        // Passes the current item position and the model's refresh flag; the last argument is
        // fixed at true.
        presenterOwner.getPresenter().start(
                new GalleryActivity.GalleryStartParam(model.getCurrentGalleryItemPosition(),
                                                      model.isNeedToRefreshPhotoItemlist(),
                                                      true));
    }

    public GalleryEffectPresenter getPresenter() {
        return presenter;
    }

    public void notifyCreate() {
        // Listeners must not be added or removed from inside a callback, or the ArrayList iterator
        // throws ConcurrentModificationException on its next step.
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();
            blurEffectListener.onBlurReset();
        }
    }

    public void notifyStart() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();
            blurEffectListener.onBlurStart();
        }
    }

    public void notifyResume() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();
            blurEffectListener.onBlurStop();
        }
    }

    public void notifyPause() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();
            blurEffectListener.onBlurChanged();
        }
    }

    /**
     * Sends the same flag b to every listener; loadData calls it with false before starting its
     * task.
     */
    public void setListenersEnabled(boolean b) {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();
            blurEffectListener.onBlurEnabledChanged(b);
        }
    }

    public void notifyStop() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();
            blurEffectListener.onBlurCancel();
        }
    }

    public void notifyDestroy() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();

            blurEffectListener.onBlurApply();
        }
    }

    public void notifyLowMemory() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();
            blurEffectListener.onBlurPreview();
        }
    }

    public void notifyConfigurationChanged() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            GalleryBlurEffectListener blurEffectListener = (GalleryBlurEffectListener) iterator.next();
            blurEffectListener.onBlurRevert();
        }
    }

    public void loadData() {
        // Listeners are switched off before the background task is started.
        setListenersEnabled(false);

        // new Void[0] starts the task with no arguments.
        new SafeAsyncTaskEx(new GalleryDeleteTask(this)).execute(new Void[0]);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void addListener(GalleryBlurEffectListener param) {
        if (param != null) {
            listeners.add(param);
        }
    }

    public void removeListener(GalleryBlurEffectListener listener) {
        // Removes only the first entry equal to listener; a listener not in the list is ignored.
        listeners.remove(listener);
    }

    public void showBlurEffect(GalleryBlurEffectModel model) {
        // runOnUiThread runs the notifier at once when called on the UI thread and otherwise
        // queues it there, so it may run after this method returns.
        owner.runOnUiThread(new BlurEffectNotifier(this, model));
    }
}
