/*
 * Serializable pair of texts for one prize card: msg_1 is drawn as the card's upper line and msg_2
 * as its lower line.
 */
package com.callevex.video.lottery;

import java.io.Serializable;

public class LotteryInfoEntity implements Serializable {
    private String msg_1;

    public String getMsg1() {
        return msg_1;
    }

    public void setMsg1(String msg_1) {
        this.msg_1 = msg_1;
    }

    public String getMsg2() {
        return msg_2;
    }

    public void setMsg2(String msg_2) {
        this.msg_2 = msg_2;
    }

    private String msg_2;
}
