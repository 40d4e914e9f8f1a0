package com.liquid.box.base.baseadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that binds one entity of type T.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setUpView(T entity, int position, RecyclerView.Adapter adapter);
}
