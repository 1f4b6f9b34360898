/*
 * Shows and edits the distance, time and extra price rules for the groups held in the app. The
 * groups come from app.getGroups() and fill a strip of icons, and picking one icon clears the
 * three lists and calls loadPrice to refill them from the app's cached charges with the same price
 * group guid. When the group is both super admin and save route, add, edit and delete are on:
 * three reusable dialogs send TmsService add or edit calls, and the row delete buttons send remove
 * calls. The answers come back in apiResult, which updates the cached list in app, writes it back
 * through its setter and then adds, refreshes or removes the matching row. Save buttons, row
 * edit/delete buttons and the rows themselves carry their charge as a view tag, and the find*View
 * helpers rely on those tags.
 */
package com.brarotec.taxidriver;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TimeCharge;
import com.brarotec.kilometertaxi.remote.enums.ExtraChargeIcon;
import com.brarotec.kilometertaxi.remote.enums.PriceGroup;
import com.brarotec.taxidriver.core.service.GroupImage;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import retrofit2.Response;

public class PriceListActivity extends BaseActivity {
    LinearLayout btnBack, layoutGroup;
    /**
     * Containers for the rows of the selected group. The distance and time containers also hold a
     * header row, which has no tag. clearLayoutView empties all three before another group is
     * loaded.
     */
    LinearLayout layoutDistance, layoutTime, layoutExtra;
    ImageView ivAddDistance, ivAddTime, ivAddExtraCharge;
    /**
     * The group whose prices are on screen. Every add, edit and remove call takes its group guid
     * (and, for adds, its price group guid) from here, and apiResult reads it to decide whether
     * new rows get edit and delete buttons. It stays null until loadPrice first runs, which
     * onCreate does only when at least one group exists.
     */
    private GroupDto currentGroup = null;
    /**
     * The background layout of the group icon picked last, so the next pick can reset it to
     * transparent. It is still null while the first group loaded by onCreate is showing.
     */
    LinearLayout lastSelectedLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate and setContentView, so the window is set up before any
        // content is attached.
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.charges_layout);

        layoutGroup = findViewById(R.id.layoutGroup);
        layoutDistance = findViewById(R.id.layoutDistance);
        layoutTime = findViewById(R.id.layoutTime);
        layoutExtra = findViewById(R.id.layoutExtra);
        ivAddDistance = findViewById(R.id.ivAddDistance);
        ivAddTime = findViewById(R.id.ivAddTime);
        ivAddExtraCharge = findViewById(R.id.ivAddExtraCharge);

        // A null charge opens each dialog in add mode. A row's edit button passes its tagged
        // charge instead.
        ivAddDistance.setOnClickListener(v -> {
            showAddDistanceDialog(null);
        });
        ivAddTime.setOnClickListener(v -> {
            showAddTimeDialog(null);
        });
        ivAddExtraCharge.setOnClickListener(v -> {
           showAddExtraChargeDialog(null);
        });

        // The add icons start hidden. loadPrice shows them only for a group that is both super
        // admin and save route.
        ivAddDistance.setVisibility(View.GONE);
        ivAddTime.setVisibility(View.GONE);
        ivAddExtraCharge.setVisibility(View.GONE);

        // The extra charge header goes into its own layoutHeader container once. clearLayoutView
        // never touches that container, so this header survives group changes, unlike the distance
        // and time headers.
        initExtraChargeHeader();

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> {
            finish();
        });

        // Each group gets an icon, and the first group's prices load at once without a tap. The
        // empty check stops get(0) from throwing when no group is cached.
        fillGroup(app.getGroups());
        if(!app.getGroups().isEmpty()) {
            loadPrice(app.getGroups().get(0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button in the action bar closes the screen, the same as btnBack.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void callbackPermission(boolean granted, String permissionName, int requestId) {

    }

    // Request ids: 168-170 add/edit/remove distance charge, 171-173 time charge, 174-176 extra charge
    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        // Each branch casts the body to ApiResponse and acts only on success. Adds append the
        // returned charge, edits copy the returned fields onto the cached charge with the same
        // guid, and removes drop the charge whose UUID comes back. Each then stores the list
        // through the app setter and updates the rows on screen. On failure the message goes to
        // apiError, and the dialog stays open so the user can correct the input.
        if(requestId == ServiceRequest.addDistanceCharge) {
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                List<DistanceCharge> list = app.getDistanceCharges();
                // The list from the app is changed and then handed back through
                // setDistanceCharges, so the change is stored by whatever that setter does. The
                // same returned object also becomes the new row's tag, so later edits find it by
                // reference and by guid.
                list.add((DistanceCharge) response.getResultObject());
                app.setDistanceCharges(list);
                // Dismissing runs the dialog's dismiss listener, which clears the form for the
                // next time it opens.
                addDistanceDialog.dismiss();

                // The row gets edit and delete buttons only under the same super admin and save
                // route rule that loadPrice uses.
                layoutDistance.addView(getDistanceChargeView((DistanceCharge) response.getResultObject(), currentGroup.isSuperAdmin() && currentGroup.isSaveRoute()));
            } else {
                apiError(requestId, response.getMessage());
            }
        } else if(requestId == ServiceRequest.editDistanceCharge) {
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                List<DistanceCharge> list = app.getDistanceCharges();
                // The cached charge is matched by its distance charge guid. Only the first match
                // is used, so guids are expected to be unique in the list.
                Optional<DistanceCharge> charge = list.stream().filter(x -> CommonHelper.isUuidEqual(x.getDistanceChargeGuid(), ((DistanceCharge) response.getResultObject()).getDistanceChargeGuid())).findFirst();
                if(charge.isPresent()) {
                    DistanceCharge c = charge.get();
                    // Only from, to, price and group id are taken from the server's copy. The
                    // guids and the price group guid of the cached object stay as they were.
                    c.setFromKilo(((DistanceCharge) response.getResultObject()).getFromKilo());
                    c.setToKilo(((DistanceCharge) response.getResultObject()).getToKilo());
                    c.setPrice(((DistanceCharge) response.getResultObject()).getPrice());
                    c.setGroupId(((DistanceCharge) response.getResultObject()).getGroupId());

                    // The list is written back so the updated charge in it is stored, even though
                    // the change was made in place.
                    app.setDistanceCharges(list);

                    // The row's tag is the same cached object that was just updated. The text
                    // fields are refreshed from it, and the edit and delete tags are set again so
                    // they point at it.
                    View view = findDistanceView(c.getDistanceChargeGuid());
                    MaterialTextView tvFrom = view.findViewById(R.id.tvFrom);
                    MaterialTextView tvTo = view.findViewById(R.id.tvTo);
                    MaterialTextView tvPriceGroup = view.findViewById(R.id.tvPriceGroup);
                    MaterialTextView tvPrice = view.findViewById(R.id.tvPrice);
                    LinearLayout layoutEdit = view.findViewById(R.id.layoutEdit);
                    LinearLayout layoutDelete = view.findViewById(R.id.layoutDelete);

                    tvFrom.setText(CommonHelper.getCurrencyString(c.getFromKilo()));
                    tvTo.setText(CommonHelper.getCurrencyString(c.getToKilo()));
                    tvPriceGroup.setText(Objects.requireNonNull(PriceGroup.getById(c.getGroupId())).toString());
                    tvPrice.setText(CommonHelper.getNumberFormatString(c.getPrice()));
                    layoutEdit.setTag(c);
                    layoutDelete.setTag(c);
                }

                // The dialog closes whenever the edit succeeds, even if no cached charge matched
                // the returned guid.
                addDistanceDialog.dismiss();
            } else {
                apiError(requestId, response.getMessage());
            }
        } else if(requestId == ServiceRequest.removeDistanceCharge) {
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                // For a remove, the result object is the UUID of the deleted charge. The row and
                // the cached entry are looked up separately, so a missing row does not stop the
                // list from being updated.
                View view = findDistanceView((UUID) response.getResultObject());
                if(view != null)
                    layoutDistance.removeView(view);

                List<DistanceCharge> list = app.getDistanceCharges();
                // findFirst then ifPresent(list::remove) removes at most one entry. The stream is
                // closed before remove runs, so the list is not changed while it is being
                // streamed.
                list.stream().filter(x -> CommonHelper.isUuidEqual(x.getDistanceChargeGuid(), (UUID) response.getResultObject())).findFirst().ifPresent(list::remove);
                app.setDistanceCharges(list);
            } else {
                apiError(requestId, response.getMessage());
            }
        } else if(requestId == ServiceRequest.addTimeCharge) {
            // Time charges follow the same add, edit and remove steps as distance charges, using
            // the time list, the time dialog and layoutTime.
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                List<TimeCharge> list = app.getTimeCharges();
                list.add((TimeCharge) response.getResultObject());
                app.setTimeCharges(list);
                addTimeDialog.dismiss();

                layoutTime.addView(getTimeChargeLayout((TimeCharge) response.getResultObject(), currentGroup.isSuperAdmin() && currentGroup.isSaveRoute()));
            } else {
                apiError(requestId, response.getMessage());
            }
        } else if(requestId == ServiceRequest.editTimeCharge) {
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                List<TimeCharge> list = app.getTimeCharges();
                // Matching uses getTimeChargesGuid. The copied fields are minutes, price and group
                // id.
                Optional<TimeCharge> charge = list.stream().filter(x -> CommonHelper.isUuidEqual(x.getTimeChargesGuid(), ((TimeCharge) response.getResultObject()).getTimeChargesGuid())).findFirst();
                if(charge.isPresent()) {
                    TimeCharge c = charge.get();
                    c.setFromMinute(((TimeCharge) response.getResultObject()).getFromMinute());
                    c.setToMinute(((TimeCharge) response.getResultObject()).getToMinute());
                    c.setPrice(((TimeCharge) response.getResultObject()).getPrice());
                    c.setGroupId(((TimeCharge) response.getResultObject()).getGroupId());

                    app.setTimeCharges(list);

                    View view = findTimeView(c.getTimeChargesGuid());
                    MaterialTextView tvFrom = view.findViewById(R.id.tvFrom);
                    MaterialTextView tvTo = view.findViewById(R.id.tvTo);
                    MaterialTextView tvPriceGroup = view.findViewById(R.id.tvPriceGroup);
                    MaterialTextView tvPrice = view.findViewById(R.id.tvPrice);
                    LinearLayout layoutEdit = view.findViewById(R.id.layoutEdit);
                    LinearLayout layoutDelete = view.findViewById(R.id.layoutDelete);

                    // Minutes are shown with the number format, while distance rows show
                    // kilometres with getCurrencyString.
                    tvFrom.setText(CommonHelper.getNumberFormatString(c.getFromMinute()));
                    tvTo.setText(CommonHelper.getNumberFormatString(c.getToMinute()));
                    tvPriceGroup.setText(Objects.requireNonNull(PriceGroup.getById(c.getGroupId())).toString());
                    tvPrice.setText(CommonHelper.getNumberFormatString(c.getPrice()));
                    layoutEdit.setTag(c);
                    layoutDelete.setTag(c);
                }

                addTimeDialog.dismiss();
            } else {
                apiError(requestId, response.getMessage());
            }
        } else if(requestId == ServiceRequest.removeTimeCharge) {
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                View view = findTimeView((UUID) response.getResultObject());
                if(view != null)
                    layoutTime.removeView(view);

                List<TimeCharge> list = app.getTimeCharges();
                list.stream().filter(x -> CommonHelper.isUuidEqual(x.getTimeChargesGuid(), (UUID) response.getResultObject())).findFirst().ifPresent(list::remove);
                app.setTimeCharges(list);
            } else {
                apiError(requestId, response.getMessage());
            }
        } else if(requestId == ServiceRequest.addExtraCharge) {
            // Extra charges follow the same pattern, but the rows live in layoutExtra, which has
            // no header row of its own.
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                List<ExtraCharge> list = app.getExtraCharges();
                list.add((ExtraCharge) response.getResultObject());
                app.setExtraCharges(list);
                addExtraChargeDialog.dismiss();

                layoutExtra.addView(getExtraChargeLayout((ExtraCharge) response.getResultObject(), currentGroup.isSuperAdmin() && currentGroup.isSaveRoute()));
            } else {
                apiError(requestId, response.getMessage());
            }
        } else if(requestId == ServiceRequest.editExtraCharge) {
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                List<ExtraCharge> list = app.getExtraCharges();
                // An edit copies name, display order, icon, price, group id and the auto add flag
                // onto the cached extra charge with the same guid.
                Optional<ExtraCharge> charge = list.stream().filter(x -> CommonHelper.isUuidEqual(x.getExtraChargeGuid(), ((ExtraCharge) response.getResultObject()).getExtraChargeGuid())).findFirst();
                if(charge.isPresent()) {
                    ExtraCharge c = charge.get();
                    c.setName(((ExtraCharge) response.getResultObject()).getName());
                    c.setDisplayOrder(((ExtraCharge) response.getResultObject()).getDisplayOrder());
                    c.setIconId(((ExtraCharge) response.getResultObject()).getIconId());
                    c.setPrice(((ExtraCharge) response.getResultObject()).getPrice());
                    c.setGroupId(((ExtraCharge) response.getResultObject()).getGroupId());
                    c.setAutoAdd(((ExtraCharge) response.getResultObject()).isAutoAdd());

                    app.setExtraCharges(list);

                    View view = findExtraView(c.getExtraChargeGuid());
                    ImageView ivPicture = view.findViewById(R.id.ivPicture);
                    MaterialTextView tvName = view.findViewById(R.id.tvName);
                    MaterialTextView tvPrice = view.findViewById(R.id.tvPrice);
                    MaterialTextView tvPriceGroup = view.findViewById(R.id.tvPriceGroup);
                    MaterialTextView tvDisplayId = view.findViewById(R.id.tvDisplayId);
                    MaterialTextView tvAutoAdd = view.findViewById(R.id.tvAutoAdd);
                    LinearLayout layoutEdit = view.findViewById(R.id.layoutEdit);
                    LinearLayout layoutDelete = view.findViewById(R.id.layoutDelete);

                    // The row icon is looked up again from the updated icon id, so changing the
                    // icon in the dialog changes the picture in the row.
                    ivPicture.setImageDrawable(getDrawable(ExtraChargeIcon.getById(c.getIconId()).getIconId()));
                    tvName.setText(c.getName());
                    tvDisplayId.setText(CommonHelper.getNumberFormatString(c.getDisplayOrder()));
                    tvPriceGroup.setText(Objects.requireNonNull(PriceGroup.getById(c.getGroupId())).toString());
                    tvPrice.setText(CommonHelper.getNumberFormatString(c.getPrice()));
                    // Auto add is shown as the text Yes or No, the same way getExtraChargeLayout
                    // shows it.
                    if(c.isAutoAdd())
                        tvAutoAdd.setText("Yes");
                    else
                        tvAutoAdd.setText("No");
                    layoutEdit.setTag(c);
                    layoutDelete.setTag(c);
                }

                addExtraChargeDialog.dismiss();
            } else {
                apiError(requestId, response.getMessage());
            }
        } else if(requestId == ServiceRequest.removeExtraCharge) {
            ApiResponse response = (ApiResponse) result.body();
            if(response.isSuccess()) {
                // The returned UUID is used to find the row by the tag of each child in
                // layoutExtra.
                View view = findExtraView((UUID) response.getResultObject());
                if(view != null)
                    layoutExtra.removeView(view);

                List<ExtraCharge> list = app.getExtraCharges();
                list.stream().filter(x -> CommonHelper.isUuidEqual(x.getExtraChargeGuid(), (UUID) response.getResultObject())).findFirst().ifPresent(list::remove);
                app.setExtraCharges(list);
            } else {
                apiError(requestId, response.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestId, String result) {
        // All nine charge request ids, whether add, edit or remove, show the server message in an
        // error alert. Any other id goes to the base activity's handling.
        if(requestId == ServiceRequest.addDistanceCharge || requestId == ServiceRequest.editDistanceCharge || requestId == ServiceRequest.removeDistanceCharge) {
            showAlertDialog("Error", result, null);
        } else if(requestId == ServiceRequest.addTimeCharge || requestId == ServiceRequest.editTimeCharge || requestId == ServiceRequest.removeTimeCharge) {
            showAlertDialog("Error", result, null);
        } else if(requestId == ServiceRequest.addExtraCharge || requestId == ServiceRequest.editExtraCharge || requestId == ServiceRequest.removeExtraCharge) {
            showAlertDialog("Error", result, null);
        } else {
            super.apiError(requestId, result);
        }
    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    /**
     * Inflates one icon item per group and adds it to layoutGroup in list order. A click resets
     * the last picked background, remembers the new one, clears the three lists and loads the
     * tapped group's prices.
     */
    void fillGroup(List<GroupDto> groups) {
        for (GroupDto g : groups) {
            View itemView = getLayoutInflater().inflate(R.layout.item_group_size50, null);
            ImageView ivGroupImage = itemView.findViewById(R.id.ivGroupImage);
            LinearLayout layoutBackground = itemView.findViewById(R.id.layoutBackground);

            // A picture id above zero that GroupImage knows selects a built-in icon.
            if (g.getPictureId() > 0 && GroupImage.isIconContain(g.getPictureId()))
                ivGroupImage.setImageDrawable(getDrawable(GroupImage.getIcon(g.getPictureId())));

            // A bitmap on the group is set after the built-in icon, so it replaces that icon when
            // both exist.
            if (g.getImageBitMap() != null)
                ivGroupImage.setImageBitmap(g.getImageBitMap());

            // The tag pairs the item's background layout with its group, so the one click handler
            // can reach both without closing over the loop variable.
            ivGroupImage.setTag(new AbstractMap.SimpleEntry<>(layoutBackground, g));
            ivGroupImage.setOnClickListener(view -> {
                if (lastSelectedLayout != null)
                    lastSelectedLayout.setBackgroundResource(com.ktm.driver.R.color.transparent);

                AbstractMap.SimpleEntry<LinearLayout, GroupDto> tag = (AbstractMap.SimpleEntry<LinearLayout, GroupDto>) view.getTag();
                LinearLayout selectedLayout = tag.getKey();
                GroupDto selectedGroup = tag.getValue();

                lastSelectedLayout = selectedLayout;
                // The lists are cleared first, because loadPrice only adds rows and would
                // otherwise add the new group's rows after the old ones.
                clearLayoutView();
                loadPrice(selectedGroup);
            });

            layoutGroup.addView(itemView);
        }
    }

    /**
     * Stores the group as currentGroup, shows or hides the add icons, and adds a header plus one
     * row per matching charge to the distance and time lists, and rows only to the extra list. It
     * never removes views, so the caller must clear the layouts first; onCreate does not need to,
     * since its layouts start empty.
     */
    void loadPrice(GroupDto group) {
        this.currentGroup = group;

        // Editing needs both flags. For example, a super admin group without save route gets no
        // add icons and read-only rows.
        if(currentGroup.isSuperAdmin() && currentGroup.isSaveRoute()) {
            ivAddDistance.setVisibility(View.VISIBLE);
            ivAddTime.setVisibility(View.VISIBLE);
            ivAddExtraCharge.setVisibility(View.VISIBLE);
        } else {
            ivAddDistance.setVisibility(View.GONE);
            ivAddTime.setVisibility(View.GONE);
            ivAddExtraCharge.setVisibility(View.GONE);
        }

        // The header row has no tag, so findDistanceView skips it when it searches the children by
        // tag.
        layoutDistance.addView(getDistanceHeader());
        // A charge belongs to the group when its price group guid equals the group's, compared
        // with CommonHelper.isUuidEqual. Groups that share a price group guid therefore show the
        // same charges, and cached order is kept.
        List<DistanceCharge> distanceCharges = app.getDistanceCharges().stream().filter(x -> CommonHelper.isUuidEqual(x.getPriceGroupGuid(), group.getPriceGroupGuid())).collect(Collectors.toList());
        for (DistanceCharge dc : distanceCharges) {
            layoutDistance.addView(getDistanceChargeView(dc, group.isSuperAdmin() && group.isSaveRoute()));
        }

        layoutTime.addView(getTimeHeader());
        List<TimeCharge> timeCharges = app.getTimeCharges().stream().filter(x -> CommonHelper.isUuidEqual(x.getPriceGroupGuid(), group.getPriceGroupGuid())).collect(Collectors.toList());
        for (TimeCharge tc : timeCharges) {
            layoutTime.addView(getTimeChargeLayout(tc, group.isSuperAdmin() && group.isSaveRoute()));
        }

        // No header is added here, because the extra charge header sits in layoutHeader, which
        // initExtraChargeHeader fills once.
        List<ExtraCharge> extraCharges = app.getExtraCharges().stream().filter(x -> CommonHelper.isUuidEqual(x.getPriceGroupGuid(), group.getPriceGroupGuid())).collect(Collectors.toList());
        for (ExtraCharge ec : extraCharges) {
            layoutExtra.addView(getExtraChargeLayout(ec, group.isSuperAdmin() && group.isSaveRoute()));
        }
    }

    /**
     * Reuses the row layout as a bold, centred header: column titles replace the values, and the
     * edit and delete cells are emptied and their backgrounds removed so the columns still line up
     * with the data rows.
     */
    View getDistanceHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.item_charge, null);

        MaterialTextView tvFrom = headerView.findViewById(R.id.tvFrom);
        MaterialTextView tvTo = headerView.findViewById(R.id.tvTo);
        MaterialTextView tvPriceGroup = headerView.findViewById(R.id.tvPriceGroup);
        MaterialTextView tvPrice = headerView.findViewById(R.id.tvPrice);
        LinearLayout layoutEdit = headerView.findViewById(R.id.layoutEdit);
        ImageView ivEdit = headerView.findViewById(R.id.ivEdit);
        LinearLayout layoutDelete = headerView.findViewById(R.id.layoutDelete);
        ImageView ivDelete = headerView.findViewById(R.id.ivDelete);

        tvFrom.setText("From");
        tvFrom.setGravity(Gravity.CENTER);
        tvFrom.setTypeface(tvFrom.getTypeface(), Typeface.BOLD);
        tvTo.setText("To");
        tvTo.setGravity(Gravity.CENTER);
        tvTo.setTypeface(tvTo.getTypeface(), Typeface.BOLD);
        tvPriceGroup.setText("မြို့တွင်း/မြို့ပြင်");
        tvPriceGroup.setGravity(Gravity.CENTER);
        tvPriceGroup.setTypeface(tvPriceGroup.getTypeface(), Typeface.BOLD);
        tvPrice.setText("Price/Km");
        tvPrice.setGravity(Gravity.CENTER);
        tvPrice.setTypeface(tvPrice.getTypeface(), Typeface.BOLD);

        // Removing the children and the background leaves the cells in place as empty spaces,
        // keeping the same column widths as the data rows.
        layoutEdit.removeAllViews();
        layoutEdit.setBackground(null);
        layoutDelete.removeAllViews();
        layoutDelete.setBackground(null);

        return headerView;
    }

    /**
     * Same as getDistanceHeader except that the price column reads Price/Minute.
     */
    View getTimeHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.item_charge, null);

        MaterialTextView tvFrom = headerView.findViewById(R.id.tvFrom);
        MaterialTextView tvTo = headerView.findViewById(R.id.tvTo);
        MaterialTextView tvPriceGroup = headerView.findViewById(R.id.tvPriceGroup);
        MaterialTextView tvPrice = headerView.findViewById(R.id.tvPrice);
        LinearLayout layoutEdit = headerView.findViewById(R.id.layoutEdit);
        ImageView ivEdit = headerView.findViewById(R.id.ivEdit);
        LinearLayout layoutDelete = headerView.findViewById(R.id.layoutDelete);
        ImageView ivDelete = headerView.findViewById(R.id.ivDelete);

        tvFrom.setText("From");
        tvFrom.setGravity(Gravity.CENTER);
        tvFrom.setTypeface(tvFrom.getTypeface(), Typeface.BOLD);
        tvTo.setText("To");
        tvTo.setGravity(Gravity.CENTER);
        tvTo.setTypeface(tvTo.getTypeface(), Typeface.BOLD);
        tvPriceGroup.setText("မြို့တွင်း/မြို့ပြင်");
        tvPriceGroup.setGravity(Gravity.CENTER);
        tvPriceGroup.setTypeface(tvPriceGroup.getTypeface(), Typeface.BOLD);
        tvPrice.setText("Price/Minute");
        tvPrice.setGravity(Gravity.CENTER);
        tvPrice.setTypeface(tvPrice.getTypeface(), Typeface.BOLD);

        layoutEdit.removeAllViews();
        layoutEdit.setBackground(null);
        layoutDelete.removeAllViews();
        layoutDelete.setBackground(null);

        return headerView;
    }

    /**
     * Builds the header for the extra charge columns from the list item layout and adds it to
     * layoutHeader. onCreate calls it once, and the image is cleared so the header shows no icon.
     */
    void initExtraChargeHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.extra_price_list_item, null);

        ImageView ivPicture = headerView.findViewById(R.id.ivPicture);
        MaterialTextView tvName = headerView.findViewById(R.id.tvName);
        MaterialTextView tvPrice = headerView.findViewById(R.id.tvPrice);
        MaterialTextView tvPriceGroup = headerView.findViewById(R.id.tvPriceGroup);
        MaterialTextView tvDisplayId = headerView.findViewById(R.id.tvDisplayId);
        MaterialTextView tvAutoAdd = headerView.findViewById(R.id.tvAutoAdd);
        LinearLayout layoutEdit = headerView.findViewById(R.id.layoutEdit);
        ImageView ivEdit = headerView.findViewById(R.id.ivEdit);
        LinearLayout layoutDelete = headerView.findViewById(R.id.layoutDelete);
        ImageView ivDelete = headerView.findViewById(R.id.ivDelete);

        tvName.setText("Name");
        tvName.setGravity(Gravity.CENTER);
        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvPrice.setText("Price");
        tvPrice.setGravity(Gravity.CENTER);
        tvPrice.setTypeface(tvPrice.getTypeface(), Typeface.BOLD);
        tvPriceGroup.setText("မြို့တွင်း/မြို့ပြင်");
        tvPriceGroup.setGravity(Gravity.CENTER);
        tvPriceGroup.setTypeface(tvPriceGroup.getTypeface(), Typeface.BOLD);
        tvDisplayId.setText("Display");
        tvDisplayId.setGravity(Gravity.CENTER);
        tvDisplayId.setTypeface(tvDisplayId.getTypeface(), Typeface.BOLD);
        tvAutoAdd.setText("Auto Add");
        tvAutoAdd.setGravity(Gravity.CENTER);
        tvAutoAdd.setTypeface(tvAutoAdd.getTypeface(), Typeface.BOLD);

        layoutEdit.removeAllViews();
        layoutEdit.setBackground(null);
        layoutDelete.removeAllViews();
        layoutDelete.setBackground(null);
        ivPicture.setImageDrawable(null);

        LinearLayout layoutHeader = findViewById(R.id.layoutHeader);
        layoutHeader.addView(headerView);
    }

    /**
     * Removes every row and header from the three charge lists. The extra charge header in
     * layoutHeader is not affected.
     */
    private void clearLayoutView() {
        layoutDistance.removeAllViews();
        layoutTime.removeAllViews();
        layoutExtra.removeAllViews();
    }

    ////////////////////////////////////////////////////////////////////////
    // Distance Charge
    ////////////////////////////////////////////////////////////////////////
    Dialog addDistanceDialog = null;
    /**
     * The dialog's views are stored in these fields the first time showAddDistanceDialog runs, so
     * the getters and setters below must not be called before that.
     */
    MaterialTextView tvDistancePriceGroup = null;
    TextInputEditText etDistanceFrom, etDistanceTo, etDistancePrice;
    MaterialButton btnDistanceSave;
    /**
     * Builds the dialog once and reuses it afterwards. A non-null charge fills the form for
     * editing. The charge, or null, is then put on the save button as a tag, and that tag is what
     * chooses between the add call and the edit call when Save is pressed.
     */
    protected void showAddDistanceDialog(DistanceCharge charge) {
        // Everything inside this block runs only once, including the click and dismiss listeners,
        // so they read current state through fields and tags rather than through the charge
        // argument.
        if(addDistanceDialog == null) {
            addDistanceDialog = new Dialog(this);
            addDistanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addDistanceDialog.setContentView(R.layout.dialog_distance_charge);

            final Window window = addDistanceDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Not cancelable, so a back press or an outside tap does not close it. Only the close
            // icon, a successful save or another dismiss call does, and each of these runs the
            // reset listener.
            addDistanceDialog.setCancelable(false);
            addDistanceDialog.getWindow().setGravity(Gravity.CENTER);

            MaterialTextView tvTitle = addDistanceDialog.findViewById(R.id.tvTitle);
            tvTitle.setText("Add Distance Price");

            ImageView ibClose = addDistanceDialog.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(view -> {
                addDistanceDialog.dismiss();
            });

            // Each PriceGroup value becomes a key, with its toString as the label. The picker
            // dialog tags every option with its key, so the picked PriceGroup comes back from
            // view.getTag().
            HashMap<Object, String> priceGroups = new HashMap<>();
            PriceGroup.stream().forEach(x -> priceGroups.put(x, x.toString()));

            MaterialCardView cvPriceGroup = addDistanceDialog.findViewById(R.id.cvPriceGroup);
            tvDistancePriceGroup = addDistanceDialog.findViewById(R.id.tvPriceGroup);
            // The picker is built once with the dialog. The callback stores the picked PriceGroup
            // on tvDistancePriceGroup, where getDistancePriceGroup reads it back.
            Dialog priceGroupDialog = getDropdownDialog(priceGroups, "မြို့တွင်း/မြို့ပြင်", view -> {
                PriceGroup pg = (PriceGroup) view.getTag();
                setDistancePriceGroup(pg);
            });
            cvPriceGroup.setOnClickListener(view -> {
                priceGroupDialog.show();
            });

            etDistanceFrom = addDistanceDialog.findViewById(R.id.etFrom);
            etDistanceTo = addDistanceDialog.findViewById(R.id.etTo);
            etDistancePrice = addDistanceDialog.findViewById(R.id.etPrice);

            btnDistanceSave = addDistanceDialog.findViewById(R.id.btnSave);
            // The button's own tag tells add from edit. Only from, to and price are checked, and
            // only for being present. The price group is not required here.
            btnDistanceSave.setOnClickListener(view -> {
                if(getDistanceFrom() == null) {
                    showShortToast("Require from kilo!");
                    return;
                }
                if(getDistanceTo() == null) {
                    showShortToast("Require to kilo!");
                    return;
                }
                if(getDistancePrice() == null) {
                    showShortToast("Require price!");
                    return;
                }

                // c is a copy of the charge tagged on the row, so the cached charge changes only
                // with the server's answer.
                DistanceCharge c = null;
                if(view.getTag() != null)
                    c = SharedPreferenceHelper.copy(view.getTag(), DistanceCharge.class);

                // A null copy means add mode: a new charge is built from the form and the current
                // group, and the server assigns its guid.
                if(c == null) {
                    DistanceCharge dc = new DistanceCharge();
                    dc.setFromKilo(getDistanceFrom());
                    dc.setToKilo(getDistanceTo());
                    dc.setPrice(getDistancePrice());
                    // The group id is the picked PriceGroup's (null for All). The price group comes
                    // from the currently loaded group's price group guid.
                    dc.setGroupId(PriceGroup.getId(getDistancePriceGroup()));
                    dc.setPriceGroupGuid(currentGroup.getPriceGroupGuid());
                    // Group and driver guids come from the current screen state, not from the
                    // form.
                    dc.setGroupGuid(currentGroup.getGroupGuid());
                    dc.setDriverGuid(app.getCurrentDriver().getDriverGuid());

                    TmsService service = new TmsService(app, this);
                    service.addDistanceCharge(dc);
                } else {
                    // In edit mode the copy keeps its own guid and price group guid, and only the
                    // form fields, group guid and driver guid are overwritten before the edit
                    // call.
                    c.setFromKilo(getDistanceFrom());
                    c.setToKilo(getDistanceTo());
                    c.setPrice(getDistancePrice());
                    c.setGroupId(PriceGroup.getId(getDistancePriceGroup()));
                    c.setGroupGuid(currentGroup.getGroupGuid());
                    c.setDriverGuid(app.getCurrentDriver().getDriverGuid());

                    TmsService service = new TmsService(app, this);
                    service.editDistanceCharge(c);
                }
            });

            // Runs after every dismiss, whether by close, by a successful save or otherwise, so a
            // later add starts with an empty form and no price group.
            addDistanceDialog.setOnDismissListener(dialogInterface -> {
                setDistancePriceGroup(null);

                etDistanceFrom.setText("");
                etDistanceTo.setText("");
                etDistancePrice.setText("");
            });
        }

        // For an edit, the form is filled from the charge. For an add the fields stay blank,
        // because the last dismiss already cleared them.
        if(charge != null) {
            setDistancePriceGroup(PriceGroup.getById(charge.getGroupId()));
            etDistanceFrom.setText(CommonHelper.getCurrencyFormatString(charge.getFromKilo()));
            etDistanceTo.setText(CommonHelper.getCurrencyFormatString(charge.getToKilo()));
            etDistancePrice.setText(CommonHelper.getNumberFormatString(charge.getPrice()));
        }

        // Setting the tag on every open matters: leaving it unchanged would make a later add reuse
        // the previous edit's charge.
        btnDistanceSave.setTag(charge);
        addDistanceDialog.show();
    }
    /**
     * Returns the PriceGroup stored by setDistancePriceGroup, or null when none has been picked
     * since the last reset.
     */
    PriceGroup getDistancePriceGroup() {
        return (PriceGroup) tvDistancePriceGroup.getTag();
    }
    /**
     * Keeps the picked value in the view tag and its label in the text, so both stay in step. Null
     * clears both.
     */
    void setDistancePriceGroup(PriceGroup priceGroup) {
        tvDistancePriceGroup.setTag(priceGroup);

        if(priceGroup == null)
            tvDistancePriceGroup.setText("");
        else
            tvDistancePriceGroup.setText(priceGroup.toString());
    }
    /**
     * Returns null when the field is empty, which the save handler treats as missing input.
     * Otherwise the trimmed text is parsed by getDoubleFromString.
     */
    Double getDistanceFrom() {
        if(etDistanceFrom.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etDistanceFrom.getText().toString()))
            return null;

        return CommonHelper.getDoubleFromString(etDistanceFrom.getText().toString().trim());
    }
    Double getDistanceTo() {
        if(etDistanceTo.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etDistanceTo.getText().toString()))
            return null;

        return CommonHelper.getDoubleFromString(etDistanceTo.getText().toString().trim());
    }
    Double getDistancePrice() {
        if(etDistancePrice.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etDistancePrice.getText().toString()))
            return null;

        return CommonHelper.getDoubleFromString(etDistancePrice.getText().toString().trim());
    }
    /**
     * Builds one data row. The kilometre values use getCurrencyString and the price uses
     * getNumberFormatString. The charge is tagged on the row and on both action cells, and the
     * cells either become read-only or open the edit dialog and send the remove call.
     */
    View getDistanceChargeView(DistanceCharge charge, boolean showEditDeleteBtn) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.item_charge, null);

        MaterialTextView tvFrom = headerView.findViewById(R.id.tvFrom);
        MaterialTextView tvTo = headerView.findViewById(R.id.tvTo);
        MaterialTextView tvPriceGroup = headerView.findViewById(R.id.tvPriceGroup);
        MaterialTextView tvPrice = headerView.findViewById(R.id.tvPrice);
        LinearLayout layoutEdit = headerView.findViewById(R.id.layoutEdit);
        LinearLayout layoutDelete = headerView.findViewById(R.id.layoutDelete);

        tvFrom.setText(CommonHelper.getCurrencyString(charge.getFromKilo()));
        tvTo.setText(CommonHelper.getCurrencyString(charge.getToKilo()));
        // requireNonNull means a group id that PriceGroup.getById cannot resolve throws here
        // instead of showing an empty cell.
        tvPriceGroup.setText(Objects.requireNonNull(PriceGroup.getById(charge.getGroupId())).toString());
        tvPrice.setText(CommonHelper.getNumberFormatString(charge.getPrice()));
        layoutEdit.setTag(charge);
        layoutDelete.setTag(charge);

        // In read-only mode the action cells are emptied but kept, so the column layout matches
        // the editable rows.
        if(!showEditDeleteBtn) {
            layoutEdit.removeAllViews();
            layoutEdit.setBackground(null);
            layoutDelete.removeAllViews();
            layoutDelete.setBackground(null);
        } else {
            layoutEdit.setOnClickListener(v -> {
                DistanceCharge c = (DistanceCharge) v.getTag();
                showAddDistanceDialog(c);
            });
            // Delete sends the remove call at once, with no confirmation. The row disappears only
            // after apiResult receives the removed UUID.
            layoutDelete.setOnClickListener(v -> {
                DistanceCharge c = (DistanceCharge) v.getTag();
                TmsService service = new TmsService(app, this);
                service.removeDistanceCharge(c.getDistanceChargeGuid(), app.getCurrentDriver().getDriverGuid(), currentGroup.getGroupGuid());
            });
        }

        // This row tag is what findDistanceView matches on. Header rows do not get one.
        headerView.setTag(charge);
        return headerView;
    }
    /**
     * Scans the children of layoutDistance in order and returns the first whose tagged charge has
     * the given guid, or null. Untagged children, such as the header, are skipped before the cast.
     */
    View findDistanceView(UUID distanceChargeGuid) {
        for (int i = 0; layoutDistance.getChildCount() > i; i++) {
            View view = layoutDistance.getChildAt(i);
            if(view.getTag() == null)
                continue;

            if(CommonHelper.isUuidEqual(distanceChargeGuid, ((DistanceCharge) view.getTag()).getDistanceChargeGuid()))
                return view;
        }

        return null;
    }

    ////////////////////////////////////////////////////////////////////////
    // Time Charge
    ////////////////////////////////////////////////////////////////////////
    Dialog addTimeDialog = null;
    MaterialTextView tvTimePriceGroup = null;
    TextInputEditText etTimeFrom, etTimeTo, etTimePrice;
    MaterialButton btnTimeSave;
    /**
     * Works the same way as showAddDistanceDialog but for minute ranges. It reuses the distance
     * dialog layout and only changes the title and the input types.
     */
    protected void showAddTimeDialog(TimeCharge charge) {
        if(addTimeDialog == null) {
            addTimeDialog = new Dialog(this);
            addTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addTimeDialog.setContentView(R.layout.dialog_distance_charge);

            final Window window = addTimeDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            addTimeDialog.setCancelable(false);
            addTimeDialog.getWindow().setGravity(Gravity.CENTER);

            MaterialTextView tvTitle = addTimeDialog.findViewById(R.id.tvTitle);
            tvTitle.setText("Add Time Price");

            ImageView ibClose = addTimeDialog.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(view -> {
                addTimeDialog.dismiss();
            });

            HashMap<Object, String> priceGroups = new HashMap<>();
            PriceGroup.stream().forEach(x -> priceGroups.put(x, x.toString()));

            MaterialCardView cvPriceGroup = addTimeDialog.findViewById(R.id.cvPriceGroup);
            tvTimePriceGroup = addTimeDialog.findViewById(R.id.tvPriceGroup);
            Dialog priceGroupDialog = getDropdownDialog(priceGroups, "မြို့တွင်း/မြို့ပြင်", view -> {
                PriceGroup pg = (PriceGroup) view.getTag();
                setTimePriceGroup(pg);
            });
            cvPriceGroup.setOnClickListener(view -> {
                priceGroupDialog.show();
            });

            etTimeFrom = addTimeDialog.findViewById(R.id.etFrom);
            etTimeTo = addTimeDialog.findViewById(R.id.etTo);
            etTimePrice = addTimeDialog.findViewById(R.id.etPrice);
            // From and to accept whole numbers only, to match getNumberFromString and the Integer
            // minute fields. The price field keeps the layout's input type.
            etTimeFrom.setInputType(InputType.TYPE_CLASS_NUMBER);
            etTimeTo.setInputType(InputType.TYPE_CLASS_NUMBER);

            btnTimeSave = addTimeDialog.findViewById(R.id.btnSave);
            btnTimeSave.setOnClickListener(view -> {
                if(getTimeFrom() == null) {
                    showShortToast("Require from minute!");
                    return;
                }
                if(getTimeTo() == null) {
                    showShortToast("Require to minute!");
                    return;
                }
                if(getTimePrice() == null) {
                    showShortToast("Require price!");
                    return;
                }

                // Like the distance save, the tagged charge is copied before being changed, so the
                // cached charge is updated only from the server's answer.
                TimeCharge c = null;
                if(view.getTag() != null)
                    c = SharedPreferenceHelper.copy(view.getTag(), TimeCharge.class);

                if(c == null) {
                    TimeCharge tc = new TimeCharge();
                    tc.setFromMinute(getTimeFrom());
                    tc.setToMinute(getTimeTo());
                    tc.setPrice(getTimePrice());
                    tc.setGroupId(PriceGroup.getId(getTimePriceGroup()));
                    tc.setPriceGroupGuid(currentGroup.getPriceGroupGuid());
                    tc.setGroupGuid(currentGroup.getGroupGuid());
                    tc.setDriverGuid(app.getCurrentDriver().getDriverGuid());

                    TmsService service = new TmsService(app, this);
                    service.addTimeCharge(tc);
                } else {
                    c.setFromMinute(getTimeFrom());
                    c.setToMinute(getTimeTo());
                    c.setPrice(getTimePrice());
                    c.setGroupId(PriceGroup.getId(getTimePriceGroup()));
                    c.setGroupGuid(currentGroup.getGroupGuid());
                    c.setDriverGuid(app.getCurrentDriver().getDriverGuid());

                    TmsService service = new TmsService(app, this);
                    service.editTimeCharge(c);
                }
            });

            addTimeDialog.setOnDismissListener(dialogInterface -> {
                setTimePriceGroup(null);

                etTimeFrom.setText("");
                etTimeTo.setText("");
                etTimePrice.setText("");
            });
        }

        if(charge != null) {
            setTimePriceGroup(PriceGroup.getById(charge.getGroupId()));
            etTimeFrom.setText(CommonHelper.getCurrencyFormatString(charge.getFromMinute()));
            etTimeTo.setText(CommonHelper.getCurrencyFormatString(charge.getToMinute()));
            etTimePrice.setText(CommonHelper.getNumberFormatString(charge.getPrice()));
        }

        btnTimeSave.setTag(charge);
        addTimeDialog.show();
    }
    PriceGroup getTimePriceGroup() {
        return (PriceGroup) tvTimePriceGroup.getTag();
    }
    void setTimePriceGroup(PriceGroup priceGroup) {
        tvTimePriceGroup.setTag(priceGroup);

        if(priceGroup == null)
            tvTimePriceGroup.setText("");
        else
            tvTimePriceGroup.setText(priceGroup.toString());
    }
    /**
     * Returns null for empty input. Otherwise the trimmed text is parsed into minutes by
     * getNumberFromString.
     */
    Integer getTimeFrom() {
        if(etTimeFrom.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etTimeFrom.getText().toString()))
            return null;

        return CommonHelper.getNumberFromString(etTimeFrom.getText().toString().trim());
    }
    Integer getTimeTo() {
        if(etTimeTo.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etTimeTo.getText().toString()))
            return null;

        return CommonHelper.getNumberFromString(etTimeTo.getText().toString().trim());
    }
    Double getTimePrice() {
        if(etTimePrice.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etTimePrice.getText().toString()))
            return null;

        return CommonHelper.getDoubleFromString(etTimePrice.getText().toString().trim());
    }
    /**
     * Builds one time row in the same way as getDistanceChargeView, but formats minutes with
     * getNumberFormatString and removes through removeTimeCharge.
     */
    View getTimeChargeLayout(TimeCharge charge, boolean showEditDeleteBtn) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.item_charge, null);

        MaterialTextView tvFrom = headerView.findViewById(R.id.tvFrom);
        MaterialTextView tvTo = headerView.findViewById(R.id.tvTo);
        MaterialTextView tvPriceGroup = headerView.findViewById(R.id.tvPriceGroup);
        MaterialTextView tvPrice = headerView.findViewById(R.id.tvPrice);
        LinearLayout layoutEdit = headerView.findViewById(R.id.layoutEdit);
        LinearLayout layoutDelete = headerView.findViewById(R.id.layoutDelete);

        tvFrom.setText(CommonHelper.getNumberFormatString(charge.getFromMinute()));
        tvTo.setText(CommonHelper.getNumberFormatString(charge.getToMinute()));
        tvPriceGroup.setText(Objects.requireNonNull(PriceGroup.getById(charge.getGroupId())).toString());
        tvPrice.setText(CommonHelper.getNumberFormatString(charge.getPrice()));
        layoutEdit.setTag(charge);
        layoutDelete.setTag(charge);

        if(!showEditDeleteBtn) {
            layoutEdit.removeAllViews();
            layoutEdit.setBackground(null);
            layoutDelete.removeAllViews();
            layoutDelete.setBackground(null);
        } else {
            layoutEdit.setOnClickListener(v -> {
                TimeCharge c = (TimeCharge) v.getTag();
                showAddTimeDialog(c);
            });
            layoutDelete.setOnClickListener(v -> {
                TimeCharge c = (TimeCharge) v.getTag();
                TmsService service = new TmsService(app, this);
                service.removeTimeCharge(c.getTimeChargesGuid(), app.getCurrentDriver().getDriverGuid(), currentGroup.getGroupGuid());
            });
        }

        headerView.setTag(charge);
        return headerView;
    }
    /**
     * Same search as findDistanceView over layoutTime, matching on getTimeChargesGuid.
     */
    View findTimeView(UUID timeChargeGuid) {
        for (int i = 0; layoutTime.getChildCount() > i; i++) {
            View view = layoutTime.getChildAt(i);
            if(view.getTag() == null)
                continue;

            if(CommonHelper.isUuidEqual(timeChargeGuid, ((TimeCharge) view.getTag()).getTimeChargesGuid()))
                return view;
        }

        return null;
    }

    ////////////////////////////////////////////////////////////////////////
    // Extra Charge
    ////////////////////////////////////////////////////////////////////////
    Dialog addExtraChargeDialog = null;
    MaterialTextView tvExtraChargePriceGroup = null;
    ImageView ivExtraChargeIcon;
    TextInputEditText etExtraChargeName, etExtraChargeDisplayOrder, etExtraChargePrice;
    MaterialCheckBox chkExtraChargeAutoAdd;
    MaterialButton btnExtraChargeSave;
    /**
     * Works like the other two dialogs and adds an icon picker, a display order and an auto add
     * check box. Name, display order and price are required, while the price group and icon are
     * optional. The icon falls back to Ic999 when none is picked.
     */
    protected void showAddExtraChargeDialog(ExtraCharge charge) {
        if(addExtraChargeDialog == null) {
            addExtraChargeDialog = new Dialog(this);
            addExtraChargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addExtraChargeDialog.setContentView(R.layout.dialog_extra_charge);

            final Window window = addExtraChargeDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            addExtraChargeDialog.setCancelable(false);
            addExtraChargeDialog.getWindow().setGravity(Gravity.CENTER);

            ImageView ibClose = addExtraChargeDialog.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(view -> {
                addExtraChargeDialog.dismiss();
            });

            HashMap<Object, String> priceGroups = new HashMap<>();
            PriceGroup.stream().forEach(x -> priceGroups.put(x, x.toString()));

            MaterialCardView cvPriceGroup = addExtraChargeDialog.findViewById(R.id.cvPriceGroup);
            tvExtraChargePriceGroup = addExtraChargeDialog.findViewById(R.id.tvPriceGroup);
            Dialog priceGroupDialog = getDropdownDialog(priceGroups, "မြို့တွင်း/မြို့ပြင်", view -> {
                PriceGroup pg = (PriceGroup) view.getTag();
                setExtraChargePriceGroup(pg);
            });
            cvPriceGroup.setOnClickListener(view -> {
                priceGroupDialog.show();
            });

            // The icon picker is built once. Its callback stores the picked ExtraChargeIcon on
            // ivExtraChargeIcon's tag through setExtraChargeIcon.
            LinearLayout layoutIcon = addExtraChargeDialog.findViewById(R.id.layoutIcon);
            ivExtraChargeIcon = addExtraChargeDialog.findViewById(R.id.ivIcon);
            Dialog iconDialog = getIconDropdownDialog(view -> {
                ExtraChargeIcon icon = (ExtraChargeIcon) view.getTag();
                setExtraChargeIcon(icon);
            });
            layoutIcon.setOnClickListener(view -> {
                iconDialog.show();
            });

            etExtraChargeName = addExtraChargeDialog.findViewById(R.id.etName);
            etExtraChargeDisplayOrder = addExtraChargeDialog.findViewById(R.id.etDisplayOrder);
            etExtraChargePrice = addExtraChargeDialog.findViewById(R.id.etPrice);
            chkExtraChargeAutoAdd = addExtraChargeDialog.findViewById(R.id.chkAutoAdd);

            btnExtraChargeSave = addExtraChargeDialog.findViewById(R.id.btnSave);
            btnExtraChargeSave.setOnClickListener(view -> {
                // Validation stops at the first missing value and shows its toast, so only one
                // message appears per tap.
                if(getExtraChargeName() == null) {
                    showShortToast("Require Name!");
                    return;
                }
                if(getExtraChargeDisplayOrder() == null) {
                    showShortToast("Require display order!");
                    return;
                }
                if(getExtraChargePrice() == null) {
                    showShortToast("Require price!");
                    return;
                }

                ExtraCharge c = null;
                if(view.getTag() != null)
                    c = SharedPreferenceHelper.copy(view.getTag(), ExtraCharge.class);

                if(c == null) {
                    ExtraCharge extraCharge = new ExtraCharge();
                    extraCharge.setName(getExtraChargeName());
                    extraCharge.setDisplayOrder(getExtraChargeDisplayOrder());
                    extraCharge.setPrice(getExtraChargePrice());
                    extraCharge.setGroupId(PriceGroup.getId(getExtraChargePriceGroup()));
                    extraCharge.setAutoAdd(chkExtraChargeAutoAdd.isChecked());
                    // getExtraChargeIcon never returns null, so getValue is called on either the
                    // picked icon or Ic999.
                    extraCharge.setIconId(getExtraChargeIcon().getValue());
                    extraCharge.setPriceGroupGuid(currentGroup.getPriceGroupGuid());
                    extraCharge.setGroupGuid(currentGroup.getGroupGuid());
                    extraCharge.setDriverGuid(app.getCurrentDriver().getDriverGuid());

                    TmsService service = new TmsService(app, this);
                    service.addExtraCharge(extraCharge);
                } else {
                    c.setName(getExtraChargeName());
                    c.setDisplayOrder(getExtraChargeDisplayOrder());
                    c.setPrice(getExtraChargePrice());
                    c.setGroupId(PriceGroup.getId(getExtraChargePriceGroup()));
                    c.setAutoAdd(chkExtraChargeAutoAdd.isChecked());
                    c.setIconId(getExtraChargeIcon().getValue());
                    c.setGroupGuid(currentGroup.getGroupGuid());
                    c.setDriverGuid(app.getCurrentDriver().getDriverGuid());

                    TmsService service = new TmsService(app, this);
                    service.editExtraCharge(c);
                }
            });

            // The reset puts the icon back to Ic999 and unchecks auto add, along with clearing the
            // text fields and the price group.
            addExtraChargeDialog.setOnDismissListener(dialogInterface -> {
                setExtraChargePriceGroup(null);
                setExtraChargeIcon(ExtraChargeIcon.Ic999);

                etExtraChargeName.setText("");
                etExtraChargeDisplayOrder.setText("");
                etExtraChargePrice.setText("");
                chkExtraChargeAutoAdd.setChecked(false);
            });
        }

        if(charge != null) {
            setExtraChargePriceGroup(PriceGroup.getById(charge.getGroupId()));
            // The stored icon id is turned back into an ExtraChargeIcon so the tag and the picture
            // both match the charge being edited.
            setExtraChargeIcon(ExtraChargeIcon.getById(charge.getIconId()));

            etExtraChargeName.setText(charge.getName());
            etExtraChargeDisplayOrder.setText(CommonHelper.getNumberFormatString(charge.getDisplayOrder()));
            etExtraChargePrice.setText(CommonHelper.getNumberFormatString(charge.getPrice()));
            chkExtraChargeAutoAdd.setChecked(charge.isAutoAdd());
        }

        btnExtraChargeSave.setTag(charge);
        addExtraChargeDialog.show();
    }
    PriceGroup getExtraChargePriceGroup() {
        return (PriceGroup) tvExtraChargePriceGroup.getTag();
    }
    void setExtraChargePriceGroup(PriceGroup priceGroup) {
        tvExtraChargePriceGroup.setTag(priceGroup);

        if(priceGroup == null)
            tvExtraChargePriceGroup.setText("");
        else
            tvExtraChargePriceGroup.setText(priceGroup.toString());
    }
    /**
     * Falls back to Ic999 when no icon has been set on the view.
     */
    ExtraChargeIcon getExtraChargeIcon() {
        if(ivExtraChargeIcon.getTag() == null)
            return ExtraChargeIcon.Ic999;

        return (ExtraChargeIcon) ivExtraChargeIcon.getTag();
    }
    /**
     * The tag holds the icon for getExtraChargeIcon. A null icon shows the no_image drawable and
     * leaves the tag null.
     */
    void setExtraChargeIcon(ExtraChargeIcon icon) {
        ivExtraChargeIcon.setTag(icon);

        if(icon == null)
            ivExtraChargeIcon.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
        else
            ivExtraChargeIcon.setImageDrawable(getDrawable(icon.getIconId()));
    }
    /**
     * Returns the trimmed name, or null when the field is empty.
     */
    String getExtraChargeName() {
        if(etExtraChargeName.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etExtraChargeName.getText().toString()))
            return null;

        return etExtraChargeName.getText().toString().trim();
    }
    /**
     * Parses the display order as a whole number with getNumberFromString, or returns null when
     * the field is empty.
     */
    Integer getExtraChargeDisplayOrder() {
        if(etExtraChargeDisplayOrder.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etExtraChargeDisplayOrder.getText().toString()))
            return null;

        return CommonHelper.getNumberFromString(etExtraChargeDisplayOrder.getText().toString().trim());
    }
    Double getExtraChargePrice() {
        if(etExtraChargePrice.getText() == null)
            return null;
        if(CommonHelper.isNullOrEmpty(etExtraChargePrice.getText().toString()))
            return null;

        return CommonHelper.getDoubleFromString(etExtraChargePrice.getText().toString().trim());
    }
    /**
     * Builds one extra charge row: the icon drawable from the charge's icon id, name, display
     * order, price group label, price and auto add as Yes or No. Tags and action cells are handled
     * as in the distance rows.
     */
    View getExtraChargeLayout(ExtraCharge charge, boolean showEditDeleteBtn) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.extra_price_list_item, null);

        ImageView ivPicture = layout.findViewById(R.id.ivPicture);
        MaterialTextView tvName = layout.findViewById(R.id.tvName);
        MaterialTextView tvPrice = layout.findViewById(R.id.tvPrice);
        MaterialTextView tvPriceGroup = layout.findViewById(R.id.tvPriceGroup);
        MaterialTextView tvDisplayId = layout.findViewById(R.id.tvDisplayId);
        MaterialTextView tvAutoAdd = layout.findViewById(R.id.tvAutoAdd);
        LinearLayout layoutEdit = layout.findViewById(R.id.layoutEdit);
        LinearLayout layoutDelete = layout.findViewById(R.id.layoutDelete);

        ivPicture.setImageDrawable(getDrawable(ExtraChargeIcon.getById(charge.getIconId()).getIconId()));
        tvName.setText(charge.getName());
        tvDisplayId.setText(CommonHelper.getNumberFormatString(charge.getDisplayOrder()));
        tvPriceGroup.setText(Objects.requireNonNull(PriceGroup.getById(charge.getGroupId())).toString());
        tvPrice.setText(CommonHelper.getNumberFormatString(charge.getPrice()));
        if(charge.isAutoAdd())
            tvAutoAdd.setText("Yes");
        else
            tvAutoAdd.setText("No");
        layoutEdit.setTag(charge);
        layoutDelete.setTag(charge);

        if(!showEditDeleteBtn) {
            layoutEdit.removeAllViews();
            layoutEdit.setBackground(null);
            layoutDelete.removeAllViews();
            layoutDelete.setBackground(null);
        } else {
            layoutEdit.setOnClickListener(v -> {
                ExtraCharge c = (ExtraCharge) v.getTag();
                showAddExtraChargeDialog(c);
            });
            layoutDelete.setOnClickListener(v -> {
                ExtraCharge c = (ExtraCharge) v.getTag();
                TmsService service = new TmsService(app, this);
                service.removeExtraCharge(c.getExtraChargeGuid(), app.getCurrentDriver().getDriverGuid(), currentGroup.getGroupGuid());
            });
        }

        layout.setTag(charge);
        return layout;
    }
    /**
     * Same search as findDistanceView over layoutExtra. The header is not inside layoutExtra, so
     * every child there is normally a tagged row.
     */
    View findExtraView(UUID extraChargeGuid) {
        for (int i = 0; layoutExtra.getChildCount() > i; i++) {
            View view = layoutExtra.getChildAt(i);
            if(view.getTag() == null)
                continue;

            if(CommonHelper.isUuidEqual(extraChargeGuid, ((ExtraCharge) view.getTag()).getExtraChargeGuid()))
                return view;
        }

        return null;
    }

    /**
     * Builds a list picker that is not cancelable. Each option shows an entry's label and carries
     * its key as a tag. A tap passes the tapped view to the listener, which reads the key from the
     * tag, and then closes the picker.
     */
    protected Dialog getDropdownDialog(HashMap<Object, String> items, String title, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dropdown);

        final Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        MaterialTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        ImageView ibClose = dialog.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(view -> {
            dialog.dismiss();
        });

        LinearLayout layoutItems = dialog.findViewById(R.id.layoutItems);
        // HashMap order is not fixed, so the entries are copied and sorted before the options are
        // shown.
        List<Map.Entry<Object, String>> sorted = new ArrayList<>(items.entrySet());
        // Sorting is by label, ignoring case. For example, the labels "beta", "Alpha" and "gamma"
        // are shown as Alpha, beta, gamma.
        sorted.sort((Map.Entry<Object, String> a, Map.Entry<Object, String> b) -> java.lang.String.CASE_INSENSITIVE_ORDER.compare(a.getValue(), b.getValue()));
        for (Map.Entry<Object, String> entry : sorted) {
            MaterialTextView tv = new MaterialTextView(this);
            tv.setText(entry.getValue());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv.setGravity(Gravity.START);
            tv.setPadding(CommonHelper.getPixelValue(this, 15), CommonHelper.getPixelValue(this, 15), CommonHelper.getPixelValue(this, 15), CommonHelper.getPixelValue(this, 15));
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The key, not the label, goes on the tag, so callers get the original object, such as
            // a PriceGroup, back.
            tv.setTag(entry.getKey());
            // The listener runs before dismiss, so it still sees the view as it was when tapped. A
            // null listener only closes the picker.
            tv.setOnClickListener(tv2 -> {
                    if(listener != null)
                        listener.onClick(tv2);
                    dialog.dismiss();
            });

            layoutItems.addView(tv);
        }

        return dialog;
    }

    /**
     * Builds a picker with one image per ExtraChargeIcon that has a value below 999, in the order
     * ExtraChargeIcon.stream() gives them. A tap hands the tagged icon to the listener and closes
     * the picker.
     */
    protected Dialog getIconDropdownDialog(final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dropdown);

        final Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        MaterialTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText("Select Icon");

        ImageView ibClose = dialog.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(view -> {
            dialog.dismiss();
        });

        LinearLayout layoutItems = dialog.findViewById(R.id.layoutItems);
        ExtraChargeIcon.stream().forEach(x -> {
            // Values of 999 and above are left out, so they can never be picked here. An icon can
            // still end up as Ic999 through the default in getExtraChargeIcon.
            if(x.getValue() < 999) {
                ImageView iv = new ImageView(this);
                iv.setImageDrawable(getDrawable(x.getIconId()));
                iv.setPadding(CommonHelper.getPixelValue(this, 5), CommonHelper.getPixelValue(this, 5), CommonHelper.getPixelValue(this, 5), CommonHelper.getPixelValue(this, 5));
                iv.setLayoutParams(new ViewGroup.LayoutParams(CommonHelper.getPixelValue(this, 60), CommonHelper.getPixelValue(this, 60)));

                // The tag carries the ExtraChargeIcon itself, which the callback in
                // showAddExtraChargeDialog casts back.
                iv.setTag(x);
                iv.setOnClickListener(view -> {
                    if(listener != null)
                        listener.onClick(view);
                    dialog.dismiss();
                });

                layoutItems.addView(iv);
            }
        });

        return dialog;
    }
}
