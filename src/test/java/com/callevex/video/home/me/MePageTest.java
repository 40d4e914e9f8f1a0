/*
 * Drives the me page through the home screen. It covers withdrawing the ready option, the tip for
 * an option not yet affordable, the title bar's cash dialog and its agreement link, gold and cash
 * formatting, the preselected option with its hand guide, and which cash-option heads get a
 * clickable agreement link. openMePage launches, opens the me tab and waits until all six withdraw
 * options are bound. next builds whatever activity the last tap started, so a test can keep
 * clicking inside it. Gold and cash are shared through AccountManager, so tests both set and read
 * them there.
 */
package com.callevex.video.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.customview.TitleView;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.cash.CashInfoAdapter;
import com.callevex.video.home.me.cash.ExtraCashEntity;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.google.gson.Gson;
import com.liquid.adx.sdk.tracker.ReportHandler;
import com.liquid.box.AppTest;
import com.liquid.box.R;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.liquid.box.x5Webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.core.AccountManager;
import app.core.DialogHelper;
import app.core.EventPoster;
import app.core.PrivacyUrls;

public class MePageTest extends AppTest {

    private RecyclerView openMePage() {
        launch();
        openTab("key_my_page");
        RecyclerView grid = find(R.id.grid_golding);
        // The grid fills asynchronously; six children means every option is bound.
        waitUntil(() -> grid.getChildCount() == 6);
        return grid;
    }

    /**
     * Reads the selection from the adapter rather than from the views.
     */
    private int selected(RecyclerView grid) {
        return ((CashInfoAdapter) grid.getAdapter()).getSelectedIdx();
    }

