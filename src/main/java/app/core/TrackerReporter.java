package app.core;

import com.liquid.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

public class TrackerReporter {

    /** Sends one analytics event; a null map is sent as no parameters. */
    public static void trackEvent(String eventName, Map<String, String> params) {
        ReportHandler.onCoreEvent(eventName, params == null ? new HashMap<>() : params);
    }
}
