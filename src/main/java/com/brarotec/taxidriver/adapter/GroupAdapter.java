/*
 * Lists groups by name and picture, storing each GroupDto on its row so that a tap passes it to
 * the registered OnClickListener. The picture comes from one of three sources, checked in order: a
 * built-in GroupImage icon, a bitmap carried on the DTO, or a placeholder.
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
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.taxidriver.R;
import com.brarotec.taxidriver.core.service.GroupImage;

import java.util.List;

public class GroupAdapter extends BaseListAdapter<GroupDto> {

    private OnClickListener onClickListener;

    public GroupAdapter(List<GroupDto> list, Context context) {
        super(list, context);
    }

    public interface OnClickListener {
        void onClickAction(GroupDto groupDto);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        GroupDto data = list.get(position);

        viewHolder.groupName.setText(data.getGroupName());
        // A positive picture id wins only if GroupImage contains it. An id of 0, or one it lacks,
        // falls through to the bitmap, and with no bitmap either the placeholder is used. So
        // pictureId 0 with a bitmap shows the bitmap.
        if (data.getPictureId() > 0 && GroupImage.isIconContain(data.getPictureId())) {
            viewHolder.groupImage.setImageResource(GroupImage.getIcon(data.getPictureId()));
        } else if (data.getImageBitMap() != null) {
            viewHolder.groupImage.setImageBitmap(data.getImageBitMap());
        } else {
            // Every branch sets some image, so a recycled row never keeps the previous group's
            // picture. This placeholder resource comes from com.ktm.driver.R rather than this
            // module's R.
            viewHolder.groupImage.setImageResource(com.ktm.driver.R.drawable.ic_noimage);
        }

        // The click lambda in ItemViewHolder reads this tag back.
        viewHolder.itemView.setTag(data);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView groupName;
        ImageView groupImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.groupName);
            groupImage = itemView.findViewById(R.id.groupImage);
            // The listener field is read at tap time, so it must be set before the first tap.
            itemView.setOnClickListener(v -> onClickListener.onClickAction((GroupDto) v.getTag()));
        }
    }
}
