package com.liquid.box.message;

/**
 * Code 2 switches to the tab whose key is the message; code 6 says a clip finished one play.
 */
public class MessageEvent {

    public int messageCode;
    public String message;

    public MessageEvent(int messageCode, String message) {
        this.messageCode = messageCode;
        this.message = message;
    }
}
