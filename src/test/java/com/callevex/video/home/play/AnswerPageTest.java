/*
 * Drives the answer page against a local HTTP server and checks rewards, streaks and recovery. A
 * right answer pays the base reward and the countdown panel doubles it. A wrong answer breaks the
 * streak, and relive reopens the question. The big reward stops at the ad limit, and the box,
 * barrage switch, new-user guide, level panel and offline retry each behave as asserted. Requests
 * are redirected through the base URL system property, so a test that points it at a failing path
 * or another server sets it back before a request that must succeed.
 */
package com.callevex.video.home.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.callevex.video.customview.BarrageView2;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.liquid.box.R;
import com.liquid.box.message.BarrageMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AccountManager;
import app.core.AppConfig;
import app.core.SpUtils;
import app.core.UserInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The answer page from the start, on the server replacement and the ad stand-in. */
public class AnswerPageTest extends AnswerSteps {

    @Test
    public void rightAnswerPaysTheBaseRewardAndTheCountdownPanelDoublesIt() {
        launch();
        // The answer's request fails: the page says so and the question is open again.
        System.setProperty("appbox.base.url", server.baseUrl() + "/offline");
        click(row(0).item1);
        click(latestDialog().findViewById(R.id.tv_count));
        // The question reopening marks the failure as handled; the network toast is checked after
        // it.
        waitUntil(() -> !row(0).item1.isAnswered());
        assertEquals("请检查网络", toast());
        // The server URL is restored before the same option is tried again.
        System.setProperty("appbox.base.url", server.baseUrl());
        click(row(0).item1);
        assertEquals("只领取0.05元红包", text(latestDialog(), R.id.tv_count));
        takeBase(0);
        // The base reward moves cash to 0.01 and gold from the 3.00万 start to 3.01万.
        assertEquals("0.01元", text(R.id.tv_cash));
        assertEquals("3.01万", text(R.id.tv_gold));
        assertTrue(shows(R.id.reward_toast));
        assertEquals("+0.01元", text(R.id.tv_toast_cash));
        assertEquals("1", streak());
        // The level counter reads 1 of 5, and the top text counts the four answers left before a
        // draw.
        waitUntil(() -> text(R.id.tv_level).equals("1/5"));
        assertEquals("再答4题可抽奖", text(R.id.answer_cash_top_tv));
        // The first answer gets the withdraw guide instead of the countdown.
        assertFalse(shows(R.id.bottom_count_down_rl));
        // The guide appears after a delay, so the looper runs 1600 ms before it is looked up.
        idle(1600);
        View guide = controller.get().findViewById(R.id.iv_guide);
        assertNotNull(guide);

        swipeTo(1);
        // The clips ahead are fetched before their pages show: v3 with the batch, v4 on the swipe.
        waitUntil(() -> server.mediaServed.containsAll(List.of("/media/v3.mp4", "/media/v4.mp4")));
        click(row(1).item2);
        takeBase(1);
        assertEquals("0.03元", text(R.id.tv_cash));
        assertEquals("2", streak());
        // From the second right answer on, the panel offers the double reward, not relive,
        // counting down from videoRewardTime.
        assertTrue(shows(R.id.bottom_count_down_double_rl));
        assertFalse(shows(R.id.bottom_count_down_relife_rl));
        assertCountdown(AppConfig.videoRewardTime);

        // Tapping the panel runs the ad: cash rises by 0.20, from 0.03 to 0.23, and the ad count
        // reaches 1.
        click(find(R.id.bottom_count_down_rl));
        waitUntil(() -> text(R.id.tv_cash).equals("0.23元"));
        assertEquals("3.05万", text(R.id.tv_gold));
        assertEquals("翻倍奖励", ((TextView) find(R.id.reward_toast).findViewById(R.id.reward_title)).getText().toString());
        assertEquals(1, UserInfo.getInstance().getAdCount());
        assertFalse(shows(R.id.bottom_count_down_rl));
        waitUntil(() -> shown() == 2);

        // The guide's highlight, the title bar's right side, leads to the me page.
        View layer = (View) guide.getParent().getParent();
        int[] at = new int[2];
        int[] own = new int[2];
        find(R.id.title_right).getLocationInWindow(at);
        layer.getLocationInWindow(own);
        // Subtracting the layer's window position turns the target's window position into layer
        // coordinates, and the 5 px offset lands inside the title bar's right side rather than on
        // its edge.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] - own[0] + 5, at[1] - own[1] + 5, 0));
        idle(300);
        assertTrue(page() instanceof PersonFragment);
    }

