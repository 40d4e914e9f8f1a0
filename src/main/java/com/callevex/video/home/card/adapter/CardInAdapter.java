/*
 * Binds a list of clock-in reward tiers into rows, each showing the tier's required count, a
 * progress bar and text measured against one shared clockInCount, and the tier's reward value. A
 * row whose required count has been reached swaps its static icon for a looping Lottie animation
 * and starts a pulsing guide image. Rows below the count show the icon, cancel the animation and
 * stop the guide. Because holders are recycled, each full bind sets the views of both branches.
 * setClockInCount only stores the new count, so the caller must notify the adapter for bound rows
 * to show it, and taps are handed with the row's entry to the registered OnItemClickListener.
 */
package com.callevex.video.home.card.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.liquid.box.R;
import com.callevex.video.home.card.entity.CardListEntity;

import java.util.List;

public class CardInAdapter extends RecyclerView.Adapter<CardInAdapter.ViewHolder> {
    private static final String TAG = CardInAdapter.class.getSimpleName();
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private Context mContext;
    private List<CardListEntity.DataBean.ClockInListBean> clockListBeans;
    /**
     * The one count that every row is compared with; each row supplies its own target from its
     * term.
     */
    private int clockInCount;

    public CardInAdapter(Context mContext, List<CardListEntity.DataBean.ClockInListBean> clockListBeans, int count) {
        this.mContext = mContext;
        this.clockListBeans = clockListBeans;
        this.clockInCount = count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null context from the constructor is replaced by the parent's, so inflation still
        // works.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CardListEntity.DataBean.ClockInListBean clockInListBean = clockListBeans.get(position);

        if (null == clockInListBean) {
            return;
        }
        // Example: clockInCount 5 with a term count of 7 gives a bar at 5 of 7, the text 5/7 and
        // the icon branch; clockInCount 9 with 7 clamps the bar to 7 while the text reads 9/7, and
        // the reward branch runs.
        int total = clockInListBean.getTerm().getClock_in_count();

        holder.tvTitle.setText(clockInListBean.getTerm().getClock_in_count() + "日打卡领钱");
        holder.cardProgress.setMax(total);
        holder.cardProgress.setProgress(clockInCount >= total ? total : clockInCount);
        holder.tvProgress.setText(Html.fromHtml(clockInCount + "<font color = '#9C4A26'>/" + total + "</font>"));
        holder.tvReward.setText(clockInListBean.getReward_value() + "元");

        if (clockInCount >= clockInListBean.getTerm().getClock_in_count()) {
            holder.ivIcon.setVisibility(View.GONE);
            holder.lottie.setVisibility(View.VISIBLE);
            // The reward animation loops until a later bind of this holder, for a tier below its
            // target, cancels it.
            holder.lottie.setRepeatCount(LottieDrawable.INFINITE);
            // Image assets that the animation JSON refers to are looked up in this assets folder.
            holder.lottie.setImageAssetsFolder("images_card_reward");
            holder.lottie.setAnimation("data_card_reward.json");
            holder.lottie.playAnimation();
            addHandGuide(holder.iv_guide_withdraw);
        } else {
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.lottie.setVisibility(View.GONE);
            // Needed on recycled holders that last showed a reached tier, or the hidden animation
            // would keep running.
            holder.lottie.cancelAnimation();
            removeHandGuide(holder.iv_guide_withdraw);
        }

        // A new listener on each bind captures this position's entry, so a recycled row never
        // reports the entry it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, clockInListBean);
                }
            }
        });
    }

    /**
     * Only stores the count; rows already bound keep the old value until they are bound again.
     */
    public void setClockInCount(int clockInCount) {
        this.clockInCount = clockInCount;
    }

    @Override
    public int getItemCount() {
        return null == clockListBeans ? 0 : clockListBeans.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so that binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvProgress, tvReward;
        public ProgressBar cardProgress;
        public LottieAnimationView lottie;
        public ImageView ivIcon;
        public ImageView iv_guide_withdraw;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvReward = itemView.findViewById(R.id.tv_reward);
            cardProgress = itemView.findViewById(R.id.card_progress);
            lottie = itemView.findViewById(R.id.lottie);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            iv_guide_withdraw = itemView.findViewById(R.id.iv_guide_withdraw);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CardListEntity.DataBean.ClockInListBean clockInListBean);
    }

    /**
     * Pulses the view 1.0 to 1.15 to 1.0 on both axes every 500 ms, repeating forever. A new
     * AnimatorSet is created on every bind of a reached tier; it is kept in the view's tag, and
     * the one from an earlier bind is ended first.
     */
    private void addHandGuide(View mIvGuideWithdraw) {
        if (mIvGuideWithdraw.getTag() instanceof AnimatorSet) ((AnimatorSet) mIvGuideWithdraw.getTag()).end();
        mIvGuideWithdraw.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvGuideWithdraw, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvGuideWithdraw, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        // The duration set on the AnimatorSet applies to both child animators, so one 1.0 to 1.15
        // to 1.0 pulse takes 500 ms; the repeat sits on the children because AnimatorSet has no
        // repeat count.
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(scaleX).with(scaleY);
        // Raises the guide above its sibling views so that the enlarged image is drawn on top.
        mIvGuideWithdraw.bringToFront();
        set.start();
        // Storing the set on the view lets it travel with the recycled holder, so the next bind or
        // removeHandGuide can find and end it.
        mIvGuideWithdraw.setTag(set);
    }

    /**
     * This changes the view only while it is visible, and a null view is accepted. It ends the
     * pulse that addHandGuide started.
     */
    private void removeHandGuide(View mIvGuideWithdraw) {
        if (mIvGuideWithdraw != null && mIvGuideWithdraw.getVisibility() == View.VISIBLE) {
            if (mIvGuideWithdraw.getTag() instanceof AnimatorSet) ((AnimatorSet) mIvGuideWithdraw.getTag()).end();
            mIvGuideWithdraw.clearAnimation();
            mIvGuideWithdraw.setVisibility(View.GONE);
        }
    }
}
