/*
 * Callback taking a body beauty type and its changed integer value.
 */
package unnamed;

import com.linecorp.sodacam.android.edit.body.BodyBeautyType;

public interface BodyBeautyListener {
    void onBeautyValueChanged(BodyBeautyType bodyBeautyType, int i);
}
