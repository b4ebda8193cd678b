package unnamed;

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType;

import io.reactivex.Observable;

/**
 * What the app shows for a sticker trigger: whether its tooltip may show now, its text and its image.
 */
public interface TriggerDataProvider {
    boolean isTriggerTooltipOk(TriggerType triggerType, HumanModel humanModel, Observable<?> items);

    int getStringId(TriggerType triggerType, boolean isSingle);

    int getImageResId(TriggerType triggerType);
}
