// Stand-in for the Liquid ADX SDK's analytics sink: keeps every event it is sent in memory.
package com.liquid.adx.sdk.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportHandler {

    private static final List<String> EVENTS = new ArrayList<>();
    private static final Map<String, Map<String, String>> LAST_PARAMS = new HashMap<>();

    public static synchronized void onCoreEvent(String event, Map<String, String> params) {
        EVENTS.add(event);
        LAST_PARAMS.put(event, new HashMap<>(params));
    }

    /** Names of the events sent so far, oldest first. */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    /** Parameters of the latest event with this name, or null if it was never sent. */
    public static synchronized Map<String, String> lastParams(String event) {
        return LAST_PARAMS.get(event);
    }

    /** Forgets everything sent so far. */
    public static synchronized void clear() {
        EVENTS.clear();
        LAST_PARAMS.clear();
    }
}
