/*
 * Keeps per-day counters in the user_info preferences file, with today's date as part of each key,
 * so a new day gets fresh keys and old ones are left in place. The ad count is written under
 * ad_count_ plus the date, but it is read back through SafeSdkUtils.countWatchAd instead.
 */
package app.core;

/**
 * Per-day counters of this install: reward ads watched and lucky draws.
 */
public class UserInfo {

    private static final String FILE = "user_info";
    private static UserInfo instance;

    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public int getAdCount() {
        return SafeSdkUtils.countWatchAd(SafeSdkUtils.getTodayDate());
    }

    public void setAdCount(int count) {
        SpUtils.putInt(FILE, "ad_count_" + SafeSdkUtils.getTodayDate(), count);
    }

    public void recordLotteryDraw() {
        String key = "draw_count_" + SafeSdkUtils.getTodayDate();
        // The first draw of a day finds no key, reads the default 0 and stores 1; the next draw
        // that day reads 1 and stores 2.
        SpUtils.putInt(FILE, key, SpUtils.getInt(FILE, key, 0) + 1);
    }
}
