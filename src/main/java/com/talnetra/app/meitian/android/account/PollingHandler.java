/*
 * Runs a once-per-second tick: message 123 calls the listener's onTick and posts itself again
 * after 1000 ms. Message 456, or any other code, stops the loop by removing pending 123 messages.
 */
package com.talnetra.app.meitian.android.account;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PollingHandler extends Handler {

    /**
     * Held weakly so the handler's self-repeating loop does not keep the listener alive.
     */
    private WeakReference<TickListener> listener;

    public PollingHandler(TickListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 123:
                // Removing queued 123 messages first leaves at most one pending tick, even if 123
                // was sent several times.
                removeMessages(123);
                if (listener.get() != null) {
                    listener.get().onTick();
                }
                sendEmptyMessageDelayed(123, 1000L);
                break;

            case 456:
                removeMessages(123);
                break;
            default:
                removeMessages(123);
        }
    }
}
