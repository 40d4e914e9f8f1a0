/*
 * Fragment that shows the daily clock-in card list, lets the user claim a card's cash reward, and
 * shows a treasure box entry and an animated reward toast. loadData fetches the list and refills
 * cardList in place; that list was handed to CardInAdapter at creation, and notifyDataSetChanged
 * follows each refill. clockInCount and cardListEntity come from the last successful load, and
 * they decide whether a tapped card can be claimed and which hint to show otherwise. The list
 * reloads on resume, when the page becomes visible again, on retry, after a claimed reward and
 * after a reward event. The EventBus registration made in onCreateView is undone in onDestroyView.
 */
package com.callevex.video.home.card;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.LottieRedMessageEvent;
import com.callevex.video.home.card.adapter.CardInAdapter;
import com.callevex.video.home.card.entity.CardListEntity;

import app.core.AccountManager;
import app.core.AppConfig;
import com.liquid.box.BaseApplication;
import app.core.BaseSimpleCallBack;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.core.ClickUtils;
import app.core.DialogHelper;
import app.core.LogUtils;
import app.core.SoundPlayer;
import app.core.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.core.TrackerReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CardFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private RecyclerView recyclerCard; //日历卡RecyclerView
    private CardInAdapter cardInAdapter; //日历卡适配器
    /**
     * Filled only from cardListEntity inside loadData, so any card on screen means cardListEntity
     * has been set.
     */
    private List<CardListEntity.DataBean.ClockInListBean> cardList; //日历卡数据源
    private RelativeLayout rlFinish;
    private LinearLayout layout_net_empty; //重试
    private TextView tvContinuousCount; //当前连续打卡天数
    private TextView tvDayClockInDesc; //当前打卡进度描述
    private RelativeLayout rlBox; //打开宝箱区域
    /**
     * Number of continuous clock-in days from the last successful load; it is compared with each
     * card's required count to decide whether the card can be claimed.
     */
    private int clockInCount = 0; //打卡天数（服务器返回）
    private CardListEntity cardListEntity;
    private RelativeLayout rewardGoldToast;
    private TextView tvToastGold2;
    private TextView rewardTitleTv;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the page turns visible and isFirstEnter from BaseFragment is false. It
        // then refreshes the status bar, sets the box state from AccountManager and reloads the
        // list.
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            updateBoxState(AccountManager.getInstance().getBoxCount());
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_card, container, false);
        initView();
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void initView() {
        rlFinish = rootView.findViewById(R.id.rl_finish);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        recyclerCard = rootView.findViewById(R.id.recycler_card);
        cardList = new ArrayList<>();
        cardInAdapter = new CardInAdapter(getActivity(), cardList, clockInCount);
        cardInAdapter.setOnItemClickListener(new CardInAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CardListEntity.DataBean.ClockInListBean data) {
                // A card can be claimed once clockInCount reaches its term's clock_in_count.
                // Otherwise the hint depends on today's progress: when value is at or above limit,
                // the toast gives the days still missing, and otherwise it gives the count still
                // missing today. For example, a card that needs 7 with clockInCount 5, value 6 and
                // limit 6 gives diff 0 and a toast with 2 days. With value 4 and limit 6, diff is
                // -2 and the toast shows 2 remaining for today.
                if (clockInCount < data.getTerm().getClock_in_count()) {
                    // 不能打卡
                    CardListEntity.DataBean.DayClockInInfoBean dayClockInInfo = cardListEntity.getData().getDay_clock_in_info();
                    double diff = dayClockInInfo.getValue() - dayClockInInfo.getLimit();
                    if (diff >= 0) {
                        String toastText = String.format(getResources().getString(R.string.clock_in_toast_2), "" + (data.getTerm().getClock_in_count() - clockInCount));
                        DialogHelper.showToast(toastText, false);
                    } else {
                        String toastText = String.format(getResources().getString(R.string.clock_in_toast), "" + (dayClockInInfo.getLimit() - dayClockInInfo.getValue()));
                        DialogHelper.showToast(toastText, false);
                    }
                } else {
                    // Claiming sends the card's clock_in_id to the reward endpoint.
                    cardReward(data.getClock_in_id(), data.getTerm().getClock_in_count());
                }
            }
        });
        LinearLayoutManager cardManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerCard.setLayoutManager(cardManager);
        recyclerCard.setAdapter(cardInAdapter);
        tvContinuousCount = rootView.findViewById(R.id.tv_continuous_count);
        tvDayClockInDesc = rootView.findViewById(R.id.tv_day_clock_in);

        rootView.findViewById(R.id.iv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                // Default limit for the rule dialog. It is kept when reading cardListEntity or its
                // data throws, for example before the first load, so the dialog still opens.
                int limit = 6;
                try {
                    CardListEntity.DataBean.DayClockInInfoBean dayClockInInfo = cardListEntity.getData().getDay_clock_in_info();
                    limit = dayClockInInfo.getLimit();
                } catch (Exception e) {

                }
                DialogHelper.showClockInRuleDialog(getActivity(), limit);
            }
        });
        rlBox = rootView.findViewById(R.id.rl_box);
        rlBox.setOnClickListener(this);
        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);
        rewardTitleTv = rootView.findViewById(R.id.reward_title);
    }

    /**
     * With true, the list and the finish area are hidden and the retry layout is shown; a click on
     * that layout reloads the list and refreshes the account. The click listener is set again on
     * every call and replaces the previous one. With false, the list is shown and retry is hidden,
     * but rlFinish is left for the success path of loadData to set.
     */
    private void set404Visibility(boolean isNet404) {
        if (isNet404) {
            rlFinish.setVisibility(View.GONE);
            recyclerCard.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                    AccountManager.getInstance().refreshAccount();
                }
            });
        } else {
            recyclerCard.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        initImmersionBar();
    }


    private void loadData() {
        // Hidden pages, and pages whose view is not created yet, never request. Without a network
        // connection the retry layout is shown instead.
        if (!getUserVisibleHint() || rootView == null) return;
        if (!NetworkUtils.isConnected(getActivity())) {
            set404Visibility(true);
            return;
        }

        // The list request sends no parameters, unlike the reward request.
        PostRequest request = RetrofitHttpManager.post("https://api.example/clock_in/get_list");

        request.execute(new BaseSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                onCardListResult((String)o);
            }

            @Override
            public void onError(ApiException e) {
                // Any request error replaces the page with the retry layout.
                set404Visibility(true);
            }

            public void onCardListResult(String result) {
                super.onSuccess(result);
                LogUtils.log("card", "card list=" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // This runs before the code check, so a non-success code still shows the list
                    // area, with its previous data, next to the message toast.
                    set404Visibility(false);
                    int code = object.optInt("code");
                    if (code == 1) {
                        cardListEntity = GsonUtils.getGson().fromJson(result, CardListEntity.class);
                        // Clear and addAll refill the same list instance that was handed to the
                        // adapter.
                        cardList.clear();
                        cardList.addAll(cardListEntity.getData().getClock_in_list());
                        // The adapter and the field receive the same count, so the adapter's
                        // display and the click check agree.
                        cardInAdapter.setClockInCount(cardListEntity.getData().getClock_in_count());
                        clockInCount = cardListEntity.getData().getClock_in_count();
                        cardInAdapter.notifyDataSetChanged();
                        // update box
                        if (cardListEntity.getData().getSs_info() != null) {
                            updateBoxState(cardListEntity.getData().getSs_info().getCan_reward_count());
                        }
                        //update desc
                        CardListEntity.DataBean dataBean = cardListEntity.getData();
                        tvContinuousCount.setText("" + dataBean.getClock_in_count());
                        CardListEntity.DataBean.DayClockInInfoBean dayClockInInfo = dataBean.getDay_clock_in_info();
                        // Builds HTML with a font color tag around the progress part. For example,
                        // value 4 and limit 6 give colored text that ends in "4/6次)", with
                        // getDec() placed in front of the numbers.
                        String desc = "今日打卡进度:"
                                + "<font color=#944815>" + "(" + dayClockInInfo.getDec() + dayClockInInfo.getValue() + "/" + dayClockInInfo.getLimit() + "次)" + "</font>";
                        tvDayClockInDesc.setText(Html.fromHtml(desc));

                        // The finish area shows only when the server returns no cards.
                        if (cardList != null && cardList.size() > 0) {
                            rlFinish.setVisibility(View.GONE);
                        } else {
                            rlFinish.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String msg = object.optString("message");
                        if (!TextUtils.isEmpty(msg))
                            Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing data field ends up here and shows the retry
                    // layout.
                    set404Visibility(true);
                }
            }
        });
    }

    //领取打卡奖励
    private void cardReward(String id, int clockInCount) {
        // Unlike loadData, this does not check rootView. When offline, it shows the retry layout
        // instead of sending.
        if (!getUserVisibleHint()) return;
        if (!NetworkUtils.isConnected(getActivity())) {
            set404Visibility(true);
            return;
        }

        Map<String ,String> paramMap =new HashMap();
        paramMap.put("clock_in_id",id);
        String businessData="";
        // business_data is AES-encoded JSON when AppConfig.isEncrypt is set and plain JSON
        // otherwise, the same scheme that TitleView uses.
        if(AppConfig.isEncrypt){
            businessData= AesUtils.encrypt(new Gson().toJson(paramMap));
        }else{
            businessData = new Gson().toJson(paramMap);
        }

        PostRequest request= RetrofitHttpManager.post("https://api.example/clock_in/reward").params("business_data",businessData);
        request.execute(new BaseSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                onCardRewardResult((String)o);
            }

            @Override
            public void onError(ApiException e) {
                set404Visibility(true);
            }

            public void onCardRewardResult(String result) {
                super.onSuccess(result);
                LogUtils.log("card", "card reward=" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    set404Visibility(false);
                    int code = object.optInt("code");
                    if (code == 1) {
                        JSONObject dataBean = object.optJSONObject("data");
                        // A missing data object leaves dataBean null, and the call throws into the
                        // catch, which shows the retry layout. org.json's optDouble returns NaN
                        // when reward is absent.
                        double reward = dataBean.optDouble("reward");
                        String dec = dataBean.optString("dec");
                        // The reward is added to the locally held cash right away, before the
                        // dialog opens.
                        AccountManager.getInstance().addCash(reward);
                        DialogHelper.showClockInRewardDialog(getActivity(), reward, dec);
                        // Reloads so the claimed card and the counts match the server's state.
                        loadData();
                    } else {
                        String msg = object.optString("message");
                        if (!TextUtils.isEmpty(msg))
                            Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    set404Visibility(true);
                }
            }
        });
    }


    @Override
    public void initImmersionBar() {
        // The dark status bar font applies only while this page is visible, so a hidden page does
        // not override the bar of the page on screen.
        if (getUserVisibleHint())
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_box) {
            if (ClickUtils.isFastClick(v.getId())) return;
            TrackerReporter.trackEvent("u_click_card_box", null);
            // The dialog's callback reads the box count from AccountManager again and hides the
            // box once that count is no longer positive.
            DialogHelper.showGoldVideoDialog(getActivity(), () -> updateBoxState(AccountManager.getInstance().getBoxCount()), 2, "card_box");
        }
    }

    private void updateBoxState(int num) {
        // rlBox is null until onCreateView has run, and setUserVisibleHint can be called before
        // that.
        if (null == rlBox) return;
        // Any positive count shows the box; 0 or below hides it.
        if (num > 0) {
            rlBox.setVisibility(View.VISIBLE);
        } else {
            rlBox.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent event) {
        // Only messageCode 1 is handled. It plays the reward sound, shows "+gold" and the event's
        // title in the animated toast, and reloads the list.
        if (1 == event.messageCode) {
            SoundPlayer.getInstance().playRawResource(getContext(), R.raw.get_reward);
            tvToastGold2.setText("+" + event.gold);
            setRedViewAnim(rewardGoldToast, event.rewardTitle);
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with register in onCreateView so that events stop reaching a fragment whose view
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    public void setRedViewAnim(final View view, String textString) {
        rewardTitleTv.setText(textString);
        view.setVisibility(View.VISIBLE);
        // The toast stays visible through the scale_alpha_redview animation and is hidden 1500 ms
        // after the animation ends.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The delay is posted on the view itself, so the hide runs on the main thread.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                }, 1500);
            }
        });
    }

    @Override
    public String getPageId() {
        // Page id this fragment reports through getPageId.
        return "p_card";
    }
}
