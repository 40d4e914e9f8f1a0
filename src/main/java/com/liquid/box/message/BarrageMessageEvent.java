package com.liquid.box.message;

/**
 * A barrage line to show. code 1 adds message to the answer page's barrage.
 */
public class BarrageMessageEvent {

    public int code;
    public String message;

    public BarrageMessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
