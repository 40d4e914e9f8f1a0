package com.liquid.box.message;

/**
 * A reward to show with the toast and flying coins; messageCode 1 plays it.
 */
public class LottieRedMessageEvent {

    public int messageCode;
    public double cash;
    public long gold;
    public String rewardTitle;

    public LottieRedMessageEvent(int messageCode, double cash, long gold, String rewardTitle) {
        this.messageCode = messageCode;
        this.cash = cash;
        this.gold = gold;
        this.rewardTitle = rewardTitle;
    }
}
