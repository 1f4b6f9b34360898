/*
 * Shows fuel prices in a RecyclerView. onCreate attaches the adapter over an empty list and makes
 * one fuel-price request. apiResult swaps the list's contents and tells the adapter to redraw. The
 * list field is shared: the activity writes it and the inner adapter reads it.
 */
package com.brarotec.taxidriver;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.FuelPrice;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FuelPriceActivity extends BaseActivity {

    /**
     * Final, so the adapter always reads the same instance; reloads must change its contents, not
     * assign a new list.
     */
    final List<FuelPrice> list = new ArrayList<>();
    /**
     * A non-static inner adapter, so it reads the activity's list and layout inflater directly.
     */
    final FuelPriceAdapter adapter = new FuelPriceAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_list);
        setTitle("စက်သုံးဆီစျေး");

        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(adapter);
        // The only request this screen makes, so apiResult does not check the request id.
        new TmsService(app, this).getFuelPrices();
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        ApiResponse<List<FuelPrice>> apiResponse = (ApiResponse<List<FuelPrice>>) response.body();
        if (apiResponse.isSuccess()) {
            // Clear, then add, so a repeated reply replaces the rows instead of appending to them.
            list.clear();
            list.addAll(apiResponse.getResultObject());
            // Redraws every row, since the whole list may have changed.
            adapter.notifyDataSetChanged();
        } else {
            apiError(requestId, apiResponse.getMessage());
        }
    }

    private class FuelPriceAdapter extends RecyclerView.Adapter<FuelPriceAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_fuel_price, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Position indexes straight into the shared list.
            FuelPrice data = list.get(position);
            holder.tvDivision.setText(data.getDivision());
            // Dates appear as dd-MMM-yyyy.
            holder.tvDate.setText(CommonHelper.getStringDate(data.getPriceDate(), "dd-MMM-yyyy"));
            // All four prices go through the same number formatting.
            holder.tv92Price.setText(CommonHelper.getNumberFormatString(data.getPrice92()));
            holder.tv95Price.setText(CommonHelper.getNumberFormatString(data.getPrice95()));
            holder.tvDieselPrice.setText(CommonHelper.getNumberFormatString(data.getDieselPrice()));
            holder.tvPDieselPrice.setText(CommonHelper.getNumberFormatString(data.getPremiumDieselPrice()));
        }

        @Override
        public int getItemCount() {
            // Zero until the reply arrives, so the list starts empty.
            return list.size();
        }

        /**
         * Looks up the six text views once per holder, and onBindViewHolder reuses them.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            MaterialTextView tvDivision, tvDate, tv92Price, tv95Price, tvDieselPrice, tvPDieselPrice;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tvDivision = itemView.findViewById(R.id.tvDivision);
                tvDate = itemView.findViewById(R.id.tvDate);
                tv92Price = itemView.findViewById(R.id.tv92Price);
                tv95Price = itemView.findViewById(R.id.tv95Price);
                tvDieselPrice = itemView.findViewById(R.id.tvDieselPrice);
                tvPDieselPrice = itemView.findViewById(R.id.tvPDieselPrice);
            }
        }
    }
}