    /** Builds the screen the last tap started. */
    private Activity next(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity takes the intent the tap fired, and setup runs the new activity
        // up to resumed so its views can be used.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withdrawingTheReadyOptionTakesItsGoldAndIsListedOnTheRecordsScreen() {
        launch();
        // A tap before the options have loaded does nothing.
        EventPoster.postMessage("key_my_page");
        find(R.id.tv_cashing).performClick();
        RecyclerView grid = find(R.id.grid_golding);
        waitUntil(() -> grid.getChildCount() == 6);
        assertEquals("ID:" + AccountManager.getInstance().getUserId(), ((TextView) find(R.id.user_id)).getText().toString());
        click(find(R.id.tv_cashing));
        // At 10000 gold to 0.10 yuan, the 0.3 option costs exactly the 30000 starting gold, so
        // gold reaching 0 marks the withdrawal as done.
        waitUntil(() -> AccountManager.getInstance().getGold() == 0);
        assertEquals("0.3元", text(latestDialog(), R.id.tv_gold));
        // The reported cash_out event carries code "1" for this withdrawal.
        assertEquals("1", ReportHandler.lastParams("cash_out").get("code"));
        assertEquals("0", ((TextView) find(R.id.tv_gold)).getText().toString());

        // Reloaded, the first option is no longer ready, so the hand guide goes.
        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
        waitUntil(() -> find(R.id.iv_guide_withdraw).getVisibility() == View.GONE);

        click(find(R.id.rl_record));
        // The records screen lists the single withdrawal just made, with its amount and the
        // success status text.
        Activity records = next(controller.get(), com.callevex.video.home.me.withdraw.CashingRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_record);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("元宝提现 0.3元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_record_title)).getText().toString());
        assertEquals("提现成功", ((TextView) list.getChildAt(0).findViewById(R.id.tv_record_status)).getText().toString());

        click(find(R.id.rl_setting));
        // The settings row's user-agreement entry starts the web view with the agreement URL as
        // its extra.
        Activity settings = next(controller.get(), com.callevex.video.home.me.setting.PersonalSettingsActivity.class);
        click(settings.findViewById(R.id.rl_user_agreement));
        assertEquals(PrivacyUrls.getUserAgreementUrl(),
                shadowOf(settings).getNextStartedActivity().getStringExtra(WebViewActivity.KEY_URL));
    }

    @Test
    public void anOptionNotReadyShowsItsTipAndTheButtonGoesToTheAnswerPage() {
        RecyclerView grid = openMePage();
        // Option 1 costs more than the 30000 held; the 70000 shortfall in the tip means that
        // option costs 100000 gold.
        click(grid.getChildAt(1));
        click(find(R.id.tv_cashing));
        Dialog failure = latestDialog();
        assertEquals("元宝不足，还差70000元宝", text(failure, R.id.tv_content));
        // The tip's button closes it and switches to the play page without spending any gold.
        click(failure.findViewById(R.id.tv_btn));
        assertFalse(failure.isShowing());
        assertTrue(page() instanceof FastPlayVideoFragment);
        assertEquals(30000, AccountManager.getInstance().getGold());
    }

    @Test
    public void theTitleBarCashSideOpensTheCashDialogWithItsAgreement() {
        launch();
        Dialog before = ShadowDialog.getLatestDialog();
        // The cash dialog opens asynchronously, so the test waits for a new latest dialog.
        click(find(R.id.title_left));
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog cash = latestDialog();
        // With no cash, the balance reads 0.00 and the condition names the 0.3 threshold.
        assertEquals("0.00", text(cash, R.id.hb_cash_top_tv_value));
        assertEquals("现金余额达到0.3元可提现", text(cash, R.id.hb_cash_condition_title_tv));
        TextView condition = cash.findViewById(R.id.hb_cash_condition_tv);
        // Calling the first clickable span directly stands for tapping the agreement word in the
        // condition text.
        spans(condition)[0].onClick(condition);
        waitUntil(() -> ShadowDialog.getLatestDialog() != cash);
        Dialog agreement = latestDialog();
        assertEquals("用户协议", text(agreement, R.id.tv_title));
        assertTrue(text(agreement, R.id.tv_info).startsWith("1. 提现需先完成微信登录"));
        click(agreement.findViewById(R.id.tv_btn));

        // With 0 cash, withdrawing fails with the full 0.3 as the shortfall, and the tip's button
        // also closes the cash dialog.
        click(cash.findViewById(R.id.tv_cashing));
        Dialog failure = latestDialog();
        assertEquals("现金不足，还差0.3元", text(failure, R.id.tv_content));
        click(failure.findViewById(R.id.tv_btn));
        assertFalse(cash.isShowing());
    }

    /**
     * Returns every clickable span over the whole text, or an empty array when the text carries no
     * spans, so callers can count links.
     */
    private static ClickableSpan[] spans(TextView view) {
        CharSequence text = view.getText();
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }

    @Test
    public void goldFormattingPreselectionAndTheHandGuide() {
        RecyclerView grid = openMePage();
        TitleView title = controller.get().findViewById(R.id.title_view_top);
        AccountManager account = AccountManager.getInstance();
        // 10000 gold still shows as a plain number; the second line is gold divided by 100000 in
        // yuan, here 0.10.
        account.setGold(10000);
        assertEquals("10000", ((TextView) find(R.id.tv_gold)).getText().toString());
        assertEquals("=0.10", ((TextView) find(R.id.tv_gold_2)).getText().toString());
        assertEquals("10000", title.goldText.getText().toString());
        // 123456 gold shows as 12.35 in units of 10000 (万), rounded to two places, and converts to
        // 1.23 yuan.
        account.setGold(123456);
        assertEquals("12.35万", ((TextView) find(R.id.tv_gold)).getText().toString());
        assertEquals("=1.23", ((TextView) find(R.id.tv_gold_2)).getText().toString());
        assertEquals("12.35万", title.goldText.getText().toString());
        // Cash follows the same rule with a 元 suffix: 10000 stays plain with two decimals, while
        // 25000 becomes 2.50万元.
        account.setCash(10000);
        assertEquals("10000.00元", title.cashText.getText().toString());
        account.setCash(25000);
        assertEquals("2.50万元", title.cashText.getText().toString());

        // enter_tag (the ready 0.3 option) is selected on every load; the guide shows only on it.
        assertEquals(0, selected(grid));
        assertEquals(View.VISIBLE, find(R.id.iv_guide_withdraw).getVisibility());
        // Choosing another option moves the selection and hides the guide.
        click(grid.getChildAt(2));
        assertEquals(2, selected(grid));
        assertEquals(View.GONE, find(R.id.iv_guide_withdraw).getVisibility());
        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
        // The reload puts the selection back on option 0, and the guide returns with it.
        waitUntil(() -> selected(grid) == 0);
        assertEquals(View.VISIBLE, find(R.id.iv_guide_withdraw).getVisibility());
        // Leaving the option stops the guide's pulse.
        idle(50);
        grid.getChildAt(2).performClick();
        idle(130);
        assertEquals(1f, find(R.id.iv_guide_withdraw).getScaleX(), 0f);
    }

    @Test
    public void onlyAHeadWithOneAgreementWordAndTextAfterItGetsTheLink() {
        HomeActivity home = launch();
        // Heads, in order: the agreement word once mid-text, once at the start with text after it,
        // once at the very end, and twice.
        String[] heads = {"请先同意用户协议后提现", "用户协议须知", "提现前请阅读用户协议", "用户协议与用户协议"};
        StringBuilder json = new StringBuilder("{\"data\":{\"extract_list\":{\"extract_list\":[");
        for (String head : heads) {
            json.append("{\"amount\":\"1\",\"dec\":{\"title\":\"t\",\"head\":\"").append(head).append("\"}},");
        }
        // Drops the trailing comma the loop leaves before the array is closed.
        json.setLength(json.length() - 1);
        // Shows the cash dialog straight from parsed JSON, with no request, so each of the four
        // options carries one head.
        Dialog cash = DialogHelper.showCashDialog(home, new Gson().fromJson(json + "]}}}", ExtraCashEntity.class));
        idle(100);
        RecyclerView options = cash.findViewById(R.id.hb_cash_choice_recycler_view);
        TextView condition = cash.findViewById(R.id.hb_cash_condition_tv);
        // Expected link counts per head: a single occurrence with text after it gets one link,
        // while a word at the end or a repeated word gets none.
        int[] links = {1, 1, 0, 0};
        for (int i = 0; i < heads.length; i++) {
            click(options.getChildAt(i));
            assertEquals(heads[i], condition.getText().toString());
            // The head is the assertion message, so a failure names its case.
            assertEquals(heads[i], links[i], spans(condition).length);
        }
    }
}
