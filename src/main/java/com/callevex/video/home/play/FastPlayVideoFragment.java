/*
 * Runs a vertically paged feed of short videos, each with a quiz question, and pays cash and gold
 * for answers. loadVideoData fetches a batch, doSuccess parses it into tempVideoAdList, and
 * handleDataList appends that batch to mVideoList, which the adapter renders. The page listener
 * tracks mCurrentSelectedPosition and mVid, starts playback, preloads, and asks for more videos
 * near the end. An answer goes through submitAnswer, which credits the account, plays the reward
 * fly-in, updates the streak badge and the level bar, and starts a countdown that offers a
 * rewarded ad to double or to relive. The countdown reads isRelive, clickPosition and
 * clickAnswerName, which the answer listener set earlier, so those fields link the first
 * submission to the later ad submission.
 */
package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.baseloader.VSwipeRefreshLayout;
import com.liquid.box.base.entity.BaseEntity;
import com.liquid.box.customview.NoNetFrameLayout;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.adapter.AnswerVideoAdapter;
import com.callevex.video.home.play.entity.SubmitAnswerEntity;
import com.callevex.video.home.play.entity.VideoEntity;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.callevex.video.home.play.viewpager.ViewPagerLayoutManager;

import app.core.AdManager;
import app.core.OnViewPagerListener;
import app.core.EventPoster;
import app.core.LotteryDialog;
import app.core.SoundPlayer;
import app.core.RandomUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.core.GuideBuilder;
import app.core.GuideController;
import app.core.HighlightBuilder;
import app.core.GuideComponent;
import app.core.LogUtils;
import app.core.NetworkUtils;
import core.ScreenUtils;
import app.core.SpUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.core.SafeSdkUtils;
import app.core.AccountManager;
import app.core.BaseSimpleCallBack;
import app.core.TrackerReporter;
import app.core.AppConfig;
import app.core.DialogHelper;
import app.core.DimenUtils;
import app.core.ClickUtils;
import app.core.VideoPreloader;
import app.core.TimeFormat;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers clicks on the box, the level bar and the bottom countdown. As an account listener it
 * re-runs the box state, the new-user guide and refreshUI whenever the account changes.
 */
public class FastPlayVideoFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {
    private static final String TAG = "FastPlayVideoFragment";
    /**
     * initCountDown looks up these two layouts. submitAnswer shows exactly one of them: the
     * doubling layout after a right answer and the relive layout after a wrong one.
     */
    public RelativeLayout countDownDoubleRl;      //翻倍倒计时布局
    public RelativeLayout countDownRelifeRl;     //复活倒计时布局
    /**
     * Hidden on every page change and while reviewing. showStreakInfo shows it again only when
     * there is a streak to display or to break.
     */
    public RelativeLayout liandui_view;        //连对控件
    private View rootView;
    private RelativeLayout scroll_guide_view; //上划引导动画
    private LinearLayout layout_net_empty;
    private VSwipeRefreshLayout mSwipeRefresh;
    private RecyclerView videoRecyclerview;
    private AnswerVideoAdapter mVideoAdapter;
    private ViewPagerLayoutManager mLayoutManager;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * replaced. Its indexes are the adapter positions used by the page listener and by
     * submitAnswer.
     */
    private List<VideoItemEntity> mVideoList;
    /**
     * Holds only the batch parsed by the latest doSuccess. handleDataList appends it to
     * mVideoList, and the next load clears it.
     */
    private List<VideoItemEntity> tempVideoAdList;
    private NoNetFrameLayout mNetworkErrorLayout;
    private TitleView mTitleView;
    private ImageView checkboxIcon;
    private BarrageView2 barrageView;
    private RelativeLayout rewardToast;         //+现金+金币
    private RelativeLayout rewardCashToast;     //+现金
    private RelativeLayout rewardGoldToast;     //+金币
    private TextView rewardToastTitle;
    private TextView rewardCashToastTitle;
    private TextView rewardGoldToastTitle;
    private TextView tvToastCash;
    private TextView tvToastCash2;
    private TextView tvToastGold;
    private TextView tvToastGold2;
    private ImageView ivCash;
    private ImageView ivGold;
    private ImageView ivCashIcon2;
    private ImageView ivGoldIcon2;
    private RelativeLayout rlAnswerVideo;
    private TextView countDownTimeTv;
    private TextView countDownHbTv;
    private TextView countDownYbTv;
    private RelativeLayout rlAnswer;
    private TextView tvAnswerDesc;
    private ProgressBar progressAnswer;
    private TextView tvAnswerPro;
    private TextView income_tv; //收益百分比
    private RelativeLayout incomeRl; //收益布局
    private ImageView lianduiInterrupt; //连对中断imageview
    private LinearLayout liandui_num; //连对数量linearlayout
    private RelativeLayout liandui_num_view;
    private ImageView ivAnswerBg, ivAnswerBg2;
    private LottieAnimationView lottieAnswer;

    /**
     * Indexed by one decimal digit (0 to 9) in setStreakNums, so each digit of the streak gets its
     * own image.
     */
    private final int[] numImages = {
            R.drawable.zero,//0
            R.drawable.one,//1
            R.drawable.two,//2
            R.drawable.three,//3
            R.drawable.four,//4
            R.drawable.five,//5
            R.drawable.six,//6
            R.drawable.seven,//7
            R.drawable.eight,//8
            R.drawable.nine//9
    };
    /**
     * True while a video request is in flight. loadVideoData refuses to start a second one, and
     * the recycler's touch listener returns this value so that swipes are consumed during a load.
     */
    private boolean isLoading; //防止频繁刷新
    /**
     * Cleared by the first onResume. Until then, setUserVisibleHint and onPause reset
     * pausePlayTime to zero, so visibility changes before the first resume add no time.
     */
    private boolean isFirstStart = true;
    /**
     * Lets doSuccess send b_start_play for the first video exactly once, on the first batch that
     * parses.
     */
    private boolean isFirstLoadData = true;

    private RelativeLayout rlCashAnim;
    private RelativeLayout rlGoldAnim;
    private RelativeLayout titleLeft;
    private RelativeLayout titleRight;
    private RelativeLayout rlBox;
    private ImageView cashImg;
    private ImageView coinImg;
    //记录当前的position
    private int mCurrentSelectedPosition = 0;
    /**
     * onPageSelected compares this with the new position and restarts startPlayTime only when they
     * differ.
     */
    private int mLastPosition = 0;
    /**
     * Ensures that playTime is set from the guide post in handleDataList only the first time.
     */
    private boolean isFirstPlay = true;

    private AccountManager accountManager;
    /**
     * Taken from the account in refreshUI. It stays null until the account supplies draw data, and
     * the level-bar click checks for that.
     */
    private BaseEntity.GameBean.DrawBean drawData;
    /**
     * Bound to the main looper. Every delayed task that touches the page is posted here so that
     * onDestroyView can drop them all in one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isLoadingMore = false;
    protected AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Vid of the page being shown. It is sent as the answer id, and it is also the id the
     * countdown ad later submits with.
     */
    private String mVid = "";
    /**
     * Last successful answer response. The big-reward dialog reads mandatory_video and the max
     * cash from it instead of the account defaults, and updateAccountInfo passes it to refreshUI.
     */
    private SubmitAnswerEntity submitAnswerEntity = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.log(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        VideoPlayer.isPageVisible = isVisibleToUser;
        // isFirstEnter belongs to the base fragment. On every visible switch after the first, the
        // status bar style and the box entry are refreshed.
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            updateBoxState();
        }
        // The visible span is accumulated. For example, shown at 1000 ms and hidden at 4000 ms
        // adds 3000 to pausePlayTime, and the answer and play-time events later add that total to
        // the current span.
        if (isVisibleToUser) {
            playTime = System.currentTimeMillis();
        } else {
            pausePlayTime += (System.currentTimeMillis() - playTime);
        }
        //第一次不为0
        if (isFirstStart) {
            pausePlayTime = 0;
        }

