/*
 * Gives each loaded sound file an integer id and forwards per-id and all-sound commands to the
 * matching HandySoundPlayer on the shared handler thread. Only load blocks: it waits on a latch
 * until the player is built and stored, so the id it returns can be used at once. Other commands
 * are posted and return immediately, running in the order they were posted, and unknown ids
 * resolve to HandySoundPlayer.NULL. Constructing an instance calls the native register.
 */
package com.linecorp.kuru.sound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;

import com.linecorp.kuru.KuruConfig;
import com.linecorp.kuru.utils.KuruLogging;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import com.annimon.stream.Stream;

/**
 * Player work is posted to one shared handler thread, and playerMap is written only there, under
 * its own lock; getStatus reads it under that lock. lastMySoundId changes on the caller's thread.
 */
public class KuruSoundExtension {

    /**
     * fromValue maps the integers given to setRepeatMode, for example 1 to LOOP; any unknown
     * value, such as 7, becomes ONCE.
     */
    enum RepeatMode {
        ONCE(0), LOOP(1), INFINITE(2);

        public static RepeatMode fromValue(int value) {
            for (RepeatMode mode : RepeatMode.values()) {
                if (mode.modeValue == value) {
                    return mode;
                }
            }
            return ONCE;
        }

        int modeValue;

        RepeatMode(int modeValue) {
            this.modeValue = modeValue;
        }
    }

    /**
     * Keys are the ids handed out by load.
     */
    public HashMap<Integer, HandySoundPlayer> playerMap = new HashMap<Integer, HandySoundPlayer>();
    static public Handler handler;
    static public AudioManager audioManager;

    static {
        // One thread and one AudioManager are shared by all instances.
        // KuruConfig.INSTANCE.context must be set before this class is first used.
        HandlerThread hthread = new HandlerThread("KaleSoundThread");
        hthread.start();
        handler = new Handler(hthread.getLooper());
        audioManager = (AudioManager) KuruConfig.INSTANCE.context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean mute;
    private RepeatMode repeatMode = RepeatMode.ONCE;

    /**
     * Ids start at 1; clear resets this to 0, so ids are reused after a clear.
     */
    int lastMySoundId = 0;

    public KuruSoundExtension() {
        register();
    }

    public void clear() {
        // Players are released on the handler thread before the map is emptied, while the id
        // counter is reset at once on the caller's thread.
        handler.post(() -> {
            Stream.of(playerMap.values()).forEach(HandySoundPlayer::release);

            synchronized (playerMap) {
                playerMap.clear();
            }
        });
        lastMySoundId = 0;
    }

    /**
     * Unknown ids give NULL, so callers need no null check.
     */
    private HandySoundPlayer getPlayer(int soundId) {
        HandySoundPlayer player = playerMap.get(soundId);
        if (player == null) {
            player = HandySoundPlayer.NULL;
        }
        return player;
    }

    /**
     * Returns the Status ordinal, so an unknown or released id reports 0.
     */
    public int getStatus(int soundId) {
        synchronized (playerMap) {
            return getPlayer(soundId).status.ordinal();
        }
    }

    public int load(String filePath) {
        // The id is taken before the player exists; if construction throws, the id is still
        // returned but has no entry, so later calls go to NULL.
        final int soundId = ++lastMySoundId;

        // The latch turns the posted construction, including MediaPlayer preparation, into a
        // synchronous call.
        CountDownLatch latch = new CountDownLatch(1);
        KuruLogging.PROFILER.tick();
        try {
            handler.post(() -> {
                try {
                    HandySoundPlayer player = new HandySoundPlayer(this, filePath);
                    synchronized (playerMap) {
                        playerMap.put(soundId, player);
                    }
                } catch (Exception e) {
                    KuruLogging.CUR_LOG.warn(e);
                } finally {
                    // Counted down in finally, so the caller is released even when construction
                    // fails.
                    latch.countDown();
                }
            });

            // If the wait is interrupted, the exception is logged and the id is returned before
            // the player may be stored.
            latch.await();

        } catch (Exception e) {
            KuruLogging.CUR_LOG.warn(e);
        }

        return soundId;
    }

    public void mute(boolean value) {
        // The flag is set first; each posted updateMute then applies 0 or that player's stored
        // volume.
        mute = value;
        handler.post(() -> {
            Stream.of(playerMap.values()).forEach(HandySoundPlayer::updateMute);
        });
    }

    /**
     * Only players with restartAfterREC set and currently playing or paused restart.
     */
    public void onNotifyRecordingStarted() {
        handler.post(() -> {
            Stream.of(playerMap.values()).forEach(
                    HandySoundPlayer::restartAfterRecordingStared);
        });
    }

    public void pause(int soundId) {
        handler.post(() -> {
            getPlayer(soundId).pause();
        });
    }

    public void pauseAll() {
        handler.post(() -> {
            Stream.of(playerMap.values()).forEach(HandySoundPlayer::pause);
        });
    }

    public void playback(int soundId) {
        handler.post(() -> {
            getPlayer(soundId).play();
        });
    }

    public void resume(int soundId) {
        handler.post(() -> {
            getPlayer(soundId).resume();
        });
    }

    public void resumeAll() {
        handler.post(() -> {
            Stream.of(playerMap.values()).forEach(HandySoundPlayer::resume);
        });
    }

    native private void register();

    public void setRepeatCount(int soundId, int repeatCount) {
        handler.post(() -> {
            getPlayer(soundId).setRepeatCount(repeatCount);
        });
    }

    public void setRepeatMode(int soundId, int mode) {
        handler.post(() -> {
            // The integer is converted on the handler thread, with unknown values becoming ONCE.
            RepeatMode repeatMode = RepeatMode.fromValue(mode);
            getPlayer(soundId).setRepeatMode(repeatMode);
        });
    }

    public void setRestartAfterREC(int soundId, boolean value) {

        handler.post(() -> getPlayer(soundId).setRestartAfterREC(value));
    }

    public void setVolume(int soundId, float value) {
        handler.post(() -> {
            getPlayer(soundId).setVolume(value);
        });
    }

    public void stop(int soundId) {
        handler.post(() -> {
            getPlayer(soundId).stop();
        });

    }

    public void stopAll() {
        handler.post(() -> {
            Stream.of(playerMap.values()).forEach(HandySoundPlayer::stop);
        });
    }

    public void unload(int soundId) {
        handler.post(() -> {
            // The entry stays in the map with status UNINITIALIZED, so later calls for this id do
            // nothing and getStatus reports 0.
            getPlayer(soundId).release();
        });

    }

    @SuppressLint("MissingPermission")
    public void vibrate(int number) {
        handler.post(() -> {
            KuruLogging.PROFILER.tick();
            Vibrator vibrator = (Vibrator) KuruConfig.INSTANCE.context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // The int is widened to the long duration that Vibrator.vibrate takes, in
            // milliseconds.
            vibrator.vibrate(number);
            KuruLogging.PROFILER.tockWithDebug("vibrate " + number);
        });
    }
}
