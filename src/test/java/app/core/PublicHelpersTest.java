/*
 * Exercises the smaller public helpers on their own, without going through the home flow where
 * possible. WordAdapter and WordDialogAdapter are tested through real RecyclerViews in a bare
 * Activity, and EndlessScrollListener through dragged lists. SoundPlayer is tested against
 * ShadowMediaPlayer; EventReporter and AdManager are checked through ReportHandler's recorded
 * events. Several tests change static config on AppConfig, AdUnionTool and AdManager, which the
 * @After method or a finally block puts back for the tests that follow. The calls list collects
 * callback traces and is asserted in order.
 */
package app.core;

import com.liquid.box.AppTest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.callevex.video.home.play.adapter.WordAdapter;
import com.callevex.video.home.play.adapter.WordDialogAdapter;
import com.callevex.video.home.play.entity.WordListEntry;
import com.liquid.adx.sdk.tracker.ReportHandler;
import com.liquid.box.R;
import com.liquid.union.sdk.AdUnionTool;

import core.TimerBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The public calls: word adapters, SoundPlayer, EventReporter, AdManager and small helpers. */
public class PublicHelpersTest extends AppTest {

    /**
     * One list per test instance; the endless-scroll test clears it for each layout manager.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set by show() to the most recent bare Activity, which the splash test uses as the context
     * for a container that is never attached.
     */
    private Activity activity;

    /**
     * Puts back the static values the tests overwrite. AdManager's slot ids are restored in the
     * test that changes them instead.
     */
    @After
    public void resetConfig() {
        AppConfig.secondaryFlag = "s1";
        AdUnionTool.configAvailable = true;
        AdUnionTool.configRewardSlotId = 0;
        AdUnionTool.configFullScreenSlotId = 0;
    }

