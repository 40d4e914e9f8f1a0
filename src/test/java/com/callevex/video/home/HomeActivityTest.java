/*
 * Launches the home screen and checks that its bottom bar holds four tabs, with the answer tab
 * first and the me tab last. It also checks that the play page opens first with the starting gold
 * shown as 3.00万. Both an open-tab message and a tap on the second tab then switch the page.
 */
package com.callevex.video.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.task.TaskFragment;
import com.liquid.box.AppTest;
import com.liquid.box.R;

import org.junit.Test;


public class HomeActivityTest extends AppTest {

    @Test
    public void startShowsTheTabsAndTheAnswerPageThenSwitchesOnAMessage() {
        HomeActivity home = launch();
        LinearLayout tabBar = home.findViewById(R.id.tab_bar);
        assertEquals(4, tabBar.getChildCount());
        assertEquals("答题", ((TextView) tabBar.getChildAt(0)).getText().toString());
        assertEquals("我的", ((TextView) tabBar.getChildAt(3)).getText().toString());
        assertTrue(page() instanceof FastPlayVideoFragment);
        TextView gold = find(R.id.tv_gold);
        assertEquals("3.00万", gold.getText().toString());

        assertTrue(openTab("key_my_page") instanceof PersonFragment);
        tabBar.getChildAt(1).performClick();
        // The switch is not immediate, so the looper runs for 300 ms before the page is checked.
        idle(300);
        assertTrue(page() instanceof TaskFragment);
    }
}
