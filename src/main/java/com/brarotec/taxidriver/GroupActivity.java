/*
 * Lists the driver's groups, held on app, in a two-column grid. Tapping a group stores its GUID on
 * app as the current group and moves to MainActivity, closing this screen. If app holds no groups,
 * the screen goes straight to MainActivity. A banner is hidden when the list includes one fixed
 * group GUID. A new-group card, shown only when the stored TMS setting allows it, opens a popup
 * whose basic, standard and premium plan cards each follow their own setting.
 */
package com.brarotec.taxidriver;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.taxidriver.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

public class GroupActivity extends BaseActivity {

    RecyclerView recyclerView;
    /**
     * This list is filled after the adapter is created, and notifyDataSetChanged is then called so
     * the grid shows the additions.
     */
    List<GroupDto> groups;
    MaterialCardView newGroup;
    TextView tvExcellentAd;
    private GroupAdapter groupAdapter;
    /**
     * This field is non-null while the plan popup is open. The null check stops a second popup
     * from opening, and the dismiss listener resets the field so the next tap builds a fresh
     * dialog.
     */
    Dialog newGroupPopupDialog = null;
    private View popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        recyclerView = findViewById(R.id.recyclerView);
        newGroup = findViewById(R.id.card_Newgroup);
        tvExcellentAd = findViewById(R.id.tvExcellentAd);
        // The banner stays hidden until the group check below decides.
        tvExcellentAd.setVisibility(View.GONE);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        groups = new ArrayList<>();
        groupAdapter = new GroupAdapter(groups, this);

        recyclerView.setAdapter(groupAdapter);
        groupAdapter.setOnClickListener(dto -> {
                // The chosen group's GUID is stored on app before MainActivity starts.
                app.setCurrentGroupGuid(dto.getGroupGuid());
                callMainActivity();
        });

        newGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupPlanPopup();

            }
        });

        // For example, with three groups and none carrying the fixed GUID, all three are copied,
        // the banner shows and the grid refreshes. With zero groups, no grid is filled and this
        // screen hands off to MainActivity at once.
        if(app.getGroups().size() > 0){
            groups.addAll(app.getGroups());
            // The ad is shown only when the driver is not in this particular group
            boolean isJoined = groups.stream().anyMatch(groupDto -> CommonHelper.isUuidEqual(groupDto.getGroupGuid(), UUID.fromString("A53A5415-6188-465D-94F3-5DDD5EA0982B")));
            tvExcellentAd.setVisibility(isJoined ? View.GONE : View.VISIBLE);
            groupAdapter.notifyDataSetChanged();
        } else {
            tvExcellentAd.setVisibility(View.VISIBLE);
            // callMainActivity finishes this activity, but onCreate carries on, so setSettingInfo
            // still runs.
            this.callMainActivity();
        }

        // Reads the TMS setting stored on app, which FirstActivity sets from its settings reply.
        setSettingInfo();
    }

    @Override
    protected void callbackPermission(boolean isGranted, String permissionName, int requestId) {

    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    @Override
    public void apiError(int requestId, String message) {
        // Any API error shows a dialog that closes this screen when confirmed. The base apiError
        // is not called here.
        showAlertDialog("Error", message,
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {

    }
    void setSettingInfo()
    {
        newGroup.setVisibility(  app.getTmsSetting().isShowGroupPlan() ? View.VISIBLE : View.GONE);
    }
    void callMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    void showGroupPlanPopup() {
        if (newGroupPopupDialog == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            // The view is inflated with no parent because the builder attaches it through setView.
            View dialogView = getLayoutInflater().inflate(R.layout.item_popup_group_plan, null);

            builder.setView(dialogView);
            newGroupPopupDialog = builder.create();
            // The window exists only after create, so the background is set here. Outside taps do
            // not close the popup.
            newGroupPopupDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            newGroupPopupDialog.setCanceledOnTouchOutside(false);
            MaterialCardView basicPlanView = dialogView.findViewById(R.id.basicPlan);
            MaterialCardView standardPlanView = dialogView.findViewById(R.id.standard_plan);
            MaterialCardView premiumPlanView = dialogView.findViewById(R.id.premium_plan);

            // Plan visibility is read from the settings each time the popup is built, so it
            // reflects the settings at that moment.
            basicPlanView.setVisibility(  app.getTmsSetting().isShowBasicPlan() ? View.VISIBLE : View.GONE);
            standardPlanView.setVisibility(  app.getTmsSetting().isShowStandardPlan() ? View.VISIBLE : View.GONE);
            premiumPlanView.setVisibility(  app.getTmsSetting().isShowPremiumPlan() ? View.VISIBLE : View.GONE);

            newGroupPopupDialog.setOnDismissListener(dialog -> {
                newGroupPopupDialog = null;
            });
            newGroupPopupDialog.show();
        }
    }
}
