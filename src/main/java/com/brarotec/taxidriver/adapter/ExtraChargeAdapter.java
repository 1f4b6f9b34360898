/*
 * Lists extra charges with icon, name and price. In mode 2 the multiply sign and quantity views
 * are also shown; in any other mode they are hidden. Each bind stores the ExtraCharge on the row's
 * tag, and a tap on the row hands that object to the registered OnClickListener.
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
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.enums.ExtraChargeIcon;
import com.brarotec.taxidriver.R;

import java.util.List;

/** Extra charge rows: mode 1 to pick, mode 2 those on the running trip. */
public class ExtraChargeAdapter extends BaseListAdapter<ExtraCharge> {

    /**
     * Fixed at construction. Only the value 2 changes the layout, and every other value behaves
     * like mode 1.
     */
    private final int mode;
    private OnClickListener onClickListener;

    public ExtraChargeAdapter(List<ExtraCharge> list, Context context, int mode) {
        super(list, context);
        this.mode = mode;
    }

    public interface OnClickListener {
        void onClickAction(ExtraCharge extraCharge);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_extra_charge, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        ExtraCharge data = list.get(position);

        // An icon id that getById does not recognise gives null and falls back to Ic999, so an
        // image is set on every bind and a recycled row never keeps an old icon.
        ExtraChargeIcon icon = ExtraChargeIcon.getById(data.getIconId());
        viewHolder.ivIcon.setImageResource((icon == null ? ExtraChargeIcon.Ic999 : icon).getIconId());
        viewHolder.tvName.setText(data.getName());
        viewHolder.tvPrice.setText(CommonHelper.getNumberFormatString(data.getPrice()));

        int quantity = mode == 2 ? View.VISIBLE : View.GONE;
        viewHolder.tvMultiply.setVisibility(quantity);
        viewHolder.tvQuantity.setVisibility(quantity);
        // The quantity text is filled in every mode, even where it stays hidden.
        viewHolder.tvQuantity.setText(String.valueOf(data.getQuantity()));

        // The click listener installed once in the holder reads this tag, so taps report the
        // charge currently bound to the row.
        viewHolder.itemView.setTag(data);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView tvName, tvPrice, tvMultiply, tvQuantity;
        ImageView ivIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvMultiply = itemView.findViewById(R.id.tvMultiply);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            // onClickListener is looked up at tap time and must be set before the first tap.
            itemView.setOnClickListener(v -> onClickListener.onClickAction((ExtraCharge) v.getTag()));
        }
    }
}
