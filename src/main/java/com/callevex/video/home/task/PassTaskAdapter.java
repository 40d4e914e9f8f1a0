/*
 * Shows a list of tasks as cards in a RecyclerView, each with a title, a cash reward, a progress
 * bar and an action button. The caller passes the task list to the constructor and the user's
 * counters through setUserAttr. On each bind, one counter type is picked from the task's term and
 * the user's count is compared with its target. The button is then styled as either "go complete"
 * or "claim now". A click posts an event that opens the answer page while the task is incomplete,
 * or hands the task to the registered TaskItemClickListener once the target is reached.
 */
package com.callevex.video.home.task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.task.entity.TaskEntity;

import app.core.EventPoster;

import java.util.List;

public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PassTaskAdapter";
    /**
     * The list is stored as given, not copied, so changes the caller makes to it are what later
     * binds and getItemCount see.
     */
    private List<TaskEntity.DataBean.TaskListBean> tasksListBeans;
    private Context mContext;
    /**
     * Per-user counters read by handlePassTask. Set this before binding any task whose term has a
     * nonzero target, because it is dereferenced there without a null check.
     */
    private TaskEntity.DataBean.UserAttrBean userAttrBean;
    private TaskItemClickListener listener;

    /**
     * Only one listener is kept, so a later call replaces it. A null listener makes the claim
     * click do nothing.
     */
    public void setOnItemClickListener(TaskItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Invoked only in the claim state, that is, when the user's count had reached the target at
     * bind time.
     */
    public interface TaskItemClickListener {
        void onItemClick(View view, TaskEntity.DataBean.TaskListBean taskBean);
    }

    public PassTaskAdapter(Context context, List<TaskEntity.DataBean.TaskListBean> tasksListBeans) {
        mContext = context;
        this.tasksListBeans = tasksListBeans;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter was built with a null one, so
        // inflation always has a context.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // The same layout is inflated whatever viewType is passed in.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.task_item_type_1, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With no list there is nothing to bind, and getItemCount reports 0 in that case anyway.
        if (tasksListBeans == null) return;
        handlePassTask(holder, position);

    }

    public void setUserAttr(TaskEntity.DataBean.UserAttrBean userAttrBean) {
        this.userAttrBean = userAttrBean;
    }

    private void handlePassTask(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final TaskEntity.DataBean.TaskListBean taskBean = tasksListBeans.get(position);
        // Titles longer than 10 characters get 17 instead of 18. setTextSize with a bare number
        // uses sp units.
        if (taskBean.getTitle().length() > 10) {
            viewHolder.tv_task_title.setTextSize(17);
        } else {
            viewHolder.tv_task_title.setTextSize(18);
        }
        viewHolder.tv_task_title.setText(taskBean.getTitle());
        viewHolder.tv_reward_num.setText("x" + taskBean.getVideo_reward().getCash() + "元");
        TaskEntity.DataBean.TaskListBean.TermBean term = taskBean.getTerm();
        int curProgressNum = 0;
        int allProgressNum = 0;
        // The first nonzero target, checked in the order add-reward video, once-reward video, won
        // games, main_ss, decides which user counter is compared. For example, add=0 and once=3
        // with the user's once count at 1 gives 1 of 3. If every target is zero, both counts stay
        // 0 and the task shows as claimable.
        if(term.getAdd_reward_video_count() != 0) {
            allProgressNum = term.getAdd_reward_video_count();
            curProgressNum = userAttrBean.getAdd_reward_video_count();
        }else if(term.getOnce_reward_video_count() != 0){
            allProgressNum = term.getOnce_reward_video_count();
            curProgressNum = userAttrBean.getOnce_reward_video_count();
        }else if(term.getWin_game_count() != 0){
            allProgressNum = term.getWin_game_count();
            curProgressNum = userAttrBean.getWin_game_count();
        }else if(term.getMain_ss_count() != 0){
            allProgressNum = term.getMain_ss_count();
            curProgressNum = userAttrBean.getMain_ss_count();
        }
        // The click listener captures these copies, so a click acts on the counts as they were at
        // this bind.
        final int finalCurrentCount = curProgressNum;
        final int finalTargetCount = allProgressNum;
        if (curProgressNum < allProgressNum) { // 去完成
            viewHolder.ib_task_btn.setBackgroundResource(R.drawable.btn_task_round_red);
            viewHolder.ib_task_btn.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.ib_task_btn.setText("去完成");
            // Ends any pulse left on this recycled view from an earlier bind in the claimable
            // state, so an incomplete task does not keep pulsing.
            if (viewHolder.ib_task_btn.getTag() instanceof AnimatorSet) ((AnimatorSet) viewHolder.ib_task_btn.getTag()).end();
            viewHolder.ib_task_btn.clearAnimation();
        } else { // 领取
            viewHolder.ib_task_btn.setBackgroundResource(R.drawable.btn_task_round_green);
            viewHolder.ib_task_btn.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.ib_task_btn.setText("立即领取");
            // The pulse repeats forever, each pass going 1 to 1.15 to 1 over 500 ms. A new set is
            // started on every bind in this state; it is kept in the button's tag, and the one
            // from an earlier bind is ended first.
            if (viewHolder.ib_task_btn.getTag() instanceof AnimatorSet) ((AnimatorSet) viewHolder.ib_task_btn.getTag()).end();
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewHolder.ib_task_btn, "scaleX", 1f, 1.15f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewHolder.ib_task_btn, "scaleY", 1f, 1.15f, 1f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);
            viewHolder.ib_task_btn.bringToFront();
            animatorSet.start();
            viewHolder.ib_task_btn.setTag(animatorSet);
        }
        // The text shows the raw count, so a user at 5 on a target of 3 reads "5/3".
        viewHolder.tv_progress.setText(curProgressNum + "");
        viewHolder.tv_progress_all.setText("/" + allProgressNum);
        viewHolder.task_progress.setMax(allProgressNum);
        // The bar is clamped to its max: with 5 of 3, the bar is drawn full at 3.
        viewHolder.task_progress.setProgress(curProgressNum >= allProgressNum ? allProgressNum : curProgressNum);
        // Each bind replaces the listener, so a recycled view never acts on the task it showed
        // before.
        viewHolder.ib_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalCurrentCount < finalTargetCount) { //完成任务
                    // Incomplete tasks go to the answer page through this event key rather than
                    // through the adapter's listener.
                    EventPoster.postMessage("key_answer_page");
                } else {
                    if (listener != null) {
                        listener.onItemClick(v, taskBean);
                    }
                }
            }
        });
        viewHolder.iv_coin_icon.setBackgroundResource(R.drawable.task_red_icon);
    }


    /**
     * Looks up the card's views once per inflated layout, so binds reuse these references instead
     * of searching the view tree again.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ib_task_btn;
        public TextView tv_progress;
        public TextView tv_progress_all;
        public TextView tv_task_title;
        public ImageView iv_coin_icon;
        public TextView tv_reward_num;
        public ProgressBar task_progress;

        public ViewHolder(View view) {
            super(view);
            ib_task_btn = view.findViewById(R.id.ib_task_btn);
            tv_progress = view.findViewById(R.id.tv_progress);
            tv_progress_all = view.findViewById(R.id.tv_progress_all);
            tv_task_title = view.findViewById(R.id.tv_task_title);
            tv_reward_num = view.findViewById(R.id.tv_reward_num);
            iv_coin_icon = view.findViewById(R.id.iv_coin_icon);
            task_progress = view.findViewById(R.id.task_progress);
        }
    }

    public final class NextHolder extends RecyclerView.ViewHolder {

        public TextView tvNextDesc;

        public NextHolder(View view) {
            super(view);
            tvNextDesc = view.findViewById(R.id.tv_next_desc);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tasksListBeans == null ? 0 : tasksListBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is given only to the position equal to the list size, one past the last task.
        // Every task position gets type 0.
        if (position == tasksListBeans.size()) {
            return 1;
        } else {
            return 0;
        }
    }
}
