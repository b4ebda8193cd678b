/*
 * Camera-screen scheme listener that acts only on reset. It hides the more layer by emitting false
 * and shows the burst controller again; style, filter, tab and makeup selections are ignored.
 */
package unnamed;

import com.linecorp.sodacam.android.scheme.SchemeEvent;
import com.linecorp.sodacam.android.scheme.SchemeSender;

class MoreLayerListener implements SchemeSender.SchemeSenderListener {
    final CameraTakeController cameraTakeController;

    @Override
    public void onStyleSelected(int styleIndex, boolean appliedStyle) {

    }

    @Override
    public void onFilterSelected(int filterIndex, boolean appliedFilter) {

    }

    @Override
    public void onTabSelected(SchemeEvent event) {

    }

    @Override
    public void onMakeupSelected(int makeupIndex, boolean appliedMakeup) {

    }

    @Override
    public void onReset() {
        cameraTakeController.model.moreLayerVisible.onNext(false);
        cameraTakeController.burstController.show(true);
    }

    MoreLayerListener(CameraTakeController cameraTakeController) {
        this.cameraTakeController = cameraTakeController;
    }
}
