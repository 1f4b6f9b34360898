/*
 * Shared base for the list adapters: it keeps the caller's list by reference, so item count and
 * getItem reflect later changes to it, which the caller must announce with a notify call.
 */
package com.brarotec.taxidriver.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> list;
    protected final Context context;

    protected BaseListAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }
}
