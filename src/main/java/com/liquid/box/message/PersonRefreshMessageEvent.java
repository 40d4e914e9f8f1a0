package com.liquid.box.message;

/**
 * Code 0 reloads the withdraw dashboard of the me page.
 */
public class PersonRefreshMessageEvent {

    public int code;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
