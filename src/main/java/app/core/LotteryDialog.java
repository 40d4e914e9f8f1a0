/*
 * A full-screen lottery dialog. On creation it requests the prize list, stores it in LotteryStore
 * and lays it out on the grid view. A tap on start requests a draw result and spins the view to
 * that prize; when the spin ends, the dialog dismisses itself and opens the reward dialog with the
 * won amounts. The reward fields are written in onRewardWon and read only in onLotteryFinished, so
 * that order is required. A failed draw shows a toast and dismisses.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.callevex.video.lottery.LotteryDialogView;
import com.callevex.video.lottery.LotteryInfoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LotteryDialog extends Dialog implements LotteryDialogView.LotteryFinishListener {

    private static CountDownTimer countDownTimer;
    private final DialogInterface.OnDismissListener dismissListener;
    private Context context;
    private boolean drawing = false;
    private String rewardType;
    private String desc;
    private long goldCoin;
    private double cash;
    private int luckyNum = 0;
    /**
     * The dismiss listener is registered here, so it runs on every dismissal: a close tap, a
     * failed draw or a finished spin.
     */
    public LotteryDialog(Context context, DialogInterface.OnDismissListener l) {
        super(context, R.style.BaseDialog);
        this.context = context;
        dismissListener = l;
        setOnDismissListener(dismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
         WindowManager.LayoutParams.MATCH_PARENT);
        // Taps outside do not close the dialog; only the close button or the end of the draw flow
        // dismisses it.
        setCanceledOnTouchOutside(false);

        LotteryDialogView lotteryDialogView = findViewById(R.id.lotteryview);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.iv_start_lucky_draw).setOnClickListener(view -> {

            // One draw per dialog: a further tap while the request or the spin runs is ignored.
            if (drawing) return;
            drawing = true;
            lotteryDialogView.setDraw(true);
            TrackerReporter.trackEvent("u_click_home_luck_draw_start", null);
            RedRequestUtil.fetchLuckyDraw(new RedRequestUtil.LuckyDrawCallback() {
                @Override
                public void onRewardWon(int position, String rewardType, double cash, long goldCoin, String desc) {

                    SoundPlayer.getInstance().playRawResource(context, R.raw.lotterying);
                    // The draw is recorded in UserInfo when the result arrives, before the spin
                    // starts.
                    UserInfo.getInstance().recordLotteryDraw();
                    LotteryDialog.this.rewardType = rewardType;
                    LotteryDialog.this.cash = cash;
                    LotteryDialog.this.goldCoin = goldCoin;
                    LotteryDialog.this.desc = desc;
                    luckyNum = position;
                    lotteryDialogView.setLuckNum(luckyNum - 1);
                    lotteryDialogView.startLottery();
                }

                @Override
                public void onRewardFailed(String msg) {

                    Toast.makeText(BaseApplication.getContext(), (TextUtils.isEmpty(msg) ? "抽奖失败" : msg), Toast.LENGTH_LONG).show();
                    // drawing stays true, so the failure path closes the dialog rather than
                    // allowing another tap.
                    dismiss();
                }
            });
        });

        loadLotteryData(lotteryDialogView);

        lotteryDialogView.setDraw(drawing);
        lotteryDialogView.setOnLotteryFinishCallBack(this);
    }

    private void onCloseClick(View view) {

        TrackerReporter.trackEvent("u_click_home_luck_draw_close", null);
        dismiss();
    }

    /**
     * Posts to the draw-info endpoint. An error response is ignored and leaves the grid unfilled.
     */
    private void loadLotteryData(LotteryDialogView lotteryDialogView) {

        RetrofitHttpManager.post("http://lottery.vendor.example/game/draw_info")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        parseResult((String) result);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }

                    public void parseResult(String result) {

                        try {
                            JSONObject root = new JSONObject(result);
                            int code = root.optInt("code");
                            // code 1 marks success. The draw_list array under data is parsed with
                            // Gson into the shared LotteryStore list, and then the grid is filled.
                            // Any failure, including a missing data or draw_list, is caught and
                            // leaves the grid as it was.
                            if (code == 1) {
                                JSONObject data = root.optJSONObject("data");
                                Type type = new TypeToken<ArrayList<LotteryInfoEntity>>() {
                                }.getType();
                                LotteryStore.lotteries = new Gson().fromJson(data.optJSONArray("draw_list").toString(), type);

                                fillLuckConfs(lotteryDialogView);
                            }
                        } catch (Exception e) {

                        }

                        // Logs the raw response whether or not parsing succeeded.
                        LogUtils.log("LOTTERY_URL", "result=" + result);
                    }
                });
    }

    // Reorders the prizes around the grid, with an empty entry in the center cell
    private void fillLuckConfs(final LotteryDialogView lotteryDialogView) {

        if (LotteryStore.lotteries == null) return;

        List<LotteryInfoEntity> configs = new ArrayList<>();
        // The list is taken in clockwise order around the ring: cells 0, 1, 2, 5, 8, 7, 6 and 3
        // receive entries 0 to 7. This branch runs only with fewer than nine entries and reads up
        // to get(7). With fewer than eight, that call throws and parseResult's catch absorbs it;
        // with nine or more, setLuckConfs receives an empty list.
        if (LotteryStore.lotteries.size() < 9) {
            for(int i = 0; i < 9; ++i) {
                if(0 <= i && i < 3) {
                    configs.add(i, LotteryStore.lotteries.get(i));
                }

                if(3 == i) {
                    configs.add(3, LotteryStore.lotteries.get(7));
                }

                if(4 == i) {
                    LotteryInfoEntity lotteryInfoEntity = new LotteryInfoEntity();
                    lotteryInfoEntity.setMsg1("");
                    lotteryInfoEntity.setMsg2("");
                    configs.add(4, lotteryInfoEntity);
                }

                if(5 == i) {
                    configs.add(5, LotteryStore.lotteries.get(3));
                }

                if(6 == i) {
                    configs.add(6, LotteryStore.lotteries.get(6));
                }

                if(7 == i) {
                    configs.add(7, LotteryStore.lotteries.get(5));
                }

                if(8 == i) {
                    configs.add(8, LotteryStore.lotteries.get(4));
                }

            }
        }
        lotteryDialogView.setLuckConfs(configs);
    }

    @Override
    public void onLotteryFinished() {

        // Dismisses first, clears the shared prize list, then opens the reward dialog with the
        // values stored by onRewardWon.
        dismiss();
        LotteryStore.lotteries = null;
        DialogHelper.showAnswerRewardDialog(context, rewardType, cash, goldCoin, desc);
    }
}
