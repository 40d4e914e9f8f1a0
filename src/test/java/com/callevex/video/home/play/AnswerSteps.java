package com.callevex.video.home.play;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.customview.AnswerItemView;
import com.callevex.video.home.play.adapter.AnswerVideoAdapter;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.liquid.box.AppTest;
import com.liquid.box.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import app.core.AppConfig;

/**
 * Steps on the answer page: its rows, picking, taking the base reward, paging, the page's texts.
 * The two countdowns get different lengths, so a test can tell which one runs.
 */
public abstract class AnswerSteps extends AppTest {

    @Before
    public void countdowns() {
        AppConfig.videoRewardTime = 3;
        AppConfig.reliveTime = 8;
    }

    @After
    public void resetCountdowns() {
        AppConfig.videoRewardTime = 5;
        AppConfig.reliveTime = 5;
    }

    protected RecyclerView list() {
        return find(R.id.video_answer_recyclerview);
    }

    protected VideoItemHolder row(int position) {
        RecyclerView list = list();
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (VideoItemHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The question's answer state: 0 open, 1 answered right, 2 answered wrong. */
    protected int submitted(int position) {
        return ((AnswerVideoAdapter) list().getAdapter()).getData().get(position).videoEntity.getIsSubmit();
    }

    /** The row's right (or wrong) option, found by the question's subject name. */
    protected AnswerItemView option(int position, boolean right) {
        VideoItemHolder row = row(position);
        String subject = ((AnswerVideoAdapter) list().getAdapter()).getData().get(position).videoEntity.getSubject_name();
        return subject.equals(row.item1.getItemName()) == right ? row.item1 : row.item2;
    }

    /** Takes the base reward in the big-reward dialog and waits for the server's answer. */
    protected void takeBase(int position) {
        click(latestDialog().findViewById(R.id.tv_count));
        waitUntil(() -> submitted(position) == 1);
    }

    /** The page at rest, -1 while scrolling. */
    protected int shown() {
        RecyclerView list = list();
        return list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE ? -1
                : ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    protected void swipeTo(int position) {
        list().smoothScrollToPosition(position);
        waitUntil(() -> shown() == position);
    }

    /** The countdown panel counts down from the given seconds (its first tick may show one less). */
    protected void assertCountdown(int seconds) {
        idle(100);
        String shown = text(R.id.bottom_count_down_time_tv);
        assertTrue(shown, shown.equals(String.format("00:%02d", seconds)) || shown.equals(String.format("00:%02d", seconds - 1)));
    }

    protected boolean shows(int id) {
        return find(id).getVisibility() == View.VISIBLE;
    }

    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * The streak banner: its digits as drawn ("12"), "x" when it shows the break mark, "" when hidden;
     * then the income badge's text, with "(broken)" on the interrupted look, when the badge shows.
     */
    protected String streak() {
        View banner = find(R.id.liandui_view);
        if (banner.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        if (banner.findViewById(R.id.liandui_interrupt).getVisibility() == View.VISIBLE) {
            b.append('x');
        } else {
            ViewGroup digits = banner.findViewById(R.id.liandui_num);
            for (int i = 0; i < digits.getChildCount(); i++) {
                b.append(DIGITS.indexOf(shadowOf(digits.getChildAt(i).getBackground()).getCreatedFromResId()));
            }
        }
        View badge = banner.findViewById(R.id.income_rl);
        if (badge.getVisibility() == View.VISIBLE) {
            b.append(' ').append(((TextView) banner.findViewById(R.id.income_tv)).getText());
            if (shadowOf(badge.getBackground()).getCreatedFromResId() == R.drawable.income_bg_interrupt) {
                b.append("(broken)");
            }
        }
        return b.toString();
    }

    private static final List<Integer> DIGITS = Arrays.asList(R.drawable.zero, R.drawable.one, R.drawable.two,
            R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight,
            R.drawable.nine);

    /** The text of the latest DialogHelper.showToast. */
    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_desc)).getText().toString();
    }
}
