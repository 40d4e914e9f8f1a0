/*
 * Tests how the tab configuration is parsed, stored and mapped to pages. A saved list takes
 * precedence over the four bundled tabs. Forbidden entries are dropped and the rest are ordered by
 * index. A cached server response is used when the request fails. Each navigation key resolves to
 * a fragment class, and review mode swaps the me page. The keys helper turns a parsed list into
 * one comma-joined string, so each order can be checked in a single assertion.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.me.PersonFragment2;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.reviewing.CalendarFragment;
import com.callevex.video.home.reviewing.ReviewTab2Fragment;
import com.liquid.box.AppTest;
import com.liquid.box.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class TabConfigTest extends AppTest {

    /**
     * Keeps list order, so "a,c" means a came before c.
     */
    private static String keys(List<TabIndexManager.TabItem> items) {
        List<String> keys = new ArrayList<>();
        for (TabIndexManager.TabItem item : items) {
            keys.add(item.key);
        }
        return String.join(",", keys);
    }

    @Test
    public void savedFileComesBeforeTheBundledTabs() throws Exception {
        // With nothing saved yet, loading falls back to the four bundled tabs in this order.
        assertEquals("key_answer_page,key_task_page,key_card_page,key_my_page", keys(TabIndexManager.loadLocalSettings()));
        // The saved JSON lists key_my_page first but gives it index 1, so the next load returning
        // answer before my shows that entries are sorted by index, not by file position.
        TabIndexManager.saveLocalSettings("[{\"index\":1,\"navigation_key\":\"key_my_page\"},{\"index\":0,\"navigation_key\":\"key_answer_page\"}]");
        assertEquals("key_answer_page,key_my_page", keys(TabIndexManager.loadLocalSettings()));
    }

    @Test
    public void forbiddenTabsAreDroppedAndTheRestOrderedByIndex() throws Exception {
        JSONArray arr = new JSONArray("[{\"index\":2,\"navigation_key\":\"c\"},{\"index\":1,\"navigation_key\":\"b\",\"forbid\":1},"
                + "{\"navigation_key\":\"a\"}]");
        // b carries forbid 1 and is dropped; a has no index yet still sorts ahead of c, which has
        // index 2.
        assertEquals("a,c", keys(TabIndexManager.TabItem.fromJsonArray(arr)));
    }

    @Test
    public void cachedConfigIsUsedWhenTheRequestFails() {
        // Seeds the cached response in the tab_config preferences, then points the base URL at
        // port 1 on localhost so the request fails and the cache must be used.
        SpUtils.putString("tab_config", "config", "{\"code\":1,\"data\":[{\"index\":0,\"navigation_key\":\"key_calendar_page\"}]}");
        System.setProperty("appbox.base.url", "http://127.0.0.1:1");
        TabIndexManager.requestTabConfig();
        // The request completes asynchronously, so the test polls the live tabItems list instead
        // of asserting at once.
        waitUntil(() -> "key_calendar_page".equals(keys(TabIndexManager.tabItems)));
        assertEquals("key_calendar_page", keys(TabIndexManager.loadLocalSettings()));
        // The fallback also writes the config file, so the later load returns the cached key
        // rather than the bundled tabs.
        assertEquals(true, BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt").exists());
    }

    @Test
    public void keysMapToPagesAndReviewModeChangesTheMePage() throws Exception {
        List<TabIndexManager.TabItem> items = TabIndexManager.TabItem.fromJsonArray(new JSONArray("[{\"index\":0,\"navigation_key\":\"key_calendar_page\"},"
                + "{\"index\":1,\"navigation_key\":\"key_clopedia_page\"},{\"index\":2,\"navigation_key\":\"key_my_page\"},{\"index\":3,\"navigation_key\":\"other\"}]"));
        // Positions map through each item's key; the unknown key "other" at position 3 falls back
        // to the play fragment.
        assertEquals(CalendarFragment.class.getName(), TabFragmentHelper.getTabNameForPosition(items, 0, null));
        assertEquals(ReviewTab2Fragment.class.getName(), TabFragmentHelper.getTabNameForPosition(items, 1, null));
        assertEquals(PersonFragment.class.getName(), TabFragmentHelper.getTabNameForPosition(items, 2, null));
        assertEquals(FastPlayVideoFragment.class.getName(), TabFragmentHelper.getTabNameForPosition(items, 3, null));
        // A bare index with no mapped tab, here 7, also gives the play fragment.
        assertEquals(FastPlayVideoFragment.class.getName(), TabFragmentHelper.getTabFragmentName(7, null));
        // Setting reviewing to 1 swaps the me page for PersonFragment2, both by key and by bare
        // index 3.
        AppConfig.reviewing = 1;
        assertEquals(PersonFragment2.class.getName(), TabFragmentHelper.getTabNameForPosition(items, 2, null));
        assertEquals(PersonFragment2.class.getName(), TabFragmentHelper.getTabFragmentName(3, null));
    }
}
