package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide switches. reviewing is taken from the account answer (1 = app-store review mode).
 * Times are in seconds.
 */
public class AppConfig {

    public static int reviewing = 0;
    public static boolean isEncrypt = false;
    public static int titleHideFlag = 0;
    public static String lastReportedUrl;
    public static String extraPrivacyUrl;
    public static int pendingCount = 0;
    public static int videoRewardTime = 5;
    public static int reliveTime = 5;
    public static String secondaryFlag = "s1";
    public static int maxWaitSeconds = 300;

    private static final List<ConfigListener> listeners = new ArrayList<>();

    public static void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public interface ConfigListener {
    }
}
