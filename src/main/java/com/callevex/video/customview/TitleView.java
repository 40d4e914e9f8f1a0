/*
 * Title bar view that shows the user's cash and gold balances and sends taps on its two halves
 * into withdrawal flows. The constructor inflates title_view, reads the showBalanceOnly attribute,
 * fills the balance texts and registers the view as an AccountManager listener.
 * onDetachedFromWindow unregisters it, so balance callbacks can reach it from construction until
 * detach. The AccountListener balance callbacks all lead into refreshCoinText. Tapping the cash
 * side requests the cash dashboard and opens a cash dialog, and tapping the gold side posts
 * key_my_page. On either side a logged-out user gets DialogHelper.showWxLoginDialog instead.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.cash.ExtraCashEntity;

import app.core.AccountManager;
import app.core.AppConfig;
import com.liquid.box.BaseApplication;
import app.core.BaseSimpleCallBack;
import app.core.ClickUtils;
import app.core.DialogHelper;
import app.core.EventPoster;
import app.core.LogUtils;
import app.core.NetworkUtils;
import app.core.TrackerReporter;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TitleView extends RelativeLayout implements View.OnClickListener, AccountManager.AccountListener {

    private RelativeLayout titleLeftView;
    private RelativeLayout titleRightView;
    private RelativeLayout cashTipView;
    private RelativeLayout goldTipView;
    public TextView cashText;
    public TextView goldText;
    /**
     * Last formatted balances written into cashText and goldText; they stay "0" until
     * refreshCoinText runs in the constructor.
     */
    private String formattedCash = "0";
    private String formattedGold = "0";
    public TextView cashTipsTitle;
    public TextView goldTipsTitle;
    private View txBtnView;
    private HomeActivity homeActivity;
    /**
     * Two-decimal pattern used for cash at or below 10000, so 3.5 becomes "3.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * When false, updateAccountInfo skips refreshing the texts, but addMoneyListener still
     * refreshes them; changed through setCanUpdateCoin.
     */
    private boolean canUpdateCoin = true;
    private boolean showBalanceOnly = false;

    public TitleView(Context context) {
        this(context, null);
    }

    private Context context;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.titleStr);
        // showBalanceOnly defaults to false when the attribute is absent.
        showBalanceOnly = ta.getBoolean(R.styleable.titleStr_showBalanceOnly, false);
        ta.recycle();
        this.context = context;
        initViews();

        // Filled once here so the bar shows the current balances before any account callback
        // fires.
        refreshCoinText();
        updateTitleDesc();

        AccountManager.getInstance().addAccountListener(this);
        // A titleHideFlag of 1 hides the whole bar; any other value shows it.
        if (AppConfig.titleHideFlag == 1) setVisibility(GONE);
        else setVisibility(VISIBLE);
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);

        cashText = findViewById(R.id.tv_cash);
        goldText = findViewById(R.id.tv_gold);
        cashTipView = findViewById(R.id.title_tip_cash_view);
        goldTipView = findViewById(R.id.title_tip_gold_view);
        cashTipsTitle = findViewById(R.id.cash_tips_title);
        goldTipsTitle = findViewById(R.id.gold_tips_title);

        cashTipView.setOnClickListener(this);
        goldTipView.setOnClickListener(this);

        // homeActivity stays null when any other kind of context hosts the view.
        if (getContext() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getContext();
        }
        titleLeftView = findViewById(R.id.title_left);
        titleLeftView.setOnClickListener(this);
        titleRightView = findViewById(R.id.title_right);
        titleRightView.setOnClickListener(this);
        txBtnView = findViewById(R.id.tixian_img_coin);
    }

    /**
     * Cash above 10000 is scaled by formatWan and otherwise printed with two decimals; both forms
     * get the 元 suffix. Gold above 10000 is scaled the same way and otherwise printed as a plain
     * number. For example, cash 12345.6 gives "1.23万元", cash of exactly 10000 gives "10000.00元",
     * and gold 25000 gives "2.50万".
     */
    public void refreshCoinText() {
        // 刷新金币,现金
        AccountManager accountManager = AccountManager.getInstance();

        if (accountManager.getCash() > 10000) {
            formattedCash = formatWan((float) accountManager.getCash()) + "元";
        } else {
            formattedCash = decimalFormat.format(accountManager.getCash()) + "元";
        }

        if (AccountManager.getInstance().getGold() > 10000) {
            formattedGold = formatWan(accountManager.getGold());
        } else {
            formattedGold = String.valueOf(accountManager.getGold());
        }

        cashText.setText(formattedCash);
        goldText.setText(formattedGold);
    }

    /**
     * Divides by 10000 and formats the result with two decimals plus the 万 suffix. A new
     * DecimalFormat is built on each call, so this static method shares no formatter with the
     * instance.
     */
    public static String formatWan(float num) {
        DecimalFormat dformat = new DecimalFormat("0.00");
        return dformat.format(num / 10000) + "万";
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickUtils.isFastClick reports for this view id returns here, before any tip
        // is hidden or any event is tracked.
        if (ClickUtils.isFastClick(v.getId())) return;
        switch (v.getId()) {
            // The left area and the cash tip share one branch. The tip is hidden at once, a
            // logged-out user gets the login dialog, a logged-in user triggers the dashboard
            // request, and the click is tracked in both cases.
            case R.id.title_left:
            case R.id.title_tip_cash_view:
                cashTipView.setVisibility(INVISIBLE);
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(context, true);
                } else {
                    getRedData();
                }
                TrackerReporter.trackEvent("u_click_home_red_withdraw", null);
                break;
            // The gold side works like the cash branch, but a logged-in user gets key_my_page
            // posted through EventPoster instead of a request.
            case R.id.title_right:
            case R.id.title_tip_gold_view:
                goldTipView.setVisibility(INVISIBLE);
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(context, true);
                } else {
                    EventPoster.postMessage("key_my_page");
                }

                TrackerReporter.trackEvent("u_click_home_yb_withdraw", null);
                break;
        }
    }

    public void updateTitleDesc() {
    }

    public RelativeLayout getTitleLeftView() {
        return titleLeftView;
    }

    public RelativeLayout getTitleRightView() {
        return titleRightView;
    }

    public View getTxBtnView() {
        return txBtnView;
    }

    @Override
    public void setBottomTaskCash(){
    }

    @Override
    public void updateAccountInfo() {
        // Gated by canUpdateCoin so the host can freeze the displayed balances.
        if (canUpdateCoin)
            refreshCoinText();
    }

    @Override
    public void accountStateChange() {

    }

    @Override
    public void addMoneyListener() {
        refreshCoinText();
    }

    @Override
    public void setTitleDesc() {
        updateTitleDesc();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.log("TitleView", "onDetachedFromWindow");
        // Pairs with addAccountListener in the constructor so that AccountManager stops calling
        // into a detached view.
        AccountManager.getInstance().removeAccountListener(this);
    }

    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
    }

    private void getRedData(){
        // Returns without any feedback when offline, so the cash tap then only hides the tip and
        // tracks the event.
        if (!NetworkUtils.isConnected(getContext())) return;
        Map<String ,String> paramMap =new HashMap();
        paramMap.put("extract_type","cash");
        String businessData="";
        // The same business_data field carries either AES-encoded JSON or plain JSON, depending on
        // AppConfig.isEncrypt.
        if(AppConfig.isEncrypt){
            businessData= AesUtils.encrypt(new Gson().toJson(paramMap));
        }else{
            businessData = new Gson().toJson(paramMap);
        }
        // The encoded parameters travel in a single business_data form field.
        PostRequest request= RetrofitHttpManager.post("https://api.example/behaviors/extract_cash_dashboard").params("business_data",businessData);
        request.execute(new BaseSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The response is cast to String, so this callback expects the raw response text.
                handleRedDataResult((String)o);
            }

            @Override
            public void onError(ApiException e) {
                LogUtils.log(TAG, "refreshData onError e=" + e.getMessage());
            }

            public void handleRedDataResult(String result) {
                super.onSuccess(result);
                LogUtils.log(TAG, "refreshData onSuccess result=" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    // Only code 1 counts as success. The whole response is then mapped to
                    // ExtraCashEntity and shown in the cash dialog. Any other code shows the
                    // server message as a long toast, but only when that message is non-empty.
                    if (code== 1) {
                        ExtraCashEntity redExtractEntity = GsonUtils.getGson().fromJson(result, ExtraCashEntity.class);
                        DialogHelper.showCashDialog(TitleView.this.getContext(),redExtractEntity);
                    } else {
                        String msg = object.optString("message");
                        if (!TextUtils.isEmpty(msg))
                            Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a failure while showing the dialog is only logged, so the
                    // tap ends silently.
                    LogUtils.log(TAG, "Exception " + e.getMessage());
                }

            }
        });

    }

    private static final String TAG = "TitleView";

}
