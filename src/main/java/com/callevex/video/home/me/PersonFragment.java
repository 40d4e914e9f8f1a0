/*
 * Shows the user's gold balance, avatar and id, plus a three-column grid of gold-coin withdrawal
 * options fetched by a POST request, and lets the user pick an option and withdraw it. refreshData
 * reloads the options when the fragment becomes visible, on a PersonRefreshMessageEvent with code
 * 0, on an account state change and from the retry tap on the offline layout; it does nothing
 * while the fragment is hidden. A load refills goldList in place, settles selectIndex and then
 * calls setWithTip, which shows or removes the pulsing guide for the chosen option. onCreateView
 * registers the EventBus subscriber and the account listener, and onDestroyView removes them;
 * balance callbacks from the account listener only redraw the header.
 */
package com.callevex.video.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.home.me.cash.CashInfoAdapter;
import com.callevex.video.home.me.cash.ExtraCashEntity;
import com.callevex.video.home.me.setting.PersonalSettingsActivity;
import com.callevex.video.home.me.withdraw.CashingRecordActivity;
import com.callevex.video.utils.GridSpacingItemDecoration;

import app.core.AccountManager;
import app.core.AppConfig;
import com.liquid.box.BaseApplication;
import app.core.BaseSimpleCallBack;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.core.DialogHelper;
import app.core.ImageLoader;
import app.core.LogUtils;
import app.core.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import core.WithdrawHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {
    private static final String TAG = "PersonFragment";
    private View rootView;
    private ImageView userImg;
    private TextView userId;
    private TextView userLevel;
    private RecyclerView gridGolds;
    /**
     * Filled in place by each successful load; this instance is handed to CashInfoAdapter in
     * initView, and clear plus addAll keep that reference, after which notifyDataSetChanged
     * redraws the grid.
     */
    private ArrayList<ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO> goldList = new ArrayList<>();
    private CashInfoAdapter goldInfoAdapter;
    private TextView tvGoldTitle, tvGold, tvGold2;
    private TextView tvCashing;
    /**
     * Null until the first successful load, which is what setWithTip checks before it reads the
     * list.
     */
    private ExtraCashEntity cashEntity;
    private NestedScrollView layout_content;
    private LinearLayout layout_net_empty;
    /**
     * setWithTip and withDraw read goldList.get(selectIndex), so this must stay below goldList's
     * size. A reload changes it when enter_tag matches an option, or to 0 when the list has become
     * shorter than it.
     */
    private int selectIndex = 0;//当前选中的项目索引
    private  ImageView ivGuideWithDraw;
    /** The guide's endless pulse, ended when the guide is removed or the view destroyed. */
    private AnimatorSet guideAnimator;
    private TextView txt_cashing_notice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
        initView();
        addListener();
        EventBus.getDefault().register(this);

        return rootView;
    }

    private void initView() {
        ivGuideWithDraw = rootView.findViewById(R.id.iv_guide_withdraw);
        layout_content = rootView.findViewById(R.id.layout_content);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        gridGolds = rootView.findViewById(R.id.grid_golding);
        goldInfoAdapter = new CashInfoAdapter(getActivity(), goldList);

        // A tap records the index, moves the adapter's highlight and decides the guide again for
        // the new option.
        goldInfoAdapter.setOnItemClickListener((index) -> {
            selectIndex = index;
            goldInfoAdapter.setSelectedIdx(selectIndex);
            setWithTip();
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        gridGolds.setLayoutManager(layoutManager);
        gridGolds.setAdapter(goldInfoAdapter);
        // The spacing comes from a dimension resource, and the column count matches the grid's
        // three spans.
        gridGolds.addItemDecoration(new GridSpacingItemDecoration(3, getContext().getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        tvGoldTitle = rootView.findViewById(R.id.tv_gold_title);
        tvGold = rootView.findViewById(R.id.tv_gold);
        tvGold2 = rootView.findViewById(R.id.tv_gold_2);
        txt_cashing_notice = rootView.findViewById(R.id.txt_cashing_notice);
        tvCashing = rootView.findViewById(R.id.tv_cashing);
        tvCashing.setOnClickListener(this);
        userImg = rootView.findViewById(R.id.user_img);
        userId = rootView.findViewById(R.id.user_id);
        userLevel = rootView.findViewById(R.id.user_level);
        rootView.findViewById(R.id.rl_record).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting).setOnClickListener(this);
        rootView.findViewById(R.id.back_iv).setOnClickListener(this);
        initAccountView();
    }


    private void addHandGuide() {
        // Ending the previous set first keeps a single pulse running, and end leaves the scale at
        // its final value of 1.0.
        if (guideAnimator != null) guideAnimator.end();
        ivGuideWithDraw.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivGuideWithDraw, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivGuideWithDraw, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY);
        ivGuideWithDraw.bringToFront();
        set.start();
        guideAnimator = set;
    }

    private void removeHandGuide() {
        // Ended even when the guide is already hidden, since set404Visibility hides the guide
        // without touching the animator.
        if (guideAnimator != null) guideAnimator.end();
        if (ivGuideWithDraw != null && ivGuideWithDraw.getVisibility() == View.VISIBLE) {
            ivGuideWithDraw.clearAnimation();
            ivGuideWithDraw.setVisibility(View.GONE);
        }

    }


    /**
     * true swaps the content and withdraw button for the offline layout, whose tap retries both
     * the dashboard and the account; false brings content and button back but leaves the guide to
     * setWithTip.
     */
    private void set404Visibility(boolean isShow) {
        if (isShow) {
            tvCashing.setVisibility(View.GONE);
            ivGuideWithDraw.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            // setOnClickListener replaces any earlier listener, so repeated failures do not stack
            // retries.
            layout_net_empty.setOnClickListener(view -> {
                refreshData();
                AccountManager.getInstance().refreshAccount();

            });
        } else {
            tvCashing.setVisibility(View.VISIBLE);

            layout_content.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    private final DecimalFormat df = new DecimalFormat("0.00");

    private void initAccountView() {
        AccountManager account = AccountManager.getInstance();
        // Above 10,000,000 gold both texts use smaller sizes, 36 and 22 instead of 42 and 28.
        if (account.getGold() > 10000000) {
            tvGold.setTextSize(36);
            tvGold2.setTextSize(22);
        } else {
            tvGold.setTextSize(42);
            tvGold2.setTextSize(28);
        }
        // Example: 123456 gold shows 12.35 plus the fixed suffix here and =1.23 below (123456 /
        // 100000); exactly 10000 is not above the threshold, so it shows 10000 unchanged.
        if (account.getGold() > 10000) {
            tvGold.setText(df.format(account.getGold() / 10000f) + "万");
        } else {
            tvGold.setText(String.valueOf(account.getGold()));
        }

        // The secondary text always divides by 100000 and formats two decimals, so 9999 gold reads
        // =0.10 after rounding.
        tvGold2.setText("=" + df.format((account.getGold() / 100000f)));
        ImageLoader.load(userImg, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
        userId.setText("ID:" + AccountManager.getInstance().getUserId());
    }

    private void addListener() {
        AccountManager.getInstance().addAccountListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible triggers a reload; the status bar is applied again on every call, and
        // initImmersionBar itself skips that while the fragment is hidden.
        if (isVisibleToUser) {
            refreshData();
        }
        initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies dark status bar text again on return to this screen, once more only while the
        // fragment is the visible one.
        initImmersionBar();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the endless pulse and removes both registrations made in onCreateView; EventBus
        // rejects a second register of the same subscriber, so a recreated view depends on this
        // unregister.
        if (guideAnimator != null) guideAnimator.end();
        AccountManager.getInstance().removeAccountListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs the handler on the main thread, so refreshData can touch views; only code
     * 0 triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent msgEvent) {
        if (msgEvent.code == 0) {
            refreshData();
        }
    }

    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar
                    .with(PersonFragment.this)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    @Override
    public void accountStateChange() {
        // Account changes reload the dashboard from the network, while the two balance callbacks
        // below only redraw the header from local account data.
        refreshData();
    }

    @Override
    public void updateAccountInfo() {
        initAccountView();
    }

    @Override
    public void addMoneyListener() {
        initAccountView();
    }

    @Override
    public void setBottomTaskCash() {

    }

    @Override
    public void setTitleDesc() {

    }

    private void refreshData() {
        // Skips loads while the fragment is hidden, so requests only go out for the visible
        // fragment; with no connection the offline layout shows at once.
        if (!getUserVisibleHint()) return;
        if (!NetworkUtils.isConnected(getActivity())) {
            set404Visibility(true);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("extract_type", "gold_coin");
        // The single extract_type entry is sent as JSON in business_data, AES-encrypted by
        // AesUtils when AppConfig.isEncrypt is set.
        String businessData = AppConfig.isEncrypt ? AesUtils.encrypt(new Gson().toJson(params)) : new Gson().toJson(params);
        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/behaviors/extract_cash_dashboard")
                .params("business_data", businessData);
        postRequest.execute(new BaseSimpleCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleResponse((String) o);
                                }

                                @Override
                                public void onError(ApiException e) {
                                    // A failed request shows the offline layout with its retry
                                    // tap.
                                    set404Visibility(true);
                                    LogUtils.log(TAG, "refreshData onError e=" + e.getMessage());
                                }

                                public void handleResponse(String result) {
                                    super.onSuccess(result);
                                    LogUtils.log(TAG, "refreshData onSuccess result=" + result);
                                    try {
                                        // Content is shown before parsing, so a failure the server
                                        // reports still shows the page with its toast; a thrown
                                        // exception switches back to the offline layout.
                                        set404Visibility(false);

                                        JSONObject object = new JSONObject(result);
                                        int code = object.optInt("code");
                                        if (code == 1) {
                                            cashEntity = GsonUtils.getGson().fromJson(result, ExtraCashEntity.class);
                                            ExtraCashEntity.DataDTO dto = cashEntity.getData();
                                            ExtraCashEntity.DataDTO.ExtractListWDTO extract_list = cashEntity.getData().getExtract_list();
                                            goldList.clear();
                                            goldList.addAll(extract_list.getExtract_list());
                                            goldInfoAdapter.notifyDataSetChanged();
                                            // Example: with selectIndex 4 and a reloaded list of
                                            // three options, the index falls back to 0, so later
                                            // get calls stay in range.
                                            if (selectIndex >= goldList.size()) {
                                                selectIndex = 0;
                                                goldInfoAdapter.setSelectedIdx(selectIndex);
                                            }
                                            userLevel.setText("" + dto.getLevel());
                                            txt_cashing_notice.setText(Html.fromHtml(dto.getNotice_info()));
                                            tvGoldTitle.setText(extract_list.getTitle_dec());
                                            // Preselects the option whose id equals enter_tag.
                                            // With no match, the previous selectIndex stays, or 0
                                            // if the list has become shorter than it.
                                            if (extract_list.getEnter_tag() != null && !"".equals(extract_list.getEnter_tag())) {
                                                List<ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO> list = extract_list.getExtract_list();
                                                for (int i = 0; i < list.size(); i++) {
                                                    if (extract_list.getEnter_tag().equals(list.get(i).getId())) {
                                                        selectIndex = i;
                                                        goldInfoAdapter.setSelectedIdx(selectIndex);
                                                        break;
                                                    }
                                                }
                                            }
                                            // Runs after selectIndex is final, so the guide
                                            // matches the option now highlighted.
                                            setWithTip();

                                        } else {
                                            // For any code other than 1 the page keeps its
                                            // previous options, and only the server's message,
                                            // when present, is shown as a toast.
                                            String message = object.optString("message");
                                            if (!TextUtils.isEmpty(message)) {
                                                Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure while parsing or binding, such as malformed
                                        // JSON or a missing data block, lands here and shows the
                                        // offline layout.
                                        LogUtils.log(TAG, "Exception " + e.getMessage());
                                        set404Visibility(true);
                                    }
                                }
                            }
        );
    }

    private void setWithTip() {
        if (cashEntity == null) return;
        ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO dto = goldList.get(selectIndex);
        // The guide appears only when the first option is selected, its amount parses to exactly
        // 0.3 and its status is 1; any other choice removes it.
        if (Double.parseDouble(dto.getAmount()) == 0.3d && dto.getStatus() == 1 && selectIndex == 0) {
            addHandGuide();
        } else {
            removeHandGuide();
        }
    }

    @Override
    public String getPageId() {
        return "p_user";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cashing:
                // Guests and logged-out users get the login dialog instead of a withdrawal.
                if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isGuest()) {
                    DialogHelper.showWxLoginDialog(getActivity(), true);
                    return;
                }
                withDraw();
                break;
            case R.id.rl_record:
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
                break;
            case R.id.rl_setting:
                getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
                break;
            case R.id.back_iv:
                EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
                break;
            default:
                break;
        }
    }

    private void withDraw() {
        // Nothing to withdraw before the options have loaded.
        if (goldList.isEmpty()) return;
        ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO dto = goldList.get(selectIndex);
        // Status 1 withdraws the selected amount by id as gold_coin; any other status shows the
        // option's tip in a failure dialog, whose callback posts the same event as the back
        // button.
        if (dto.getStatus() == 1) {
            WithdrawHelper.withdraw(getActivity(), Double.parseDouble(dto.getAmount()), dto.getId(), "gold_coin");
        } else {
            DialogHelper.showCashFailerDialog(getContext(), dto.getDec().getTip(), 1, () -> {
                        EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
                    }
            );
        }
    }

}
