/*
 * Shows a task page that fetches the daily task list and reward-box count from a server, renders
 * the tasks in a non-scrolling list, and pays out rewards with a flying-icon animation and a
 * toast. loadData is the hub: resume, becoming visible, the retry layout, reward events from the
 * event bus and each successful claim all call it. It refills the shared pass_tasks_list and
 * ss_info that the adapter and the box button read. A task claim either runs getReward directly or
 * first plays a rewarded video through adVideo, which claims only after a full watch. After a
 * claim, lottieAnimInit stacks ten icons at a toast icon, setRedViewAnim shows the toast, and
 * animCountTimer flies the icons one by one to the title counters.
 */
package com.callevex.video.home.task;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.LottieRedMessageEvent;
import com.callevex.video.home.task.entity.TaskEntity;

import app.core.AccountManager;
import app.core.AdManager;
import com.liquid.box.BaseApplication;
import app.core.BaseSimpleCallBack;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.core.ClickUtils;
import app.core.DialogHelper;
import app.core.LogUtils;
import app.core.SoundPlayer;
import app.core.NetworkUtils;
import app.core.SafeSdkUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.core.TrackerReporter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registered on EventBus from onCreateView until onDestroyView, so every view read by
 * onMessageEvent exists while events can arrive.
 */
public class TaskFragment extends BaseFragment  {

    private static final String TAG = "TaskFragment";

    private View rootView;
    private TextView tvFinish;
    private RelativeLayout rlCoin;

    private TextView tvCoinCount;
    private LinearLayout layout_net_empty;
    private ProgressBar taskProgress;

    private ImageView boxBtn;
    private PassTaskAdapter passTaskAdapter;
    /**
     * Backing list handed to passTaskAdapter at construction; loads clear and refill this same
     * list object instead of replacing it.
     */
    private List<TaskEntity.DataBean.TaskListBean> pass_tasks_list;

    /**
     * Latest box info from the server; null until the first successful load, and the box button
     * treats null the same as zero remaining.
     */
    private TaskEntity.DataBean.SsInfoBean ss_info;

    // cash + gold
    private RelativeLayout rewardToast;
    private TextView rewardToastTitle;
    private TextView tvToastGold;
    private TextView tvToastCash;
    // cash
    private RelativeLayout rewardCashToast;
    private TextView rewardCashToastTitle;
    private TextView tvToastCash2;
    // gold
    private RelativeLayout rewardGoldToast;
    private TextView rewardGoldToastTitle;
    private TextView tvToastGold2;

    /**
     * Overlay containers for the flying icons; cashInit and goldInit fill them, and each icon
     * removes itself when its flight ends.
     */
    private RelativeLayout rlCashAnim;
    private RelativeLayout rlGoldAnim;
    /**
     * Flight targets: cash icons fly to cashImg and gold icons to coinImg, chosen by the type
     * passed to animCountTimer.
     */
    private ImageView cashImg;
    private ImageView coinImg;
    /**
     * Flight start points: ivCash and ivGold for the combined toast, ivCashIcon2 and ivGoldIcon2
     * for the single-currency toasts.
     */
    private ImageView ivCash;
    private ImageView ivGold;
    private ImageView ivCashIcon2;
    private ImageView ivGoldIcon2;

    /**
     * Title areas that get a scale pulse when the cash flight (left) or gold flight (right)
     * finishes.
     */
    private RelativeLayout titleLeft;
    private RelativeLayout titleRight;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible page after the first entry (isFirstEnter false) reloads here, with the
        // sound flag set so playMp3 can play its cue when the user switches to this tab.
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            loadData(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initView, because every lookup goes through it; loadData
        // also treats a null rootView as views not ready.
        rootView = inflater.inflate(R.layout.fragment_no_day_task, container, false);

        initView();
        // Registration comes after initView so an event delivered right away finds its views.
        addListenter();
        return rootView;
    }

