/*
 * Builds the common event map from five optional values, leaving out only nulls, so empty strings
 * are kept. Each call returns a new HashMap, so a caller can add its own keys. For example,
 * ("home", null, "btn", null, "1") gives page_id, element and value.
 */
package app.core;

import java.util.HashMap;

public class EventParams {

    /** The common event parameters; null values are left out. */
    public static HashMap<String, String> buildActParams(String pageId, String module, String element, String type, String value) {
        HashMap<String, String> params = new HashMap<>();
        putIfSet(params, "page_id", pageId);
        putIfSet(params, "module", module);
        putIfSet(params, "element", element);
        putIfSet(params, "type", type);
        putIfSet(params, "value", value);
        return params;
    }

    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
