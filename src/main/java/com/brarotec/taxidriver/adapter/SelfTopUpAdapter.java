/*
 * Shows self top-up records with driver, receiver, transaction and amount details, and tints each
 * row by status. Each bind stores the SelfTopUp on the row view's tag. The screenshot button reads
 * it to pass the record's picture id to OnClickListener, and the context-menu builder reads it to
 * decide whether Reject is offered. Only pending records get that entry.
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
import com.brarotec.kilometertaxi.remote.dao.SelfTopUp;
import com.brarotec.kilometertaxi.remote.enums.SelfTopUpStatus;
import com.brarotec.taxidriver.R;
import com.brarotec.taxidriver.databinding.ItemSelftopupBinding;

import java.util.List;

/** Self top-up rows; a pending one offers Reject on a long press. */
public class SelfTopUpAdapter extends BaseListAdapter<SelfTopUp> {

    private OnClickListener onClickListener;

    public SelfTopUpAdapter(List<SelfTopUp> list, Context context, App app) {
        super(list, context);
    }

    public interface OnClickListener {
        void onClickAction(int pictureId);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemSelftopupBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelfTopUp data = list.get(position);
        ItemSelftopupBinding binding = ((ItemViewHolder) holder).binding;

        binding.tvDriverId.setText(data.getDriverId());
        binding.tvDriverName.setText(data.getDriverName());
        binding.tvReceiveInfo.setText(data.getReceiveName());
        binding.tvReceivePhone.setText(data.getReceiveNo());
        binding.tvTransactionNo.setText(data.getTransactionNo());
        // Transaction time uses CommonHelper's display date-time format, and the amount uses its
        // currency format.
        binding.tvTransactionTime.setText(CommonHelper.getDisplayDateTimeString(data.getTransactionTime()));
        binding.tvAmount.setText(CommonHelper.getCurrencyFormatString(data.getAmount()));

        // Pending rows get yellow with the sand clock icon and approved rows get green with the
        // top-up icon. Every other status id falls to red with the cancel icon.
        if (data.getStatusId() == SelfTopUpStatus.Pending.getValue()) {
            binding.layoutMain.setBackgroundResource(com.ktm.driver.R.color.yellow);
            binding.ivStatus.setImageResource(R.drawable.sand_clock_icon);
        } else if (data.getStatusId() == SelfTopUpStatus.Approved.getValue()) {
            binding.layoutMain.setBackgroundResource(com.ktm.driver.R.color.green);
            binding.ivStatus.setImageResource(R.drawable.topup);
        } else {
            binding.layoutMain.setBackgroundResource(com.ktm.driver.R.color.red);
            binding.ivStatus.setImageResource(R.drawable.ic_baseline_cancel_24);
        }

        // The tag lives on itemView, which is also the view handed to onCreateContextMenu, so the
        // button handler and the menu read the same record.
        holder.itemView.setTag(data);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        ItemSelftopupBinding binding;

        public ItemViewHolder(@NonNull ItemSelftopupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The record is read from itemView's tag at click time, so the button reports the
            // picture id of whatever is currently bound. The listener receives only that id, not
            // the whole record.
            binding.btnViewScreenshot.setOnClickListener(v -> onClickListener.onClickAction(((SelfTopUp) itemView.getTag()).getPictureId()));
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // view is itemView here, because the menu listener is registered on it in the
            // constructor.
            SelfTopUp data = (SelfTopUp) view.getTag();
            // Non-pending rows return before anything is added, so they get no options and no
            // header.
            if (data.getStatusId() != SelfTopUpStatus.Pending.getValue())
                return;
            contextMenu.setHeaderTitle("Select an option");
            // The group id carries the row position, and item id 2 marks Reject.
            contextMenu.add(getBindingAdapterPosition(), 2, 2, "Reject");
        }
    }
}
