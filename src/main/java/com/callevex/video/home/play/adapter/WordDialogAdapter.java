/*
 * Lists each WordListEntry in a dialog with its word, count, progress and a reward button whose
 * label text also serves as its state. Unfinished rows are claimable at once under secondary flag
 * "s1". Under "s2", getTimer derives a cooldown from the per-row timestamps in the TimerBean, and
 * handleCountTime runs a countdown held by the holder that makes the button claimable again when
 * it ends. A tap calls OnRewardClickListener only while the label is empty; otherwise it shows a
 * toast.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.play.entity.WordListEntry;

import app.core.AppConfig;
import app.core.ClickUtils;
import app.core.TimeFormat;
import core.TimerBean;

import java.util.List;

public class WordDialogAdapter extends RecyclerView.Adapter<WordDialogAdapter.ViewHolder> {
    private Context mContext;
    private List<WordListEntry> mList;
    private TimerBean timerBean;

    public WordDialogAdapter(Context context, List<WordListEntry> list, TimerBean timerBean) {
        mContext = context;
        mList = list;
        this.timerBean = timerBean;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.dialog_word_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mList == null) {
            return;
        }
        final WordListEntry wordList = mList.get(position);
        // A recycled holder may still count down for the row it showed before.
        if (holder.cdt != null) {
            holder.cdt.cancel();
            holder.cdt = null;
        }
        holder.tvWord.setText(wordList.getContent());
        holder.tvWordCount.setText(wordList.getContent() + "X" + wordList.getCurrentCount());
        holder.wordProgress.setMax(wordList.getAllCount());
        // Finished rows read "已完成" (completed), and the click handler matches that exact text to
        // choose its toast.
        if (wordList.getCurrentCount() >= wordList.getAllCount()) {
            holder.wordProgress.setProgress(wordList.getAllCount());
            holder.tvReward.setText("已完成");
            holder.tvReward.setBackgroundResource(R.drawable.dialog_word_finish);
        } else {
            holder.wordProgress.setProgress(wordList.getCurrentCount());
            if (AppConfig.secondaryFlag.equals("s1")) {
                holder.tvReward.setText("");
                holder.tvReward.setBackgroundResource(R.drawable.dialog_word_get);
            } else if (AppConfig.secondaryFlag.equals("s2")) {
                holder.tvReward.setText("");
                // A nonzero remaining time shows the finish background with a live countdown in
                // the label; zero shows the claimable background with empty text.
                long timer = getTimer(position);
                if (timer != 0) {
                    handleCountTime(holder, timer);
                    holder.tvReward.setBackgroundResource(R.drawable.dialog_word_finish);
                } else {
                    holder.tvReward.setBackgroundResource(R.drawable.dialog_word_get2);
                }
            }
        }

        holder.tvProgress.setText(wordList.getCurrentCount() + "/" + wordList.getAllCount());
        holder.tvReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps on the same view id are dropped.
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                String content = holder.tvReward.getText().toString();
                // An empty label is the claimable state, and countdown text or "已完成" blocks the
                // callback. With no listener set, an empty label falls through to the toast
                // branch, which then shows only the suffix saying the reward can be got again
                // afterwards.
                if (listener != null && (content.equals(""))) {
                    // position is the one captured when the row was bound.
                    listener.onRewardClick(position, wordList.getCurrentCount(), wordList.getAllCount());
                } else {
                    Toast.makeText(mContext, content.equals("已完成") ? "已完成" : content + "后才能再次获取哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Any timer still attached to the holder is cancelled, so only one countdown writes to this
     * label.
     */
    private void handleCountTime(final ViewHolder holder, long timer) {
        if (holder.cdt != null) {
            holder.cdt.cancel();
            holder.cdt = null;
        }
        // Ticks once per second, and each tick shows the whole seconds left: 65400 ms becomes 65,
        // which is passed to formatSeconds. On finish the label empties and the background
        // switches, which makes the button claimable without a rebind.
        holder.cdt = new CountDownTimer(timer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                holder.tvReward.setText(TimeFormat.formatSeconds(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                holder.tvReward.setText("");
                holder.tvReward.setBackgroundResource(R.drawable.dialog_word_get2);
            }
        };
        holder.cdt.start();
    }

    /**
     * Positions 0 to 3 read their own stored timestamp, and any other position uses the first one.
     * The result is maxWaitSeconds in milliseconds minus the time since that timestamp, or 0 once
     * that time has passed. For example, with 600 seconds and 200000 ms elapsed it returns 400000.
     */
    public long getTimer(int position) {
        long time = System.currentTimeMillis();
        long historyTime = timerBean.getFirstTime();
        if (position == 0) {
            historyTime = timerBean.getFirstTime();
        } else if (position == 1) {
            historyTime = timerBean.getSecondTime();
        } else if (position == 2) {
            historyTime = timerBean.getThirdTime();
        } else if (position == 3) {
            historyTime = timerBean.getFourthTime();
        }
        if ((time - historyTime) < (AppConfig.maxWaitSeconds * 1000)) {
            return AppConfig.maxWaitSeconds * 1000 - (time - historyTime);
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    private OnRewardClickListener listener;

    // 暴露接口给外部设置
    public void setOnItemClickListener(OnRewardClickListener clickListener) {
        this.listener = clickListener;
    }


    public interface OnRewardClickListener {
        public void onRewardClick(int position, int current, int allCount);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord, tvWordCount, tvProgress, tvReward;
        public ProgressBar wordProgress;
        /**
         * Held by the holder so that a rebind or a new countdown can cancel the one already
         * running.
         */
        public CountDownTimer cdt = null;

        public ViewHolder(View view) {
            super(view);
            tvWord = view.findViewById(R.id.tv_word);
            tvWordCount = view.findViewById(R.id.tv_word_count);
            tvProgress = view.findViewById(R.id.tv_progress);
            tvReward = view.findViewById(R.id.tv_reward);
            wordProgress = view.findViewById(R.id.word_progress);
        }
    }

}
