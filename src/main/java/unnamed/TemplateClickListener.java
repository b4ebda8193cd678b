/*
 * Receives clicks from template lists: plain templates, event camera entries, banners and
 * collections, plus dismissal. The onClickCameraTemplate defaults route a template to
 * onClickCollection or onClickEventCamera. DefaultImpls holds static bridges for calls that omit
 * trailing arguments: defaultsMask marks the omitted parameters, each is replaced by its fallback
 * before the listener's own method runs, and a non-null superCall is rejected.
 */
package unnamed;

import android.view.View;

import com.linecorp.sodacam.android.camera.eventcamera.EventEnterType;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.studio.data.Template;

import java.util.List;

public interface TemplateClickListener {

    public abstract void onClickTemplate(long firstId, long secondId, List items, View view, long extraValue, boolean flag);

    public abstract void onClickEventCamera(Template data, List items, long id, EventEnterType eventEnterType, boolean flag);

    public abstract void onClickBanner(Banner banner);

    public abstract void onClickCollection(Template data, long id, long styleId);

    public abstract void onDismiss();

    /**
     * A list's template that opens a screen of its own: a collection opens its collection screen
     * (onClickCollection, with the template a scheme mapped into it), any other template opens
     * in the event camera from the list.
     */
    default void onClickCameraTemplate(Template data, long categoryId, long mappedTemplateId) {
        if (data.isCollection()) {
            onClickCollection(data, categoryId, mappedTemplateId);
        } else {
            onClickEventCamera(data, java.util.Collections.singletonList(data), categoryId, EventEnterType.LIST, false);
        }
    }

    /**
     * Without a mapped template the id is -1, the same fallback DefaultImpls uses for
     * onClickCollection's styleId.
     */
    default void onClickCameraTemplate(Template data, long categoryId) {
        onClickCameraTemplate(data, categoryId, -1L);
    }

    public abstract static class DefaultImpls {
        /**
         * Bit values follow parameter positions after the listener: 8 is view, 16 is extraValue
         * and 32 is flag. For example mask 48 sends extraValue 0 and flag false but keeps the
         * given view.
         */
        public static void onClickTemplate(TemplateClickListener listener, long firstId, long secondId, List items, View view, long extraValue, boolean flag, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onClickTemplate");
            } else {
                view = (defaultsMask & 8) != 0 ? null : view;
                extraValue = (defaultsMask & 16) != 0 ? 0L : extraValue;
                flag = (defaultsMask & 32) != 0 ? false : flag;
                listener.onClickTemplate(firstId, secondId, items, view, extraValue, flag);
            }
        }

        public static void onClickEventCamera(TemplateClickListener listener, Template data, List items, long id, EventEnterType eventEnterType, boolean flag, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onClickEventCamera");
            } else {
                // Only flag, the fifth parameter and bit 16, has a fallback, false.
                flag = (defaultsMask & 16) != 0 ? false : flag;
                listener.onClickEventCamera(data, items, id, eventEnterType, flag);
            }
        }

        public static void onClickCollection(TemplateClickListener listener, Template data, long id, long styleId, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onClickCollection");
            } else {
                // Bit 4 marks styleId, the third parameter, as omitted and sends -1.
                listener.onClickCollection(data, id, (defaultsMask & 4) != 0 ? -1L : styleId);
            }
        }
    }

}