    private void initView() {
        tvFinish = rootView.findViewById(R.id.tv_finish);
        rlCoin = rootView.findViewById(R.id.rl_coin);
        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        recycler_task = rootView.findViewById(R.id.recycler_task);
        recycler_task.setFocusable(false);
        taskProgress = rootView.findViewById(R.id.task_progress);
        tvCoinCount = rootView.findViewById(R.id.tv_coin_count);
        boxBtn = rootView.findViewById(R.id.box_task_btn);

        pass_tasks_list = new ArrayList<>();
        passTaskAdapter = new PassTaskAdapter(getActivity(), pass_tasks_list);
        passTaskAdapter.setOnItemClickListener((view, bean) -> {
            // Fast taps are dropped so one tap opens only one dialog.
            if(ClickUtils.isFastClick()) return;
            // Shows the plain cash reward next to the video reward; the video reward cash arrives
            // as a string and is parsed with Double.valueOf.
            Dialog dialog = DialogHelper.showHomeBigRewardDialog(getContext(),
                    bean.getReward().getCash().doubleValue(), Double.valueOf(bean.getVideo_reward().getCash()).doubleValue(), 1);
            HashMap map = new HashMap();
            map.put("task_id", bean.getTask_id());
            // The main button dismisses and runs the video flow, which claims with the video flag
            // only after a full watch.
            dialog.findViewById(R.id.tv_btn).setOnClickListener(view1 -> {
                dialog.dismiss();
                adVideo(bean.getTask_id());
                TrackerReporter.trackEvent("u_click_task_all_need", map);
            });
            dialog.findViewById(R.id.tv_count).setOnClickListener(view1 -> {
                dialog.dismiss();
                // Plain claim: the empty ad strings are never sent, because getReward adds ad
                // fields only when isVideo is true.
                getReward(false, "", "","",false,false,bean.getTask_id());
                TrackerReporter.trackEvent("u_click_task_only_receive", map);
            });
        });

        // Vertical scrolling is turned off on the layout manager, so the list does not scroll by
        // itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler_task.setLayoutManager(layoutManager);
        recycler_task.setAdapter(passTaskAdapter);

        boxBtn.setOnClickListener(view -> {
            // Offers the box video only while the server reports a remaining count above zero;
            // otherwise shows the come-back-tomorrow toast. The tracked type is 0 for the video
            // branch and 1 for the toast.
            if(ClickUtils.isFastClick(view.getId())) return;
            HashMap<String,String> map = new HashMap<>();
            if (ss_info != null && ss_info.getCan_reward_count() > 0) {
                DialogHelper.showGoldVideoDialog(getActivity(), null, 1,"task_box");
                map.put("type", "0");
            } else {
                DialogHelper.showToast("今日剩余0次<br><font color = '#F75656'>明日再来</font>领取哦~", false);
                map.put("type", "1");
            }
            TrackerReporter.trackEvent("u_click_task_box", map);

        });

        // cash + gold
        rewardToast = rootView.findViewById(R.id.reward_toast);
        // Each toast layout has its own reward_title, so the title is looked up inside that toast;
        // a lookup on rootView would return the first match in the tree.
        rewardToastTitle = rewardToast.findViewById(R.id.reward_title);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);
        // cash
        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        rewardCashToastTitle = rewardCashToast.findViewById(R.id.reward_title);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);
        // gold
        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        rewardGoldToastTitle = rewardGoldToast.findViewById(R.id.reward_title);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);

        rlCashAnim = rootView.findViewById(R.id.rl_cash_anim);
        rlGoldAnim = rootView.findViewById(R.id.rl_gold_anim);
        cashImg = rootView.findViewById(R.id.cash_img);
        coinImg = rootView.findViewById(R.id.coin_img);
        ivCash = rootView.findViewById(R.id.iv_cash);
        ivGold = rootView.findViewById(R.id.iv_gold);
        ivCashIcon2 = rootView.findViewById(R.id.iv_cash_icon2);
        ivGoldIcon2 = rootView.findViewById(R.id.iv_gold_icon2);
    }

    private RecyclerView recycler_task;

    /**
     * Switches between the content views and the network-empty layout. The false branch leaves
     * tvFinish alone, because handleTaskList sets it from the list size right after.
     */
    private void set404Visibility(boolean is404) {
        if (is404) {
            rlCoin.setVisibility(View.GONE);
            tvFinish.setVisibility(View.GONE);
            recycler_task.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);

            // The listener is set again on each failure and replaces the previous one; a tap
            // retries the load without sound and refreshes the account.
            layout_net_empty.setOnClickListener(view -> {
                loadData(false);
                AccountManager.getInstance().refreshAccount();
            });
        } else {
            rlCoin.setVisibility(View.VISIBLE);
            recycler_task.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }


    private void addListenter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with registering in onCreateView, so a recreated view registers
        // again without a duplicate registration.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent event) {
        // Only messageCode 1 is handled: it plays the gold-only reward effect (type 2) with the
        // event's gold and title, then reloads without sound.
        if (event.messageCode == 1) {
            SoundPlayer.getInstance().playRawResource(getContext(),R.raw.get_reward);
            lottieAnimInit(2);
            tvToastGold2.setText("+" + event.gold);
            setRedViewAnim(2, rewardGoldToast, event.rewardTitle);
            loadData(false);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads without sound; loadData returns early itself when the page is
        // hidden or has no view.
        loadData(false);
        initImmersionBar();
    }

    private void loadData(boolean isPlaySound) {
        // Hidden tabs skip the request, so onResume on an invisible page makes no call.
        // setUserVisibleHint loads again once the page is shown. A page whose view is not created
        // yet skips it too; onResume loads once the view exists.
        if (!getUserVisibleHint() || rootView == null) return;
        // When offline, shows the network-empty layout without sending a request.
        if (!NetworkUtils.isConnected(getActivity())) {
            set404Visibility(true);
            return;
        }
        RetrofitHttpManager.post("https://task-api.example/task/get_list")
                .execute(new BaseSimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {

                        // Delegates to handleTaskList, which also passes the body to the base
                        // onSuccess before parsing.
                        handleTaskList(json);
                    }

                    @Override
                    public void onError(ApiException e) {
                        set404Visibility(true);
                    }

                    public void handleTaskList(String json) {
                        super.onSuccess(json);
                        LogUtils.log("task", "task list="+json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Any body that parses as JSON hides the error layout, even one whose
                            // code is not 1. A non-JSON body, or a missing data or ss_info object,
                            // throws into the catch and shows the error layout.
                            set404Visibility(false);
                            if (jsonObject.optInt("code") == 1) {
                                TaskEntity entity = GsonUtils.getGson().fromJson(json, TaskEntity.class);
                                ss_info = entity.getData().getSs_info();
                                // The bar has a fixed maximum of 20 and is filled with the
                                // remaining count, so 5 remaining shows a quarter-full bar;
                                // ProgressBar clamps values above 20 to the maximum.
                                taskProgress.setMax(20);
                                taskProgress.setProgress(ss_info.getCan_reward_count());
                                tvCoinCount.setText(Html.fromHtml("今日剩余<font color = '#E93535'>" + ss_info.getCan_reward_count() + "次</font>"));
                                // Zero remaining switches the box to its inactive background; any
                                // other count restores the active one.
                                if (ss_info.getCan_reward_count() == 0) {

                                    boxBtn.setBackgroundResource(R.drawable.task_box_un_bg);
                                } else {
                                    boxBtn.setBackgroundResource(R.drawable.task_box_bg);
                                }
                                // The list is cleared and refilled in place, then the adapter is
                                // notified once.
                                pass_tasks_list.clear();
                                pass_tasks_list.addAll(entity.getData().getTask_list());
                                // User attributes go to the adapter before the notify, so rebound
                                // rows see the new counters.
                                passTaskAdapter.setUserAttr(entity.getData().getUser_attr());
                                passTaskAdapter.notifyDataSetChanged();
                                // An empty list shows the finished label; any task hides it.
                                if (pass_tasks_list.size() > 0) {
                                    tvFinish.setVisibility(View.GONE);
                                } else {
                                    tvFinish.setVisibility(View.VISIBLE);
                                }
                                if (isPlaySound){
                                    playMp3(entity.getData().getUser_attr());
                                }
                            } else {
                                // A code other than 1 only toasts the server message, if there is
                                // one, using the application context; the shown list stays as it
                                // was.
                                String message = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            set404Visibility(true);
                        }
                    }
                });
    }

    /**
     * 进入页面任务达成播放音效
     */
    private void playMp3(TaskEntity.DataBean.UserAttrBean userAttrBean) {
        // Plays the entrance sound at most once: tasks are scanned in order and the scan stops at
        // the first task whose counter has reached its target. Each term uses its first nonzero
        // requirement among added-video, once-video, game-win and main counts, compared with the
        // user's matching count. Example: once-video requirement 3 and user once-video count 3
        // gives 3 >= 3, so the sound plays. A term with all four requirements at zero leaves both
        // values 0, and 0 >= 0 also plays it.
        try {
            for (int j = 0; j < pass_tasks_list.size(); j++) {
                TaskEntity.DataBean.TaskListBean.TermBean term = pass_tasks_list.get(j).getTerm();
                int frequency = 0;
                int watchTotal = 0;
                if (term.getAdd_reward_video_count() != 0) {
                    frequency = term.getAdd_reward_video_count();
                    watchTotal = userAttrBean.getAdd_reward_video_count();
                }else if(term.getOnce_reward_video_count() != 0){
                    frequency = term.getOnce_reward_video_count();
                    watchTotal = userAttrBean.getOnce_reward_video_count();
                }else if(term.getWin_game_count() != 0){
                    frequency = term.getWin_game_count();
                    watchTotal = userAttrBean.getWin_game_count();
                }else if(term.getMain_ss_count() != 0){
                    frequency = term.getMain_ss_count();
                    watchTotal = userAttrBean.getMain_ss_count();
                }
                if (watchTotal >= frequency){
                    SoundPlayer.getInstance().playRawResource(getContext(),R.raw.come_in_task);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void initImmersionBar() {
        // Styles the status bar with dark text only when this page is the one shown to the user.
        if (!getUserVisibleHint()) return;
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * 播放激励视频，完整观看后领取任务奖励
     */
    private void adVideo(String taskId) {
        // Only onAdClosed acts on the result; onComplete and onError do nothing.
        AdManager.getInstance().showRewardVideo(new AdManager.RewardCallback() {
            @Override
            public void onComplete(String s) {

            }

            @Override
            public void onAdClosed(String s, boolean watchFinished, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                // A skipped video shows a failure toast and claims nothing. A full watch tracks
                // completion and claims with the ad's cpm, id, source and flags.
                if (!watchFinished) {
                    DialogHelper.showToast("跳过视频,获取大额奖励失败", true);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ad_type", "task");
                    TrackerReporter.trackEvent("b_ad_complete", params);

                    getReward(true, cpm, adId, adSource, adClose, isApp, taskId);
                }
            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onShow(String s) {
                // Tracks each time the ad is shown, tagged as a task ad.
                HashMap<String, String> params = new HashMap<>();
                params.put("ad_type", "task");
                TrackerReporter.trackEvent("b_ad_show", params);
            }
        }, AdManager.getRewardSlotId(), null, "观看完整视频<br>获得<font color=#F75656>大额奖励</font>", false);

    }

    /**
     * 领取任务的奖励
     */
    public void getReward(boolean isVideo, String cpm, String adId, String adSource, boolean adClose, boolean isApp, String taskId) {
        // Offline claims return with no request, toast or retry.
        if (!NetworkUtils.isConnected(getActivity())) return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("is_video", isVideo);
        // Ad fields are sent only for video claims; a plain claim sends is_video false with no ad
        // fields.
        if (isVideo) {
            params.put("cpm", cpm);
            params.put("ad_id", adId);
            params.put("ad_source", adSource);
            params.put("ad_close", adClose);
            params.put("is_app", isApp);
        }
        params.put("id", taskId);
        params.put("type", "task");
        // Every claim also carries the device id, today's date, and the watch count recorded for
        // that date.
        params.put("bd_did", SafeSdkUtils.getBdDeviceId());
        params.put("activity_id", "ad_shum");
        params.put("activity_date", SafeSdkUtils.getTodayDate());
        params.put("activity_num", SafeSdkUtils.countWatchAd(SafeSdkUtils.getTodayDate()));
        DialogHelper.postReward(params, new DialogHelper.ResponseCallback() {
            @Override
            public void onResult(String s) {
                LogUtils.log("round", "getReward=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 1 counts as success; other codes toast the server message if there
                    // is one.
                    if (jsonObject.optInt("code") == 1) {

                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", taskId);
                        if (isVideo) {
                            map.put("type", "1");
                        } else {
                            map.put("type", "0");
                        }
                        TrackerReporter.trackEvent("u_get_task_reward", map);

                        // A missing data object makes the next line throw, and the empty catch
                        // then skips the animation and the reload.
                        JSONObject dataJson = jsonObject.optJSONObject("data");

                        // optDouble gives NaN and optLong gives 0 for a missing key; the returned
                        // amounts are then stored on the shared account.
                        double cash = dataJson.optDouble("cash");
                        long gold = dataJson.optLong("gold_coin");
                        /** 保存用户信息 */
                        AccountManager accountManager = AccountManager.getInstance();
                        accountManager.setCash(cash);
                        accountManager.setGold(gold);
                        /** 动画 + Toast */
                        SoundPlayer.getInstance().playRawResource(getContext(),R.raw.get_reward);
                        // Picks the toast from which amounts are nonzero: both nonzero gives type
                        // 0; zero cash gives the gold-only type 2, even when gold is also 0;
                        // otherwise the cash-only type 1. Example: cash 0.3 and gold 0 skips the
                        // first two branches and shows "+0.3元".
                        if (cash != 0 && gold != 0) {
                            lottieAnimInit(0);
                            tvToastCash.setText("+" + cash + "元");
                            tvToastGold.setText("+" + gold);
                            setRedViewAnim(0, rewardToast, "任务奖励");
                        } else if (cash == 0) {
                            lottieAnimInit(2);
                            tvToastGold2.setText("+" + gold);
                            setRedViewAnim(2, rewardGoldToast, "任务奖励");
                        } else {
                            lottieAnimInit(1);
                            tvToastCash2.setText("+" + cash + "元");
                            setRedViewAnim(1, rewardCashToast, "任务奖励");
                        }
                        // Reloads after a successful claim so the list and box count show the new
                        // state, without the entrance sound.
                        loadData(false);
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Lottie动画Init
     *
     */
    private void lottieAnimInit(int type) {
        // Type chooses the start icons: 0 seeds both containers from the combined toast, 1 only
        // cash, 2 only gold, and other values add nothing. It must run before setRedViewAnim,
        // whose timers fly the children added here.
        if (type == 0) {
            cashInit(ivCash);
            goldInit(ivGold);
        } else if (type == 1) {
            cashInit(ivCashIcon2);
        } else if (type == 2) {
            goldInit(ivGoldIcon2);
        }
    }

    private void cashInit(ImageView icon) {
        // Clearing first drops icons left over from an earlier run, so a run starts with exactly
        // ten icons.
        rlCashAnim.removeAllViews();
        int[] location = new int[2];
        icon.getLocationOnScreen(location);

        // All ten icons are stacked at the start icon's screen position; the timer later launches
        // them one at a time.
        for (int index = 0; index < 10; index++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_red_icon);
            imageView.setX(location[0]);
            imageView.setY(location[1]);
            rlCashAnim.addView(imageView);
        }
    }

    private void goldInit(ImageView icon) {
        // Same steps as cashInit, with gold icons in the gold container.
        rlGoldAnim.removeAllViews();
        int[] location = new int[2];
        icon.getLocationOnScreen(location);

        for (int index = 0; index < 10; index++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_gold_icon);
            imageView.setX(location[0]);
            imageView.setY(location[1]);
            rlGoldAnim.addView(imageView);
        }
    }

    public void setRedViewAnim(int type, View view, String title) {

        // Type has the same meaning as in lottieAnimInit: it chooses which containers become
        // visible, which timers start, and which toast title is set.
        if (type == 0) {
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            animCountTimer(rlGoldAnim, 1);
            rewardToastTitle.setText(title);
        } else if (type == 1) {
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            rewardCashToastTitle.setText(title);
        } else if (type == 2) {
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
            rewardGoldToastTitle.setText(title);
        }

        // The toast plays its scale-alpha animation, then stays visible for 1500 ms after the
        // animation ends before it hides.
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The no-argument Handler posts to the current thread's looper, which is the main
                // thread here because this runs from animation and UI callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 展示动画执行动画时间
     */
    private void animCountTimer(RelativeLayout relativeLayout, int type) {
        // Over 2500 ms with 120 ms ticks, each tick launches one icon, so ten icons leave about
        // 120 ms apart and later ticks do nothing. remainingIndex is read when the timer is built,
        // so the children must already be added. Launching from the highest index down keeps lower
        // indices valid while earlier icons remove themselves when their flights end.
        try {
            new CountDownTimer(2500, 120) {
                int remainingIndex = relativeLayout.getChildCount() - 1;

                @Override
                public void onTick(long i) {
                    if (remainingIndex >= 0) {
                        ImageView imageView = (ImageView) relativeLayout.getChildAt(remainingIndex);
                        // Type 0 flies to the cash target and any other type to the gold target.
                        ImageView other = type == 0 ? cashImg : coinImg;
                        setLottieViewAnim(relativeLayout, imageView, other);
                        --remainingIndex;
                    }
                }

                @Override
                public void onFinish() {
                    // When the timer ends, the matching title area pulses: type 0 the left one,
                    // type 1 the right one.
                    if (type == 0 && titleLeft != null) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                        titleLeft.startAnimation(animation);

                    } else if (type == 1 && titleRight != null) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                        titleRight.startAnimation(animation);
                    }
                }
            }.start();
        } catch (Exception e) {

        }
    }

    /**
     * 将view1从当前位置平移到view2的位置，结束后从parent中移除
     */
    private void setLottieViewAnim(RelativeLayout parent, ImageView view1, ImageView view2) {
        // Both positions are screen coordinates read when the flight starts; the X and Y animators
        // run together for 1200 ms.
        int[] start = getViewLocation(view1);
        int[] end = getViewLocation(view2);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view1, "translationX", start[0], end[0]);
        animatorX.setDuration(1200);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view1, "translationY", start[1], end[1]);
        animatorY.setDuration(1200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the flight ends, the icon is removed from its container, so a finished run
                // leaves the container empty.
                if (parent != null) {
                    parent.removeView(view1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private int[] getViewLocation(View view) {
        // Returns the view's position on the whole screen, not its position inside its parent.
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
    // 返回millis所在日期指定时分秒的时间戳
    public static long getTime(long millis, int hour, int minute, int second) {
        // Keeps the calendar date of millis in the default time zone and replaces only hour,
        // minute and second, so the millisecond part of millis stays. Example: millis at
        // 14:35:12.250 with (0, 0, 0) gives that day's 00:00:00.250.
        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime().getTime();
    }

    @Override
    public String getPageId() {
        // Fixed page id "p_task" for this page.
        return "p_task";
    }
}
