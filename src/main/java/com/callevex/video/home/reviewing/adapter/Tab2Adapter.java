/*
 * Shows a list of encyclopedia entries as title rows and, on a tap, starts ReviewDetail2Activity
 * with that entry's id, title, detail and answer as String extras.
 */
package com.callevex.video.home.reviewing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.reviewing.ReviewDetail2Activity;
import com.callevex.video.home.reviewing.entry.Data2Entry;
import com.liquid.box.R;

import java.util.List;

/**
 * Encyclopedia rows, one title each. A tap opens the entry's detail screen.
 */
public class Tab2Adapter extends RecyclerView.Adapter<Tab2Adapter.ViewHolder> {

    /**
     * Used both to inflate rows and to start the detail screen; an application context would need
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private Context mContext;
    /**
     * Kept by reference, so changes to the caller's list appear only after a notify call.
     */
    private List<Data2Entry> list;

    public Tab2Adapter(Context context, List<Data2Entry> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself; attaching here
        // would give the row a parent too soon and make that add fail.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The lambda captures this bind's entry; a recycled holder gets a new listener on its next
        // bind, replacing the old one.
        final Data2Entry entry = list.get(position);
        holder.tvTitle.setText(entry.getTitle());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ReviewDetail2Activity.class);
            // Every field goes out as a String extra, so a null getter puts a null extra under its
            // key.
            intent.putExtra("id", entry.getId());
            intent.putExtra("title", entry.getTitle());
            intent.putExtra("detail", entry.getDetail());
            intent.putExtra("answer", entry.getAnswer());
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, not on every bind.
            tvTitle = itemView.findViewById(R.id.tv_tab2_title);
        }
    }
}
