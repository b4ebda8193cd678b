/*
 * Describes the photo-editing view: a touch-blocking overlay, a clip rectangle, a texture view,
 * bounds and a Flow of RectF events, plus a reset that takes an optional ready callback.
 */
package com.linecorp.sodacam.android.ep.photo;

import android.graphics.Rect;
import android.graphics.RectF;

import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView;
import com.linecorp.sodacam.android.ep.common.touchprevent.EditTouchPreventView;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.Flow;

public interface PhotoEditView {

    EditTouchPreventView getTouchPreventView();

    RectF getClipRect();

    void reset(Function0 onReady);

    PinchZoomTextureView getTextureView();

    Flow<RectF> getEvents();

    Rect getBounds();

    public static abstract class Defaults {
        /**
         * A non-null last argument marks an unsupported super call and throws. When mask bit 0 is
         * set, the callback was omitted, and reset receives null.
         */
        public static /* synthetic */ void reset$default(PhotoEditView photoEditView, Function0 function0, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reset");
            }
            if ((i & 1) != 0) {
                function0 = null;
            }
            photoEditView.reset(function0);
        }
    }
}
