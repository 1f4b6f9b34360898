/*
 * Shows one driver per row from a view-binding layout. The wallet amount is hidden unless
 * setShowWallet(true) is called, and a moving-taxi icon with elapsed minutes appears only while
 * the driver is on a trip. Each bind stores the Driver on the call button's tag, and the holder's
 * click handler reads it back and passes it to the registered OnCallClickListener. A long press
 * builds a context menu whose group id is the row's adapter position and whose item ids name the
 * action, leaving the host activity to resolve both.
 */
package com.brarotec.taxidriver.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.taxidriver.databinding.ItemDriverBinding;

import java.util.Date;
import java.util.List;

public class DriverAdapter extends BaseListAdapter<Driver> {

    /**
     * Read during every bind and again each time a context menu is built, so rows already bound
     * keep their old wallet visibility until they are bound again.
     */
    private boolean showWallet;
    private OnCallClickListener onCallClickListener;

    public DriverAdapter(List<Driver> list, Context context, App app) {
        super(list, context);
    }

    public interface OnCallClickListener {
        void onCallClickAction(Driver driver);
    }

    public void setOnCallClickListener(OnCallClickListener onCallClickListener) {
        this.onCallClickListener = onCallClickListener;
    }

    public void setShowWallet(boolean showWallet) {
        this.showWallet = showWallet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemDriverBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Driver data = list.get(position);
        ItemDriverBinding binding = ((ItemViewHolder) holder).binding;

        // A null id becomes an empty string, and a group driver id is appended in brackets. Id
        // KT1001 with group id 7 shows "KT1001 (7)", and a null id with group 7 shows " (7)".
        String driverId = data.getDriverId() == null ? "" : data.getDriverId();
        if (!CommonHelper.isNullOrEmpty(data.getGroupDriverId()))
            driverId += " (" + data.getGroupDriverId() + ")";
        binding.tvDriverId.setText(driverId);
        binding.tvDriverName.setText(data.getName());
        binding.tvPlateNo.setText(data.getPlateNo());
        // An empty or null car type shows "-". Otherwise a CNG car gets a suffix with no space, so
        // Sedan becomes "Sedan(CNG)".
        binding.tvCarType.setText(CommonHelper.isNullOrEmpty(data.getCarType()) ? "-" : data.getCarType() + (data.isCng() ? "(CNG)" : ""));
        binding.tvPhoneNo.setText(data.getPhoneNo());

        int wallet = showWallet ? View.VISIBLE : View.GONE;
        binding.lbWallet.setVisibility(wallet);
        binding.tvWallet.setVisibility(wallet);
        // The amount is filled in even while the views are hidden, so showing the wallet later
        // needs only a rebind.
        binding.tvWallet.setText(CommonHelper.getCurrencyFormatString(data.getWalletAmount()));

        int onTrip = data.isOnTrip() ? View.VISIBLE : View.GONE;
        binding.ivMovingTaxi.setVisibility(onTrip);
        binding.tvTripStartDuration.setVisibility(onTrip);
        // The text is set whether or not the driver is on a trip, and a null start time yields "0
        // mins".
        binding.tvTripStartDuration.setText(getTripMinutes(data.getTripStartedTime()) + " mins");

        // The click handler in ItemViewHolder reads this tag, so it gets the driver last bound to
        // that holder rather than the one present when the holder was made.
        binding.btnCall.setTag(data);
    }

    /**
     * Treats the stored time as UTC, converts it to local time and counts the minutes from then
     * until now. A null time gives 0.
     */
    private int getTripMinutes(Date utcDate) {
        return utcDate == null ? 0 : CommonHelper.getDiffMinutes(CommonHelper.utcToLocal(utcDate), new Date());
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        ItemDriverBinding binding;

        public ItemViewHolder(@NonNull ItemDriverBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener field is read when the button is clicked, not when the holder is
            // created, so setOnCallClickListener only has to run before the first click.
            binding.btnCall.setOnClickListener(v -> onCallClickListener.onCallClickAction((Driver) v.getTag()));
            binding.getRoot().setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle("Select an option");
            // The position becomes the menu group id so the chosen item can be mapped back to a
            // row. Item ids 1 to 5 and 7 identify the action, and none uses 6.
            int position = getBindingAdapterPosition();
            contextMenu.add(position, 1, 1, "Remove from group");
            contextMenu.add(position, 2, 2, "Set group driver ID");
            // Add wallet is present only when showWallet is set, so the entries after it move up
            // one place when it is absent.
            if (showWallet)
                contextMenu.add(position, 3, 3, "Add wallet");
            contextMenu.add(position, 4, 4, "Set driver ID");
            contextMenu.add(position, 5, 5, "Start trip");
            contextMenu.add(position, 7, 7, "Profile");
        }
    }
}
