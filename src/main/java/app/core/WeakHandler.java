/*
 * Passes each non-null message to a callback held only weakly, so the handler does not keep the
 * callback alive; once it is collected, messages are dropped. The no-argument Handler constructor
 * binds to the Looper of the creating thread.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public interface HandlerCallback {

        void handleMsg(Message msg);
    }

    private WeakReference<HandlerCallback> listener;

    public WeakHandler(HandlerCallback callback) {

        listener = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {

        HandlerCallback callback = listener.get();
        if (callback != null) {
            if (msg != null) {
                callback.handleMsg(msg);
            }
        }
    }
}
