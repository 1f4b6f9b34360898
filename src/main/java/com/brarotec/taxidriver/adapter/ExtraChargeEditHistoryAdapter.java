/*
 * Shows a read-only history of extra-charge edits, one row each with the name, formatted creation
 * date and time, quantity, and the price as a deduction. Rows carry no tag or click handler, so
 * the list is for display only.
 */
package com.brarotec.taxidriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.remote.dao.TmsExtraChargeEditHistory;
import com.brarotec.taxidriver.R;

import java.util.List;

public class ExtraChargeEditHistoryAdapter extends BaseListAdapter<TmsExtraChargeEditHistory> {

    public ExtraChargeEditHistoryAdapter(List<TmsExtraChargeEditHistory> list, Context context) {
        super(list, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_extra_charge_edit_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        TmsExtraChargeEditHistory data = list.get(position);

        viewHolder.tvName.setText(data.getName());
        viewHolder.tvDate.setText(CommonHelper.getStringDateTime(data.getCreatedDate()));
        // The quantity is prefixed with "x ", so a quantity of 3 reads "x 3".
        viewHolder.tvQuantity.setText("x " + data.getQuantity());
        // The minus sign comes from this string, not from the price value, and is placed in front
        // of the formatted number.
        viewHolder.tvMinusAmount.setText("-" + CommonHelper.getNumberFormatString(data.getPrice()));
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView tvName, tvDate, tvQuantity, tvMinusAmount;

        /**
         * Views are looked up once per holder, so each bind only sets text.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvMinusAmount = itemView.findViewById(R.id.tvMinusAmount);
        }
    }
}
