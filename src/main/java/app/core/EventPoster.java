package app.core;

import com.liquid.box.message.MessageEvent;

public class EventPoster {

    public static void postMessage(String msg) {
       MessageBus.getInstance().post(new MessageEvent(2, msg));
    }
}
