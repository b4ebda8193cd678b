/*
 * Keeps the music-stream volume, a mute flag and whether the selected style item has sound in
 * step, and derives from them when sound content would play silently. Construction registers a
 * settings content observer that is given this object as its VolumeChangeListener, and
 * onVolumeChanged updates savedVolume and the mute state from the reported level. setMuted,
 * applyMute and restoreVolume let callers push the mute choice onto the stream and undo it. The
 * observer stays registered until unregisterVolumeObserver is called.
 */
package com.linecorp.sodacam.android.content

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.provider.Settings
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.SodaApplication
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.VolumeObserver as SettingsVolumeObserver
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.VolumeChangeListener

class ContentSoundViewModel: ViewModel(), VolumeChangeListener {

    private val audioManager: AudioManager? =
        SodaApplication.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private val volumeObserver: SettingsVolumeObserver =
        SettingsVolumeObserver(Handler(), this)
    // 30% of the music stream's volume range, above its minimum
    private val defaultVolume: Int by lazy {
        // With a maximum of 15 and a minimum of 0, this is (15 × 0.3) = 4.5, truncated to 4; it is
        // 0 when no AudioManager is available.
        audioManager?.let {
            val maxV = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val minV = it.getStreamMinVolume(AudioManager.STREAM_MUSIC)
            ((maxV - minV) * 0.3).toInt() + minV
        } ?: 0
    }
    private val muteSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * It starts with no value, so selectStyleItem can use hasValue() to tell the first selection
     * apart from later ones.
     */
    private val soundSelectedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val selectedObservable: Observable<Boolean> = soundSelectedSubject.distinctUntilChanged()
    /**
     * Reading defaultVolume here evaluates the lazy value while the object is being built.
     */
    private var savedVolume = defaultVolume
    /**
     * Only setMuted(false) sets this, and any accepted volume change clears it; restoreVolume does
     * nothing while it is false.
     */
    private var muteRestorePending = false

    init {
        SodaApplication.getContext().contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver)
    }

    /**
     * The filter drops false selections, so nothing is emitted until a sound item has been
     * selected once, and the second input only ever carries true.
     */
    fun observeSilentContent(): Observable<Boolean> =
        Observable.combineLatest(
            muteSubject.distinctUntilChanged(),
            selectedObservable.filter { it },
            ::isMuteAndSoundSelected
        ).distinctUntilChanged()

    fun selectStyleItem(styleItem: StyleItem) {
        // After the first value, each selection just forwards hasSound() and leaves the volume
        // alone.
        if (soundSelectedSubject.hasValue()) {
            soundSelectedSubject.onNext(styleItem.hasSound())
            return
        }

        // First selection: make a silent stream audible when the item has sound
        if (styleItem.hasSound()) {
            // If the first item has no sound, nothing is emitted, so the next call still takes
            // this first-selection path.
            if (audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, defaultVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
            }
            soundSelectedSubject.onNext(styleItem.hasSound())
        }
    }

    fun restoreVolume() {
        if (!muteRestorePending) return
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
    }

    fun setSavedVolume(volume: Int) {
        this.savedVolume = volume
    }

    fun setMuted(selected: Boolean) {
        // The argument is inverted, so selected = true means not muted.
        muteSubject.onNext(!selected)
        muteRestorePending = !selected
    }

    fun applyMute() {
        if (muteSubject.value == true) {
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
        }
    }

    override fun onVolumeChanged(currentVolume: Int) {
        // Ignores reports of the level already stored in savedVolume.
        if (savedVolume == currentVolume) return
        // A zero reported while muted is skipped, so savedVolume keeps the level from before
        // muting.
        if (muteSubject.value == true && currentVolume == 0) return

        muteRestorePending = false
        savedVolume = currentVolume

        // Mute follows the stream: reaching 0 turns it on, and any level above 0 turns it off.
        if (currentVolume == 0 && muteSubject.value != true) {
            muteSubject.onNext(true)
        } else if (currentVolume > 0 && muteSubject.value == true) {
            muteSubject.onNext(false)
        }
    }

    fun unregisterVolumeObserver() {
        SodaApplication.getContext().contentResolver.unregisterContentObserver(volumeObserver)
    }

    fun getSavedVolume(): Int = savedVolume
    /**
     * muteSubject is created with a default, so the fallback applies only if it ever has no value.
     */
    val isMuted: Boolean get() = muteSubject.value ?: false

    companion object {
        private fun isMuteAndSoundSelected(isMute: Boolean, isSoundContentSelected: Boolean): Boolean = isMute && isSoundContentSelected
    }
}
