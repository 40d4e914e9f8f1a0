/*
 * Keeps the tab list in the shared static tabItems and refreshes it from a server config.
 * requestTabConfig first loads a local copy, taken from a private file or else from a bundled
 * asset, and then posts a request. A reply with code 1 is saved to preferences, and its data array
 * is written to the file and parsed into tabItems. When the request fails, the config saved in
 * preferences is applied instead. fromJsonArray clears and refills tabItems in place, keeping only
 * items with forbid 0 and sorting them by index.
 */
package app.core;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabIndexManager {
    /**
     * Every loader returns this same list object when parsing succeeds, because fromJsonArray
     * mutates it in place rather than building a new list.
     */
    public static List<TabItem> tabItems = new ArrayList<>();

    /**
     * Set when a request starts. It is cleared only when a reply has a code other than 1, fails to
     * parse, or fails with no saved config; otherwise it stays set.
     */
    private static AtomicBoolean isLoading = new AtomicBoolean(false);

    public static void requestTabConfig() {
        // While the flag is set, including after a request succeeded, this method returns at once.
        if (isLoading.get()) return;
        // The local copy fills tabItems before the reply arrives. The returned list is ignored
        // because tabItems has already been updated.
        loadLocalSettings();
        isLoading.set(true);
        RetrofitHttpManager.post("http://app.example/behaviors/navigation_config")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.log("requestTabIndexConfig", "OnFailed---------------isLoading.get()=" + isLoading.get());
                        // Falls back to the config saved in preferences, and clears the flag only
                        // when none exists, so that a later call can retry.
                        if (!applyTabConfig(null)) {
                            isLoading.set(false);
                        }
                    }

                    public void handleResponse(String response) {
                        LogUtils.log("requestTabIndexConfig OnSucceed", response);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // A missing code reads as -1, which counts as a failure.
                            if (json.optInt("code", -1) == 1) {
                                // The return value is ignored here, so the flag stays set after a
                                // successful reply.
                                applyTabConfig(json);
                            } else {
                                isLoading.set(false);
                            }
                        } catch (Exception e) {
                            isLoading.set(false);
                            e.printStackTrace();
                            LogUtils.log("requestTabIndexConfig", "Exception e=" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * A null json means the preference copy saved by an earlier success should be read; a non-null
     * json is saved before it is used. The method returns false only when no config is available.
     * It returns true even when data is missing or empty, and in that case tabItems is left
     * unchanged.
     */
    private static boolean applyTabConfig(JSONObject json) {
        try {
            if (json == null) {
                String jsonStr = SpUtils.getString("tab_config", "config", "");
                if (StringUtil.isNotEmpty(jsonStr)) {
                    json = new JSONObject(jsonStr);
                }
            } else {
                SpUtils.putString("tab_config", "config", json.toString());
            }
        } catch (Exception e) {}
        if (json == null) return false;
        try {
            JSONArray arr = json.getJSONArray("data");
            // An empty array is skipped, so an empty config never overwrites the saved file or
            // clears the list.
            if (arr.length() > 0) {
                saveLocalSettings(arr.toString());
                parseTabItems(arr);
            }
        } catch (Exception e) {}
        return true;
    }

    /**
     * Delegates to fromJsonArray, so it also replaces the contents of the shared tabItems.
     */
    public static List<TabItem> parseTabItems(JSONArray arr) {
        return TabItem.fromJsonArray(arr);
    }

    public static void saveLocalSettings(String content) {
        try {
            LogUtils.log("TabIndexManager", "saveLocalSettings: " + content);
            // Write to a temporary file first, then replace the config file with it
            File tmp = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt.tmp");
            FileUtil.writeString(tmp, content, false);
            File file = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt");
            // The old file is deleted so the rename can take its name. If the file is missing when
            // read later, loadLocalSettings falls back to the bundled asset.
            FileUtil.deleteFile(file);
            tmp.renameTo(file);
        } catch (Exception e) {}
    }

    /**
     * Tries three sources in order: the saved file, then the maintabs.txt asset, then the current
     * tabItems. Any exception while reading or parsing the file moves on to the asset.
     */
    public static List<TabItem> loadLocalSettings() {
        List<TabItem> result = null;
        try {
            String json = FileUtil.readString(BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt"));
            LogUtils.log("TabIndexManager", "preloadLocalSettings: " + json);
            JSONArray arr = new JSONArray(json);
            result = TabItem.fromJsonArray(arr);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            try {
                InputStream inputStream = BaseApplication.getContext().getAssets().open("maintabs.txt");
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined with no separator. This leaves JSON intact, because line
                    // breaks between tokens are only whitespace.
                    builder.append(line);
                }
                br.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                JSONArray arr = new JSONArray(builder.toString());
                result = TabItem.fromJsonArray(arr);
            } catch (JSONException e1) {
                e1.printStackTrace();
                // When the asset cannot be read, the builder stays empty and parsing "" throws, so
                // the current list is returned as it is.
                result = tabItems; // default
            }
        }
        return result;
    }

    /**
     * Loads lazily when the list is empty. Assigning the result normally keeps the same object,
     * because the loaders return tabItems itself.
     */
    public static List<TabItem> getTabItems() {
        if (tabItems == null || tabItems.size() == 0) {
            tabItems = loadLocalSettings();
            return tabItems;
        }
        LogUtils.log("requestTabIndexConfig", "getIndexSettingsList.size = " + tabItems.size());
        return tabItems;
    }

    /**
     * Ordered by index in ascending order through compareIndex.
     */
    public static class TabItem implements Comparable {
        public int index = -1;
        public String key;
        public String name;
        public int forbid = 0;                // 0：是可用 1:不可用
        public String selectedIcon;
        public String unselectedIcon;

        @Override
        public int compareTo(Object o) {
            return this.compareIndex((TabItem) o);
        }

        /**
         * A null or empty array returns the list untouched. Otherwise the list is cleared and each
         * item with forbid 0 is appended; a parse error partway through keeps the items added so
         * far, and the list is still sorted. For example, entries with indexes 2, 0 and 1 and
         * forbid values 0, 0 and 1 leave the items with index 0 and 2, in that order.
         */
        public static List<TabItem> fromJsonArray(JSONArray arr) {
            try {
                if (arr == null || arr.length() <= 0) {
                    return tabItems;
                }
                tabItems.clear();
                for (int i = 0; i < arr.length(); i++) {
                    TabItem item = new TabItem();
                    // optInt and optString supply 0 and an empty string for missing fields, so an
                    // item without an index sorts as 0.
                    item.index = arr.getJSONObject(i).optInt("index");
                    item.key = arr.getJSONObject(i).optString("navigation_key");
                    item.name = arr.getJSONObject(i).optString("navigation_name");
                    item.forbid = arr.getJSONObject(i).optInt("forbid");
                    item.selectedIcon = arr.getJSONObject(i).optString("selectedRes");
                    item.unselectedIcon = arr.getJSONObject(i).optString("unSelectedRes");
                    if (item.forbid == 0) {
                        tabItems.add(item);
                    }
                }
                LogUtils.log("requestTabIndexConfig", "indexSettingsList.size = " + tabItems.size());
            } catch (Exception e) {
            }
            Collections.sort(tabItems);
            return tabItems;
        }

        public int compareIndex(TabItem item) {
            // A negative, zero or positive difference orders items by index. For example,
            // comparing index 3 with index 1 gives 2, so 3 sorts after 1.
            return this.index - item.index;
        }
    }
}
