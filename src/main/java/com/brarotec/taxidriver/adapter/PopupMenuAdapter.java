/*
 * Turns a map of drawable resource id to label into rows that show that icon and label, one row
 * per key. A long press on a row, not a tap, reports the row's icon id to the registered
 * OnLongClickListener. That id is the key the caller uses to tell the entries apart.
 */
package com.brarotec.taxidriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.taxidriver.R;

import java.util.ArrayList;
import java.util.Map;

/** Menu rows keyed by their icon's drawable id. */
public class PopupMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Map<Integer, String> map;
    private Context context;
    private OnLongClickListener onLongClickListener;

    public PopupMenuAdapter(Map<Integer, String> map, Context context) {
        this.map = map;
        this.context = context;
    }

    public interface OnLongClickListener {
        void onLongClickAction(int iconId);
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_popup_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The position is resolved by copying the keys into a list in the map's iteration order on
        // every bind. The map must therefore iterate in a stable order for row N to stay the same
        // entry, and each bind copies all keys.
        int iconId = new ArrayList<>(map.keySet()).get(position);
        viewHolder.ivIcon.setImageResource(iconId);
        viewHolder.tvName.setText(map.get(iconId));
        // The id is stored as a boxed Integer and unboxed again in the long-click handler.
        viewHolder.itemView.setTag(iconId);
    }

    @Override
    public int getItemCount() {
        return map.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView tvName;
        ImageView ivIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            itemView.setOnLongClickListener(v -> {
                onLongClickListener.onLongClickAction((int) v.getTag());
                // Returning true consumes the long press, so no further long-click handling, such
                // as a context menu, follows.
                return true;
            });
        }
    }
}
