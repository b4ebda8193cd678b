package com.linecorp.sodacam.android.edit;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

/**
 * Tooltip text and visibility of the edit screen: a non-empty text shows the tooltip, which hides
 * itself after a delay (TooltipObserver).
 */
final class TooltipViewModel {
    private final MutableLiveData<String> textLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> visible = new MutableLiveData<>();
    private final TooltipObserver<String> textObserver = new TooltipObserver<>(this);

    TooltipViewModel() {
        textLiveData.observeForever(textObserver);
    }

    MutableLiveData<String> getTextLiveData() {
        return textLiveData;
    }

    MutableLiveData<Integer> isVisible() {
        return visible;
    }

    void hide() {
        visible.setValue(View.INVISIBLE);
    }

    void release(LifecycleOwner owner) {
        textLiveData.removeObservers(owner);
        visible.removeObservers(owner);
        textLiveData.removeObserver(textObserver);
    }
}
