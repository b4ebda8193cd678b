/*
 * Wraps one MediaPlayer for a sound path, with a Status value that gates every operation. play,
 * stop and completion go through reload, which replaces the MediaPlayer with a freshly prepared
 * one, so the next start begins at the top. onCompletion applies the repeat mode: ONCE returns to
 * IDLE, LOOP restarts until repeatCurrent reaches repeatCount, and INFINITE relies on MediaPlayer
 * looping set in play. Volume follows the owner's mute flag, with the chosen volume kept for
 * unmuting. NULL has no owner or MediaPlayer and stays UNINITIALIZED, so its status-gated methods
 * return early.
 */
package com.linecorp.kuru.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.linecorp.kuru.KuruConfig;
import com.linecorp.kuru.attribute.Releasable;
import com.linecorp.kuru.utils.AssetHelper;
import com.linecorp.kuru.utils.KuruLogging;

import java.io.File;

public class HandySoundPlayer implements MediaPlayer.OnCompletionListener, Releasable {

    /**
     * Runs when MediaPlayer reports the end of playback; in INFINITE mode while PLAYING it does
     * nothing and leaves looping to MediaPlayer.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        if (isLooping() && status.isPlaying()) {
            return;
        }

        switch (repeatMode) {
            case ONCE:
                reload();
                setStatus(Status.IDLE);
                break;

            case LOOP:
                // repeatCount is the total number of plays: with repeatCount 2, play sets
                // repeatCurrent to 1, the first completion restarts and sets it to 2, and the
                // second goes to IDLE.
                if (repeatCurrent < repeatCount) {
                    // A fresh prepared player is built for each round, so start plays from the
                    // beginning.
                    reload();
                    player.start();
                    setStatus(Status.PLAYING);
                    repeatCurrent++;
                } else {
                    reload();
                    setStatus(Status.IDLE);
                }
                break;

            case INFINITE:
                if (!status.isPlaying()) {
                }
                break;

        }

    }

    /**
     * KuruSoundExtension.getPlayer returns this shared instance for ids it does not know.
     */
    public static HandySoundPlayer NULL = new HandySoundPlayer();

    /**
     * Ordinals leave this class through KuruSoundExtension.getStatus, so the order is part of that
     * contract: UNINITIALIZED 0, IDLE 1, PLAYING 2, PAUSE 3.
     */
    enum Status {
        UNINITIALIZED, IDLE, PLAYING, PAUSE;

        public boolean isIdle() {
            return this == IDLE;
        }

        public boolean isPlaying() {
            return this == PLAYING;
        }

        public boolean isUninitialized() {
            return this == UNINITIALIZED;
        }

        public boolean paused() {
            return this == PAUSE;
        }
    }

    private KuruSoundExtension owner;

    private KuruSoundExtension.RepeatMode repeatMode = KuruSoundExtension.RepeatMode.ONCE;
    private int repeatCount = 2;
    /**
     * Counts plays already started in LOOP mode; play resets it to 1.
     */
    private int repeatCurrent = 1;
    private String path;
    private MediaPlayer player;
    private float volume = 1;
    /**
     * When true, a playing or paused sound is restarted from the beginning once recording starts.
     */
    private boolean restartAfterREC = true;

    /**
     * Package-visible so KuruSoundExtension.getStatus can read it under the playerMap lock.
     */
    Status status = Status.UNINITIALIZED;

    public HandySoundPlayer() {
        // nop
    }

    /**
     * If an exception escapes, setStatus is not reached and the status stays UNINITIALIZED, so
     * other methods ignore this player.
     */
    public HandySoundPlayer(KuruSoundExtension owner, String path) {

        KuruLogging.PROFILER.tick();
        try {
            this.owner = owner;
            this.path = path;
            reload();
            setStatus(Status.IDLE);
        } catch (Exception e) {
            KuruLogging.K_LOG.warn(e);
            player = null;
        } finally {
            KuruLogging.PROFILER.tockWithDebug("HandySoundPlayer.build " + path);
        }
    }

    private boolean isLooping() {
        return this.repeatMode == KuruSoundExtension.RepeatMode.INFINITE;
    }