    @Test
    public void theLevelPanelDoesNothingBeforeTheAccountIsRead() {
        // The sign-in fails, so the account has no draw data.
        System.setProperty("appbox.base.url", server.baseUrl() + "/offline");
        // The activity is built directly, with the failing URL already set, so the sign-in fails
        // during setup.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(300);
        click(find(R.id.lay_level));
        // No dialog has opened at all, so the tap on the level panel showed nothing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetworkShowsTheRetryLayoutAndRetryLoadsThePlayingList() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The connection is cleared before launch so the page starts offline with an empty list.
        shadowOf(network).setActiveNetworkInfo(null);
        launch();
        assertTrue(shows(R.id.network_error_layout));
        assertEquals(0, list().getAdapter().getItemCount());

        shadowOf(network).setActiveNetworkInfo(connected);
        // Restoring the network and tapping retry loads the list; the first row's video starts
        // preparing from the server's v1 clip.
        click(find(R.id.no_net_retry));
        VideoItemHolder first = row(0);
        assertFalse(shows(R.id.network_error_layout));
        assertEquals("视频里出现的是哪种动物？", first.tvTitle.getText().toString());
        assertEquals(server.baseUrl() + "/media/v1.mp4", first.videoLayout.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.STATE_PREPARING, first.videoLayout.state);
    }

    @Test
    public void aFailedOrEmptyLoadLetsTheNextPageLoadMore() throws Exception {
        launch();
        waitUntil(() -> list().getAdapter().getItemCount() == 4);
        // A list server that fails first, then answers an empty list.
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system pick a free port; the handler returns 500 on the first call and a
        // 200 with an empty list after that.
        HttpServer lists = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lists.createContext("/game/video", ex -> {
            byte[] empty = "{\"code\":1,\"data\":{\"video_data\":[]}}".getBytes();
            ex.sendResponseHeaders(calls.incrementAndGet() == 1 ? 500 : 200, empty.length);
            ex.getResponseBody().write(empty);
            ex.close();
        });
        lists.start();
        try {
            System.setProperty("appbox.base.url", "http://127.0.0.1:" + lists.getAddress().getPort());
            // Each swipe asks this server for more; the failed call and then the empty answer must
            // each leave loading possible for the next swipe.
            swipeTo(1);
            waitUntil(() -> calls.get() == 1);
            swipeTo(2);
            waitUntil(() -> calls.get() == 2);
            System.setProperty("appbox.base.url", server.baseUrl());
            // With the main server back, the next swipe appends four rows, taking the count from 4
            // to 8.
            swipeTo(3);
            waitUntil(() -> list().getAdapter().getItemCount() == 8);
        } finally {
            // The extra server is stopped even when a wait times out.
            lists.stop(0);
        }
    }

    @Test
    public void wrongAnswerBreaksTheStreakAndReliveOpensTheQuestionAgain() {
        launch();
        click(row(0).item1);
        takeBase(0);
        swipeTo(1);
        click(row(1).item1);
        waitUntil(() -> submitted(1) == 2);
        assertEquals("0.01元", text(R.id.tv_cash));
        // The wrong answer keeps cash at 0.01 and shows the streak as x, and the panel offers
        // relive, counting down from reliveTime.
        assertEquals("x", streak());
        assertTrue(shows(R.id.bottom_count_down_relife_rl));
        assertFalse(shows(R.id.bottom_count_down_double_rl));
        assertCountdown(AppConfig.reliveTime);

        // Taking relive clears question 1's submission, reopens both options and restores the
        // streak to 1.
        click(find(R.id.bottom_count_down_rl));
        waitUntil(() -> submitted(1) == 0);
        VideoItemHolder second = row(1);
        assertFalse(second.item1.isAnswered());
        assertFalse(second.item2.isAnswered());
        assertEquals("1", streak());
        idle(1000);
        // The toast text is the assertion message, so a mismatch shows what was actually toasted.
        assertTrue(toast(), toast().startsWith("复活成功"));
        // The streak goes on, and the right answer's video reward is no second relive.
        click(second.item2);
        click(latestDialog().findViewById(R.id.tv_btn));
        // The reward dialog's button pays the video reward, moving cash from 0.01 to 0.21.
        waitUntil(() -> text(R.id.tv_cash).equals("0.21元"));
        idle(1000);
        assertEquals(1, submitted(1));
        assertEquals("2", streak());

        // A wrong answer the server answers only after the next question's pick: that pick's
        // big reward is no relive.
        waitUntil(() -> shown() == 2);
        synchronized (server) {
            click(option(2, false));
            swipeTo(3);
            click(option(3, true));
        }
        waitUntil(() -> submitted(2) == 2);
        click(latestDialog().findViewById(R.id.tv_btn));
        waitUntil(() -> submitted(3) == 1);
    }

