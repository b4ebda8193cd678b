/*
 * Exposes event and state flows for face-reshape editing, with a reset and a model setter that
 * takes a position.
 */
package unnamed;

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem;

import kotlinx.coroutines.flow.Flow;

public interface ReshapeDataSource extends IntProvider {

    Flow getEventFlow();

    Flow getStateFlow();

    void reset();

    void setModel(EPFaceShapeItem model, int position);
}
