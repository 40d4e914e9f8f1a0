package com.callevex.video.home.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.liquid.adx.sdk.tracker.ReportHandler;
import com.liquid.box.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.core.AdManager;
import app.core.AppConfig;
import app.core.SpUtils;

/** The answer page's rules that can break: option order, hand guide, streak banner and badge. */
public class AnswerRulesTest extends AnswerSteps {

    @Test
    public void optionsKeepTheTopOrderThenFollowPinyinAndTheGuidePointsAtTheRightOne() throws Exception {
        // Clips last 200 ms; each pass ends with the player's MessageEvent 6.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        launch();
        VideoItemHolder first = row(0);
        // Position 0 is not reordered: collation would put 老虎 before 熊猫.
        assertEquals("熊猫", first.item1.getItemName());
        assertEquals("老虎", first.item2.getItemName());

        swipeTo(1);
        VideoItemHolder second = row(1);
        // Chinese collation, not code-point order: 跑步 (pao) before 游泳 (you).
        assertEquals("跑步", second.item1.getItemName());
        assertEquals("游泳", second.item2.getItemName());
        assertEquals(View.GONE, second.img_guide_item_2.getVisibility());
        showSurface(second);
        idle(300);
        assertEquals(View.GONE, second.img_guide_item_1.getVisibility());
        assertEquals(View.VISIBLE, second.img_guide_item_2.getVisibility());
        assertTrue(ReportHandler.events().contains("b_video_complete"));
        // Only the latest guide pulses: the first question's has stopped.
        float was = first.img_guide_item_1.getScaleX(), most = 0;
        for (int i = 0; i < 5; i++) {
            idle(40);
            assertEquals(was, first.img_guide_item_1.getScaleX(), 0f);
            most = Math.max(most, second.img_guide_item_2.getScaleX());
        }
        assertTrue(most > 1);

        // An answered question gets no guide when the clip comes round again.
        click(second.item2);
        takeBase(1);
        assertEquals(View.GONE, second.img_guide_item_2.getVisibility());
        idle(300);
        assertEquals(View.GONE, second.img_guide_item_2.getVisibility());
        click(second.item1);
        assertEquals("该题已答过，滑动去答下一题！", ShadowToast.getTextOfLatestToast());
    }

    /** The host's part: the display hands the clip's view a surface, and the clip starts to play. */
    private static void showSurface(VideoItemHolder row) throws InterruptedException {
        // The page counts a pass only when as much wall-clock time as the clip lasts has gone by.
        Thread.sleep(250);
        TextureView view = row.videoLayout.textureView;
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
    }

    @Test
    public void streakBadgeAndTheFifthRightAnswerThroughTheForcedVideo() {
        // A streak of 60 kept from an earlier visit: the broken-streak badge shows it capped at 50%.
        SpUtils.putInt("file_answer_data", "key_liandui_num", 60);
        launch();
        click(option(0, true));
        takeBase(0);
        assertEquals("1 50%(broken)", streak());
        for (int i = 1; i < 4; i++) {
            swipeTo(i);
            click(option(i, true));
            takeBase(i);
        }
        assertEquals("4", streak());

        // The next batch came with paging on; the fifth right answer must go through a video.
        swipeTo(4);
        click(option(4, true));
        click(latestDialog().findViewById(R.id.tv_count));
        waitUntil(() -> submitted(4) == 1);
        assertEquals(String.valueOf(AdManager.getFullScreenSlotId()), ReportHandler.lastParams("b_look_video_onload").get("slot_id"));
        assertEquals("0.60元", text(R.id.tv_cash));
        assertEquals("5 5%", streak());

        // The video answer moves on by itself; a wrong answer there keeps the badge, interrupted.
        waitUntil(() -> shown() == 5);
        click(option(5, false));
        waitUntil(() -> submitted(5) == 2);
        assertEquals("x 5%(broken)", streak());
        // The relive countdown runs out and the page moves on.
        idle(AppConfig.reliveTime * 1000 - 1000);
        assertTrue(shows(R.id.bottom_count_down_rl));
        waitUntil(() -> shown() == 6);
        assertFalse(shows(R.id.bottom_count_down_rl));
    }
}
