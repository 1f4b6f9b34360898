/*
 * Shows the wallet agents of the driver's wallet-enabled groups and lets the driver submit a self
 * top-up from a payment screenshot. Super admins of a group can also add or delete agents. Each
 * action creates a TmsService request, and the answer comes back to apiResult under its
 * ServiceRequest code, where the next step starts: rows are drawn, the list is reloaded, or the
 * next request is sent. The fields currentGroup, imageUri, pictureId and uploadImageTypeId carry
 * state from one step to the next. An image must be picked before it can be uploaded, and
 * uploadImageTypeId decides whether a finished upload leads to adding an agent or to a top-up.
 */
package com.brarotec.taxidriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.TopUpHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DownloadImage;
import com.brarotec.kilometertaxi.core.PayChannel;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.SelfTopUp;
import com.brarotec.kilometertaxi.remote.dao.UploadPhotoResult;
import com.brarotec.kilometertaxi.remote.dao.WalletAgent;
import com.brarotec.taxidriver.core.service.GroupImage;

import java.io.File;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class WalletAgentActivity extends BaseActivity {
    /**
     * Group whose agents are on screen. Only loadAgents sets it, and the add, delete and
     * row-drawing paths read it, so a group must be loaded before any of those requests runs.
     */
    GroupDto currentGroup = null;
    /**
     * Agent picked through the long-press menu. onCreateContextMenu takes it from the row's tag,
     * and it is set back to null when the menu closes.
     */
    UUID walletAgentGuid = null;

    /**
     * Records which flow started the current upload. apiResult compares it with QRCODE_UPLOAD (1)
     * and TOPUP_UPLOAD (2); while it is still 0, an upload result is stored but nothing follows
     * it.
     */
    int uploadImageTypeId = 0;
    int QRCODE_UPLOAD = 1;
    int TOPUP_UPLOAD = 2;

    /**
     * Background of the group icon highlighted last, kept so the next click can set it back to
     * transparent before highlighting another.
     */
    LinearLayout lastSelectedLayout = null;

    // header
    MaterialTextView textViewTitleText;
    LinearLayout layoutGroup;
    LinearLayout layoutAgent;
    LinearLayout btnAdd;

    // add dialog
    Dialog addAgentDialog = null;

    /**
     * Views of the add-agent dialog. They are found the first time showAddAgentDialog builds the
     * dialog and stay null until then, so getPayChannel and setPayChannel need the dialog to
     * exist.
     */
    LinearLayout layoutPayChannel;
    LinearLayout layoutQrCode;
    ImageView ivPayChannel;
    MaterialTextView tvPayChannelName;
    ImageView ivQrCode;
    TextInputEditText etName;
    TextInputEditText etPhoneNo;
    TextInputEditText etDisplayOrder;
    MaterialButton btnSave;

    /**
     * Server id of the last image uploaded. A value above 0 means the picked image is already on
     * the server. It goes back to 0 on each new pick and each time the add dialog opens or closes.
     */
    int pictureId = 0;
    /**
     * Last picked image, either an agent's QR code or a top-up screenshot. Both flows share it,
     * and each new pick replaces it.
     */
    Uri imageUri;

    // full image dialog
    MaterialTextView tvTitle;
    ImageView ivImage;
    Dialog fullImageDialog;

    TmsService tmsService;

    /**
     * Agents of the current group, sorted as last received. The screenshot check searches them for
     * the receiver.
     */
    List<WalletAgent> _currentAgents;

    /**
     * Screenshot data that matched one of the agents. It is kept while the transaction-number
     * check and the upload run, and processSelfTopUp then sends it.
     */
    SelfTopUp _currentSelfTopUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_agent);

        // Header
        textViewTitleText = findViewById(R.id.textViewTitleText);
        layoutGroup = findViewById(R.id.layoutGroup);
        layoutAgent = findViewById(R.id.layoutAgent);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        btnAdd = findViewById(R.id.btnAdd);
        // Stays hidden until loadAgents learns whether the driver is super admin of the chosen
        // group.
        btnAdd.setVisibility(View.GONE);
        btnAdd.setOnClickListener(v -> showAddAgentDialog());

        // Finds the first group with the wallet turned on and notes whether a second one exists.
        // For example, groups [A without wallet, B with wallet, C with wallet] give dto = B and
        // isMoreThanOne = true.
        List<GroupDto> groups = app.getGroups();
        GroupDto dto = null;
        boolean isMoreThanOne = false;
        for (int i = 0; i < groups.size(); i++) {
            if (!groups.get(i).isUseWallet()) {
                continue;
            }
            if (dto != null) {
                isMoreThanOne = true;
            }
            if (dto == null) {
                dto = groups.get(i);
            }
        }

        // hide the group selector when at most one group uses the wallet
        if (!isMoreThanOne) {
            layoutGroup.setVisibility(View.GONE);
        }

        // Adds one icon for each wallet group, but none is highlighted at first, even though the
        // first wallet group's agents are the ones loaded.
        fillGroup(app.getGroups());

        // With no wallet group the activity closes. finish does not return, so the rest of
        // onCreate still runs.
        if (dto == null) {
            finish();
        } else {
            loadAgents(dto);
        }

        // If storage permission is missing, the request is made first and callbackPermission opens
        // the screenshot picker once it is granted.
        View btnSelfTopUp = findViewById(R.id.btnSelfTopUp);
        btnSelfTopUp.setOnClickListener(v -> {
            if (!checkStoragePermission()) {
                requestStorageAccess();
            } else {
                browseScreenshotPhoto();
            }
        });

        // This field instance is used by the screenshot check for the duplicate lookup. It is
        // created after loadAgents, which makes its own instance.
        tmsService = new TmsService(app, this);

        if (!app.getTmsSetting().isAllowSelfTopUp()) {
            btnSelfTopUp.setVisibility(View.GONE);
        }
    }

    /**
     * Only rows drawn for super admins register this menu. The row's tag is its WalletAgent, and
     * its guid is kept for the Delete item, id 1.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Select an option");
        if (v.getTag() != null) {
            walletAgentGuid = ((WalletAgent) v.getTag()).getWalletAgentGuid();
        }
        menu.add(Menu.FIRST, 1, 0, "Delete");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onContextMenuClosed(@NonNull Menu menu) {
        walletAgentGuid = null;
        super.onContextMenuClosed(menu);
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Delete sends the remove request for the agent kept from the menu in the current group.
        // The removeWalletAgent branch of apiResult then rebuilds the list.
        switch (item.getItemId()) {
            case 1:
                TmsService tmsService = new TmsService(app, this);
                tmsService.removeWalletAgent(walletAgentGuid, app.getCurrentDriver().getDriverGuid(), currentGroup.getGroupGuid());
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Left empty because every answer of this screen is handled in apiResult.
     */
    @Override
    public void onSuccess(int requestCode, Object obj) {
    }

    @Override
    public void apiResult(int requestCode, Response response) throws Exception {
        // Each branch casts the body to ApiResponse and, when isSuccess is false, passes the
        // message on to apiError.
        if (requestCode == ServiceRequest.getWalletAgents) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                _currentAgents = (List<WalletAgent>) apiResponse.getResultObject();
                // Sorted by WalletAgent's own ordering, then appended to layoutAgent. Rows are
                // only added here, so a reload must clear layoutAgent first or rows would appear
                // twice.
                Collections.sort(_currentAgents);
                _currentAgents.forEach(agent -> {
                    layoutAgent.addView(getWalletAgentLayout(agent, currentGroup.isSuperAdmin()));
                });

            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.uploadPicture) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                UploadPhotoResult uploadPhotoResult = (UploadPhotoResult) apiResponse.getResultObject();
                // The uploaded picture's id is stored first, because addWalletAgent and
                // processSelfTopUp both read it from the field.
                pictureId = uploadPhotoResult.getPictureId();
                if (QRCODE_UPLOAD == uploadImageTypeId) {
                    addWalletAgent();
                } else if (TOPUP_UPLOAD == uploadImageTypeId) {
                    processSelfTopUp();
                }
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.addWalletAgent) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                // The list is rebuilt from the server, and closing the dialog runs its dismiss
                // listener, which empties the form.
                clearLayoutView();
                loadAgents(currentGroup);
                addAgentDialog.dismiss();
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.getPictureUrl) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                // The result here is the picture's URL as a string, and it is shown in the
                // full-image dialog.
                showFullImageDialog("Please scan QRCODE!", (String) apiResponse.getResultObject());
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.removeWalletAgent) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                clearLayoutView();
                loadAgents(currentGroup);
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.getSelfTopUpByTransactionNo) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                // A non-null result means a top-up with this transaction number is already
                // recorded, so only a toast is shown. A null result means the number is new: the
                // screenshot is uploaded with TOPUP_UPLOAD set, and that upload leads on to
                // processSelfTopUp.
                if (apiResponse.getResultObject() != null) {
                    showShortToast("\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u1015\u103c\u102e\u1038\u101e\u1031\u102c \u1015\u103c\u1031\u1005\u102c \u1016\u103c\u1005\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
                } else {
                    uploadImageTypeId = TOPUP_UPLOAD;
                    uploadPhoto(imageUri.getPath());
                }
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.processSelfTopUp) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                showLongToast("\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038\u1019\u103e\u102f\u1021\u1031\u102c\u1004\u103a\u1019\u103c\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
                TmsService tmsService = new TmsService(app, this);
                // After a top-up succeeds, the driver is fetched again with the arguments 5 and
                // true so the new wallet amount can be read.
                tmsService.getDriverByUserId(app.getCurrentDriver().getUserId(), 5, true);
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        } else if (requestCode == ServiceRequest.getDriverByUserId) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                Driver driver = (Driver) apiResponse.getResultObject();
                // Only the wallet amount is copied into the cached driver.
                app.getCurrentDriver().setWalletAmount(driver.getWalletAmount());
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestCode, String message) {
        // A failed add closes the dialog, which also resets the form, and shows the server
        // message. Other codes go to the base handling.
        if (requestCode == ServiceRequest.addWalletAgent) {
            addAgentDialog.dismiss();
            showLongToast(message);
        } else
            super.apiError(requestCode, message);
    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int requestCode) {
        if (requestCode == REQUEST_STORAGE) {
            // Both the QR code of the add dialog and the self top-up ask for storage, so the open
            // dialog tells which picker was wanted.
            if (isGranted && addAgentDialog != null && addAgentDialog.isShowing()) {
                browsePhoto();
            } else if (isGranted) {
                browseScreenshotPhoto();
            } else {
                String message = "Permission denied read storage!";
                showLongToast(message);
            }
        }
    }

    /**
     * Sets the group and title, shows the add button only to super admins, and asks for the
     * agents. The rows arrive later in apiResult, and this method does not clear existing rows, so
     * callers clear them when switching or reloading.
     */
    private void loadAgents(GroupDto selectedGroup) {
        this.currentGroup = selectedGroup;
        textViewTitleText.setText(this.currentGroup.getGroupName());

        if (selectedGroup.isSuperAdmin()) {
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.GONE);
        }

        TmsService tmsService = new TmsService(app, this);
        tmsService.getWalletAgents(selectedGroup.getGroupGuid());
    }

    private void clearLayoutView() {
        layoutAgent.removeAllViews();
    }

    /**
     * Builds the agent from the dialog form. It needs a pay channel chosen, which btnSave checks
     * first. An empty display order gives 0; otherwise the text is trimmed and parsed, so " 3 "
     * gives 3, and non-digits would throw NumberFormatException. With no QR image, pictureId is
     * sent as 0.
     */
    private void addWalletAgent() {
        WalletAgent walletAgent = new WalletAgent();
        walletAgent.setGroupGuid(currentGroup.getGroupGuid());
        walletAgent.setPayChannelId(getPayChannel().getValue());
        walletAgent.setWalletAgentName(etName.getText().toString());
        walletAgent.setPhoneNo(etPhoneNo.getText().toString());
        walletAgent.setDisplayOrder((etDisplayOrder.getText() == null || etDisplayOrder.getText().toString().isEmpty()) ? 0 : Integer.parseInt(Objects.requireNonNull(etDisplayOrder.getText()).toString().trim()));
        walletAgent.setPictureId(pictureId);
        walletAgent.setDriverGuid(app.getCurrentDriver().getDriverGuid());

        TmsService tmsService = new TmsService(app, this);
        tmsService.addWalletAgent(walletAgent);
    }

    /**
     * Adds one clickable icon for each wallet-enabled group. Each icon's tag pairs its background
     * layout with its group, so one shared handler knows what to highlight and what to load.
     */
    void fillGroup(List<GroupDto> groups) {
        // this group is never shown in the selector
        UUID securityId = UUID.fromString("EB28A67C-1684-4D27-9303-76D4FA631A0F");
        for (GroupDto dto :
                groups) {
            if (CommonHelper.isUuidEqual(dto.getGroupGuid(), securityId)) {
                continue;
            }

            if (!dto.isUseWallet()) {
                continue;
            }

            View layoutItem = getLayoutInflater().inflate(
                    R.layout.item_group_size50, null);

            ImageView ivGroupImage = layoutItem
                    .findViewById(R.id.ivGroupImage);

            LinearLayout layoutGroupBackground = layoutItem.
                    findViewById(R.id.layoutBackground);

            // The built-in icon is used when the picture id maps to one, and a group bitmap, if
            // present, is set afterwards and replaces it.
            if (dto.getPictureId() > 0
                    && GroupImage.isIconContain(dto.getPictureId())) {
                Drawable drawable = getDrawable(GroupImage.getIcon(dto.getPictureId()));
                ivGroupImage.setImageDrawable(drawable);
            }

            if (dto.getImageBitMap() != null) {
                ivGroupImage.setImageBitmap(dto.getImageBitMap());
            }

            AbstractMap.Entry<LinearLayout, GroupDto> entry = new AbstractMap.SimpleEntry<>(layoutGroupBackground, dto);
            ivGroupImage.setTag(entry);
            // Moves the gray highlight to the tapped icon, removes the old rows, and loads the
            // agents of the tapped group.
            ivGroupImage.setOnClickListener(v -> {
                if (lastSelectedLayout != null) {
                    lastSelectedLayout.setBackgroundResource(com.ktm.driver.R.color.transparent);
                }

                AbstractMap.Entry<LinearLayout, GroupDto> entry1 = (AbstractMap.Entry<LinearLayout, GroupDto>) v.getTag();
                LinearLayout selectedLayout = entry1.getKey();
                GroupDto selectedGroup = entry1.getValue();
                selectedLayout.setBackgroundResource(com.ktm.driver.R.color.gray);
                lastSelectedLayout = selectedLayout;
                clearLayoutView();
                loadAgents(selectedGroup);
            });

            layoutGroup.addView(layoutItem);
        }
    }

    /**
     * The dialog and its listeners are built only on the first call and reused after that. It
     * cannot be cancelled, so it closes only through ibClose or after an add result.
     */
    protected void showAddAgentDialog() {
        if (addAgentDialog == null) {
            addAgentDialog = new Dialog(this);
            addAgentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addAgentDialog.setContentView(R.layout.dialog_add_agent);
            Objects.requireNonNull(addAgentDialog.getWindow()).setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            addAgentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            addAgentDialog.setCancelable(false);
            addAgentDialog.getWindow().setGravity(Gravity.CENTER);

            // cancel button
            ImageButton ibClose = addAgentDialog.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(v -> addAgentDialog.dismiss());

            layoutQrCode = addAgentDialog.findViewById(R.id.layoutQrCode);
            layoutPayChannel = addAgentDialog.findViewById(R.id.layoutPayChannel);
            ivPayChannel = addAgentDialog.findViewById(R.id.ivPayChannel);
            ivQrCode = addAgentDialog.findViewById(R.id.ivQrCode);
            tvPayChannelName = addAgentDialog.findViewById(R.id.tvPayChannelName);
            etName = addAgentDialog.findViewById(R.id.etName);
            etPhoneNo = addAgentDialog.findViewById(R.id.etPhoneNo);
            tvPayChannelName = addAgentDialog.findViewById(R.id.tvPayChannelName);
            etDisplayOrder = addAgentDialog.findViewById(R.id.etDisplayOrder);
            btnSave = addAgentDialog.findViewById(R.id.btnSave);

            // The channel picker is also built once. A pick stores the channel as the tag on
            // ivPayChannel through setPayChannel.
            Dialog payChannelDialog = getIconDropdownDialog(v -> {
                setPayChannel((PayChannel) v.getTag());
            });
            layoutPayChannel.setOnClickListener(v -> {
                payChannelDialog.show();
            });

            // If permission has to be asked for, callbackPermission resumes with browsePhoto
            // because this dialog is showing.
            ivQrCode.setOnClickListener(v -> {
                if (!checkStoragePermission()) {
                    requestStorageAccess();
                } else {
                    browsePhoto();
                }
            });

            // add button
            btnSave.setOnClickListener(v -> {

                if (getPayChannel() == null) {
                    showLongToast("Require pay channel!");
                    return;
                }

                if (etName.getText() == null || etName.getText().toString().isEmpty()) {
                    etName.setError("Require account name!");
                    return;
                }

                if (etPhoneNo.getText() == null || etPhoneNo.getText().toString().isEmpty()) {
                    etPhoneNo.setError("Require phone no!");
                    return;
                }

                // With no image, the agent is added with pictureId 0. With an image that is
                // already uploaded (pictureId > 0), the upload is skipped. Otherwise the upload
                // runs first, and QRCODE_UPLOAD sends its result on to addWalletAgent.
                if (imageUri == null || pictureId > 0) {
                    addWalletAgent();
                } else {
                    uploadImageTypeId = QRCODE_UPLOAD;
                    uploadPhoto(imageUri.getPath());
                }
            });

            // Empties every field, the channel, the image and its id, so the next opening starts
            // blank.
            addAgentDialog.setOnDismissListener(dialog1 -> {
                tvPayChannelName.setText("");
                etName.setText("");
                etPhoneNo.setText("");
                etDisplayOrder.setText("");
                setPayChannel(null);
                pictureId = 0;
                imageUri = null;
                ivQrCode.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
                btnSave.setTag(null);
            });
        }

        // Reset on every opening, even though the dialog is reused.
        pictureId = 0;
        imageUri = null;
        addAgentDialog.show();
    }

    /**
     * The chosen channel lives only as the tag on ivPayChannel, and null means none is chosen yet.
     */
    PayChannel getPayChannel() {
        if (ivPayChannel.getTag() == null) {
            return null;
        }

        return (PayChannel) ivPayChannel.getTag();
    }

    /**
     * Passing null restores the placeholder icon and an empty name.
     */
    void setPayChannel(PayChannel payChannel) {
        ivPayChannel.setTag(payChannel);
        if (payChannel == null) {
            ivPayChannel.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
            tvPayChannelName.setText("");
        } else {
            ivPayChannel.setImageDrawable(getDrawable(payChannel.getIconId()));
            tvPayChannelName.setText(payChannel.toString());
        }
    }

    /**
     * Opens a square-cropped, compressed picker. When it returns OK, the new uri is stored and
     * pictureId is cleared so that Save uploads this image. On an error or cancel, the earlier
     * image is kept.
     */
    void browsePhoto() {
        ImagePicker.with(this)
                .cropSquare()
                .compress(1024)         //Final image size will be less than 1 MB(Optional)
                .maxResultSize(1080, 1080)  //Final image resolution will be less than 1080 x 1080(Optional)
                .createIntent(intent -> {
                    activityLauncher.launch(intent, result -> {
                        int resultCode = result.getResultCode();
                        Intent data = result.getData();
                        if (resultCode == Activity.RESULT_OK) {
                            pictureId = 0;
                            imageUri = null;
                            imageUri = data.getData();
                            Uri uri = data.getData();
                            ivQrCode.setImageURI(uri);
                        } else if (resultCode == ImagePicker.RESULT_ERROR) {
                            showShortToast(ImagePicker.getError(data));
                        } else {
                            showShortToast("Task Cancelled");
                        }
                    });
                    return null;
                });
    }

    /**
     * The media type comes from the file extension: "qr.jpg" gives "image/jpg". The path must
     * point to a readable file. The file goes in the "photo" form part, and its name is also sent
     * as a plain-text part. The result comes back in the uploadPicture branch.
     */
    void uploadPhoto(String photoPath) {
        File file = new File(photoPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/" + file.getName().substring(file.getName().lastIndexOf(".") + 1)), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);

        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), file.getName());

        TmsService service = new TmsService(app, this);
        service.uploadPicture(body, name);
    }

    /**
     * Builds one agent row. The pay channel icon is looked up by id, and the QR image downloads in
     * the background with the placeholder shown when there is none. Each finished download calls
     * dismissSpotsDialog.
     */
    View getWalletAgentLayout(WalletAgent item, boolean canModify) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_wallet_agent, null);

        ImageView ivPayChannel = view.findViewById(R.id.ivPayChannel);
        MaterialTextView tvName = view.findViewById(R.id.tvName);
        MaterialTextView tvPhoneNo = view.findViewById(R.id.tvPhoneNo);
        ImageView ivQrCode = view.findViewById(R.id.ivQrCode);
        ImageView ivCopy = view.findViewById(R.id.ivCopy);

        ivPayChannel.setImageDrawable(getDrawable(PayChannel.getById(item.getPayChannelId()).getIconId()));
        tvName.setText(item.getWalletAgentName());
        tvPhoneNo.setText(item.getPhoneNo());

        if (CommonHelper.isNullOrEmpty(item.getImageUrl())) {
            ivQrCode.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
        } else {
            new DownloadImage(image -> {
                if (image == null) {
                    ivQrCode.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
                } else {
                    ivQrCode.setImageBitmap(image);
                }
                dismissSpotsDialog();
            }).execute(item.getImageUrl());
        }

        ivQrCode.setTag(item);

        // Tapping a QR code asks for the picture's URL at size 350, and the getPictureUrl branch
        // opens the full image.
        if (!CommonHelper.isNullOrEmpty(item.getImageUrl())) {
            ivQrCode.setOnClickListener(v -> {
                WalletAgent agent = (WalletAgent) v.getTag();
                TmsService tmsService = new TmsService(app, this);
                tmsService.getPictureUrl(agent.getPictureId(), 350);
            });
        }

        // The phone number is kept on the copy icon's tag and copied to the clipboard as plain
        // text.
        ivCopy.setTag(item.getPhoneNo());
        ivCopy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Phone_No", v.getTag().toString());
            clipboard.setPrimaryClip(clip);
            String message = "Phone number copied!";
            showShortToast(message);
        });

        view.setTag(item);

        // Only super admins get the long-press menu, which holds Delete.
        if (canModify)
            view.setOnCreateContextMenuListener(this);

        return view;
    }

    /**
     * The dialog is built once. The image is downloaded again on every call, and closing the
     * dialog restores the placeholder so the previous image is not left in view.
     */
    protected void showFullImageDialog(String title, String url) {
        if (fullImageDialog == null) {
            fullImageDialog = new Dialog(this);
            fullImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fullImageDialog.setContentView(R.layout.dialog_full_image);
            Objects.requireNonNull(fullImageDialog.getWindow()).setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            fullImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            fullImageDialog.setCancelable(true);
            fullImageDialog.getWindow().setGravity(Gravity.CENTER);

            ImageButton ibClose = fullImageDialog.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(v -> fullImageDialog.dismiss());

            ivImage = fullImageDialog.findViewById(R.id.ivImage);
            tvTitle = fullImageDialog.findViewById(R.id.tvTitle);

            fullImageDialog.setOnDismissListener(dialog -> {
                ivImage.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
            });
        }

        new DownloadImage(image -> {
            if (image == null) {
                ivImage.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
            } else {
                ivImage.setImageBitmap(image);
            }
            dismissSpotsDialog();
        }).execute(url);

        tvTitle.setText(title);
        fullImageDialog.show();
    }

    /**
     * Builds a picker with one icon for each PayChannel whose value is below 999. A tap passes the
     * icon view, whose tag is the channel, to the listener and then closes the dialog.
     */
    protected Dialog getIconDropdownDialog(View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dropdown);
        Objects.requireNonNull(dialog.getWindow()).setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog
                .getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);

        MaterialTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText("Select Icon");

        ImageView ibClose = dialog.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(v -> dialog.dismiss());

        LinearLayout layoutItems = dialog.findViewById(R.id.layoutItems);
        PayChannel.stream().forEach(obj -> {
            if (obj.getValue() < 999) {
                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(getDrawable(obj.getIconId()));
                imageView.setPadding(CommonHelper.getPixelValue(this, 5),
                        CommonHelper.getPixelValue(this, 5),
                        CommonHelper.getPixelValue(this, 5),
                        CommonHelper.getPixelValue(this, 5));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        CommonHelper.getPixelValue(this, 60),
                        CommonHelper.getPixelValue(this, 60)));
                imageView.setTag(obj);
                imageView.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                });

                layoutItems.addView(imageView);
            }
        });

        return dialog;
    }

    /**
     * Adds the driver's guid as owner and creator, plus the uploaded screenshot's id, to the
     * matched top-up, so it needs _currentSelfTopUp set and pictureId filled by the upload.
     */
    void processSelfTopUp() {
        _currentSelfTopUp.setDriverGuid(app.getCurrentDriver().getDriverGuid());
        _currentSelfTopUp.setCreatedDriverGuid(app.getCurrentDriver().getDriverGuid());
        _currentSelfTopUp.setPictureId(pictureId);

        TmsService tmsService = new TmsService(app, this);
        tmsService.processSelfTopUp(_currentSelfTopUp);
    }

    /**
     * Clears any earlier match, then opens the gallery only, with a 3:4 crop. When it returns OK,
     * the screenshot is read by TopUpHelper while a spinner shows, and the callbacks below close
     * the spinner.
     */
    void browseScreenshotPhoto() {
        _currentSelfTopUp = null;
        ImagePicker.with(this)
                .galleryOnly()
                .crop(3f, 4f)
                .compress(1024)         //Final image size will be less than 1 MB(Optional)
                .maxResultSize(1080, 1080)  //Final image resolution will be less than 1080 x 1080(Optional)
                .createIntent(intent -> {
                    activityLauncher.launch(intent, result -> {
                        int resultCode = result.getResultCode();
                        Intent data = result.getData();
                        if (resultCode == Activity.RESULT_OK) {
                            pictureId = 0;
                            imageUri = null;
                            imageUri = data.getData();
                            try {
                                showSpotsDialog();
                                TopUpHelper.verifyKbzPay(this, data.getData(), new TopUpHelper.OnVerify() {
                                    @Override
                                    public void onVerifyComplete(SelfTopUp selfTopUp) {
                                        dismissSpotsDialog();
                                        // If the time, receiver name, receiver number or
                                        // transaction number is missing, the screenshot is refused
                                        // and nothing is sent.
                                        if (selfTopUp.getTransactionTime() == null
                                                || CommonHelper.isNullOrEmpty(selfTopUp.getReceiveName())
                                                || CommonHelper.isNullOrEmpty(selfTopUp.getReceiveNo())
                                                || CommonHelper.isNullOrEmpty(selfTopUp.getTransactionNo())) {
                                            showShortToast("\u1004\u103d\u1031\u101c\u103d\u103e\u1032\u1015\u103c\u1031\u1005\u102c \u1005\u102c\u101b\u103d\u1000\u103a\u1019\u103e\u102c\u1038\u101a\u103d\u1004\u103a\u1038\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b");
                                            return;
                                        }

                                        // The receiver must match an agent of the current group:
                                        // the names must be equal ignoring case, and the agent's
                                        // phone must contain the receiver number. For example,
                                        // phone "09123456789" contains "56789". Only then does the
                                        // duplicate check run.
                                        Optional<WalletAgent> searchResult = _currentAgents.stream().filter(obj -> obj.getWalletAgentName().equalsIgnoreCase(selfTopUp.getReceiveName())).findFirst();

                                        if (searchResult.isPresent()) {
                                            if (searchResult.get().getPhoneNo().contains(selfTopUp.getReceiveNo())) {
                                                _currentSelfTopUp = selfTopUp;
                                                tmsService.getSelfTopUpByTransactionNo(selfTopUp.getTransactionNo());
                                                return;
                                            }
                                        }

                                        // Reached when no agent matches, so no request is made.
                                        showShortToast("\u1004\u103d\u1031\u101c\u103d\u103e\u1032\u1014\u1036\u1015\u102b\u1010\u103a \u1019\u103e\u102c\u1038\u101a\u103d\u1004\u103a\u1038\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b");
                                    }

                                    @Override
                                    public void onVerifyFail(String message) {
                                        dismissSpotsDialog();
                                        showShortToast(message);
                                    }
                                });
                            } catch (Exception ex) {
                                // Errors thrown at once by the check close the spinner and show
                                // their message.
                                dismissSpotsDialog();
                                showShortToast(ex.getMessage());
                            }
                        } else if (resultCode == ImagePicker.RESULT_ERROR) {
                            showShortToast(ImagePicker.getError(data));
                        } else {
                            showShortToast("Task Cancelled");
                        }
                    });
                    return null;
                });
    }
}
