/*
 * Runs a once-per-second tick loop on the looper of the thread that constructs it, calling a
 * weakly held TickListener until a STOP_WHAT message ends the loop.
 */
package com.talnetra.app.meitian.android.viewholders;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class CountdownHandler extends Handler {
    public static final int MESSAGE_WHAT = 123;
    public static final int STOP_WHAT = 456;
    private WeakReference<TickListener> listenerRef;

    public CountdownHandler(TickListener listener){
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_WHAT:
                // Clearing pending ticks before re-posting keeps at most one tick queued, even if
                // MESSAGE_WHAT was sent twice.
                removeMessages(MESSAGE_WHAT);

                if (listenerRef.get() != null) {listenerRef.get().onTick();}

                // The next tick is posted even when the listener is gone; only a stop or other
                // message ends the loop.
                sendEmptyMessageDelayed(MESSAGE_WHAT, 1000L);
                break;
            case STOP_WHAT:
                removeMessages(MESSAGE_WHAT);
                break;
            default:
                removeMessages(MESSAGE_WHAT);
        }
    }
}