        // Shows the swipe-up hint again for a user who has never swiped and has answered exactly
        // one game. onPageSelected hides it once a swipe happens.
        if (notScroll && totalGameCount == 1) {
            scroll_guide_view.setVisibility(View.VISIBLE);
        }
        playPauseVideo(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before initView and initVideoView look them up, and listeners are
        // added only after both have run.
        rootView = inflater.inflate(R.layout.fragment_fast_play_video, container, false);
        accountManager = AccountManager.getInstance();
        initView();
        initVideoView();
        addListener();
        // Runs before the first load so that isShowGuide is already set when handleDataList checks
        // it for the first batch.
        showNewUserGuideDialog();
        loadVideoData(false);
        AccountManager.getInstance().addAccountListener(this);
        // Paired with the unregister in onDestroy. The account listener added just above is
        // removed earlier, in onDestroyView.
        EventBus.getDefault().register(this);
        updateAccountInfo();
        LogUtils.log("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * Looks up every view the fragment uses and wires the click targets. The order matters:
     * checkboxIcon must be found before initBarrageView, rlAnswer before initCountDown, and rlBox
     * before updateBoxState.
     */
    private void initView() {
        rlBox = rootView.findViewById(R.id.rl_box);
        rlBox.setOnClickListener(this);

        scroll_guide_view = rootView.findViewById(R.id.scroll_guide_view);

        //title bg
        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        mTitleView = rootView.findViewById(R.id.title_view_top);
        barrageView = rootView.findViewById(R.id.barrage_view);
        checkboxIcon = rootView.findViewById(R.id.checkbox_icon);
        initBarrageView();
        //领取的金币现金toast
        rewardToast = rootView.findViewById(R.id.reward_toast);
        // Each of the three toast layouts has its own reward_title child, so the lookup is scoped
        // to that layout and not to rootView.
        rewardToastTitle = rewardToast.findViewById(R.id.reward_title);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);
        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        rewardCashToastTitle = rewardCashToast.findViewById(R.id.reward_title);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);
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
        //答题
        rlAnswerVideo = rootView.findViewById(R.id.bottom_count_down_rl);
        rlAnswerVideo.setOnClickListener(this);
        ivAnswerBg = rootView.findViewById(R.id.iv_answer_bg);
        ivAnswerBg2 = rootView.findViewById(R.id.iv_answer_bg2);
        rlAnswer = rootView.findViewById(R.id.lay_level);
        rlAnswer.setOnClickListener(this);
        tvAnswerDesc = rootView.findViewById(R.id.answer_cash_top_tv);
        progressAnswer = rootView.findViewById(R.id.level_progress);
        tvAnswerPro = rootView.findViewById(R.id.tv_level);
        income_tv = rootView.findViewById(R.id.income_tv);
        liandui_view = rootView.findViewById(R.id.liandui_view);
        liandui_num = rootView.findViewById(R.id.liandui_num);
        liandui_num_view = rootView.findViewById(R.id.liandui_num_view);
        incomeRl = rootView.findViewById(R.id.income_rl);
        lianduiInterrupt = rootView.findViewById(R.id.liandui_interrupt);
        initCountDown();
        //初始化宝箱状态
        updateBoxState();
        //审核开关
        if (AppConfig.reviewing == 1) {
            checkboxIcon.setVisibility(View.GONE);
            rlAnswer.setVisibility(View.GONE);
            rlBox.setVisibility(View.GONE);
            liandui_view.setVisibility(View.GONE);
        } else {
            checkboxIcon.setVisibility(View.VISIBLE);
            rlAnswer.setVisibility(View.VISIBLE);
        }
    }

