package app.security;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the watched activity after a delay without user interaction; a delay of 0 is off.
 */
public class TimeoutTimer {
    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity = null;
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public TimeoutTimer(long delay) {
        this.delay = delay;
    }

    /**
     * Arms the timer on the activity again, dropping any earlier countdown.
     */
    public void start(Activity activity) {
        handler.removeCallbacks(finishTask);
        this.activity = activity;
        if (delay > 0) {
            handler.postDelayed(finishTask, delay);
        }
    }
}