    /**
     * Releases any previous MediaPlayer and prepares a new one from path. Assets are read through
     * their descriptor range, and other paths as file URIs. A new MediaPlayer plays at full
     * volume, so mute or the stored volume is reapplied here.
     */
    private void reload() {

        KuruLogging.PROFILER.tick();
        try {

            if (player != null) {
                // The old player is stopped before release, so only the new one is left in use.
                player.stop();
                player.release();
            }

            player = new MediaPlayer();
            player.reset();

            final KuruConfig context = KuruConfig.INSTANCE;

            if (AssetHelper.isAsset(path)) {
                AssetFileDescriptor afd = context.context.getAssets().openFd(
                        AssetHelper.getAssetPath(path));
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                // setDataSource has already taken the range from the descriptor, so it is closed
                // right away.
                afd.close();
            } else {
                Uri uri = Uri.fromFile(new File(path));
                player.setDataSource(context.context, uri);
            }

            // prepare is synchronous, so the calling thread waits until the file is ready.
            player.prepare();
            // The listener belongs to each MediaPlayer, so it is attached again on every reload,
            // or onCompletion would stop firing.
            player.setOnCompletionListener(this);

            if (owner.mute) {
                player.setVolume(0, 0);
            } else {
                player.setVolume(volume, volume);
            }

        } catch (Exception e) {
            KuruLogging.K_LOG.warn(e);
        } finally {
            KuruLogging.PROFILER.tockWithDebug("reload");
        }
    }

    public boolean isPlaying() {
        return status.isPlaying();
    }

    public void pause() {
        if (status.isPlaying()) {
            try {
                player.pause();
                setStatus(Status.PAUSE);
            } catch (Exception e) {
                KuruLogging.K_LOG.warn(e);
            }
        }
    }

    public void play() {
        if (status.isUninitialized()) {
            return;
        }
        // Stopping first reloads a playing or paused sound, so play always starts from the top.
        stop();

        // Looping is set on each fresh player, because reload creates a new MediaPlayer.
        player.setLooping(repeatMode == KuruSoundExtension.RepeatMode.INFINITE);

        if (player.isPlaying() && isPlaying()) {
            return;
        }
        try {
            KuruLogging.PROFILER.tick();
            player.start();
            // Starts a new LOOP count, so each play call gets repeatCount plays.
            repeatCurrent = 1;
            setStatus(Status.PLAYING);
        } catch (Exception e) {
            KuruLogging.K_LOG.warn(e);
        }

    }

    @Override
    public void release() {
        // NULL and released players have no MediaPlayer to release.
        if (status.isUninitialized()) {
            return;
        }
        try {
            stop();
            player.release();
        } catch (Exception e) {
            KuruLogging.K_LOG.warn(e);
        } finally {
            // Runs even if stop or release throws, so later calls see UNINITIALIZED and return
            // early.
            player = null;
            setStatus(Status.UNINITIALIZED);
        }

    }

    /**
     * stop then play restarts from the top; play calls stop again, which returns early since the
     * status is now IDLE.
     */
    public void restartAfterRecordingStared() {
        if (restartAfterREC && (status == Status.PLAYING || status == Status.PAUSE)) {
            stop();
            play();
        }
    }

    public void resume() {

        if (status.paused()) {
            try {
                player.start();
                setStatus(Status.PLAYING);
            } catch (Exception e) {
                KuruLogging.K_LOG.warn(e);
            }
        }
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(KuruSoundExtension.RepeatMode mode) {
        this.repeatMode = mode;
    }

    public void setRestartAfterREC(boolean restartAfterREC) {
        this.restartAfterREC = restartAfterREC;
    }

    public void setStatus(Status status) {
        // Setting the same state is ignored, so only real transitions are logged.
        if (this.status == status) {
            return;
        }
        KuruLogging.CUR_LOG.debug(String.format("%s, [%s] -> [%s]", path, this.status, status));
        this.status = status;
    }

    public void setVolume(float value) {
        // Kept even while muted, so reload and updateMute can apply it later.
        volume = value;
        // an uninitialized player has no MediaPlayer (and NULL has no owner)
        if (!status.isUninitialized() && !owner.mute) {
            player.setVolume(volume, volume);
        }
    }

    public void stop() {
        // An IDLE player is already reloaded and at the start, so there is nothing to stop.
        if (status.isUninitialized() || status.isIdle()) {
            return;
        }
        try {
            KuruLogging.PROFILER.tick();
            player.stop();
            // Leaves a prepared player behind, so a later play can start without preparing again;
            // the status becomes IDLE even if this throws.
            reload();
        } catch (Exception e) {
            KuruLogging.K_LOG.warn(e);
        }

        setStatus(Status.IDLE);
    }

    /**
     * Applies owner.mute to the live player: 0 while muted, otherwise the stored volume.
     */
    public void updateMute() {
        if (status.isUninitialized()) {
            return;
        }
        try {

            KuruLogging.K_LOG.debug("=== mute " + owner.mute);
            float value;
            if (owner.mute) {
                value = 0;
            } else {
                value = volume;
            }
            player.setVolume(value, value);

        } catch (Exception e) {
            KuruLogging.K_LOG.warn(e);
        }
    }

}
