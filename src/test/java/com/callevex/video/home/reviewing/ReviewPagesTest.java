/*
 * Robolectric tests of two tabs shown in app-store review mode: a month calendar and an
 * encyclopedia list with paging and a detail screen. Each test starts the app against a server in
 * review mode, waits for AppConfig.reviewing to become 1, then opens its tab by key. The calendar
 * test reads the selected date back from tv_result after each click. The paging test calls the
 * fragment's private getShowData by reflection, after refilling allDatas, emptying showDatas and
 * setting page_Id to 0.
 */
package com.callevex.video.home.reviewing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.reviewing.entry.Data2Entry;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.liquid.box.AppTest;
import com.liquid.box.R;
import com.necer.calendar.MonthCalendar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.core.AppConfig;

public class ReviewPagesTest extends AppTest {

    @Override
    protected boolean review() {
        return true;
    }

    private Fragment openReviewTab(String key) {
        launch();
        // The tab key only reaches a review page once the account answer has switched review mode
        // on, so the wait comes before openTab; waitUntil fails the test if this never happens.
        waitUntil(() -> AppConfig.reviewing == 1);
        return openTab(key);
    }

    private String result() {
        return ((TextView) find(R.id.tv_result)).getText().toString();
    }

    private static String shown(LocalDate date) {
        // The month is not zero-padded and is followed by three spaces; the date itself is in
        // LocalDate's ISO form.
        return date.getYear() + "年" + date.getMonthOfYear() + "月   当前页面选中 " + date;
    }

    @Test
    public void calendarPagesAndChecksADay() {
        assertTrue(openReviewTab("key_calendar_page") instanceof CalendarFragment);
        LocalDate today = LocalDate.now();
        assertEquals(shown(today), result());

        click(find(R.id.next_month));
        LocalDate next = today.plusMonths(1);
        assertEquals(shown(next), result());
        MonthCalendar calendar = find(R.id.monthCalendar);
        // Day cells are looked up by a view tag equal to their LocalDate, so the date object
        // itself selects the cell.
        click(calendar.findViewWithTag(next.withDayOfMonth(15)));
        assertEquals(shown(next.withDayOfMonth(15)), result());

        click(find(R.id.last_month));
        // Stepping back a month keeps day 15 selected, so the result shows the current month with
        // day 15 rather than today.
        assertEquals(shown(today.withDayOfMonth(15)), result());
        click(find(R.id.today));
        assertEquals(shown(today), result());
    }

    @Test
    public void encyclopediaLoadsMoreAndOpensTheDetailScreen() {
        assertTrue(openReviewTab("key_clopedia_page") instanceof ReviewTab2Fragment);
        LRecyclerView list = find(R.id.recycler);
        int[] rows = new int[3];
        for (int i = 0; i < 3; i++) {
            // The count minus one is the number of entries the test expects; the count is recorded
            // before each scroll, so the trace is 10 at the start, 20 after one load and 25 after
            // two, with the last load taking the remaining 5.
            rows[i] = list.getAdapter().getItemCount() - 1;
            list.scrollBy(0, 10000);
            idle(100);
        }
        assertArrayEquals(new int[] {10, 20, 25}, rows);
        assertEquals(25, list.getAdapter().getItemCount() - 1);

        // Position 24 is the 25th entry, the last one in the list.
        View last = list.getLayoutManager().findViewByPosition(24);
        assertEquals("声音在哪种介质中无法传播？", ((TextView) last.findViewById(R.id.tv_tab2_title)).getText().toString());
        click(last);
        // The click only records the intent, so the test builds the detail activity from that
        // intent itself.
        Intent intent = shadowOf((HomeActivity) controller.get()).getNextStartedActivity();
        ReviewDetail2Activity detail = Robolectric.buildActivity(ReviewDetail2Activity.class, intent).setup().get();
        assertEquals("25", intent.getStringExtra("id"));
        assertEquals("声音在哪种介质中无法传播？", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("正确答案：真空", ((TextView) detail.findViewById(R.id.tv_answer)).getText().toString());
        detail.findViewById(R.id.btn_personal_settings_back).performClick();
        assertTrue(detail.isFinishing());

        // Back on the page, the list starts again at ten rows and still loads more.
        controller.pause().resume();
        idle(100);
        assertEquals(10, list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 10000);
        idle(100);
        assertEquals(20, list.getAdapter().getItemCount() - 1);
    }

    /** A page is ten rows; the last one takes the rest; nothing is added once all are shown. */
    @Test
    @SuppressWarnings("unchecked")
    public void pagingAtItsEdges() throws Exception {
        Fragment page = openReviewTab("key_clopedia_page");
        Method getShowData = ReviewTab2Fragment.class.getDeclaredMethod("getShowData");
        getShowData.setAccessible(true);
        // Each row lists the shown size after every call. With 11 entries the first call shows 10
        // and the second 11. With 20 entries the calls show 10, then 20, then 20 again, because
        // nothing is added once all entries are shown.
        int[][] expected = {{0, 0}, {9, 9}, {10, 10}, {10, 11}, {10, 20, 20}};
        int[] sizes = {0, 9, 10, 11, 20};
        for (int n = 0; n < sizes.length; n++) {
            List<Data2Entry> all = (List<Data2Entry>) field("allDatas").get(page);
            List<Data2Entry> shown = (List<Data2Entry>) field("showDatas").get(page);
            all.clear();
            // Every entry is the same Data2Entry instance; only the list size matters to
            // getShowData.
            all.addAll(Collections.nCopies(sizes[n], new Data2Entry()));
            shown.clear();
            field("page_Id").set(page, 0);
            int[] after = new int[expected[n].length];
            for (int i = 0; i < after.length; i++) {
                getShowData.invoke(page);
                after[i] = shown.size();
            }
            assertArrayEquals("entries " + sizes[n], expected[n], after);
        }
    }

    private static Field field(String name) throws Exception {
        Field field = ReviewTab2Fragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
