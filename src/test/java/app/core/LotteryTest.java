/*
 * Tests the lucky-draw dialog and LotteryDialogView by reading frames through a recording Canvas
 * instead of pixels on screen. Each frame records every card bitmap's centre colour and every
 * drawn text. The selected card is found by the SELECTED colour, and the prize text is looked up
 * from the same frame's texts. The full-flow test answers five questions on the home page, opens
 * the draw, and checks that the prize the wheel stops on is the one paid into the account and
 * shown in the dialog and toasts.
 */
package app.core;

import com.liquid.box.AppTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.callevex.video.lottery.LotteryDialogView;
import com.liquid.box.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Lucky draw: from answering on the answer page to the paid prize, then its rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotteryTest extends AppTest {

    /** The cards the view draws, in grid order: each card's centre colour and each text. */
    static class Cards extends Canvas {
        /**
         * One entry per drawBitmap call in the last frame, so an index here is a grid cell,
         * including the centre cell 4.
         */
        final List<Integer> colours = new ArrayList<>();
        /**
         * Two texts per card, amount then kind, with none for the centre, so card k's amount sits
         * at 2 * k.
         */
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            colours.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        /** Draws the view n times; returns the grid cell drawn as selected in the last frame. */
        int draw(LotteryDialogView view, int n) {
            // Each pass clears both lists, so after the loop they hold only the last frame. The
            // loop also advances the view's animation one frame per draw.
            for (int i = 0; i < n; i++) {
                colours.clear();
                texts.clear();
                view.draw(this);
            }
            // Returns -1 when no cell in that frame has the selected colour.
            return colours.indexOf(SELECTED);
        }
    }

    /**
     * Opaque ARGB colour of a selected card's centre pixel, as read by drawBitmap above.
     */
    static final int SELECTED = 0xFFA8E6A1;
    /** Grid cells of ring steps 0..7, clockwise from the top left. */
    static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};

    private String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void fiveAnswersOpenTheDrawWhichSpinsToAndPaysTheServersPrize() {
        launch();
        click(find(R.id.lay_level));
        // Before five answers, tapping the level chip only toasts the missing count and opens no
        // dialog.
        assertEquals("再答5题才能抽奖哦", toastText());

        RecyclerView list = find(R.id.video_answer_recyclerview);
        String[] answers = {"老虎", "跑步", "苹果", "夏天", "吉他"}; // wrong ones count as well, with no reward dialogs
        for (int i = 0; i < answers.length; i++) {
            if (i > 0) {
                // Each later item is scrolled into view and given 2 s to settle before its holder
                // is looked up.
                list.smoothScrollToPosition(i);
                idle(2000);
            }
            int position = i;
            waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            VideoItemHolder holder = (VideoItemHolder) list.findViewHolderForAdapterPosition(i);
            // The chosen answer is clicked on whichever of the two items carries that name.
            click(answers[i].equals(holder.item1.getItemName()) ? holder.item1 : holder.item2);
            int answered = i + 1;
            // The draw counter in AccountManager must reach the number answered before the next
            // item, so each answer is counted separately.
            waitUntil(() -> AccountManager.getInstance().getDrawData().getValue() == answered);
        }
        assertEquals("5/5", ((TextView) find(R.id.tv_level)).getText().toString());

        click(find(R.id.lay_level));
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof LotteryDialog);
        LotteryDialogView view = dialog.findViewById(R.id.lotteryview);
        Cards cards = new Cards();
        waitUntil(() -> {
            // Frames are drawn until the view has laid out its cards and started drawing texts.
            cards.draw(view, 1);
            return !cards.texts.isEmpty();
        });
        assertEquals(Arrays.asList("0.3元", "现金", "500元宝", "元宝", "0.5元", "现金", "300元宝", "元宝",
                "1000元宝", "元宝", "0.1元", "现金", "2000元宝", "元宝", "1元", "现金"), cards.texts);

        AccountManager account = AccountManager.getInstance();
        double cash = account.getCash();
        long gold = account.getGold();
        click(dialog.findViewById(R.id.iv_start_lucky_draw));
        click(dialog.findViewById(R.id.iv_start_lucky_draw)); // a second tap draws nothing more
        // The balances change once the server's prize is paid, before the wheel has finished
        // stopping.
        waitUntil(() -> account.getCash() != cash || account.getGold() != gold);
        // After 40 frames the spin has stopped, and the selected cell is the prize.
        int cell = cards.draw(view, 40);
        idle(500); // stopped and ended, not yet closed: a redraw starts no new spin
        assertEquals(cards.draw(view, 1), cards.draw(view, 1));
        // Cells after the centre shift down by one card: cell 8 is card 7, whose amount is texts
        // entry 14, "1元".
        String won = cards.texts.get(2 * (cell > 4 ? cell - 1 : cell));
        waitUntil(() -> !dialog.isShowing());
        Dialog reward = latestDialog();
        boolean isGold = won.endsWith("元宝");
        // Dropping the yuan sign or its longer form leaves the number: "500元宝" gives 500 gold and
        // "0.3元" gives 0.3 cash.
        double prize = Double.parseDouble(won.replaceAll("元宝?", ""));
        assertEquals("恭喜获得" + won, text(reward, R.id.tv_content));
        // A gold prize shows its bare number; a cash prize shows the parsed double plus the yuan
        // sign, so "0.3元" stays "0.3元" and "1元" becomes "1.0元".
        assertEquals(isGold ? won.replace("元宝", "") : prize + "元", text(reward, R.id.tv_gold));
        assertEquals(gold + (isGold ? (long) prize : 0), account.getGold());
        assertEquals(cash + (isGold ? 0 : prize), account.getCash(), 1e-9);
        click(reward.findViewById(R.id.tv_btn));
        assertFalse(reward.isShowing());
        TextView toast = find(isGold ? R.id.tv_toast_gold2 : R.id.tv_toast_cash2);
        assertEquals("+" + text(reward, R.id.tv_gold), toast.getText().toString());
        // Gold is shown in units of ten thousand with two decimals: 12345 gold reads "1.23万".
        assertEquals(String.format("%.2f万", account.getGold() / 10000.0), ((TextView) find(R.id.tv_gold)).getText().toString());
        assertEquals(String.format("%.2f元", account.getCash()), ((TextView) find(R.id.tv_cash)).getText().toString());
    }

    @Test
    public void theSpinStopsOnTheRingCellOfLuckNum() {
        for (int step = 0; step < 8; step++) {
            LotteryDialogView view = new LotteryDialogView(RuntimeEnvironment.getApplication());
            view.setLuckNum(step);
            view.startLottery();
            // For each luck number the view spins on its own and, after 40 frames, stops on that
            // step's ring cell: step 3 ends on cell 5.
            assertEquals(RING[step], new Cards().draw(view, 40));
        }
    }

    @Test
    public void closeClosesAndARefusedDrawToastsItsMessageAndCloses() {
        HomeActivity home = launch();
        int[] dismissed = {0};
        // The listener counts dismissals, so closing once must call it exactly once.
        LotteryDialog dialog = new LotteryDialog(home, d -> dismissed[0]++);
        dialog.show();
        click(dialog.findViewById(R.id.iv_close));
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);
        LotteryDialog refused = new LotteryDialog(home, null);
        refused.show();
        // On a fresh launch the draw condition is not met, so the server refuses and the dialog
        // shows the message as a toast and closes.
        click(refused.findViewById(R.id.iv_start_lucky_draw));
        waitUntil(() -> !refused.isShowing());
        assertEquals("还未达到抽奖条件", ShadowToast.getTextOfLatestToast());
    }
}
