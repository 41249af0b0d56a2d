package cn.lorleto.ypms.common.manager.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scan screen after five minutes without a scan, to spare the battery.
 * The countdown starts on creation and restarts on each {@link #onActivity()}.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /**
     * Restarts the countdown.
     */
    public void onActivity() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    /**
     * Stops the countdown for good.
     */
    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
