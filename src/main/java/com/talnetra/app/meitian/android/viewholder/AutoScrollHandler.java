/*
 * Drives the banner's timed page turns on the thread whose looper this handler is bound to. Each
 * RE_SCHEDULE message calls the listener's onTick and queues another RE_SCHEDULE five seconds
 * later. Any other message only drops the pending one, which ends the loop.
 */
package com.talnetra.app.meitian.android.viewholder;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AutoScrollHandler extends Handler {
    public static final int RE_SCHEDULE = 123;
    public static final int STOP_SCHEDULE = 456;

    /**
     * Held weakly so a queued delayed message does not keep the ticker, and through it the banner,
     * alive.
     */
    private WeakReference<AutoScrollTickListener> callbackRef;

    public AutoScrollHandler(AutoScrollTickListener callback) {
        callbackRef = new WeakReference<AutoScrollTickListener>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RE_SCHEDULE:
                // tick now and schedule the next tick in five seconds
                removeMessages(RE_SCHEDULE);
                if (callbackRef.get() != null) {
                    callbackRef.get().onTick();
                }
                // Removing any pending tick before this send keeps a single loop running even when
                // RE_SCHEDULE arrives twice.
                sendEmptyMessageDelayed(RE_SCHEDULE, 5000);
                break;
            case STOP_SCHEDULE:
                removeMessages(RE_SCHEDULE);
                break;
            default:
                removeMessages(RE_SCHEDULE);
                break;
        }
    }
}
