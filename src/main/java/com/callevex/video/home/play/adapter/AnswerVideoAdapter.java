/*
 * Binds each video question entry to a full-height VideoItemHolder page with two answer options:
 * the subject name and the first error answer. setAnswerData fills both options and attaches their
 * click handlers. Each handler checks login, earlier submission and whether either option was
 * already answered, then reports the choice to OnAnswerItemClickListener and bounces the tapped
 * option. Every bind hides both hand-guide pointers, and the public setHandGuide can later show a
 * pulsing guide on the unselected option that matches the subject name. The option list and the
 * animator fields are shared by all pages and rebuilt on each bind or tap.
 */
package com.callevex.video.home.play.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.GlobalConfig;
import com.liquid.box.R;
import com.callevex.video.home.play.entity.AnswerModule;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.VideoItemHolder;

import app.core.AccountManager;
import app.core.AppConfig;
import app.core.DialogHelper;
import core.FormatOptions;
import app.core.LogUtils;
import core.TextFormatter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AnswerVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AnswerVideoAdapter";
    private Context mContext;
    private OnAnswerItemClickListener onAnswerItemClickListner;

    /**
     * Backing list shared with the caller through getData; every lookup indexes it by adapter
     * position, and its size drives getItemCount.
     */
    private List<VideoItemEntity> mVideoItemEntity;
    private ObjectAnimator scaleX, scaleY;
    private AnimatorSet anim1, anim2, handGuideAnim;
    /**
     * Scratch list reused by every setAnswerData call: it is cleared and refilled with two modules
     * per bind, so it only reflects the page bound last.
     */
    private List<AnswerModule> answerListBeanList = new ArrayList<>();
    /**
     * Holds the page bound most recently and is overwritten on each bind.
     */
    private VideoItemHolder videoItemHolder;
    private int currentPosition = -1;

    public AnswerVideoAdapter(Context context, List<VideoItemEntity> videoItemEntity) {
        mContext = context;
        mVideoItemEntity = videoItemEntity;
    }

    public List<VideoItemEntity> getData() {
        return mVideoItemEntity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
        return new VideoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            LogUtils.log(TAG, " onBindViewHolder:" + position);
            currentPosition = position;
            // An empty or missing list returns before the holder is touched.
            if (mVideoItemEntity == null || mVideoItemEntity.size() == 0) {
                return;
            }
            // Forces each page to take the parent's full height regardless of the inflated layout.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The cast succeeds because onCreateViewHolder always creates a VideoItemHolder.
            videoItemHolder = (VideoItemHolder) holder;

            videoItemHolder.setData(mVideoItemEntity.get(position));
            setAnswerData(videoItemHolder, position);

            // The bottom content area is hidden only when the reviewing flag equals 1 and the
            // channel string matches exactly. Any other combination sets it visible again, so a
            // recycled page does not keep an earlier GONE.
            if (AppConfig.reviewing == 1 && GlobalConfig.getInstance().getChannel().equals("kuaishou-kh")) {
                videoItemHolder.bottom_content_view.setVisibility(View.GONE);
            } else {
                videoItemHolder.bottom_content_view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception from binding is logged and swallowed, leaving the page as far as
            // binding got.
            LogUtils.error(TAG, "AnswerVideoAdapter error:" + e.getMessage());
        }
    }


    /**
     * Passed to selectAnswer by both click handlers; nothing in this adapter changes it from
     * false.
     */
    private boolean isGuide = false;

    public void setAnswerData(VideoItemHolder holder, int position) {
        try {
            // Index 0 starts as the subject-name option with wrong status 0, and index 1 as the
            // first error answer with wrong status 1. The entry's isSubmit marks which one was
            // chosen: 1 tags the subject option with 1, 2 tags the error option with 2, and any
            // other value leaves both at 0.
            answerListBeanList.clear();
            int isSubmit = mVideoItemEntity.get(position).videoEntity.getIsSubmit();
            AnswerModule answerModule = new AnswerModule();
            answerModule.setAnswer_id("");
            answerModule.setAnswer_name(mVideoItemEntity.get(position).videoEntity.getSubject_name());
            answerModule.setWrong_status(0);
            answerModule.setWrong_mask(0);
            answerModule.setItem_select(false);
            answerModule.setIsSubmit(isSubmit == 1 ? 1 : 0);
            answerListBeanList.add(answerModule);

            AnswerModule answerModule1 = new AnswerModule();
            // Only the first error answer is used. An empty error list throws here, the catch logs
            // it, and the holder's options keep whatever they showed before.
            answerModule1.setAnswer_id(mVideoItemEntity.get(position).videoEntity.getError_answer().get(0).getAnswer_id());
            answerModule1.setAnswer_name(mVideoItemEntity.get(position).videoEntity.getError_answer().get(0).getAnswer_name());
            answerModule1.setWrong_status(1);
            answerModule1.setWrong_mask(0);
            answerModule1.setItem_select(false);
            answerModule1.setIsSubmit(isSubmit == 2 ? 2 : 0);
            answerListBeanList.add(answerModule1);

            LogUtils.log(TAG, " isetHandGuide currentPosition " + currentPosition + " position " + position);
            //打乱答案
            if (position != 0) {
                // For every position but 0, the pair is ordered by Chinese-locale collation of the
                // names, so a given pair lands in the same order on each bind. At position 0 the
                // subject name always stays in item1.
                Collections.sort(answerListBeanList, new Comparator<AnswerModule>() {
                    @Override
                    public int compare(AnswerModule o, AnswerModule t1) {
                        return compareAnswerNames(o, t1);
                    }

                    public int compareAnswerNames(AnswerModule object1, AnswerModule object2) {
                        return Collator.getInstance(Locale.CHINESE).compare(object1.getAnswer_name(), object2.getAnswer_name());
                    }
                });
                LogUtils.log(TAG, " isetHandGuide currentPosition111 " + currentPosition + " position " + position);
            }
            // item1 and item2 take the options in list order, so item index 0 or 1 in the click
            // callback refers to this ordered list.
            holder.item1.setAnswer(answerListBeanList.get(0));
            holder.item2.setAnswer(answerListBeanList.get(1));
            holder.tvTitle.setText(TextFormatter.format(mVideoItemEntity.get(position).videoEntity.getQuestion(), new FormatOptions()));


        } catch (Exception e) {
            LogUtils.log(TAG, " isetHandGuide Exception " + e.getMessage());
        }
        // The click handlers sit outside the try, so they are attached even when filling the
        // options failed. They capture the bound position and reread isSubmit on every tap, so a
        // submission recorded in the entity after binding blocks further taps.
        holder.item1.setOnClickListener(view -> {
            // The guards run in order. A user who is not logged in gets the login dialog. An
            // already submitted entry shows a toast telling the user to swipe on to the next
            // question. A locally answered option on either side makes the tap do nothing.
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWxLoginDialog(mContext, true);
                return;
            }
            int isSubmit = mVideoItemEntity.get(position).videoEntity.getIsSubmit();
            if (isSubmit == 1 || isSubmit == 2) {
                Toast.makeText(mContext, "该题已答过，滑动去答下一题！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (holder.item1.isAnswered() || holder.item2.isAnswered()) {
                return;
            }


            if (onAnswerItemClickListner != null) {
                // Arguments are evaluated left to right, so selectAnswer runs before the right
                // mark's visibility is read, and the reported flag reflects the state after
                // selection.
                onAnswerItemClickListner.onAnswerItemClick(position, 0, holder.item1.selectAnswer(isGuide), holder.item1.rightMark.getVisibility() == View.VISIBLE);
            }
            // Both guides are hidden once any choice is made, and only the tapped option bounces.
            removeHandGuide(holder.img_guide_item_1);
            removeHandGuide(holder.img_guide_item_2);
            setAnim1(holder.item1);
        });

        holder.item2.setOnClickListener(view -> {
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWxLoginDialog(mContext, true);
                return;
            }
            int isSubmit = mVideoItemEntity.get(position).videoEntity.getIsSubmit();
            if (isSubmit == 1 || isSubmit == 2) {
                Toast.makeText(mContext, "该题已答过，滑动去答下一题！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (holder.item2.isAnswered() || holder.item1.isAnswered()) {
                return;
            }
            // Mirrors the first handler with item index 1 and the second bounce set.
            if (onAnswerItemClickListner != null) {
                onAnswerItemClickListner.onAnswerItemClick(position, 1, holder.item2.selectAnswer(isGuide), holder.item2.rightMark.getVisibility() == View.VISIBLE);
            }
            removeHandGuide(holder.img_guide_item_1);
            removeHandGuide(holder.img_guide_item_2);
            setAnim2(holder.item2);
        });
        // Every bind leaves both guides hidden, and setHandGuide decides later whether one is
        // shown.
        removeHandGuide(holder.img_guide_item_1);
        removeHandGuide(holder.img_guide_item_2);
    }

    /**
     * Bounces from 0.8 to 1.1 and back to 1 over 200 ms. A running set is cancelled first and a
     * new one started, so repeated taps restart it on the tapped view only. Each item has its own
     * set, while the scaleX/scaleY fields only keep the last animators.
     */
    private void setAnim1(View view) {
        if (anim1 != null) {
            anim1.cancel();
        }
        anim1 = new AnimatorSet();
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.1f, 1f);
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.1f, 1f);
        anim1.setDuration(200);
        anim1.setInterpolator(new DecelerateInterpolator());
        anim1.play(scaleX).with(scaleY);
        anim1.start();
    }

    /**
     * Same bounce as setAnim1, but on its own set, so a tap on item2 does not cancel item1's
     * bounce.
     */
    private void setAnim2(View view) {
        if (anim2 != null) {
            anim2.cancel();
        }
        anim2 = new AnimatorSet();
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.1f, 1f);
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.1f, 1f);
        anim2.setDuration(200);
        anim2.setInterpolator(new DecelerateInterpolator());
        anim2.play(scaleX).with(scaleY);
        anim2.start();
    }

    @Override
    public int getItemCount() {
        return mVideoItemEntity == null ? 0 : mVideoItemEntity.size();
    }

    public void setOnAnswerItemClickListner(OnAnswerItemClickListener onAnswerItemClickListner) {
        this.onAnswerItemClickListner = onAnswerItemClickListner;
    }

    /**
     * itemIndex is 0 for item1 and 1 for item2. answerName is what selectAnswer returned, and
     * bRight says whether the tapped option's right mark is visible after selection.
     */
    public interface OnAnswerItemClickListener {
        void onAnswerItemClick(int position, int itemIndex, String answerName, boolean bRight);
    }

    /**
     * The animators repeat without end, so the previous guide's set is cancelled and a new one is
     * started for the guide view passed last.
     */
    public void showHandGuide(View view) {
        view.setVisibility(View.VISIBLE);
        if (handGuideAnim != null) {
            handGuideAnim.cancel();
        }
        handGuideAnim = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        handGuideAnim.setDuration(500);
        handGuideAnim.setInterpolator(new DecelerateInterpolator());
        handGuideAnim.play(scaleX).with(scaleY);
        // Raises the guide above its siblings so it draws over any views it overlaps.
        view.bringToFront();
        handGuideAnim.start();
    }

    /**
     * Visibility GONE also removes the guide from layout.
     */
    private void removeHandGuide(View view) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    /**
     * A null holder is ignored, and isFirstPlayer hides both guides. Otherwise the guides change
     * only for an unsubmitted entry (isSubmit 0): each unselected option whose name equals the
     * subject name gets a pulsing guide, and the other option's guide is hidden. Example: with
     * subject "A", item1 "B" and an unselected item2 "A", item2's guide pulses and item1's is
     * hidden. For a submitted entry the guides stay as the bind left them.
     */
    public void setHandGuide(int position, VideoItemHolder itemHolder, boolean isFirstPlayer) {
        if (itemHolder == null) {
            return;
        }
        if (isFirstPlayer) {
            removeHandGuide(itemHolder.img_guide_item_1);
            removeHandGuide(itemHolder.img_guide_item_2);
        } else {
            if (mVideoItemEntity.get(position).videoEntity.getIsSubmit() == 0) {
                if (mVideoItemEntity.get(position).videoEntity.getSubject_name().equals(itemHolder.item1.getItemName()) && !itemHolder.item1.isSelected()) {
                    showHandGuide(itemHolder.img_guide_item_1);
                } else {
                    removeHandGuide(itemHolder.img_guide_item_1);
                }
                if (mVideoItemEntity.get(position).videoEntity.getSubject_name().equals(itemHolder.item2.getItemName()) && !itemHolder.item2.isSelected()) {
                    showHandGuide(itemHolder.img_guide_item_2);
                } else {
                    removeHandGuide(itemHolder.img_guide_item_2);
                }
            }
        }
    }
}