    //初始化计时布局
    private void initCountDown() {
        RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams) rlAnswer.getLayoutParams();
        // Sets the right margin to half the space left beside a 294dp span. For example, a 1080 px
        // screen at density 3 gives (1080 − 882) / 2 = 99 px.
        levelParams.rightMargin = (ScreenUtils.getScreenWidth(getContext()) - DimenUtils.dp2px(getContext(), 294)) / 2;
        //底部三个倒计时布局
        countDownDoubleRl = rootView.findViewById(R.id.bottom_count_down_double_rl);                   //答对翻倍
        countDownRelifeRl = rootView.findViewById(R.id.bottom_count_down_relife_rl);                   //答错复活
        countDownTimeTv = rootView.findViewById(R.id.bottom_count_down_time_tv);               //倒计时
        countDownHbTv = rootView.findViewById(R.id.bottom_count_down_double_hb_tv);       //翻倍图标上的现金
        countDownYbTv = rootView.findViewById(R.id.bottom_count_down_double_yb_tv);       //翻倍图标上的金币
    }

    private void initBarrageView() {
        //审核期间弹幕关闭
        if (AppConfig.reviewing == 1) {
            return;
        }
        barrageView.setVisibility(View.VISIBLE);
        // The barrage is on by default while the key has never been written.
        if (SpUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        // Each tap flips the stored flag and starts or stops the barrage to match. onResume later
        // reads the same key to decide whether to restart it.
        checkboxIcon.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (SpUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
                TrackerReporter.trackEvent("b_click_barrage_close", null);
                barrageView.stop();
                barrageView.setVisibility(View.INVISIBLE);
                checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                SpUtils.putBoolean("file_user_data", "key_barrage_status", false);
            } else {
                TrackerReporter.trackEvent("b_click_barrage_open", null);
                barrageView.start();
                barrageView.setVisibility(View.VISIBLE);
                checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                SpUtils.putBoolean("file_user_data", "key_barrage_status", true);
            }
        });
    }

    /**
     * Builds the paging recycler and the answer listener. mVideoList is created here and handed to
     * the adapter, so other code must not reassign it.
     */
    private void initVideoView() {
        mSwipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        videoRecyclerview = rootView.findViewById(R.id.video_answer_recyclerview);
        mNetworkErrorLayout = rootView.findViewById(R.id.network_error_layout);
        mLayoutManager = new ViewPagerLayoutManager(getActivity(), OrientationHelper.VERTICAL);
        videoRecyclerview.setLayoutManager(mLayoutManager);
        mVideoList = new ArrayList<>();
        tempVideoAdList = new ArrayList<>();
        mVideoAdapter = new AnswerVideoAdapter(getActivity(), mVideoList);
        // isSubmit is set and the clicked position and answer are stored before any request, so
        // that a countdown ad started later can submit against the same question. Review mode only
        // checks the answer. A big-reward item asks first, and every other item submits directly.
        mVideoAdapter.setOnAnswerItemClickListner((position, type, answerName, bigReward) -> {//答题监听
            try {
                isSubmit = true;
                isRelive = false;
                clickPosition = position;
                clickAnswerName = answerName;
                if (AppConfig.reviewing == 1) {
                    submitReview(position, answerName, mVid);
                } else if (bigReward) {
                    boolean mandatory = AccountManager.getInstance().mandatoryVideo;
                    double inspire = AccountManager.getInstance().bigMaxCash;
                    double common = AccountManager.getInstance().baseMaxCash;
                    // When a previous answer response exists, its mandatory flag and max-cash
                    // values replace the account-wide values.
                    if (submitAnswerEntity != null && submitAnswerEntity.getData() != null) {
                        mandatory = submitAnswerEntity.getData().isMandatory_video();
                        inspire = submitAnswerEntity.getData().getShow_max_cash().getBig();
                        common = submitAnswerEntity.getData().getShow_max_cash().getBase();
                    }
                    // Copied into a final local so that the click lambda below can read it.
                    final boolean forceVideo = mandatory;
                    Dialog dialog = DialogHelper.showHomeBigRewardDialog(getContext(), common, inspire, 0);
                    dialog.findViewById(R.id.tv_btn).setOnClickListener(v -> {
                        dialog.dismiss();
                        // The big-reward ad submits with isVideo true and skipCountDown true, so
                        // the follow-up submission never starts another countdown.
                        adVideo("big_num", clickPosition, clickAnswerName, mVid, "观看完整视频<br>获得<font color=#F75656>大额奖励</font>", true, true, false, "翻倍奖励");
                    });
                    dialog.findViewById(R.id.tv_count).setOnClickListener(v -> {
                        dialog.dismiss();
                        // If the video is mandatory, declining still plays an ad, on the
                        // full-screen slot. Otherwise the answer is submitted plainly with valid
                        // true.
                        if (forceVideo) {
                            adVideo("force_video", clickPosition, clickAnswerName, mVid, "观看完整视频<br>获得<font color=#F75656>大额奖励</font>", true, false, true, "答题奖励");
                        } else {
                            submitAnswer(true, position, false, "", "", "", false, false, answerName, mVid, false, false, "答题奖励");
                        }
                    });
                } else {
                    submitAnswer(true, position, false, "", "", "", false, false, answerName, mVid, false, false, "答题奖励");
                }
            } catch (Exception e) {
            }
        });
        videoRecyclerview.setAdapter(mVideoAdapter);
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Position and answer of the last tapped answer. The bottom countdown's ad reuses them because
     * it runs after the tap.
     */
    private int clickPosition = 0;
    private String clickAnswerName = "";
    /**
     * Set by the last successful answer: true after a wrong answer, false after a right one.
     * onClick uses it to choose between the relive ad and the doubling ad.
     */
    private boolean isRelive = false;
    /**
     * onPageSelected resets it to false. The completion handler shows the hand guide only while it
     * is false.
     */
    private boolean isSubmit = false;//是否答题，默认false

    /**
     * Posts one answer to the reward endpoint and applies the response to the account, the list
     * item, the countdown and the streak. valid is true for a first submission and false for an ad
     * follow-up. The isRelive parameter shadows the field, which is why the field is written as
     * FastPlayVideoFragment.this.isRelive below.
     */
    private void submitAnswer(boolean valid, int index, boolean isVideo, String cpm, String adId, String adSource, boolean adClose, boolean isApp,
                              String answerName, String answerId, boolean isRelive, boolean skipCountDown, String titleDesc) {
        if (!NetworkUtils.isConnected(getActivity())) {
            DialogHelper.showToast("请检查网络", true);
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("is_video", isVideo);
        // The ad details are sent only with an ad-backed submission. A plain answer sends is_video
        // false and no ad fields.
        if (isVideo) {//看完视频
            map.put("cpm", cpm);
            map.put("ad_id", adId);
            map.put("ad_source", adSource);
            map.put("ad_close", adClose);
            map.put("is_app", isApp);
        }
        map.put("type", "submit_answer");
        map.put("answer", answerName);
        map.put("id", answerId);
        map.put("is_relive", isRelive);
        map.put("bd_did", SafeSdkUtils.getBdDeviceId());
        map.put("activity_id", "ad_shum");
        map.put("activity_date", SafeSdkUtils.getTodayDate());
        map.put("activity_num", SafeSdkUtils.countWatchAd(SafeSdkUtils.getTodayDate()));
        // The whole map is serialized to JSON and sent as one business_data field, encrypted first
        // when AppConfig.isEncrypt is set.
        String business_data = AppConfig.isEncrypt ? AesUtils.encrypt(new Gson().toJson(map)) : new Gson().toJson(map);
        RetrofitHttpManager.post("https://api.example/game/public_reward")
                .params("business_data", business_data)
                .execute(new BaseSimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String response = (String) result;
                        super.onSuccess(response);
                        LogUtils.log("round", "getReward=" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any code other than 1 is ignored without a message, and a parse
                            // failure is swallowed by the catch below.
                            if (object.optInt("code") == 1) {
                                isSubmit = true;
                                submitAnswerEntity = GsonUtils.getGson().fromJson(response, SubmitAnswerEntity.class);
                                if (submitAnswerEntity != null) {
                                    SubmitAnswerEntity.DataBean dataBean = submitAnswerEntity.getData();
                                    if (dataBean == null) {
                                        return;
                                    }
                                    double money = dataBean.getCash();
                                    long gold_coin = dataBean.getGold_coin();
                                    // Cash and gold are credited separately and only when
                                    // non-zero, and the fly-in runs only if at least one of them
                                    // is non-zero.
                                    if (money != 0) {
                                        accountManager.addCash(money);
                                    }
                                    if (gold_coin != 0) {
                                        accountManager.addGold(gold_coin);
                                    }
                                    if (money != 0 || gold_coin != 0) {
                                        // Calls the bus handler directly, so the animation runs
                                        // right away on this thread without a post.
                                        onMessageEvent(new LottieRedMessageEvent(1, money, gold_coin, titleDesc));
                                    }
                                    //复活改变
                                    if (isRelive) {
                                        mVideoList.get(index).videoEntity.setIsSubmit(0);
                                        videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(index);
                                        mVideoAdapter.setAnswerData(videoItemHolder, index);
                                    } else {
                                        mVideoList.get(index).videoEntity.setIsSubmit(dataBean.getIs_right() == 1 ? 1 : 2);
                                    }
                                    totalGameCount = dataBean.getTotal_game_count();
                                    // The countdown appears only for a first submission that does
                                    // not skip it, and not when this was the user's first game.
                                    // For example, an ad follow-up (valid false) or
                                    // total_game_count 1 goes to the else branch and hides the
                                    // countdown.
                                    if (valid && !skipCountDown && dataBean.getTotal_game_count() != 1) {//答过一题的用户不显示倒计时
                                        rlAnswerVideo.setVisibility(View.VISIBLE);
                                        // Countdown lengths come from AppConfig in seconds:
                                        // videoRewardTime after a right answer, reliveTime after a
                                        // wrong one.
                                        int countDownTime_VideoReward = AppConfig.videoRewardTime;
                                        if (dataBean.getIs_right() == 1) {//对
                                            FastPlayVideoFragment.this.isRelive = false;
                                            countDownTime_VideoReward = AppConfig.videoRewardTime;
                                            //答对布局
                                            countDownDoubleRl.setVisibility(View.VISIBLE);
                                            countDownRelifeRl.setVisibility(View.GONE);
                                            // Display-only amounts for the doubling layout. yb is
                                            // divided by 10 and rounded half-up to one decimal, so
                                            // 7 shows as 0.7.
                                            int hb = RandomUtils.randomInt(8, 20);
                                            int yb = RandomUtils.randomInt(5, 10);
                                            BigDecimal tempY = new BigDecimal(yb);
                                            tempY = tempY.divide(BigDecimal.valueOf(10), 1, RoundingMode.HALF_UP);
                                            double ybs = tempY.doubleValue();

                                            countDownHbTv.setText("最高" + hb + "元");
                                            countDownYbTv.setText("最高" + ybs + "元");
                                            addHandGuide(ivAnswerBg2);
                                        } else {//错
                                            SoundPlayer.getInstance().playRawResource(getContext(), R.raw.error);
                                            FastPlayVideoFragment.this.isRelive = true;
                                            //复活布局
                                            countDownRelifeRl.setVisibility(View.VISIBLE);
                                            countDownDoubleRl.setVisibility(View.GONE);
                                            countDownTime_VideoReward = AppConfig.reliveTime;
                                            addHandGuide(ivAnswerBg);
                                        }
                                        // The previous timer is cancelled first so that only one
                                        // countdown can run and scroll the page.
                                        cancelAnswerTime();
                                        // Seconds are converted to milliseconds and the timer
                                        // ticks once a second. For example, a 10-second time
                                        // counts down from 10000 ms, and on finish it advances to
                                        // the next page and hides the countdown.
                                        answerTimer = new CountDownTimer(countDownTime_VideoReward * 1000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                countDownTimeTv.setText(TimeFormat.formatSeconds(millisUntilFinished / 1000));
                                            }

                                            @Override
                                            public void onFinish() {
                                                toScrollPos();
                                                rlAnswerVideo.setVisibility(View.GONE);
                                                cancelAnswerTime();
                                            }
                                        }.start();

                                        HashMap<String, String> mapAnswer = new HashMap<>();
                                        mapAnswer.put("videoId", mVid);
                                        // Elapsed time on this video plus the spans accumulated in
                                        // pausePlayTime.
                                        mapAnswer.put("answerTime", "" + (System.currentTimeMillis() - playTime + pausePlayTime));
                                        mapAnswer.put("isRight", "" + dataBean.getIs_right());
                                        // A selected position of −1 falls back to item 0 for the
                                        // URL.
                                        mapAnswer.put("playurl", mVideoList.get(mCurrentSelectedPosition != -1 ? mCurrentSelectedPosition : 0).videoEntity.getPlay_url());
                                        TrackerReporter.trackEvent("b_submit_answer", mapAnswer);
                                    } else {
                                        rlAnswerVideo.setVisibility(View.GONE);
                                        cancelAnswerTime();
                                    }
                                    //答第一题时流程改变
                                    if (getUserVisibleHint() && AppConfig.reviewing != 1) {
                                        if (dataBean.getTotal_game_count() == 1) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TrackerReporter.trackEvent("u_show_guide_with", null);
                                                    withdrawGuide();
                                                }
                                            }, 1500);
                                        }

                                    }
                                    // An ad-backed submission moves to the next page after 1.5 s
                                    // unless the field isRelive is set. A wrong answer leaves that
                                    // field true, so after a relive ad the page stays for the
                                    // renewed question.
                                    if (isVideo && !FastPlayVideoFragment.this.isRelive) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                toScrollPos();
                                            }
                                        }, 1500);
                                    }
                                    AccountManager.getInstance().setWinGameCount(dataBean.getWin_game_count());
                                    // Rebinds the item after the answered one. The answered item
                                    // itself is rebound through setAnswerData only on a relive.
                                    mVideoAdapter.notifyItemChanged(index + 1);
                                    // hasAnimate true plays the streak badge. It relies on the
                                    // response data checked above being non-null.
                                    refreshUI(submitAnswerEntity, true);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The answer did not reach the server: the question is open again.
                        isSubmit = false;
                        mVideoAdapter.notifyItemChanged(index);
                        DialogHelper.showToast("请检查网络", true);
                    }
                });
    }

    /**
     * Review-mode submission: it sends the same request without ad fields and only shows whether
     * the answer was right. It credits nothing, changes no item, and starts no countdown.
     */
    private void submitReview(int index, String answerName, String answerId) {
        if (!NetworkUtils.isConnected(getActivity())) {
            DialogHelper.showToast("请检查网络", true);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("is_video", false);
        map.put("type", "submit_answer");
        map.put("answer", answerName);
        map.put("id", answerId);
        map.put("bd_did", SafeSdkUtils.getBdDeviceId());
        map.put("activity_id", "ad_shum");
        map.put("activity_date", SafeSdkUtils.getTodayDate());
        map.put("activity_num", SafeSdkUtils.countWatchAd(SafeSdkUtils.getTodayDate()));
        String business_data = AppConfig.isEncrypt ? AesUtils.encrypt(new Gson().toJson(map)) : new Gson().toJson(map);
        RetrofitHttpManager.post("https://api.example/game/public_reward")
                .params("business_data", business_data)
                .execute(new BaseSimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String response = (String) result;
                        super.onSuccess(response);
                        LogUtils.log("round", "getReward=" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("code") == 1) {
                                submitAnswerEntity = GsonUtils.getGson().fromJson(response, SubmitAnswerEntity.class);
                                if (submitAnswerEntity != null) {
                                    SubmitAnswerEntity.DataBean dataBean = submitAnswerEntity.getData();
                                    if (dataBean == null) {
                                        return;
                                    }
                                    DialogHelper.showReviewAnswerDialog(getActivity(), dataBean.getIs_right());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The answer did not reach the server: the question is open again.
                        isSubmit = false;
                        mVideoAdapter.notifyItemChanged(index);
                        DialogHelper.showToast("请检查网络", true);
                    }
                });
    }

    /**
     * Cancels and nulls the timer, so a second call does nothing and onFinish cannot fire after a
     * cancel.
     */
    private void cancelAnswerTime() {
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }
    }

    /**
     * At most one countdown exists at a time. submitAnswer replaces it, and page changes, ad
     * starts and onDestroyView cancel it.
     */
    private CountDownTimer answerTimer;

    /**
     * Shows a rewarded ad and, if the user watches to the end, submits the stored answer again as
     * an ad-backed follow-up. The countdown is hidden and cancelled first so that its onFinish
     * cannot scroll away during the ad. forceVideo switches to the full-screen slot.
     */
    private void adVideo(String type, int index, String answerName, String answerId, String descMsg, boolean isVideo, boolean skipCountDown, boolean forceVideo, String titleDesc) {
        rlAnswerVideo.setVisibility(View.GONE);
        cancelAnswerTime();
        int slotId = AdManager.getRewardSlotId();
        if (forceVideo) {
            slotId = AdManager.getFullScreenSlotId();
        }
        AdManager.getInstance().showRewardVideo(new AdManager.RewardCallback() {
            @Override
            public void onShow(String tag) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ad_type", type);
                TrackerReporter.trackEvent("b_ad_show", map);
            }

            @Override
            public void onAdClosed(String tag, boolean complete, String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                // A skipped ad only shows a toast. Nothing is submitted, so the answer keeps its
                // first result.
                if (!complete) {
                    DialogHelper.showToast("跳过视频,获取大额奖励失败", true);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ad_type", type);
                    TrackerReporter.trackEvent("b_ad_complete", map);
                    // This passes valid as false, so the follow-up submission pays the ad reward
                    // without restarting the countdown. Only the relive ad, which the countdown
                    // click chose from isRelive, is submitted as a relive.
                    submitAnswer(false, index, isVideo, cpm, adId, adSource, adClose, isApp, answerName, answerId, "relive".equals(type), skipCountDown, titleDesc);
                    // The relive success toast waits 1 s on the shared handler, so onDestroyView
                    // also removes it.
                    if ("relive".equals(type)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showToast("复活成功<br><font color='#FFDA50'>继续连对</font>", true);
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onComplete(String tag) {

            }
        }, slotId, null, descMsg, "relive".equals(type));
    }

    //刷新黄色进度条和  答题任务描述
    public void refreshUI(SubmitAnswerEntity submitAnswerEntity, boolean hasAnimate) {
        // Uses the streak from the latest answer when one exists, otherwise the account's stored
        // streak. With hasAnimate true the entity and its data must be non-null, because the
        // right/wrong flag is read from them.
        int answerLevel = submitAnswerEntity != null ? submitAnswerEntity.getData().getContinuous_win() : accountManager.getContinuousWin();
        if (hasAnimate) {//刷新连对
            showStreakInfo("" + answerLevel, submitAnswerEntity.getData().getIs_right() == 1);
        }
        drawData = accountManager.getDrawData();
        if (drawData != null) {
            // The bar never shows more than the limit. For example, limit 10 and value 12 show
            // 10/10 with a full bar.
            int value = Math.min(drawData.getLimit(), drawData.getValue());
            progressAnswer.setMax(drawData.getLimit());
            progressAnswer.setProgress(value);
            // Above 999 the text shrinks to 11 so that the wider count still fits.
            if (value > 999) {
                tvAnswerPro.setTextSize(11);
            } else {
                tvAnswerPro.setTextSize(14);
            }
            tvAnswerPro.setText(Html.fromHtml("<font color='#FFE658'>" + value + "/</font>" + drawData.getLimit()));
            if (!TextUtils.isEmpty(drawData.getDec())) {
                tvAnswerDesc.setVisibility(View.VISIBLE);
                tvAnswerDesc.setText(Html.fromHtml(drawData.getDec()));
            } else {
                tvAnswerDesc.setVisibility(View.INVISIBLE);
            }
            // Status 1 marks the reward as claimable. The description animates then, and the
            // animation is cleared otherwise.
            if (drawData.getStatus() == 1) {
                Animation breathingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tranlate_dialog_out);
                tvAnswerDesc.startAnimation(breathingAnimation);
            } else {
                tvAnswerDesc.clearAnimation();
            }
        }
    }

    private void addListener() {
        mNetworkErrorLayout.setRefreshListener(() -> {//点击根页面刷新
            loadVideoData(false);
        });
        // Returning true consumes the touch, so the list cannot be swiped while a load is running.
        videoRecyclerview.setOnTouchListener((v, event) -> {
            //如果正在下拉，不允许滑动
            return isLoading;
        });

        videoRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        OnViewPagerListener pageListener = new
                OnViewPagerListener() {
                    @Override
                    public void onPageSelected(int position, boolean isBottom) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("position", "" + position);
                        map.put("isBottom", "" + isBottom);
                        map.put("mCurrentSelectedPosition", "" + mCurrentSelectedPosition);
                        TrackerReporter.trackEvent("b_page_select", map);
                        // The initial page 0 matches the starting value and is skipped, and so is
                        // a repeat of the current page.
                        if (mCurrentSelectedPosition == position) return;
                        if (mVideoList == null || mVideoList.size() == 0) return;

                        // Takes the first attached child as the page now on screen and refreshes
                        // its hand guide.
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) videoRecyclerview.getChildAt(0).getLayoutParams();
                        int pos = layoutParams.getViewAdapterPosition();
                        videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(pos);
                        mVideoAdapter.setHandGuide(pos, videoItemHolder, true);
                        // toScrollPos sets 0 to mark an automatic move, which stays 0 for the
                        // report below. Otherwise the direction is recorded: moving from 5 to 4
                        // gives 2, and from 4 to 5 gives 1.
                        if (scrollType != 0) {
                            scrollType = position < mCurrentSelectedPosition ? 2 : 1; //2上划 1下划
                        }
                        if (scroll_guide_view.getVisibility() == View.VISIBLE) {
                            scroll_guide_view.setVisibility(View.GONE);
                        }
                        notScroll = false;
                        liandui_view.setVisibility(View.GONE);
                        // Reports the page being left, because mCurrentSelectedPosition still
                        // holds it. scrollType is then reset to −1 so the next move counts as
                        // manual until toScrollPos sets it again.
                        videoBdEvent(position);
                        scrollType = -1;
                        // A new page starts unanswered, with no countdown and no pulsing hint left
                        // from the previous page.
                        isSubmit = false;
                        removeHandGuide();
                        cancelAnswerTime();
                        rlAnswerVideo.setVisibility(View.GONE);
                        //预加载下一个视频，向上加载无意义
                        if (position > mCurrentSelectedPosition && mVideoList != null && position + 2 < mVideoList.size()) {
                            if (mVideoList.get(position + 2).videoEntity != null) {
                                String preUrl = mVideoList.get(position + 2).videoEntity.getPlay_url();
                                VideoPreloader.getInstance().preload(BaseApplication.getProxy()
                                        .getProxyUrl(preUrl));
                            }
                        }
                        // Restarts completion counting and the play clock for the new page.
                        completionNum = 0;
                        if (mLastPosition == -1 || mLastPosition != position) {
                            mLastPosition = position;
                            startPlayTime = System.currentTimeMillis();
                        }
                        pausePlayTime = 0;

                        // Rebinds the page being left, so its item is redrawn for its new state.
                        mVideoAdapter.notifyItemChanged(mCurrentSelectedPosition);

                        if (mVideoList.size() > position) {
                            mVid = mVideoList.get(position).videoEntity.getVid();
                        }
                        //播放视频
                        playVideo();
                        //预加载
                        preloadMore();

                        //头部底部露出
                        if (isBottom && !isLoadingMore) {
                            loadVideoData(true);
                        }
                        mCurrentSelectedPosition = position;

                        startVideoBdEvent(position);
                    }

                    @Override
                    public void onPageRelease(boolean isNext, int position) {

                    }

                    @Override
                    public void onInitComplete() {

                    }


                };
        mLayoutManager.setOnViewPagerListener(pageListener);
        mSwipeRefresh.setOnRefreshListener(() -> {
            loadVideoData(false);
        });
    }

    /**
     * Loads more once the last visible item is within three of the end. For example, with 20
     * items, position 17 triggers a load and 16 does not. isLoadingMore prevents a second trigger
     * before the first returns.
     */
    private void preloadMore() {
        int lastCompletelyVisibleItemPosition = mLayoutManager
                .findLastVisibleItemPosition();
        int itemCount = mLayoutManager.getItemCount();
        boolean isLoadMore = (lastCompletelyVisibleItemPosition >= (itemCount - 5));
        LogUtils.log("bobge", "isLoadMore: " + isLoadMore + "isLoadingMore:" + isLoadingMore);
        if (lastCompletelyVisibleItemPosition >= itemCount - 3 && !isLoadingMore) {
            //调用上拉加载更多
            isLoadingMore = true;
            LogUtils.log("bobge", "addOnScrollListener onLoadMore ");
            loadVideoData(true);
        }
    }

    /**
     * Fetches one batch. isLoadMore true appends the batch, and false replaces the list and shows
     * the refresh spinner. Without a network the error layout is shown (through
     * isNetworkAvailable) and the flags are cleared, but only when no request is already in
     * flight.
     */
    private void loadVideoData(boolean isLoadMore) {
        if (isNetworkAvailable() && !isLoading) {
            isLoading = true;
            if (!isLoadMore) {
                mSwipeRefresh.setRefreshing(true);
            }
            try {
                RetrofitHttpManager.post("https://api.example/game/video")
                        .execute(new BaseSimpleCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                String response = (String) result;
                                doSuccess(isLoadMore, response, 0);
                                // The countdown is hidden after every successful response, whether
                                // it was a reload or an append.
                                rlAnswerVideo.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(ApiException e) {
                                handleStatus(false);
                            }
                        });
            } catch (Exception e) {
                handleStatus(false);
                LogUtils.error("bobge", "getSmallVideoList error:" + e.getMessage());
            }
        } else if (!isLoading) {
            // A request in flight keeps its flags and spinner until it answers.
            handleStatus(false);
        }
    }

    /**
     * Parses data.video_data into one batch. If the data object is missing, optJSONObject returns
     * null and the next call throws, so the catch clears the loading flags. Every exit path calls
     * handleStatus(false).
     */
    private void doSuccess(boolean isLoadMore, String response, int answerLevel) {
        try {
            LogUtils.error("bobge", " doSuccess isLoadMore:" + isLoadMore + "  " + response);
            JSONObject object = new JSONObject(response);
            if (object.optInt("code") == 1) {
                mNetworkErrorLayout.set404Visiable(false);
                JSONArray array = object.optJSONObject("data").optJSONArray("video_data");
                // An empty batch leaves the current list untouched.
                if (array == null || array.length() == 0) {
                    handleStatus(false);
                    return;
                }
                // A full reload clears the list and sets isSetVid, so handleDataList takes mVid
                // from the new first item.
                if (!isLoadMore) {
                    isSetVid = true;
                    mVideoList.clear();
                }
                tempVideoAdList.clear();
                //将后台返回的小视频数据 加入到视频集合中
                Type listType = new TypeToken<ArrayList<VideoEntity>>() {
                }.getType();
                List<VideoEntity> arrayList = GsonUtils.getGson().fromJson(array.toString(), listType);
                for (int i = 0; i < arrayList.size(); i++) {
                    VideoEntity entity = arrayList.get(i);
                    VideoItemEntity itemEntity = new VideoItemEntity(entity, VideoItemEntity.SHORT_VIDEO_TYPE);
                    tempVideoAdList.add(itemEntity);
                }
                // Items 1 and 2 of a batch are preloaded only when the batch has at least three
                // videos.
                if (tempVideoAdList.size() >= 3) {
                    VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(tempVideoAdList.get(1).videoEntity.getPlay_url()));
                    VideoPreloader.getInstance().preload(BaseApplication.getProxy().getProxyUrl(tempVideoAdList.get(2).videoEntity.getPlay_url()));
                }
                //数据上报
                if (isFirstLoadData) {
                    isFirstLoadData = false;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("videoId", tempVideoAdList.get(0).videoEntity.getVid());
                    TrackerReporter.trackEvent("b_start_play", map);
                }
                // The loading flags are cleared before the list changes, so touch and paging work
                // as soon as the new items are bound.
                handleStatus(false);
                //添加列表显示数据
                handleDataList(isLoadMore);
            } else {
                handleStatus(false);
            }
        } catch (Exception e) {
            handleStatus(false);
            LogUtils.error("bobge", "doSuccess error:" + e.getMessage());
        }
    }

    /**
     * Both loading flags and the spinner are always set together, so a single call ends any load.
     */
    public void handleStatus(boolean refreshing) {
        isLoading = refreshing;
        isLoadingMore = refreshing;
        mSwipeRefresh.setRefreshing(refreshing);
    }

    /**
     * Appends the latest batch and redraws the whole list. On a reload the list was already
     * cleared in doSuccess, so clearing it again has no further effect.
     */
    private void handleDataList(boolean isLoadMore) {
        try {
            if (!isLoadMore) {
                mVideoList.clear();
            }
            mVideoList.addAll(tempVideoAdList);
            if (isSetVid && mVideoList.size() > 0) {
                isSetVid = false;
                mVid = mVideoList.get(0).videoEntity.getVid();
            }
            videoRecyclerview.getAdapter().notifyDataSetChanged();
            if (isShowGuide) {
                isShowGuide = false;
                //新手引导
                videoRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        //第一次进入显示手势
                        if (mVideoAdapter != null) {
                            videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(0);
                            mVideoAdapter.setHandGuide(0, videoItemHolder, false);
                        }
                        if (isFirstPlay) {
                            isFirstPlay = false;
                            playTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    //设置404界面
    private void set404Visibility(boolean is404Visibility) {
        // Only attaches a click listener that refreshes the account. Passing false changes
        // nothing.
        if (is404Visibility) {
            layout_net_empty.setOnClickListener(v -> AccountManager.getInstance().refreshAccount());
        }
    }

    //判断网络情况，显示网络异常，并设置刷新
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isConnected(getActivity())) {
            mNetworkErrorLayout.set404Visiable(true);
            return false;
        } else {
            mNetworkErrorLayout.set404Visiable(false);
            return true;
        }
    }

    /**
     * Releases every player first so that only the current page plays, then starts the player in
     * the first attached child and remembers it in videoView.
     */
    private void playVideo() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        View itemView = videoRecyclerview.getChildAt(0);
        if (itemView == null) {
            return;
        }
        Jzvd.releaseAllVideos();
        FrameLayout flVideo = itemView.findViewById(R.id.video_layout);
        if (flVideo != null && flVideo instanceof VideoPlayer) {
            videoView = ((VideoPlayer) flVideo);
            videoView.startVideo();
        }
    }

    /**
     * Set by playVideo, and filled on demand in videoBdEvent and the completion handler when still
     * null. Until playVideo runs on the new page, it can refer to the previous page's player.
     */
    private VideoPlayer videoView;
    private VideoItemHolder videoItemHolder;
    /**
     * Set when a new user is detected, and consumed by the next handleDataList to show the hand
     * guide on item 0.
     */
    private boolean isShowGuide;
    /**
     * Starts true and is set again on every reload, so mVid follows the first item after the list
     * is replaced.
     */
    private boolean isSetVid = true;

    /**
     * Pauses or resumes through the library's static calls, and only when the current child
     * actually holds a VideoPlayer. Any exception is swallowed.
     */
    private void playPauseVideo(boolean play) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        try {
            View itemView = videoRecyclerview.getChildAt(0);
            if (itemView != null) {
                FrameLayout flVideo = itemView.findViewById(R.id.video_layout);
                if (flVideo == null) {
                    return;
                }
                if (flVideo instanceof VideoPlayer) {
                    if (play) {
                        Jzvd.goOnPlayOnResume();
                    } else {
                        Jzvd.goOnPlayOnPause();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    //时长统计
    private long playTime;//记录进入界面时长
    /**
     * Despite the name, it accumulates visible spans (see setUserVisibleHint and onPause). Page
     * changes and startVideoBdEvent reset it.
     */
    private long pausePlayTime;//记录界面切换到后台的时长
    /**
     * 0 marks an automatic move from toScrollPos. onPageSelected resets it to −1 after each page,
     * so the next manual swipe records 1 or 2.
     */
    private int scrollType = -1;//默认-1手动滑动
    /**
     * Cleared by the first page change. Together with totalGameCount 1, it decides whether
     * setUserVisibleHint shows the swipe hint again.
     */
    private boolean notScroll = true;//是否滑动过
    /**
     * Set from each answer response's total_game_count.
     */
    private int totalGameCount = 0;

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log(TAG, "onPause ");
        // Only a visible page adds its span and pauses playback. A hidden page has already added
        // its span in setUserVisibleHint.
        if (getUserVisibleHint()) {
            pausePlayTime += (System.currentTimeMillis() - playTime);
            playPauseVideo(false);
        }
        //第一次不为0
        if (isFirstStart) {
            pausePlayTime = 0;
        }
        // The barrage stops on every pause. onResume restarts it only when it is switched on and
        // not in review mode.
        if (barrageView != null) {
            barrageView.stop();
        }
    }

    @Override
    public String getPageId() {
        return "p_video";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG, "onDestroy ");
        // Pairs with the register in onCreateView. The account listener is removed earlier, in
        // onDestroyView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent messageEvent) {
        // Only code 1 adds a barrage item.
        if (messageEvent.code == 1) {
            if (barrageView != null) barrageView.addBarrage(messageEvent);
        }
    }

    @Override
    public void accountStateChange() {
        // The page can be built before the sign-in answers: the box and the new-user guide wait for it.
        updateBoxState();
        showNewUserGuideDialog();
    }

    @Override
    public void updateAccountInfo() {//account change callback
        refreshUI(submitAnswerEntity, false);
    }

    @Override
    public void addMoneyListener() {
    }

    @Override
    public void setTitleDesc() {
    }

    @Override
    public void setBottomTaskCash() {
    }

    /**
     * Sends b_video_play_time for the page being left, read from mCurrentSelectedPosition and not
     * from the position argument. videoView is filled from the first child only when it is null.
     * Any failure is swallowed.
     */
    private void videoBdEvent(int position) {
        try {
            if (videoView == null) {
                View itemView = videoRecyclerview.getChildAt(0);
                if (itemView == null) {
                    return;
                }
                FrameLayout flVideo = itemView.findViewById(R.id.video_layout);
                if (flVideo != null && flVideo instanceof VideoPlayer) {
                    videoView = ((VideoPlayer) flVideo);
                } else {
                    return;
                }
            }
            if (mVideoList.size() > mCurrentSelectedPosition) {
                HashMap<String, String> map = new HashMap<>();
                map.put("videoId", mVideoList.get(mCurrentSelectedPosition != -1 ? mCurrentSelectedPosition : 0).videoEntity.getVid());
                map.put("playtime", "" + (System.currentTimeMillis() - playTime + pausePlayTime));
                map.put("duration", "" + videoView.getDuration());
                map.put("scrollType", "" + scrollType);
                //自动滑动时按整段时长上报
                if (scrollType == 0) {
                    map.put("videotime", "" + videoView.getDuration());
                } else {
                    map.put("videotime", "" + videoView.getCurrentPositionWhenPlaying());
                }
                TrackerReporter.trackEvent("b_video_play_time", map);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counts code-6 messages since the last page change, and onPageSelected resets it.
     */
    private int completionNum = 0;
    /**
     * Set when the page changes, and only for a new position. The completion handler measures from
     * it.
     */
    private long startPlayTime = 0;

    /**
     * Sends b_start_play for the newly selected page and restarts both timing fields, so the next
     * play-time report covers only this page.
     */
    private void startVideoBdEvent(int position) {
        try {
            if (mVideoList.size() > position) {
                HashMap<String, String> map = new HashMap<>();
                map.put("videoId", mVideoList.get(position).videoEntity.getVid());
                TrackerReporter.trackEvent("b_start_play", map);
            }
            pausePlayTime = 0;
            playTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    /**
     * Code 6 is handled as a playback-completion signal. It counts as a completion only when the
     * time since startPlayTime is at least the player's duration. For example, with a 15000
     * duration, a message 12000 ms after selection returns early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.messageCode == 6) {
            completionNum++;
            // The first attached child gives the adapter position of the page now on screen. The
            // hand guide below is shown only if that position is still the selected page.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) videoRecyclerview.getChildAt(0).getLayoutParams();
            int pos = layoutParams.getViewAdapterPosition();
            videoItemHolder = (VideoItemHolder) videoRecyclerview.findViewHolderForAdapterPosition(pos);
            if (videoView == null) {
                View itemView = videoRecyclerview.getChildAt(0);
                if (itemView == null) {
                    return;
                }
                FrameLayout flVideo = itemView.findViewById(R.id.video_layout);
                if (flVideo != null && flVideo instanceof VideoPlayer) {
                    videoView = ((VideoPlayer) flVideo);
                } else {
                    return;
                }
            }
            long timer = System.currentTimeMillis() - startPlayTime;
            // A zero duration means the player has no length yet, so nothing is reported.
            if (videoView.getDuration() == 0) {
                return;
            }
            //实际播放时长不足视频时长时不算播放完成
            if (completionNum < 1 || timer < videoView.getDuration()) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("videoId", mVideoList.get(mCurrentSelectedPosition == -1 ? 0 : mCurrentSelectedPosition).videoEntity.getVid());
            map.put("duration", "" + videoView.getDuration());
            TrackerReporter.trackEvent("b_video_complete", map);

            // Shows the hand guide after a full play only when the question is still unanswered.
            if (!isSubmit) {
                if (mCurrentSelectedPosition == pos) {
                    mVideoAdapter.setHandGuide(pos, videoItemHolder, false);
                }
            }
        }
    }

    /**
     * Advances one page with a smooth scroll. scrollType 0 marks the move as automatic for
     * videoBdEvent. For example, page 4 scrolls to 5, and −1 would give 0, which is bumped to 1.
     */
    private void toScrollPos() {
        try {
            scrollType = 0;
            int pos = mCurrentSelectedPosition + 1;
            if (pos == 0) {
                pos = 1;
            }
            videoRecyclerview.smoothScrollToPosition(pos);
        } catch (Exception e) {
            LogUtils.log(TAG, "onJump Exception e " + e.getMessage());
        }
    }

    /**
     * Types match setRedViewAnim: 0 loads both cash and gold icons, 1 only cash, 2 only gold. Each
     * group starts at the matching toast icon.
     */
    private void lottieAnimInit(int type) {
        if (type == 0) {
            cashInit(ivCash);
            goldInit(ivGold);
        } else if (type == 1) {
            cashInit(ivCashIcon2);
        } else if (type == 2) {
            goldInit(ivGoldIcon2);
        }
    }


    /**
     * Replaces any earlier icons with ten gold icons stacked at the screen position of the given
     * view, ready for animCountTimer to send off one at a time.
     */
    private void goldInit(ImageView viewLottieGold) {
        rlGoldAnim.removeAllViews();
        int[] viewLocation = getViewLocation(viewLottieGold);
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_gold_icon);
            imageView.setX(viewLocation[0]);
            imageView.setY(viewLocation[1]);
            rlGoldAnim.addView(imageView);
        }
    }

    private void cashInit(ImageView viewLottieCash) {
        rlCashAnim.removeAllViews();
        int[] viewLocation = getViewLocation(viewLottieCash);
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_red_icon);
            imageView.setX(viewLocation[0]);
            imageView.setY(viewLocation[1]);
            rlCashAnim.addView(imageView);
        }
    }

    /**
     * Plays the fly-in for the chosen type and pops the matching toast. lottieAnimInit must have
     * filled the icon layers first, because animCountTimer counts their children when it is
     * created.
     */
    public void setRedViewAnim(int type, View animView, String titleDesc) {
        if (type == 0) {
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            animCountTimer(rlGoldAnim, 1);
            rewardToastTitle.setText(titleDesc);
        } else if (type == 1) {
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            rewardCashToastTitle.setText(titleDesc);
        } else if (type == 2) {
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
            rewardGoldToastTitle.setText(titleDesc);
        }
        animView.setVisibility(View.VISIBLE);
        Animation animCash = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        animView.startAnimation(animCash);
        animCash.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The toast disappears 1.5 s after its scale animation ends.
                new Handler().postDelayed(() -> animView.setVisibility(View.INVISIBLE), 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Sends the layer's icons off from the last child to the first, one per 120 ms tick. Ten icons
     * take about 1.2 s of the 2.6 s timer, and the remaining ticks do nothing. On finish, the cash
     * or gold title side pulses.
     */
    private void animCountTimer(RelativeLayout rlAnim, int type) {//0 cash,1 gold
        CountDownTimer animTimer = new CountDownTimer(2600, 120) {
            // Captured when the timer is created, so the icons must already be in the layer at
            // this point.
            int size = rlAnim.getChildCount() - 1;

            @Override
            public void onTick(long millisUntilFinished) {
                if (size >= 0) {
                    ImageView imgView = (ImageView) rlAnim.getChildAt(size);
                    setLottieViewAnim(rlAnim, imgView, type == 0 ? cashImg : coinImg);
                    size--;
                }
            }

            @Override
            public void onFinish() {
                if (type == 0 && titleLeft != null) {
                    Animation animCoin = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                    titleLeft.startAnimation(animCoin);
                } else if (type == 1 && titleRight != null) {
                    Animation animCoin = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                    titleRight.startAnimation(animCoin);
                }
            }
        };
        animTimer.start();
    }

    /**
     * Moves the icon from its own screen position to the target icon's position over 1.2 s, then
     * removes it from the layer.
     */
    private void setLottieViewAnim(RelativeLayout rlParent, ImageView imgView, ImageView target) {
        if (imgView != null && target != null) {
            int[] viewLocation = getViewLocation(imgView);
            int[] targetLocation = getViewLocation(target);

            ObjectAnimator moveX = ObjectAnimator.ofFloat(imgView, "translationX", viewLocation[0], targetLocation[0]);
            moveX.setDuration(1200);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(imgView, "translationY", viewLocation[1], targetLocation[1]);
            moveY.setDuration(1200);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (rlParent != null && rlParent.getChildCount() > 0) {
                        rlParent.removeView(imgView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }
    }

    /**
     * Returns screen coordinates, so the same space is used for both start and target.
     */
    private int[] getViewLocation(View viewLottie) {
        int[] location = new int[2];
        viewLottie.getLocationOnScreen(location);
        return location;
    }


    @Override
    public void onResume() {
        super.onResume();
        // From here on, pause and visibility changes are added to pausePlayTime.
        isFirstStart = false;
        //通知bar
        initImmersionBar();
        // Playback and the play clock restart only when this page is the visible one.
        if (getUserVisibleHint()) {
            playVideo();
        }
        if (getUserVisibleHint()) {
            playTime = System.currentTimeMillis();
        }

        boolean barrageOn = SpUtils.getBoolean("file_user_data", "key_barrage_status", true);
        // The barrage restarts only outside review mode and when the stored toggle is on.
        if (AppConfig.reviewing == 0) {
            if (barrageOn && barrageView != null)
                barrageView.start();
        }
    }

    @Override
    public void initImmersionBar() {
        // Returns early for a hidden page, so the status bar style is set only by the visible
        // fragment.
        if (!this.getUserVisibleHint()) {
            return;
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The account listener is removed with the view, because its callbacks touch views.
        AccountManager.getInstance().removeAccountListener(this);
        // The answer countdown and the delayed tasks touch this view: they end with it.
        cancelAnswerTime();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The countdown's button plays the relive ad after a wrong answer and the doubling ad
            // after a right one. Both use the position and answer stored by the last tap.
            case R.id.bottom_count_down_rl: {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                if (isRelive) {
                    TrackerReporter.trackEvent("u_click_home_relive_video", null);
                    adVideo("relive", clickPosition, clickAnswerName, mVid, "看完视频<br>" + "<font color=#F75656>即可复活</font>", true, false, false, "");
                } else {
                    TrackerReporter.trackEvent("u_click_home_double_video", null);
                    adVideo("video", clickPosition, clickAnswerName, mVid, "观看完整视频<br>获得<font color=#F75656>大额奖励</font>", true, false, false, "翻倍奖励");
                }
                break;
            }
            case R.id.lay_level: {//点击关卡
                // Until the account is read there is no draw data, and the tap does nothing.
                if (ClickUtils.isFastClick(view.getId()) || drawData == null) return;
                HashMap<String, String> map = new HashMap<>();
                map.put("type", String.valueOf(drawData.getStatus()));
                TrackerReporter.trackEvent("u_click_home_answer_reward", map);
                // Status 1 opens the lottery. Any other status shows the failure text from the
                // draw data.
                if (drawData.getStatus() == 1) {
                    new LotteryDialog(getContext(), dialog -> {
                    }).show();
                    TrackerReporter.trackEvent("u_show_home_answer_reward", null);
                } else {
                    DialogHelper.showToast(drawData.getFail_dec(), true);
                }
                break;
            }
            case R.id.rl_box: {//点击金币宝箱
                if (ClickUtils.isFastClick(view.getId())) return;
                TrackerReporter.trackEvent("u_click_home_box", null);
                // The dialog's callback re-runs updateBoxState, so the entry hides once no boxes
                // are left.
                DialogHelper.showGoldVideoDialog(getActivity(), () -> updateBoxState(), 0, "box");
                break;
            }

            default: {
                break;
            }
        }
    }

    //宝箱入口开启、不开启
    private void updateBoxState() {
        if (AppConfig.reviewing == 1) {
            return;
        }
        if (AccountManager.getInstance().getBoxCount() > 0) {
            rlBox.setVisibility(View.VISIBLE);
        } else {
            rlBox.setVisibility(View.GONE);
        }
    }

    //首次登录新用户引导
    private void showNewUserGuideDialog() {
        if (AppConfig.reviewing == 1) {
            return;
        }
        if (AccountManager.getInstance().isNewUser()) {
            isShowGuide = true;
            DialogHelper.showNewUserGuideDialog(getActivity(), () -> {
            });
        }
    }

    //循环缩放，提示点击
    private void addHandGuide(ImageView imageView) {
        AnimatorSet scaleAnimator = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.15f, 1.0f);

        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatCount(ValueAnimator.INFINITE);

        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.play(animator).with(animator2);

        imageView.bringToFront();
        scaleAnimator.start();
    }

    //remove hand
    private void removeHandGuide() {
        if (ivAnswerBg2 != null) {
            ivAnswerBg2.clearAnimation();
        }
        if (ivAnswerBg != null) {
            ivAnswerBg.clearAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent messageEvent) {
        // Chooses the toast from the amounts. For example, 0.3 cash and 0 gold gives type 1 (cash
        // only), 0 cash gives type 2 (gold only), and both non-zero gives type 0.
        if (messageEvent.messageCode == 1) {
            SoundPlayer.getInstance().playRawResource(getActivity(), R.raw.get_reward);
            if (messageEvent.cash != 0 && messageEvent.gold != 0) {
                lottieAnimInit(0);
                tvToastCash.setText("+" + messageEvent.cash + "元");
                tvToastGold.setText("+" + messageEvent.gold);
                setRedViewAnim(0, rewardToast, messageEvent.rewardTitle);
            } else if (messageEvent.cash == 0) {
                lottieAnimInit(2);
                tvToastGold2.setText("+" + messageEvent.gold);
                setRedViewAnim(2, rewardGoldToast, messageEvent.rewardTitle);
            } else {
                lottieAnimInit(1);
                tvToastCash2.setText("+" + messageEvent.cash + "元");
                setRedViewAnim(1, rewardCashToast, messageEvent.rewardTitle);
            }
        }
    }

    /**
     * streak must be a decimal integer string, because it is parsed with Integer.parseInt. Hidden
     * in review mode and when there is no context.
     */
    public void showStreakInfo(String streak, boolean rightFlag) {
        if (AppConfig.reviewing == 1) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The stored count is the streak saved by the previous setStreakNums call. If there was no
        // stored streak and this answer is wrong, there is no streak to show or break.
        int currentlianduiNum = SpUtils.getInt("file_answer_data", "key_liandui_num", 0);
        if (currentlianduiNum == 0 && rightFlag == false) {
            liandui_view.setVisibility(View.GONE);
            return;
        } else {
            liandui_view.setVisibility(View.VISIBLE);
        }

        //连对展示动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_anim);
        liandui_view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        setStreakNums(context, Integer.parseInt(streak), liandui_num, rightFlag,
                currentlianduiNum);
    }

    //连对数量和中断
    public void setStreakNums(Context context, int streak, LinearLayout numsLinearLayout, boolean rightFlag, int currentlianduiNum) {
        LogUtils.log(TAG, ">>setNums num " + streak);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative margin pulls each later digit 10 px over the one before it.
        layoutParams.leftMargin = -10;
        if (streak > 999) {
            streak = 999;
        }

        //动态设置布局的marin值
        RelativeLayout.LayoutParams imgViewParams = (RelativeLayout.LayoutParams) liandui_num_view.getLayoutParams();
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) lianduiInterrupt.getLayoutParams();

        if (streak < 5) {
            if (currentlianduiNum < 5) {
                incomeRl.setVisibility(View.GONE);

                imgViewParams.topMargin = DimenUtils.dp2px(context, 10);
                ivParams.topMargin = DimenUtils.dp2px(context, 15);
            } else {
                incomeRl.setVisibility(View.VISIBLE);
                incomeRl.setBackgroundResource(R.drawable.income_bg_interrupt);
                imgViewParams.topMargin = 0;

                ivParams.topMargin = DimenUtils.dp2px(context, 4);

                if (currentlianduiNum < 50) {
                    income_tv.setText(currentlianduiNum + "%");
                } else {
                    income_tv.setText("50%");
                }
            }
        } else {
            incomeRl.setVisibility(View.VISIBLE);
            incomeRl.setBackgroundResource(R.drawable.income_bg);
            imgViewParams.topMargin = 0;

            ivParams.topMargin = DimenUtils.dp2px(context, 4);

            if (streak < 50) {
                income_tv.setText(streak + "%");
            } else {
                income_tv.setText("50%");
            }
        }

        // Stored before the digits are drawn, so the next showStreakInfo compares against this
        // value.
        SpUtils.putInt("file_answer_data", "key_liandui_num", streak);

        if (rightFlag) {
            lianduiInterrupt.setVisibility(View.GONE);
            liandui_num_view.setVisibility(View.VISIBLE);
            numsLinearLayout.removeAllViews();
            // Digits are split by division. For example, 123 gives 123 / 100 = 1, 123 / 10 % 10 =
            // 2 and 123 % 10 = 3, each shown as one numImages entry.
            if (streak < 10) {
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(numImages[streak]);
                numsLinearLayout.addView(imageView);
            } else if (streak < 100) {
                ImageView imageView = new ImageView(context);
                ImageView imageView2 = new ImageView(context);
                imageView.setBackgroundResource(numImages[streak / 10]);
                imageView2.setBackgroundResource(numImages[streak % 10]);
                numsLinearLayout.addView(imageView);
                numsLinearLayout.addView(imageView2, layoutParams);
            } else {
                ImageView iv1 = new ImageView(context);
                ImageView iv2 = new ImageView(context);
                ImageView iv3 = new ImageView(context);

                iv1.setBackgroundResource(numImages[streak / 100]);
                iv2.setBackgroundResource(numImages[streak / 10 % 10]);
                iv3.setBackgroundResource(numImages[streak % 10]);

                numsLinearLayout.addView(iv1);
                numsLinearLayout.addView(iv2, layoutParams);
                numsLinearLayout.addView(iv3, layoutParams);
            }
        } else {
            // A wrong answer hides the number and shows the interrupt image instead.
            lianduiInterrupt.setVisibility(View.VISIBLE);
            liandui_num_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Kept so that the highlight's click handler can remove the guide it belongs to.
     */
    private GuideController withdraw_guide;

    //提现引导
    private void withdrawGuide() {
        SoundPlayer.getInstance().playRawResource(getContext(), R.raw.go_withdraw);
        int[] location = new int[2];
        mTitleView.getTxBtnView().getLocationOnScreen(location);
        RelativeLayout viewRight = mTitleView.getTitleRightView();
        //Spotlight Click Listener
        GuideComponent component = new GuideComponent.Builder().setOnClickListener(view -> {
            if (withdraw_guide != null) {
                withdraw_guide.remove();
            }
            EventPoster.postMessage("key_my_page");
        }).build();
        withdraw_guide = GuideBuilder.with(getActivity()).setLabel("withdraw_guide").alwaysShow(false)
                .addGuidePage(HighlightBuilder.newInstance().addHighLight(viewRight, component).setEverywhereCancelable(true).setLayoutRes(R.layout.guide_withdraw, new int[0]).setOnLayoutInflatedListener((view, gController) -> {
                    ImageView guideImg = view.findViewById(R.id.iv_guide);
                    RelativeLayout descView = view.findViewById(R.id.rl_desc);
                    guideImg.setX(location[0] + DimenUtils.dp2px(getActivity(), 23));
                    descView.setX(location[0] - DimenUtils.dp2px(getActivity(), 80));
                })).show();

    }

}
