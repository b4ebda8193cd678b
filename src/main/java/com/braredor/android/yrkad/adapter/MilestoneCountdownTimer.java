package com.braredor.android.yrkad.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Follows a video's play time from its creation and tells the listener once as each milestone
 * (a percentage of the duration) is passed. A paused timer holds; a resume moves startTime on by
 * the pause and schedules the next check.
 */
public class MilestoneCountdownTimer {

    public interface MilestoneTickListener {
        void onTick(int milestone, long elapsedMs);
    }

    private static final int MSG_TICK = 8000;
    private static final long TICK_INTERVAL = 250L;

    public final Handler handler;
    public long startTime;
    public long pauseTime;
    public boolean paused;
    private final MilestoneTickListener listener;
    private final long durationMs;
    private final long[] milestones;
    private int next;

    public MilestoneCountdownTimer(MilestoneTickListener listener, long durationMs, long... milestones) {
        this.listener = listener;
        this.durationMs = durationMs;
        this.milestones = milestones;
        this.handler = new Handler(Looper.getMainLooper(), this::handleTick);
        startTime = SystemClock.elapsedRealtime();
        scheduleTick();
    }

    public void scheduleTick() {
        handler.removeMessages(MSG_TICK);
        if (!paused && next < milestones.length) {
            handler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
        }
    }

    public void cancel() {
        next = milestones.length;
        handler.removeMessages(MSG_TICK);
    }

    private boolean handleTick(Message msg) {
        if (msg.what != MSG_TICK || paused) {
            return true;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        while (next < milestones.length && durationMs > 0 && elapsed * 100 >= milestones[next] * durationMs) {
            listener.onTick((int) milestones[next++], elapsed);
        }
        scheduleTick();
        return true;
    }
}
