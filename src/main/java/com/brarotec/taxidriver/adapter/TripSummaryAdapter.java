/*
 * Shows per-driver summary rows with driver id, name, trip count and total income. Rows have no
 * tags or click handling, so the list is for display only.
 */
package com.brarotec.taxidriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.remote.dao.TmsDriverWalletSummaryDto;
import com.brarotec.taxidriver.databinding.ItemDriverTripSummaryBinding;

import java.util.List;

public class TripSummaryAdapter extends BaseListAdapter<TmsDriverWalletSummaryDto> {

    public TripSummaryAdapter(List<TmsDriverWalletSummaryDto> list, Context context) {
        super(list, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemDriverTripSummaryBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TmsDriverWalletSummaryDto data = list.get(position);
        ItemDriverTripSummaryBinding binding = ((ItemViewHolder) holder).binding;

        binding.tvDriverId.setText(data.getDriverId());
        binding.tvDriverName.setText(data.getDriverName());
        // Trip count goes through CommonHelper's number format, while income goes through its
        // currency format.
        binding.tvTotalTrip.setText(CommonHelper.getNumberFormatString(data.getTotalTrip()));
        binding.tvTotalIncome.setText(CommonHelper.getCurrencyFormatString(data.getTotalIncome()));
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemDriverTripSummaryBinding binding;

        /**
         * The binding is kept on the holder, so each bind sets fields directly without view
         * lookups.
         */
        public ItemViewHolder(@NonNull ItemDriverTripSummaryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
