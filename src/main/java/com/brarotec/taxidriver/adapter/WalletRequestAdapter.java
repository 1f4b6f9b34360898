/*
 * Shows a list of WalletRequest records in a RecyclerView, with one item_wallet_request row per
 * record. onCreateViewHolder inflates a row, and ItemViewHolder caches its child views.
 * onBindViewHolder hands each holder to populateItemRows, which fills the texts, picks a
 * background color from the status id and an icon from the request type, and stores the record as
 * the row's tag. When the current driver is a wallet admin, long-pressing a row opens a context
 * menu whose Approve and Reject items carry the row's position as their group id.
 */
package com.brarotec.taxidriver.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.dao.WalletRequest;
import com.brarotec.taxidriver.R;

import java.util.List;

public class WalletRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as both item id and order value in the context menu, so a selection handler can compare
     * the chosen item's id with these constants to tell Approve from Reject.
     */
    public final int APPROVE_MENU_ID = 1;
    public final int REJECT_MENU_ID = 2;
    /**
     * The caller's list object itself is kept, so rows show its contents as they are when each row
     * is bound.
     */
    private final List<WalletRequest> list;
    private Context context;
    /**
     * Read to find the current driver when deciding whether rows get the admin context menu.
     */
    private App app;
    public WalletRequestAdapter(List<WalletRequest> list, Context context, App app) {
        this.list = list;
        this.context = context;
        this.app = app;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params resolve against it.
        View v = LayoutInflater.from(context).inflate(R.layout.item_wallet_request, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to ItemViewHolder holds for any
        // view type.
        populateItemRows((ItemViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and list.get is never reached.
        return list == null ? 0 : list.size();
    }

    private void populateItemRows(ItemViewHolder viewHolder, final int position) {
        WalletRequest data = list.get(position);

        viewHolder.tvDriverId.setText(data.getDriverId());
        viewHolder.tvDriverName.setText(data.getDriverName());

        try {
            // The stored date is converted from UTC to local time and then formatted, and any
            // exception from either step leaves the date blank instead of failing the bind.
            String date = CommonHelper.getDisplayDateTimeString(CommonHelper.utcToLocal(data.getTransactionDate()));
            viewHolder.tvDate.setText(date);
        }catch (Exception e){
            viewHolder.tvDate.setText("");
        }
        viewHolder.tvAmount.setText(CommonHelper.getCurrencyString(data.getAmount()));
        viewHolder.tvRequestBy.setText(data.getRequestDriverName());
        viewHolder.tvStatus.setText(data.getStatus());

        // Status ids 1, 2 and 3 select yellow, green and red backgrounds from the other R class.
        if(data.getStatusId() == 1){
            viewHolder.layoutBackground.setBackgroundResource(com.ktm.driver.R.color.yellow);
        }else if(data.getStatusId() == 2){
            viewHolder.layoutBackground.setBackgroundResource(com.ktm.driver.R.color.green);
        }else if(data.getStatusId() == 3){
            viewHolder.layoutBackground.setBackgroundResource(com.ktm.driver.R.color.red);
        }

        // GONE rather than INVISIBLE means a row with no note takes no space for it, and it is set
        // VISIBLE again because holders are reused across rows.
        if(CommonHelper.isNullOrEmpty(data.getNote())){
            viewHolder.tvNote.setVisibility(View.GONE);
        }else{
            viewHolder.tvNote.setVisibility(View.VISIBLE);
            viewHolder.tvNote.setText(data.getNote());
        }

        if(data.getWalletRequestTypeId() == 1){//wallet top up
            viewHolder.ivWalletRequestType.setImageDrawable(context.getDrawable(R.drawable.topup));
        }else if(data.getWalletRequestTypeId() == 2){//wallet withdraw
            viewHolder.ivWalletRequestType.setImageDrawable(context.getDrawable(R.drawable.withdraw));
        }else{
            // Any other type id clears the icon, so a reused holder does not keep the previous
            // row's image.
            viewHolder.ivWalletRequestType.setImageDrawable(null);
        }

        // The record is stored on the row view, so code that only has the view can recover its
        // WalletRequest.
        viewHolder.itemView.setTag(data);
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public WalletRequest getItem(int position){
        return list.get(position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        MaterialTextView tvDriverId, tvDriverName, tvDate, tvAmount, tvRequestBy, tvStatus, tvNote;
        ImageView ivWalletRequestType;
        LinearLayout layoutBackground;
        View mainView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDriverId = itemView.findViewById(R.id.tvDriverId);
            tvDriverName = itemView.findViewById(R.id.tvDriverName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvRequestBy = itemView.findViewById(R.id.tvRequestBy);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvNote = itemView.findViewById(R.id.tvNote);
            ivWalletRequestType = itemView.findViewById(R.id.ivWalletRequestType);
            layoutBackground = itemView.findViewById(R.id.layoutBackground);
            mainView = itemView;
            // The listener is attached only if the driver is a wallet admin when this holder is
            // created, so holders built while not an admin never open the menu.
            if(app.getCurrentDriver().isWalletAdmin()){
                mainView.setOnCreateContextMenuListener(this);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            contextMenu.setHeaderTitle("Select an option");
            // Checked again when the menu opens, so if the driver is no longer an admin only the
            // header is shown.
            if(app.getCurrentDriver().isWalletAdmin()){
                // The binding adapter position is used as the group id so the selected item shows
                // which row it came from, and it is NO_POSITION if the row is being removed.
                contextMenu.add(getBindingAdapterPosition(), APPROVE_MENU_ID, APPROVE_MENU_ID, "Approve");
                contextMenu.add(getBindingAdapterPosition(), REJECT_MENU_ID, REJECT_MENU_ID, "Reject");
            }
        }
    }
}
