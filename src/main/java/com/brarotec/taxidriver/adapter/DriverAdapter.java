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

/**
 * A group's drivers, with the wallet only for groups that use one and, for a driver on a trip, the
 * minutes since it started. A long press offers the member actions of ManageCarActivity.
 */
public class DriverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item ids and order of the long-press menu; each item's group id is the row's position.
     */
    public final int REMOVE_MENU_ID = 1;
    public final int GROUP_DRIVER_ID_MENU_ID = 2;
    public final int ADD_WALLET_MENU_ID = 3;
    public final int DRIVER_ID_MENU_ID = 4;
    public final int START_TRIP_MENU_ID = 5;
    public final int PROFILE_MENU_ID = 7;
    private final List<Driver> list;
    private Context context;
    private boolean showWallet;
    private OnCallClickListener onCallClickListener;

    public DriverAdapter(List<Driver> list, Context context, App app) {
        this.list = list;
        this.context = context;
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
        ItemDriverBinding binding = ItemDriverBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Driver data = list.get(position);
        ItemDriverBinding binding = ((ItemViewHolder) holder).binding;

        String driverId = data.getDriverId() == null ? "" : data.getDriverId();
        if (!CommonHelper.isNullOrEmpty(data.getGroupDriverId()))
            driverId += " (" + data.getGroupDriverId() + ")";
        binding.tvDriverId.setText(driverId);
        binding.tvDriverName.setText(data.getName());
        binding.tvPlateNo.setText(data.getPlateNo());
        binding.tvCarType.setText(CommonHelper.isNullOrEmpty(data.getCarType()) ? "-" : data.getCarType() + (data.isCng() ? "(CNG)" : ""));
        binding.tvPhoneNo.setText(data.getPhoneNo());

        int wallet = showWallet ? View.VISIBLE : View.GONE;
        binding.lbWallet.setVisibility(wallet);
        binding.tvWallet.setVisibility(wallet);
        binding.tvWallet.setText(CommonHelper.getCurrencyFormatString(data.getWalletAmount()));

        int onTrip = data.isOnTrip() ? View.VISIBLE : View.GONE;
        binding.ivMovingTaxi.setVisibility(onTrip);
        binding.tvTripStartDuration.setVisibility(onTrip);
        binding.tvTripStartDuration.setText(getTripMinutes(data.getTripStartedTime()) + " mins");

        binding.btnCall.setTag(data);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The start time comes in UTC; without one the trip counts as just started.
     */
    private int getTripMinutes(Date utcDate) {
        return utcDate == null ? 0 : CommonHelper.getDiffMinutes(CommonHelper.utcToLocal(utcDate), new Date());
    }

    public Driver getItem(int position) {
        return list.get(position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        ItemDriverBinding binding;

        public ItemViewHolder(@NonNull ItemDriverBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.btnCall.setOnClickListener(v -> {
                if (onCallClickListener != null && v.getTag() != null)
                    onCallClickListener.onCallClickAction((Driver) v.getTag());
            });
            binding.getRoot().setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle("Select an option");
            int position = getBindingAdapterPosition();
            contextMenu.add(position, REMOVE_MENU_ID, REMOVE_MENU_ID, "Remove from group");
            contextMenu.add(position, GROUP_DRIVER_ID_MENU_ID, GROUP_DRIVER_ID_MENU_ID, "Set group driver ID");
            if (showWallet)
                contextMenu.add(position, ADD_WALLET_MENU_ID, ADD_WALLET_MENU_ID, "Add wallet");
            contextMenu.add(position, DRIVER_ID_MENU_ID, DRIVER_ID_MENU_ID, "Set driver ID");
            contextMenu.add(position, START_TRIP_MENU_ID, START_TRIP_MENU_ID, "Start trip");
            contextMenu.add(position, PROFILE_MENU_ID, PROFILE_MENU_ID, "Profile");
        }
    }
}
