/*
 * Renders trip rows with date, group, driver, times, distance, waiting minutes, amount and
 * commission. Each row has Map and Print buttons that share one click handler. That handler
 * reports the trip id, the pressed button's view id and the row position to OnClickListener. A row
 * gets a long-press menu with Refer driver and Change group only if App's current driver is an
 * admin when its holder is created.
 */
package com.brarotec.taxidriver.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Trip;
import com.brarotec.taxidriver.R;

import java.util.List;

/** Trip rows with Map and Print buttons; admins get a long-press menu. */
public class TripListAdapter extends BaseListAdapter<Trip> {

    /**
     * Used only in ItemViewHolder's constructor, to check the current driver's admin flag.
     */
    private App app;
    private OnClickListener onClickListener;

    public TripListAdapter(List<Trip> list, Context context, App app) {
        super(list, context);
        this.app = app;
    }

    public interface OnClickListener {
        /**
         * actionId is the pressed button's view id, R.id.btnMap or R.id.btnPrint, so callers
         * compare it against those ids. position is the adapter position at click time.
         */
        void onClickAction(int tripId, int actionId, int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_trip_lists, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        Trip data = list.get(position);

        // The trip start time is formatted twice: here with the day-month-year pattern, and below
        // as a 12-hour clock time for tvStartTime.
        viewHolder.tvStartDate.setText(CommonHelper.getStringDate(data.getTripStartTime(), "dd-MMM-yyyy"));
        viewHolder.tvGroupName.setText(data.getGroupName());
        // The group driver id is preferred, and the plain driver id is shown only when the group
        // id is null or empty.
        viewHolder.tvDriverId.setText(CommonHelper.isNullOrEmpty(data.getGroupDriverId()) ? data.getDriverId() : data.getGroupDriverId());
        viewHolder.tvDriverName.setText(data.getDriverName());
        viewHolder.tvStartTime.setText(CommonHelper.getStringDate(data.getTripStartTime(), "hh:mm a"));
        viewHolder.tvEndTime.setText(CommonHelper.getStringDate(data.getTripEndTime(), "hh:mm a"));
        viewHolder.tvTotalKm.setText(CommonHelper.getNumberFormatString(data.getTotalKm()));
        // Waiting minutes are appended unformatted, so 12 becomes "12 min".
        viewHolder.tvWaitingMinute.setText(data.getWaitingMinute() + " min");
        viewHolder.tvTotalAmount.setText(CommonHelper.getCurrencyFormatString(data.getTotalAmount()));
        viewHolder.tvCommission.setText(CommonHelper.getCurrencyFormatString(data.getCommission()));

        // Both buttons carry the Trip, so the shared listener can read its id without a position
        // lookup.
        viewHolder.btnMap.setTag(data);
        viewHolder.btnPrint.setTag(data);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        MaterialTextView tvStartDate, tvGroupName, tvDriverId, tvDriverName, tvStartTime, tvEndTime,
                tvTotalKm, tvWaitingMinute, tvTotalAmount, tvCommission;
        MaterialButton btnMap, btnPrint;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStartDate = itemView.findViewById(R.id.tvStartDate);
            tvGroupName = itemView.findViewById(R.id.tvGroupName);
            tvDriverId = itemView.findViewById(R.id.tvDriverId);
            tvDriverName = itemView.findViewById(R.id.tvDriverName);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvEndTime = itemView.findViewById(R.id.tvEndTime);
            tvTotalKm = itemView.findViewById(R.id.tvTotalKm);
            tvWaitingMinute = itemView.findViewById(R.id.tvWaitingMinute);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvCommission = itemView.findViewById(R.id.tvCommission);
            btnMap = itemView.findViewById(R.id.btnMap);
            btnPrint = itemView.findViewById(R.id.btnPrint);

            // One listener serves both buttons, and v.getId() tells them apart.
            // getBindingAdapterPosition gives the row's current position, or NO_POSITION (-1) if
            // the row is being removed.
            View.OnClickListener buttonListener = v ->
                    onClickListener.onClickAction(((Trip) v.getTag()).getId(), v.getId(), getBindingAdapterPosition());
            btnMap.setOnClickListener(buttonListener);
            btnPrint.setOnClickListener(buttonListener);

            // The admin check runs once per holder, so a recycled holder keeps the menu decision
            // made when it was created, whatever it is rebound to.
            if (app.getCurrentDriver().isAdmin())
                itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle("Select an option");
            // The group id is the row position, and item ids 1 and 2 select Refer driver and
            // Change group.
            contextMenu.add(getBindingAdapterPosition(), 1, 1, "Refer driver");
            contextMenu.add(getBindingAdapterPosition(), 2, 2, "Change group");
        }
    }
}
