package app.core;

import com.appbox.baseutils.GlobalConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Values sent with reward requests.
 */
public class SafeSdkUtils {

    public static String getBdDeviceId() {
        return GlobalConfig.getInstance().getDeviceId();
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Reward ads watched on that date (yyyy-MM-dd). */
    public static int countWatchAd(String date) {
        return SpUtils.getInt("user_info", "ad_count_" + date, 0);
    }
}
