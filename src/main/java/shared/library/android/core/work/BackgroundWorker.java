/*
 * Repeats a job on the main looper with a fixed delay after each run. resume schedules the first
 * run one interval away and only when not already running; pause removes the pending tick; release
 * just pauses.
 */
package shared.library.android.core.work;

import android.os.Handler;
import android.os.Looper;

/** Runs a job again and again at an interval on the main thread, until released; it can pause. */
public class BackgroundWorker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable job;
    private final long intervalMillis;
    /**
     * Guards resume so that repeated calls do not queue two chains of ticks.
     */
    private boolean running;

    public BackgroundWorker(Runnable job, long intervalMillis) {
        this.job = job;
        this.intervalMillis = intervalMillis;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            job.run();
            // The delay counts from the end of each run, not at a fixed rate.
            handler.postDelayed(this, intervalMillis);
        }
    };

    public void resume() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, intervalMillis);
        }
    }

    public void pause() {
        running = false;
        // Removes only ticks that are still queued, not a run already in progress.
        handler.removeCallbacks(tick);
    }

    public void release() {
        pause();
    }
}
