/*
 * Exercises the clock-in page end to end. Six answers complete one day, a tier not yet reached
 * toasts the days still missing, and a reached tier pays cash through a dialog and moves the list
 * on. Offline, the page shows a retry layout and still opens the rules. The adapter's row binding
 * caps its progress bar at the tier and shows the animation only on reached rows. The toast and
 * title helpers read text from the latest toast view and from a row's title view.
 */
package com.callevex.video.home.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.callevex.video.home.card.adapter.CardInAdapter;
import com.callevex.video.home.card.entity.CardListEntity;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.liquid.box.BaseApplication;
import com.liquid.box.AppTest;
import com.liquid.box.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AccountManager;

public class ClockInPageTest extends AppTest {

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_desc)).getText().toString();
    }

    private static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void claimsAReachedTierAndToastsTheMissingDays() {
        launch();
        // Six answers are one day's requirement, which is why the continuous count reads 1 and the
        // day's progress 6/6.
        for (int i = 1; i <= 6; i++) {
            answer("v" + i, "错", false);
        }
        openTab("key_card_page");
        RecyclerView list = find(R.id.recycler_card);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("1", ((TextView) find(R.id.tv_continuous_count)).getText().toString());
        assertEquals("今日打卡进度:(答题6/6次)", ((TextView) find(R.id.tv_day_clock_in)).getText().toString());

        // The second row needs 3 days; with 1 done, its toast gives the difference, 2.
        click(list.getChildAt(1));
        assertEquals("再打卡2天即可领取该档奖励", toast());

        // The previous dialog is remembered so the wait below can tell when the reward dialog has
        // actually appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        click(list.getChildAt(0));
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = latestDialog();
        assertEquals("+1.0元", text(dialog, R.id.tv_gold));
        assertEquals("恭喜获得1元打卡奖励", text(dialog, R.id.tv_content));
        // The claimed 1 yuan lands in the account's cash.
        assertEquals(1.0, AccountManager.getInstance().getCash(), 1e-9);
        // Once claimed, the list reloads and the 3-day tier moves to the top.
        waitUntil(() -> title(list, 0).equals("3日打卡领钱"));

        // The dialog's button leads to the play page.
        click(dialog.findViewById(R.id.tv_btn));
        assertTrue(page() instanceof FastPlayVideoFragment);
    }

    @Test
    public void offlineShowsRulesOfSixAndRetryLoadsTiersWithTodaysToast() {
        launch();
        // The active network is saved and cleared so the page opens with no connection, then
        // restored before retrying.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openTab("key_card_page");
        View retry = find(R.id.layout_net_empty);
        assertEquals(View.VISIBLE, retry.getVisibility());
        click(find(R.id.iv_rule));
        // The rules dialog still opens offline, and its text begins with the six-answer rule.
        assertTrue(text(latestDialog(), R.id.tv_rule).startsWith("1. 每天答题满6次即完成当天打卡"));

        shadowOf(cm).setActiveNetworkInfo(network);
        click(retry);
        RecyclerView list = find(R.id.recycler_card);
        // After retry, five tier rows load and the empty layout is hidden.
        waitUntil(() -> list.getChildCount() == 5);
        assertEquals(View.GONE, retry.getVisibility());
        click(list.getChildAt(0));
        // With no answers today, tapping a tier toasts the six answers still needed today rather
        // than missing days.
        assertEquals("今天再答题6次即可完成打卡", toast());
    }

    /** The bar stops at the tier while the text keeps the count; only reached tiers show the animation. */
    @Test
    public void rowBarCapAndReachedState() {
        // Gson accepts the unquoted keys; the two tiers are 7 days for 5 and 15 days for 10.
        CardListEntity entity = GsonUtils.getGson().fromJson("{data:{clock_in_list:["
                + "{reward_value:5,term:{clock_in_count:7}},{reward_value:10,term:{clock_in_count:15}}]}}", CardListEntity.class);
        Context context = BaseApplication.getContext();
        // The adapter is built with 9 days already clocked in.
        CardInAdapter adapter = new CardInAdapter(context, entity.getData().getClock_in_list(), 9);
        // Each string is text progress, bar progress, reward and animation visibility: at 9 of 7
        // the bar is capped at 7 and the animation is VISIBLE (0); at 9 of 15 the bar shows 9 and
        // the animation is GONE (8).
        String[] expected = {"9/7 7 5元 0", "9/15 9 10元 8"};
        for (int i = 0; i < 2; i++) {
            CardInAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(expected[i], holder.tvProgress.getText() + " " + holder.cardProgress.getProgress() + " "
                    + holder.tvReward.getText() + " " + holder.lottie.getVisibility());
        }
        // A reached row bound again to an unreached tier stops its hand's pulse.
        CardInAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        // 130 ms of looper time lets the reached row's pulse start before the row is rebound.
        idle(130);
        adapter.onBindViewHolder(holder, 1);
        idle(130);
        // A scale of exactly 1 shows the pulse stopped and the scale was reset.
        assertEquals(1f, holder.iv_guide_withdraw.getScaleX(), 0f);
    }
}
