/*
 * Shows each WordListEntry as a word chip with a progress bar and a current/total label, styled as
 * finished once the current count reaches the total. A red dot marks an entry that is one step
 * short of finishing while the secondary flag is "s2". Entries flagged for animation play a scale
 * animation when bound.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.play.entity.WordListEntry;

import app.core.AppConfig;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.ViewHolder> {
    private Context mContext;
    private List<WordListEntry> mList;

    public WordAdapter(Context context, List<WordListEntry> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter was built without one.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_word_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mList == null) {
            return;
        }
        WordListEntry wordList = mList.get(position);
        // The max is set before the progress, so progress is applied against the entry's own
        // total.
        holder.progressBar.setMax(wordList.getAllCount() );
        // Counts at or above the total are treated as finished. Progress is capped at the total,
        // so 7 of 5 fills the bar while the label still reads 7/5.
        if (wordList.getCurrentCount() >= wordList.getAllCount()) {
            holder.tvWord.setBackgroundResource(R.drawable.home_word_item_bg);
            holder.tvWord.setTextColor(Color.parseColor("#F7EC9C"));
            holder.progressBar.setProgress(wordList.getAllCount());
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.tvWord.setBackgroundResource(R.drawable.home_word_item_bg2);
            holder.tvWord.setTextColor(Color.parseColor("#9CE2DAA2"));
            holder.progressBar.setProgress(wordList.getCurrentCount());
            // The red dot appears only when the entry is exactly one short under flag "s2", for
            // example 4 of 5. Every other case hides it, so recycled rows do not keep it.
            if ((wordList.getAllCount() - 1) == wordList.getCurrentCount() && AppConfig.secondaryFlag.equals("s2")) {
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                holder.redPoint.setVisibility(View.GONE);
            }
        }
        holder.tvWord.setText(wordList.getContent());
        holder.tvPro.setText(wordList.getCurrentCount() + "/" + wordList.getAllCount());
        // The animation starts on every bind while the entry's flag stays set; nothing here clears
        // the flag.
        if (wordList.isAnim()) {
            Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_coin);
            holder.itemView.startAnimation(mAnimation);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord, tvPro, redPoint;
        public ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            tvWord = view.findViewById(R.id.tv_word);
            tvPro = view.findViewById(R.id.tv_pro);
            progressBar = view.findViewById(R.id.progress);
            redPoint = view.findViewById(R.id.red_point);
        }
    }

}
