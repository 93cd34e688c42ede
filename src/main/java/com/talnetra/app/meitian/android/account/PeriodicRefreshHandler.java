/*
 * Drives a repeating refresh: a 123 message calls the callback and re-posts itself one second
 * later, and any other message stops the loop. Removing pending 123 messages first keeps repeated
 * starts from stacking parallel loops. The callback is held weakly and may be collected; the loop
 * keeps ticking until a stop message arrives.
 */
package com.talnetra.app.meitian.android.account;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PeriodicRefreshHandler extends Handler {

  private WeakReference<RefreshCallback> callbackRef;

  public PeriodicRefreshHandler(RefreshCallback callback) {
    this.callbackRef = new WeakReference<>(callback);
  }

  @Override public void handleMessage(Message msg) {
    switch (msg.what) {
      // 123: refresh now and again every second
      case 123: {
        this.removeMessages(123);
        if (callbackRef.get() != null) {
          callbackRef.get().refresh();
        }
        sendEmptyMessageDelayed(123, 1000);
        break;
      }
      // 456: stop refreshing
      case 456: {
        this.removeMessages(123);
        break;
      }
      default: {
        this.removeMessages(123);
      }
    }
  }
}
