/*
 * Manages a group's admins. The top row lists the groups the driver administers, leaving out one
 * fixed group, and selecting one fetches that group's admins into a list. Each admin row can be
 * removed on the server, and the driver GUID in the reply finds the row to drop. An add dialog
 * looks up a driver by phone number, keeps the found Driver on the save button's tag, assigns it
 * to currentGroup as admin or super admin, and then reloads the list. Every server call uses a new
 * TmsService, and its reply comes back through apiResult keyed by requestId.
 */
package com.brarotec.taxidriver;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DownloadImage;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.taxidriver.core.service.GroupImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

public class GroupAdminActivity extends BaseActivity {

    LinearLayout layoutGroup, layoutAdmin;
    /**
     * btnSave, tvName and chkSuperAdmin stay null until showAddAdminDialog first builds the
     * dialog. btnSave's tag holds the Driver found by the phone search, or null.
     */
    MaterialButton btnSave;
    MaterialTextView tvName;
    MaterialCheckBox chkSuperAdmin;
    /**
     * Set by loadGroupAdmins and used by delete, save and the add-dialog guard. Null means no
     * group has been chosen yet.
     */
    private GroupDto currentGroup = null;
    /**
     * The highlighted background of the last tapped group, reset to transparent when another group
     * is tapped.
     */
    LinearLayout lastSelectedLayout = null;
    /**
     * Built once on first use and then reused, so its listeners and views persist across showings.
     */
    Dialog addAdminDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setFullScreen();
        hideActionBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_admin);

        layoutGroup = findViewById(R.id.layoutGroup);
        layoutAdmin = findViewById(R.id.layoutAdmin);

        findViewById(R.id.btnBack).setOnClickListener((v) -> {
            finish();
        });

        findViewById(R.id.btnAdd).setOnClickListener((v) -> {
            showAddAdminDialog();
        });

        // With exactly one group, and that one listed by fillGroup, it loads directly and the
        // picker is hidden.
        fillGroup(app.getGroups());

        if(app.getGroups().size() == 1 && layoutGroup.getChildCount() == 1){
            loadGroupAdmins(app.getGroups().get(0));
            findViewById(R.id.scrollView).setVisibility(View.GONE);
        }
    }

    @Override
    protected void callbackPermission(boolean isGranted, String permissionName, int requestId) {

    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    @Override
    public void apiError(int requestId, String message) {

        // An error on the admin list request shows as a toast and skips the base handler. Other
        // request ids fall through to it.
        if(requestId == ServiceRequest.getGroupAdmin){
            showLongToast(message);
            return;
        }

        if(requestId == ServiceRequest.getGroupAdmin){
            showLongToast(message);
            return;
        }

        super.apiError(requestId, message);
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {

        if(requestId ==  ServiceRequest.getGroupAdmin) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                // Each returned Driver gets its own row appended. Callers clear layoutAdmin before
                // reloading, so the rows of one group replace those of another.
                List<Driver> drivers = (List<Driver>) apiResponse.getResultObject();

                drivers.forEach(driver -> {
                    View view = getAdminView(driver);
                    layoutAdmin.addView(view);
                });

            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        }

        else if(requestId ==  ServiceRequest.removeAdminFromGroup){
            ApiResponse apiResponse = (ApiResponse) response.body();
            if(apiResponse.isSuccess()){
                // The server returns the removed driver's GUID, and findAdminView matches it
                // against the row tags. Nothing is removed when no row matches, for example after
                // the list was cleared for another group.
                UUID driverGuid = (UUID) apiResponse.getResultObject();

                View adminView = findAdminView(driverGuid);
                if(adminView != null)
                    layoutAdmin.removeView(adminView);
            } else
                apiError(requestId, apiResponse.getMessage());
        }

        else if(requestId ==  ServiceRequest.assignAdminToGroup){
            ApiResponse apiResponse = (ApiResponse) response.body();
            if(apiResponse.isSuccess()){
                // On success the list is rebuilt from the server rather than by adding one row, so
                // the new admin's star comes from fresh data. Dismissing the dialog then resets
                // its inputs.
                clearLayoutView();
                loadGroupAdmins(currentGroup);
                addAdminDialog.dismiss();
            } else
                apiError(requestId, apiResponse.getMessage());
        }

        else if(requestId ==  ServiceRequest.getDriverByPhoneNo){
            ApiResponse apiResponse = (ApiResponse) response.body();
            if(apiResponse.isSuccess()){
                // A success with no result means no driver has that number. The error goes through
                // apiError, and the name and the save tag are cleared so an earlier match cannot
                // be saved.
                if(apiResponse.getResultObject() == null){
                    apiError(requestId, "ယာဥ်မောင်းအား ရှာမတွေ့ပါ။");
                    tvName.setText("");
                    tvName.setVisibility(View.GONE);
                    btnSave.setTag(null);
                    return;
                }

                Driver driver = (Driver) apiResponse.getResultObject();
                tvName.setText(driver.getName());
                tvName.setVisibility(View.VISIBLE);
                // The found Driver is kept on btnSave's tag, and the save handler reads it back.
                btnSave.setTag(driver);
            } else
                apiError(requestId, apiResponse.getMessage());
        }
    }

    void fillGroup(List<GroupDto> groups){

        for (GroupDto groupDto : groups) {
            // This group is never listed here
            if(CommonHelper.isUuidEqual(groupDto.getGroupGuid(), UUID.fromString("EB28A67C-1684-4D27-9303-76D4FA631A0F")))
                continue;

            // Only groups the driver administers are listed, so layoutGroup can hold fewer
            // children than there are groups. For example, one group that the driver does not
            // administer yields zero rows and no automatic load in onCreate.
            if(!groupDto.isAdmin())
                continue;

            View v = getLayoutInflater().inflate(R.layout.item_group_size50, null);
            ImageView groupImageView = v.findViewById(R.id.ivGroupImage);
            LinearLayout layoutBackground = v.findViewById(R.id.layoutBackground);

            // The picture id takes priority when it is positive and matches a known icon.
            // Otherwise the stored bitmap is used, and with neither, the layout's default image
            // stays.
            if (groupDto.getPictureId() > 0 && GroupImage.isIconContain(groupDto.getPictureId()))
                groupImageView.setImageDrawable(this.getDrawable(GroupImage.getIcon(groupDto.getPictureId())));
            else if(groupDto.getImageBitMap() != null) {
                groupImageView.setImageBitmap(groupDto.getImageBitMap());
            }
            // The tag pairs the row's background with its group, so the click handler reads both
            // back from the clicked view.
            groupImageView.setTag(new AbstractMap.SimpleEntry<>(layoutBackground, groupDto));
            groupImageView.setOnClickListener(v1 -> {
                if(lastSelectedLayout != null)
                    lastSelectedLayout.setBackgroundResource(com.ktm.driver.R.color.transparent);

                Map.Entry<LinearLayout, GroupDto> e = (Map.Entry<LinearLayout, GroupDto>) v1.getTag();
                LinearLayout selectedLayout =  e.getKey();
                GroupDto selectedGroup = e.getValue();

                selectedLayout.setBackgroundResource(com.ktm.driver.R.color.gray);
                lastSelectedLayout = selectedLayout;

                // The old admin rows are removed before the request so that the new group's rows
                // replace them.
                clearLayoutView();
                loadGroupAdmins(selectedGroup);
            });

            layoutGroup.addView(v);
        }
    }

    void loadGroupAdmins(GroupDto groupDto){
        // Stored before the request, so that delete, save and the add-dialog guard act on this
        // group.
        currentGroup = groupDto;
        TmsService tmsService = new TmsService(app, this);
        tmsService.getGroupAdmin(groupDto.getGroupGuid());
    }

    private void clearLayoutView() {
        layoutAdmin.removeAllViews();
    }

   View getAdminView(Driver d) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_admin, null);
        CircleImageView ivPicture = view.findViewById(R.id.ivPicture);
        MaterialTextView tvName = view.findViewById(R.id.tvName);
        MaterialTextView tvPhoneNo = view.findViewById(R.id.tvPhoneNo);
        MaterialTextView tvWallet = view.findViewById(R.id.tvWallet);
        ImageView ivDelete = view.findViewById(R.id.ivDelete);
        ImageView ivStar = view.findViewById(R.id.ivStar);


        DownloadImage downloadImage;
        // The picture downloads in the background. A null result falls back to the default avatar.
        downloadImage = new DownloadImage(result -> {

            if (result == null)
                ivPicture.setImageResource(com.ktm.driver.R.drawable.user_avatar);
            else
                ivPicture.setImageBitmap(result);
        });
        downloadImage.execute(d.getImageUrl());

        tvName.setText(d.getName());
        tvPhoneNo.setText(d.getPhoneNo());
        tvWallet.setText(CommonHelper.getCurrencyFormatString(d.getWalletAmount()));

        // The row's Driver is tagged both on the delete icon and on the row itself. findAdminView
        // reads the row tag when the removal reply arrives.
        ivDelete.setTag(d);
        ivDelete.setOnClickListener(v -> {
            Driver taggedDriver = (Driver) v.getTag();
            TmsService tmsService = new TmsService(app, this);
            // currentGroup is read at click time, and it is the group whose rows are shown.
            tmsService.removeAdminFromGroup(taggedDriver.getDriverGuid(), currentGroup.getGroupGuid());
        });

        if(d.isGroupSuperAdmin())
            ivStar.setVisibility(View.VISIBLE);
        else
            ivStar.setVisibility(View.GONE);

        view.setTag(d);
        return view;
    }

    View findAdminView(UUID driverGuid){
        for (int i = 0; i < layoutAdmin.getChildCount(); i++) {
            View view = layoutAdmin.getChildAt(i);
            // Rows without a tag are skipped, and any other tag is cast to Driver.
            if(view.getTag() == null)
                continue;

            if(CommonHelper.isUuidEqual(driverGuid, ((Driver)view.getTag()).getDriverGuid()))
                return view;
        }
        return null;
    }

    protected void showAddAdminDialog() {

        if(addAdminDialog == null) {
            addAdminDialog = new Dialog(this);
            addAdminDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            addAdminDialog.setContentView(R.layout.dialog_add_admin);
            addAdminDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            addAdminDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            addAdminDialog.setCancelable(false);
            addAdminDialog.getWindow().setGravity(Gravity.CENTER);

            ImageView ibClose = addAdminDialog.findViewById(R.id.ibClose);
            ibClose.setOnClickListener((v) -> addAdminDialog.dismiss());

            ImageView ivSearch = addAdminDialog.findViewById(R.id.ivSearch);
            tvName = addAdminDialog.findViewById(R.id.tvName);
            tvName.setVisibility(View.GONE);
            TextInputEditText textInputEditText = addAdminDialog.findViewById(R.id.etPhoneNo);
            chkSuperAdmin = addAdminDialog.findViewById(R.id.chkSuperAdmin);

            ivSearch.setOnClickListener(v -> {

                // getText may return null. The trimmed number is sent, and the reply arrives in
                // apiResult under getDriverByPhoneNo.
                if(textInputEditText.getText() != null){
                    TmsService tmsService = new TmsService(app, this);
                    tmsService.getDriverByPhoneNo(textInputEditText.getText().toString().trim());
                }

            });

            btnSave = addAdminDialog.findViewById(R.id.btnSave);
            btnSave.setOnClickListener((v) -> {

                // Saving needs a driver from a successful search. The tag is cleared after a
                // failed search and on dismiss.
                if( btnSave.getTag() == null){
                    showShortToast("Driver not found!");
                    return;
                }

                TmsService tmsService = new TmsService(app, this);
                tmsService.assignAdminToGroup(((Driver)( btnSave.getTag())).getDriverGuid(), currentGroup.getGroupGuid(), chkSuperAdmin.isChecked());

            });

            // Resetting on dismiss leaves the reused dialog empty for its next showing.
            addAdminDialog.setOnDismissListener((dialog) -> {
                tvName.setText("");
                tvName.setVisibility(View.GONE);
                textInputEditText.setText("");
                chkSuperAdmin.setChecked(false);
                btnSave.setTag(null);
            });

        }

        // A group must be selected before an admin can be added
        if(currentGroup != null)
            addAdminDialog.show();
    }



}
