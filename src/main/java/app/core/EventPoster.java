/*
 * Posts msg to the default EventBus as a MessageEvent of type 2.
 */
package app.core;

import org.greenrobot.eventbus.EventBus;
import com.liquid.box.message.MessageEvent;

public class EventPoster {

    public static void postMessage(String msg) {
       EventBus.getDefault().post(new MessageEvent(2, msg));
    }
}
