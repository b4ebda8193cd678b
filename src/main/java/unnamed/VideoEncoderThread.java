/*
 * Runs a VideoEncoderCore on its own looper thread and drives it with messages. The constructor
 * starts that thread and blocks until run() has created the handler, so requestDrain and
 * requestStop can post to it right away. Message 2 drains pending output. Message 1 drains with
 * true, releases the encoder and quits the looper, after which run() clears the state and
 * awaitFinish returns.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class VideoEncoderThread implements Runnable {
    private final Object lock = new Object();
    private VideoEncoderCore encoder;
    private volatile EncoderHandler handler;
    private boolean ready;
    private boolean running;
    private Thread thread;

    public VideoEncoderThread(VideoEncoderCore encoderCore) {
        this.encoder = encoderCore;
        synchronized (this.lock) {
            if (this.running) {
                Log.w("VideoEncoder", "Encoder thread already running");
                return;
            }
            this.running = true;
            Thread encoderThread = new Thread(this, "TextureMovieEncoder");
            this.thread = encoderThread;
            encoderThread.start();
            // The wait sits in a loop to guard against spurious wakeups; an interrupt is
            // swallowed, and waiting goes on until ready is true.
            while (!this.ready) {
                try {
                    this.lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    static void drainFromHandler(VideoEncoderThread textureMovieEncoder) {
        textureMovieEncoder.drainEncoder();
    }

    static void stopFromHandler(VideoEncoderThread textureMovieEncoder) {
        textureMovieEncoder.finishEncoder();
    }

    private void drainEncoder() {
        try {
            this.encoder.drainEncoder(false);
        } catch (Exception e) {
            Log.e("VideoEncoder", "Encoder drain failed", e);
        }
    }

    private void finishEncoder() {
        try {
            // release runs whether this ends normally, throws an Exception (which is ignored) or
            // throws an Error (which is rethrown after release).
            this.encoder.drainEncoder(true);
        } catch (Exception ignored) {
        } catch (Throwable th) {
            this.encoder.release();
            throw th;
        }
        this.encoder.release();
    }

    public void requestDrain() {
        synchronized (this.lock) {
            // Requests made before the looper is up or after it has ended are dropped.
            if (!this.ready) {
                return;
            }
            this.handler.sendMessage(this.handler.obtainMessage(2));
        }
    }

    public void awaitFinish() {
        Thread encoderThread;
        synchronized (this.lock) {
            encoderThread = this.thread;
        }
        if (encoderThread != null) {
            try {
                // join blocks until the looper quits after a stop message; an interrupt ends the
                // wait early and is only printed.
                encoderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            Log.e("VideoEncoder", e.getMessage());
        }
    }

    public void requestStop() {
        this.handler.sendMessage(this.handler.obtainMessage(1));
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this.lock) {
            // The handler is made here, after Looper.prepare, so it is bound to this thread's
            // looper and its messages run on this thread.
            this.handler = new EncoderHandler(this);
            this.ready = true;
            // Wakes the constructor, which is waiting on lock.
            this.lock.notify();
        }
        Looper.loop();
        synchronized (this.lock) {
            this.running = false;
            this.ready = false;
            this.handler = null;
        }
    }

    private static class EncoderHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the encoder object alive; once it
         * is gone, messages only log a warning.
         */
        private WeakReference encoderRef;

        public EncoderHandler(VideoEncoderThread textureMovieEncoder) {
            this.encoderRef = new WeakReference(textureMovieEncoder);
        }

        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            VideoEncoderThread textureMovieEncoder = (VideoEncoderThread) this.encoderRef.get();
            if (textureMovieEncoder == null) {
                Log.w("VideoEncoder", "EncoderHandler.handleMessage: encoder is null");
            } else if (what == 1) {
                VideoEncoderThread.stopFromHandler(textureMovieEncoder);
                Looper.myLooper().quit();
            } else if (what == 2) {
                VideoEncoderThread.drainFromHandler(textureMovieEncoder);
            } else {
                // Only codes 1 and 2 are known, and any other code throws on the encoder thread.
                throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }
}
