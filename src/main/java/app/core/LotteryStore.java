/*
 * Shared prize list; LotteryDialog sets it when parsing and resets it to null after a draw.
 */
package app.core;

import com.callevex.video.lottery.LotteryInfoEntity;

import java.util.List;

public class LotteryStore {

    public static List<LotteryInfoEntity> lotteries;
}
