/*
 * Binds withdraw options to cells that show the amount followed by 元, and gives the cell at
 * selectedIdx the selected background. A click only reports its position to the listener; the
 * selection moves when the caller then calls setSelectedIdx.
 */
package com.callevex.video.home.me.cash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import java.util.ArrayList;

/**
 * Grid of withdraw options, one cell per option showing its amount. The selected cell has its
 * own background; the caller moves the selection through setSelectedIdx.
 */
public class CashInfoAdapter extends RecyclerView.Adapter<CashInfoAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO> list;
    /**
     * Starts at 0, so the first option looks selected before the caller chooses one; an index
     * outside the list highlights no cell.
     */
    private int selectedIdx = 0;
    private OnItemClickListener listener;

    public CashInfoAdapter(Context context, ArrayList<ExtraCashEntity.DataDTO.ExtractListWDTO.ExtractListDTO> list) {
        this.mContext = context;
        // The caller's list is kept as given, so later changes to it show only after a rebind such
        // as setSelectedIdx.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIdx(int selectedIdx) {
        this.selectedIdx = selectedIdx;
        // Rebinds every cell, so the old selection loses its background and the new one gains it.
        notifyDataSetChanged();
    }

    public int getSelectedIdx() {
        return selectedIdx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cash_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvAmount.setText(list.get(position).getAmount() + "元");
        holder.itemView.setBackgroundResource(position == selectedIdx
                ? R.drawable.pages_cash_item_selected : R.drawable.pages_cash_item_normal);
        // A fresh listener is set on each bind. getAdapterPosition is read at click time, so the
        // reported position stays right after items move.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, clicks do nothing.
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_cash_amount);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