    /** A screen showing the view, laid out. */
    private <T extends View> T show(T view) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        // 100 ms of idle time lets the view measure, lay out and bind before its children are
        // read.
        idle(100);
        return view;
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        return show(list);
    }

    private static WordListEntry word(String content, int current, boolean anim) {
        WordListEntry entry = new WordListEntry();
        entry.setContent(content);
        entry.setCurrentCount(current);
        // Every word has a target of 5, so the current counts 5, 4 and 2 below are one finished
        // word, one nearly finished and one in progress.
        entry.setAllCount(5);
        entry.setAnim(anim);
        return entry;
    }

    @Test
    public void wordChipsShowTheirStateAndRewardRowsClaimOnlyWhenClaimable() {
        // The secondary flag is changed before the adapters are built; @After resets it to s1.
        AppConfig.secondaryFlag = "s2";
        Context context = RuntimeEnvironment.getApplication();
        List<WordListEntry> words = Arrays.asList(word("答", 5, false), word("题", 4, false), word("赚", 2, true));
        RecyclerView chips = list(new WordAdapter(null, words), new LinearLayoutManager(context));
        int[] colours = {0xFFF7EC9C, 0x9CE2DAA2, 0x9CE2DAA2};
        // Only the 4/5 chip shows its red point; the finished chip and the 2/5 chip do not.
        int[] redPoints = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            WordAdapter.ViewHolder chip = (WordAdapter.ViewHolder) chips.findViewHolderForAdapterPosition(i);
            assertEquals(colours[i], chip.tvWord.getCurrentTextColor());
            assertEquals(redPoints[i], chip.redPoint.getVisibility());
            assertEquals(words.get(i).getCurrentCount(), chip.progressBar.getProgress());
            assertEquals(words.get(i).getCurrentCount() + "/5", chip.tvPro.getText().toString());
            // Only the entry built with anim true has an animation on its item view.
            assertEquals(i == 2, chip.itemView.getAnimation() != null);
        }

        TimerBean timer = new TimerBean();
        // Row 1's reward was claimed two minutes ago, so it is cooling down while rows 0 and 2 are
        // not.
        timer.setSecondTime(System.currentTimeMillis() - 120_000);
        WordDialogAdapter adapter = new WordDialogAdapter(null, words, timer);
        adapter.setOnItemClickListener((position, current, all) -> calls.add(position + ":" + current + "/" + all));
        RecyclerView rows = list(adapter, new LinearLayoutManager(context));
        TextView[] rewards = new TextView[3];
        for (int i = 0; i < 3; i++) {
            rewards[i] = ((WordDialogAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(i)).tvReward;
        }
        waitUntil(() -> rewards[1].length() > 0);
        String countdown = rewards[1].getText().toString();
        // Two minutes into the cooldown, the countdown shows minutes 02 or 03 in mm:ss form,
        // depending on timing.
        assertTrue(countdown, countdown.matches("0[23]:\\d\\d"));
        // performClick skips the helper's idle, and a row still cooling down only toasts the
        // countdown text and reports no click.
        rewards[1].performClick();
        assertEquals(countdown + "后才能再次获取哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", rewards[0].getText().toString());
        click(rewards[0]);
        // A finished row shows and toasts the completed text and reports no click either.
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
        click(rewards[2]);
        // Three more minutes pass, which takes row 1 out of its cooldown so the next tap claims.
        idle(180_000);
        click(rewards[1]);
        // Only claimable taps reach the listener, as position, current and total: row 2 first,
        // then row 1.
        assertEquals(Arrays.asList("2:2/5", "1:4/5"), calls);

        // A holder counting down, bound again to a finished row, keeps showing it finished.
        WordDialogAdapter.ViewHolder reused = (WordDialogAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(2);
        // Starting row 2's cooldown now makes the next bind start a countdown on this holder.
        timer.setThirdTime(System.currentTimeMillis());
        adapter.bindViewHolder(reused, 2);
        adapter.bindViewHolder(reused, 0);
        // One tick later the old countdown has not written over the finished row.
        idle(1000);
        assertEquals("已完成", reused.tvReward.getText().toString());
    }

    @Test
    public void soundPlayerPlaysOnceLoopsAndPlaysUrlsOnItsThread() {
        // Every source reports a 1000 ms duration with no preparation delay, so one-shot sounds
        // end after a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // true selects the mode with both players, used below for one-shot and looping sounds at
        // once.
        SoundPlayer player = new SoundPlayer(true);
        player.playRawResource(context, R.raw.get_reward);
        player.playRawResourceLooping(context, R.raw.red_come);
        idle(10);
        assertTrue(player.primaryPlayer.isPlaying());
        assertTrue(player.secondaryPlayer.isPlaying());
        // After the 1000 ms duration the one-shot player has stopped while the looping one keeps
        // playing.
        idle(1000);
        assertFalse(player.primaryPlayer.isPlaying());
        assertTrue(player.secondaryPlayer.isPlaying());
        MediaPlayer once = player.primaryPlayer, loop = player.secondaryPlayer;
        // Stopping releases both players, which reach END, and clears both fields to null.
        player.stopPlayback();
        assertNull(player.primaryPlayer);
        assertNull(player.secondaryPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(once).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());

        SoundPlayer urls = new SoundPlayer(false);
        urls.playUrl(server.baseUrl() + "/media/sound.mp3");
        // The url is prepared off the caller's thread; the test waits for state 3 before checking
        // the player.
        waitUntil(() -> urls.state == 3);
        assertTrue(urls.primaryPlayer.isPlaying());
        // The data source must be the exact url passed in.
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/media/sound.mp3"), shadowOf(urls.primaryPlayer).getDataSource());
        player.playUrl(server.baseUrl() + "/media/sound.mp3"); // the shared two-player mode plays urls too
        waitUntil(() -> player.state == 3);
    }

    @Test
    public void reportsReachReportHandlerFromAppStartAndPageLeaves() {
        RuntimeEnvironment.getApplication().onCreate(); // the app's start again: AppTest forgot the first one's events
        assertEquals(Arrays.asList("app_launch"), ReportHandler.events());
        long start = System.currentTimeMillis();
        launch();
        openTab("key_my_page");
        long shown = System.currentTimeMillis() - start;
        // Opening the me tab leaves the video page, whose leave report carries its page id and the
        // shown time.
        Map<String, String> left = ReportHandler.lastParams("b_leave_page");
        assertEquals("p_video", left.get("page_id"));
        long duration = Long.parseLong(left.get("duration"));
        // The reported duration must be positive and no longer than the wall time since just
        // before launch.
        assertTrue(duration + " of " + shown, duration > 0 && duration <= shown);
        // Pausing and resuming the activity reports a leave for the home page.
        controller.pause().resume();
        assertEquals("p_home", ReportHandler.lastParams("b_leave_page").get("page_id"));

        EventReporter.reportCashOut(0.3, 0, "余额不足");
        Map<String, String> cashOut = ReportHandler.lastParams("cash_out");
        // Report parameters are stored as strings, so the amount 0.3 reads back as "0.3".
        assertEquals("0.3", cashOut.get("amount"));
        assertEquals("0", cashOut.get("code"));
        assertEquals("余额不足", cashOut.get("message"));
    }

    @Test
    public void initSdkTakesTheSlotConfigOrTheStoredOne() {
        // The current slot ids are saved so the finally block restores them whatever the asserts
        // do.
        int reward = AdManager.rewardSlotId, fullScreen = AdManager.fullScreenSlotId;
        try {
            AdUnionTool.configRewardSlotId = 1572188;
            AdManager.getInstance().initSdk();
            // initSdk finishes after a short idle, so the slot ids are read only after it.
            idle(10);
            // An available config with a reward slot set supplies that id, and the full-screen id
            // stays as it was.
            assertEquals(1572188, AdManager.getRewardSlotId());
            assertEquals(fullScreen, AdManager.getFullScreenSlotId());

            AdUnionTool.configAvailable = false;
            // With the config unavailable, initSdk falls back to this stored JSON: sid_n becomes
            // the reward slot and sid_f the full-screen slot.
            SpUtils.putString("ad_config", "liquid_ad_config", "{\"data\":{\"as\":{\"sid_n\":1412101,\"sid_f\":1412102}}}");
            AdManager.getInstance().initSdk();
            idle(10);
            assertEquals(1412101, AdManager.getRewardSlotId());
            assertEquals(1412102, AdManager.getFullScreenSlotId());
            // The fallback is reported as a slot-id error carrying the full-screen id it used.
            assertEquals("1412102", ReportHandler.lastParams("u_get_slot_id_error").get("sid_f"));
        } finally {
            AdManager.rewardSlotId = reward;
            AdManager.fullScreenSlotId = fullScreen;
        }
    }

    @Test
    public void splashAdShowsThenSkipsOrTimesOverAndTimesOutWhenItCannotRender() {
        AdManager.SplashCallback callback = new AdManager.SplashCallback() {
            public void onShown() { calls.add("shown"); }
            public void onSkip() { calls.add("skip"); }
            public void onTimeOver() { calls.add("timeOver"); }
            public void onSplashError() { calls.add("error"); }
            public void onTimeout() { calls.add("timeout"); }
        };
        FrameLayout container = show(new FrameLayout(RuntimeEnvironment.getApplication()));
        AdManager.getInstance().loadSplashAd(container, callback);
        // The first splash adds one child view to the container and reports shown.
        assertEquals(1, container.getChildCount());
        // Left alone for 3 s, the splash runs out and reports time over.
        idle(3000);
        AdManager.getInstance().loadSplashAd(container, callback);
        idle(100);
        ArrayList<View> skip = new ArrayList<>();
        // The second splash is child 1; its skip text is found by content, and tapping it reports
        // skip.
        container.getChildAt(1).findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
        skip.get(0).performClick();
        idle(3000);
        // This container was never attached to a window, so the ad cannot render and reports
        // timeout without a shown.
        AdManager.getInstance().loadSplashAd(new FrameLayout(activity), callback);
        assertEquals(Arrays.asList("shown", "timeOver", "shown", "skip", "timeout"), calls);
    }

    /** A finger drags the list up by dy and lets go without a fling. */
    private static void drag(RecyclerView list, int dy) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // One second between events keeps the release velocity low enough that no fling
            // follows the drag.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, actions[i], 100, i == 0 ? 1000 : 1000 - dy, 0));
        }
        idle(100);
    }

    @Test
    public void endlessScrollListenerLoadsMoreAtTheEndOfLinearAndStaggeredLists() {
        for (RecyclerView.LayoutManager manager : new RecyclerView.LayoutManager[]{
                new LinearLayoutManager(RuntimeEnvironment.getApplication()),
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)}) {
            calls.clear();
            // Forty rows are far more than one screen, so the list can scroll a long way before
            // its end.
            RecyclerView list = list(new WordAdapter(null, new ArrayList<>(Collections.nCopies(40, word("答", 1, false)))), manager);
            list.addOnScrollListener(new EndlessScrollListener() {
                @Override
                public void onLoadMore() {
                    calls.add("more");
                }
            });
            drag(list, 300);
            // A 300 px drag stays short of the end and must not load more.
            assertEquals(0, calls.size());
            drag(list, 100_000);
            // A drag far past the end loads more exactly once, for both the linear and the
            // staggered layout.
            assertEquals(Arrays.asList("more"), calls);
        }
    }

    @Test
    public void loadMoreConfigWeakHandlerAndShareClickHandler() throws Exception {
        LoadMoreConfig config = new LoadMoreConfig.Builder().build();
        // A default builder uses the three auto-loadmore layouts for loading, failed and finished.
        assertArrayEquals(new int[]{R.layout.auto_loadmore_loading, R.layout.auto_loadmore_load_failed, R.layout.auto_loadmore_load_finish},
                new int[]{config.loadingLayoutId, config.failedLayoutId, config.finishLayoutId});

        WeakHandler.HandlerCallback callback = msg -> calls.add("msg " + msg.what);
        new WeakHandler(callback).sendEmptyMessage(7);
        // The message is delivered on the main looper, so it reaches the callback only after
        // idling.
        idle(10);
        assertEquals(Arrays.asList("msg 7"), calls);

        // AppConfig's private static listeners list is read by reflection to see what
        // registrations add.
        List<?> listeners = (List<?>) staticField(AppConfig.class, "listeners").get(null);
        int before = listeners.size();
        // A share click with a null argument still registers exactly one new listener.
        ShareClickHandler.onShareClick(null);
        assertEquals(before + 1, listeners.size());
    }
}