    @Test
    public void bigRewardWatchButtonPaysTheAdRewardUntilTheAdLimit() {
        launch();
        click(row(0).item1);
        // Taking the big reward through its watch button pays 0.10 cash and brings gold to 3.03万,
        // with one ad counted.
        click(latestDialog().findViewById(R.id.tv_btn));
        waitUntil(() -> submitted(0) == 1);
        assertEquals("0.10元", text(R.id.tv_cash));
        assertEquals("3.03万", text(R.id.tv_gold));
        assertFalse(shows(R.id.bottom_count_down_rl));
        assertEquals(1, UserInfo.getInstance().getAdCount());

        // An ad count of 100 puts the account at the limit, so the next watch tap only toasts the
        // limit.
        UserInfo.getInstance().setAdCount(100);
        waitUntil(() -> shown() == 1);
        click(row(1).item2);
        click(latestDialog().findViewById(R.id.tv_btn));
        assertEquals("广告已达上限，明日再来", ShadowToast.getTextOfLatestToast());
        idle(500);
        // After 500 ms, nothing has been submitted for question 1.
        assertEquals(0, submitted(1));
    }

    @Test
    public void boxCountGoesDownWithEachAdAndTheBoxHidesAtZero() {
        launch();
        View box = find(R.id.rl_box);
        // The box starts with five uses, and each ad lowers the count in its dialog by one; after
        // is a fresh final copy because the lambda cannot capture the changing loop variable.
        for (int left = 5; left > 0; left--) {
            assertEquals(View.VISIBLE, box.getVisibility());
            click(box);
            Dialog dialog = latestDialog();
            assertEquals("今日剩余" + left + "次", text(dialog, R.id.tv_count));
            click(dialog.findViewById(R.id.tv_btn));
            int after = left - 1;
            waitUntil(() -> AccountManager.getInstance().getBoxCount() == after);
        }
        // At zero the box hides, and the gold toast's text is the whole gold balance with a plus
        // sign.
        assertEquals(View.GONE, box.getVisibility());
        long gold = AccountManager.getInstance().getGold();
        assertTrue(gold > 30000);
        assertEquals("+" + gold, text(R.id.tv_toast_gold2));
        assertEquals("宝箱奖励", ((TextView) find(R.id.reward_gold_toast).findViewById(R.id.reward_title)).getText().toString());
    }

    @Test
    public void barrageSwitchIsKeptAcrossARestartOfThePage() {
        launch();
        BarrageView2 barrage = find(R.id.barrage_view);
        idle(1600);
        assertTrue(barrage.getChildCount() > 0);
        // A posted barrage message is appended as the last child.
        EventBus.getDefault().post(new BarrageMessageEvent(1, "用户9**9 提现了50元"));
        assertEquals("用户9**9 提现了50元", ((TextView) barrage.getChildAt(barrage.getChildCount() - 1)).getText().toString());
        // Pausing empties the barrage, and resuming fills it again.
        controller.pause();
        idle(1600);
        assertEquals(0, barrage.getChildCount());
        controller.resume();
        idle(1600);
        assertTrue(barrage.getChildCount() > 0);

        click(find(R.id.checkbox_icon));
        // The default passed here is the opposite of the expected value, so the assertion depends
        // on what was stored, not on the default; the same holds below.
        assertFalse(SpUtils.getBoolean("file_user_data", "key_barrage_status", true));
        idle(1600);
        assertEquals(0, barrage.getChildCount());

        // After a full teardown and a new launch, the stored false keeps the barrage empty until
        // the box is checked again, which stores true.
        controller.pause().stop().destroy();
        launch();
        BarrageView2 again = find(R.id.barrage_view);
        idle(1600);
        assertEquals(0, again.getChildCount());
        click(find(R.id.checkbox_icon));
        idle(1600);
        assertTrue(again.getChildCount() > 0);
        assertTrue(SpUtils.getBoolean("file_user_data", "key_barrage_status", false));
    }

    @Test
    public void newUserGuideShowsTheAccountAndPostsTheRewardEvent() {
        launch();
        // The new-user guide is the first dialog at launch, showing 0.0 cash and 30000 gold, and
        // the first row highlights only its first option.
        Dialog guide = latestDialog();
        assertEquals("0.0元", text(guide, R.id.tv_cash));
        assertEquals("30000", text(guide, R.id.tv_gold));
        VideoItemHolder first = row(0);
        assertEquals(View.VISIBLE, first.img_guide_item_1.getVisibility());
        assertEquals(View.GONE, first.img_guide_item_2.getVisibility());

        // Tapping the guide's background closes it and shows the gold toast for the 30000 reward.
        click(guide.findViewById(R.id.iv_bg));
        assertFalse(guide.isShowing());
        assertTrue(shows(R.id.reward_gold_toast));
        assertEquals("+30000", text(R.id.tv_toast_gold2));
        assertEquals("恭喜获得", ((TextView) find(R.id.reward_gold_toast).findViewById(R.id.reward_title)).getText().toString());
    }
}
