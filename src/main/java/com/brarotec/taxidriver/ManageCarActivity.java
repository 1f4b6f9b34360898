/*
 * Lets a group admin view and manage the drivers of one group. It lists the group's drivers page
 * by page and offers these actions: add a driver found by phone number, remove a driver, set a
 * driver's ID, top up a wallet, start a trip, open a profile and register a test phone passcode.
 * Each server call is made through TmsService and tagged with a ServiceRequest id; apiResult and
 * apiError branch on that id to refresh the list, close the dialog that made the call, or show the
 * error. The current group, search text, sort id and page index are shared state that every
 * loadDrivers request reads. clearCurrentRecycleViewData runs before each full reload so results
 * start again at page 0 on an empty list. Dialogs are built on first use, kept in fields, and have
 * their inputs reset each time they are shown.
 */
package com.brarotec.taxidriver;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.DriverRequestDto;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.taxidriver.adapter.DriverAdapter;
import com.brarotec.taxidriver.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

public class ManageCarActivity extends BaseActivity {
    RecyclerView recyclerView;
    TextView header_title;
    List<GroupDto> groupDtos;
    GroupAdapter groupAdapter;
    List<Driver> drivers;
    private DriverAdapter driverAdapter;
    TmsService tmsService;
    /**
     * True while a driver page request is in flight. Set by loadDrivers and cleared in both the
     * getDrivers result and error branches, so the scroll listener never issues a second page
     * request at the same time.
     */
    boolean isLoading =false;
    /**
     * Copied from each page response. While false, scrolling to the end loads nothing more.
     */
    boolean hasNextPage=true;
    /**
     * Page to request next. Reset to 0 by clearCurrentRecycleViewData and advanced from the
     * server's page index after each page.
     */
    int currentPageIndex=0;
    /**
     * 1 = by name, 2 = by driver ID (the default), 3 = by phone, 4 = by wallet, following the sort
     * menu items that set it.
     */
    int sortId = 2;
    String searchText ="";
    /**
     * Group whose drivers are shown. Set only by setGroupInfo and sent with list, remove, add,
     * group-ID and trip-start requests.
     */
    UUID currentGroupId;
    /**
     * Driver found by the last successful phone lookup. The Add button sends this id.
     */
    UUID currentDriverId;
    String currentGroupName;
    Menu optionMenu;
    AdView adView;
    /**
     * The dialog fields below start null and are built on first use, then reused.
     */
    Dialog addCarDialog =null;
    Dialog setDriverIdDialog =null;
    Dialog addWalletDialog =null;
    TextInputEditText etPhoneNo, etGroupDriverId, etDriverId, etAmount, etCode;
    ImageView imageViewSearch;
    TextView tvPlateNo,tvName,tvName_AddWallet,tvDriverId;
    MaterialButton btnAdd;
    MaterialButton btnSave;
    MaterialButton btnSave_AddWallet;
    Dialog groupPopupDialog = null;
    Dialog addPasscodeDialog = null;
    TextInputEditText passcode_etPhoneNo, passcode_etPasscode;
    MaterialButton passcode_btnSave;
    TextInputLayout setDriverIdTextViewDriverId;
    /**
     * Sets up an empty list and its adapter but loads nothing. The first load happens in
     * onCreateOptionsMenu once a group is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_with_adbanner);
        setTitle("အဖွဲဝင်များစီမံခြင်း");
        header_title = findViewById(R.id.header_title);
        header_title.setText("");
        findViewById(R.id.scrollView).setVisibility(View.GONE);
        recyclerView= findViewById(R.id.recyclerView);

        // The adapter is given this same list object, so later addAll or clear plus
        // notifyDataSetChanged is what updates the rows. Assigning a new list would leave the
        // adapter showing the old one.
        this.drivers =new ArrayList<>();
        this.driverAdapter = new DriverAdapter(this.drivers, this, app);
        recyclerView.setAdapter(driverAdapter);
        // The call button on a row first asks for CALL_PHONE and dials that driver's phone only if
        // it is granted.
        driverAdapter.setOnCallClickListener(driver -> requestCallPermission(driver.getPhoneNo()));

        tmsService=new TmsService(this.app, this);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager)  recyclerView.getLayoutManager();
                // load the next page once the last item is fully visible
                if(!isLoading && hasNextPage && layoutManager!=null){
                    // Example: with 20 drivers loaded, the listener fires when position 19 is
                    // fully visible and requests currentPageIndex, which the previous result has
                    // already moved forward.
                    if(layoutManager.findLastCompletelyVisibleItemPosition()==drivers.size()-1){
                        loadDrivers(true);
                    }
                }
            }
        });
        adView = findViewById(R.id.adView);
        // Header text and ad banner stay hidden; the header is filled in when a group is applied.
        adView.setVisibility(View.GONE);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_car_menu, menu);
        optionMenu=menu;
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint("ID or Phone");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the search text and restarts the list from page 0.
                searchText = query;
                clearCurrentRecycleViewData();
                loadDrivers(true);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing non-empty text does not search; only submit does. The list reloads here
                // only when the box is cleared after a search.
                if(searchText.equals(newText))
                    return false;
                // reload the full list once the query is cleared
                if(CommonHelper.isNullOrEmpty(newText)) {
                    searchText = newText;
                    clearCurrentRecycleViewData();
                    loadDrivers(true);
                }
                return false;
            }
        });
        // The group filter is offered only when the app holds more than one group of any kind. The
        // popup itself lists only admin groups.
        optionMenu.findItem(R.id.filter).setVisible(app.getGroups().size()>1);
        // This runs here, not in onCreate, because setGroupInfo uses optionMenu. Only the last
        // admin group in the list is applied and loaded. With no admin group nothing is loaded.
        GroupDto adminGroup = null;
        for (GroupDto dto: app.getGroups()) {
            if(dto.isAdmin()){
                adminGroup = dto;
            }
        }
        if(adminGroup != null)
            setGroupInfo(adminGroup);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id =item.getItemId();
        if(id== android.R.id.home) {
            finish();
            return true;
        }
        else if(id == R.id.add_passcode){
            showPasscodeDialog();
        }
        else if(id == R.id.filter){
            showGroupFilterPopup();
        }
        else if(id == R.id.balance){
            callGroupWalletHistoryActivity();
        }
        else if(id == R.id.wallet_request){
            callWalletRequestActivity();
        }
        else if(id == R.id.add_car){
            callAddCarPopup();
        }
        else if(id==R.id.byName){
            // Each sort choice empties the list and starts again from page 0, so pages sorted in
            // different ways are never mixed.
            sortId=1;
            clearCurrentRecycleViewData();
            loadDrivers(true);
        }
        else if(id==R.id.byDriverId){
            sortId=2;
            clearCurrentRecycleViewData();
            loadDrivers(true);
        }
        else if(id==R.id.byPhoneNo){
            sortId=3;
            clearCurrentRecycleViewData();
            loadDrivers(true);
        }
        else if(id==R.id.byWallet){
            sortId=4;
            clearCurrentRecycleViewData();
            loadDrivers(true);
        }
        // Every item other than home still falls through to the base class result.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // the driver's list position is carried in the menu item's group id
        int id =item.getItemId();
        // Item ids: 1 remove from group, 2 group driver ID, 3 add wallet, 4 software driver ID, 7
        // profile, 5 trip start. These must match the ids used when the row's context menu is
        // built.
        if(id==1){
            Driver obj = driverAdapter.getItem(item.getGroupId());
            showQuestionDialog("အဖွဲ့မှထုတ်ပယ်ခြင်း", obj.getName() + " အားအဖွဲ့မှ ထုတ်ပယ်ရန်သေချာပါသလား?", "သေချာပါတယ်", "နောက်သို့", (di, i) -> {
                // Removal is sent only after the user confirms. The removeDriverFromGroup result
                // branch reloads the list.
                tmsService.removeDriverFromGroup(obj.getDriverGuid(), currentGroupId);
                di.dismiss();
            }, (di, i) -> {
                di.dismiss();
            });
            return true;
        }
        else if(id==2){
            Driver model=driverAdapter.getItem(item.getGroupId());
            // false means the dialog edits the group driver ID, not the software driver ID.
            callSetDriverIdPopup(model, false);
            return true;
        }
        else if(id==3){
            Driver model=driverAdapter.getItem(item.getGroupId());
            callAddWalletPopup(model);
            return true;
        }
        else if(id==4){
            Driver model=driverAdapter.getItem(item.getGroupId());
            callSetDriverIdPopup(model, true);
            return true;
        }
        else if(id==7){
            Driver model=driverAdapter.getItem(item.getGroupId());
            callDriverProfileActivity(model);
            return true;
        }
        else if(id==5){
            Driver model=driverAdapter.getItem(item.getGroupId());
            TmsService tmsService = new TmsService(app, this);
            // Uses a new TmsService instance; the result still arrives in apiResult under
            // updateTripStart, which reloads the list.
            tmsService.updateTripStartForAdmin(model.getDriverGuid(), currentGroupId);
            return true;
        }
        return super.onContextItemSelected(item);
    }
    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        // driver list page
        if(requestId==ServiceRequest.getDrivers){
            // The response body is cast to ApiResponse for every request id handled here.
            ApiResponse apiResponse= (ApiResponse) result.body();
            if(apiResponse.isSuccess()){
                List<Driver> items=(List<Driver>)apiResponse.getResultObject();
                this.drivers.addAll(items);
                this.driverAdapter.notifyDataSetChanged();
                this.hasNextPage =apiResponse.isHasNextPage();
                // Example: page 0 with a next page sets the index to 1. A last page 3 keeps the
                // index at 3, and hasNextPage=false stops further scroll loads.
                this.currentPageIndex = this.hasNextPage ? apiResponse.getPageIndex() + 1 : apiResponse.getPageIndex();
            }
            else{
                showLongToast(apiResponse.getMessage());
            }
            // Cleared on failure too, so a later scroll can retry.
            this.isLoading = false;
            return;
        }
        else if(requestId==ServiceRequest.removeDriverFromGroup){
            ApiResponse apiResponse= (ApiResponse) result.body();
            if(apiResponse.isSuccess()){
                // The whole list is reloaded from page 0 instead of removing one row locally.
                clearCurrentRecycleViewData();
                loadDrivers(true);
            }
            else{
                showLongToast(apiResponse.getMessage());
            }
            return;
        }
        else if(requestId==ServiceRequest.addDriverToGroup){
            ApiResponse apiResponse= (ApiResponse) result.body();
            if(apiResponse.isSuccess()){
                clearCurrentRecycleViewData();
                loadDrivers(true);
                // The add dialog closes only on success, so after a failure the user can correct
                // the input.
                this.addCarDialog.dismiss();
            }
            else{
                showLongToast(apiResponse.getMessage());
            }
            return;
        }
        // driver lookup by phone number
        else if(requestId==ServiceRequest.getDriverByPhoneNo){
            ApiResponse apiResponse= (ApiResponse) result.body();
            if(apiResponse.isSuccess()){
                if(apiResponse.getResultObject()!=null){
                    Driver item=(Driver)apiResponse.getResultObject();
                    // Remembers the found driver for the Add button and shows its plate and name
                    // so the user can confirm the match.
                    currentDriverId = item.getDriverGuid();
                    tvPlateNo.setText(item.getPlateNo());
                    tvName.setText(item.getName());
                    btnAdd.setEnabled(true);
                }
                else{
                    // A successful response without a driver goes through apiError, which clears
                    // the shown driver and disables Add.
                    apiError(requestId, "ယာဥ်မောင်းအား ရှာမတွေ့ပါ။");
                }
            }
            else{
                apiError(requestId, apiResponse.getMessage());
            }
            return;
        }
        else if(requestId==ServiceRequest.setDriverId){
            ApiResponse apiResponse= (ApiResponse) result.body();
            if(apiResponse.isSuccess()){
                clearCurrentRecycleViewData();
                loadDrivers(true);
                // The same dialog serves both ID modes, so both the setDriverId and
                // setGroupDriverId branches dismiss it.
                this.setDriverIdDialog.dismiss();
            }
            else{
                apiError(requestId, apiResponse.getMessage());
            }
            return;
        }
        else if(requestId==ServiceRequest.setGroupDriverId){
            ApiResponse apiResponse= (ApiResponse) result.body();
            if(apiResponse.isSuccess()){
                clearCurrentRecycleViewData();
                loadDrivers(true);
                this.setDriverIdDialog.dismiss();
            }
            else{
                apiError(requestId, apiResponse.getMessage());
            }
            return;
        }
        else if(requestId==ServiceRequest.addWallet){
            ApiResponse apiResponse= (ApiResponse) result.body();
            if(apiResponse.isSuccess()){
                clearCurrentRecycleViewData();
                loadDrivers(true);
                this.addWalletDialog.dismiss();
            }
            else{
                apiError(requestId, apiResponse.getMessage());
            }
            return;
        }
        else if(requestId==ServiceRequest.addTestPhoneNumber){
            ApiResponse apiResponse= (ApiResponse) result.body();
            if(apiResponse.isSuccess()){
                // Only the passcode dialog closes; the driver list is not reloaded for this
                // request.
                addPasscodeDialog.dismiss();
            }
            else{
                showLongToast(apiResponse.getMessage());
            }
        }
        else if(requestId==ServiceRequest.updateTripStart){
            ApiResponse apiResponse =(ApiResponse)result.body();
            if(apiResponse.isSuccess()){
                // A trip start reloads the list from page 0.
                clearCurrentRecycleViewData();
                loadDrivers(true);
            }
            else{
                apiError(requestId, apiResponse.getMessage());
            }
        }
    }
    @Override
    public void apiError(int requestId, String result) {
        if(requestId==ServiceRequest.getDrivers){
            // Clears the loading flag so paging can retry, and shows an alert without calling the
            // base handler.
            this.isLoading = false;
            showAlertDialog("Error", result, (di, i) -> di.dismiss());
            return;
        }
        else if(requestId==ServiceRequest.getDriverByPhoneNo){
            // A driver found by an earlier lookup can no longer be added.
            tvName.setText("");
            tvPlateNo.setText("");
            btnAdd.setEnabled(false);
            // Focuses and selects the phone field so a new number can be typed over the old one.
            etPhoneNo.requestFocus();
            etPhoneNo.selectAll();
            showLongToast(result);
            return;
        }
        else if(requestId==ServiceRequest.setDriverId){
            // Both ID modes show their error on the shared driver ID field, then fall through to
            // the base handler below.
            etDriverId.setError(result);
            showLongToast(result);
        }
        else if(requestId==ServiceRequest.setGroupDriverId){
            etDriverId.setError(result);
            showLongToast(result);
        }
        else if(requestId==ServiceRequest.addWallet){
            etAmount.setError(result);
            showLongToast(result);
        }
        // Reached for every id except getDrivers and getDriverByPhoneNo, which return above.
        super.apiError(requestId, result);
    }

    private void loadDrivers(boolean toShowHud){
        // Builds each page request from the shared sort, group, search and page state. Callers
        // must reset the page index first when they want a fresh list.
        DriverRequestDto driverRequestDto=new DriverRequestDto();
        driverRequestDto.setSortId(sortId);
        driverRequestDto.setGroupGuid(currentGroupId);
        driverRequestDto.setSearchQuery(searchText);
        driverRequestDto.setPageIndex(currentPageIndex);
        tmsService.getDrivers(driverRequestDto, toShowHud);
        // Marked as loading only after the request is handed to the service.
        this.isLoading =true;
    }
    private void showGroupFilterPopup(){
        callGroupPopup();
    }
    private void setGroupInfo(GroupDto dto){
        // Switches the screen to a group: the header, the adapter's wallet display and the menu
        // items follow the group's settings.
        this.currentGroupId = dto.getGroupGuid();
        this.currentGroupName = dto.getGroupName();
        header_title.setText(dto.getGroupName());
        header_title.setVisibility(View.VISIBLE);
        driverAdapter.setShowWallet(dto.isUseWallet());
        // Loads without clearing. The group popup clears first, while the first call from
        // onCreateOptionsMenu starts with an empty list.
        loadDrivers(true);
        MenuItem walletRequest= optionMenu.findItem(R.id.wallet_request);
        MenuItem walletHistory= optionMenu.findItem(R.id.balance);
        walletRequest.setVisible(false);
        walletHistory.setVisible(false);
        // Wallet requests are shown for any group that uses a wallet; wallet history also needs
        // super admin rights. Both stay hidden for groups without a wallet.
        if(dto.isUseWallet()){
            if(dto.isSuperAdmin())
                walletHistory.setVisible(true);
            walletRequest.setVisible(true);
        }
    }
    private void clearCurrentRecycleViewData(){
        // Resets paging and empties the rows before a reload, so old and new results are not
        // mixed.
        this.currentPageIndex=0;
        this.drivers.clear();
        driverAdapter.notifyDataSetChanged();
    }
    protected void callGroupWalletHistoryActivity() {
        Intent intent = new Intent(this, GroupWalletActivity.class);
        // Needs currentGroupId, which only setGroupInfo assigns.
        intent.putExtra("GroupGuid", this.currentGroupId.toString());
        intent.putExtra("GroupName", this.currentGroupName);
        startActivity(intent);
    }
    protected void callWalletRequestActivity() {
        Intent intent = new Intent(this, WalletRequestActivity.class);
        startActivity(intent);
    }
    protected void callDriverProfileActivity(Driver model) {
        Intent intent = new Intent(this, DriverProfileActivity.class);
        // The profile screen is opened by the driver's user id, not its driver GUID.
        intent.putExtra("UserId", model.getUserId());
        startActivity(intent);
    }
    void callAddCarPopup(){
        // The view lookups and click listeners are set up once; later calls only reset the fields
        // and show the dialog.
        if(this.addCarDialog==null){
            MaterialAlertDialogBuilder dBuilder = new MaterialAlertDialogBuilder(this);
            View dView = getLayoutInflater().inflate(R.layout.popup_adddrivergroup,null);
            this.etPhoneNo= dView.findViewById(R.id.etPhoneNo);
            this.tvName= dView.findViewById(R.id.tvName);
            this.tvPlateNo= dView.findViewById(R.id.tvPlateNo);
            this.etGroupDriverId= dView.findViewById(R.id.etDriverId);
            this.imageViewSearch= dView.findViewById(R.id.imageViewSearch);
            this.btnAdd=dView.findViewById(R.id.btnAdd);

            dBuilder.setView(dView);
            this.addCarDialog=dBuilder.create();
            this.addCarDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            this.addCarDialog.setCanceledOnTouchOutside(false);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(this.addCarDialog.getWindow().getAttributes());
            // The dialog width is 70% of the screen width, for example 1080 px becomes 756 px.
            p.width = (int) (width * 0.7f);
            this.addCarDialog.getWindow().setAttributes(p);
            this.btnAdd.setOnClickListener(view -> {
                // An empty group driver ID is sent as "" rather than null.
                String groupDriverId = etGroupDriverId.getText()==null ? "" : etGroupDriverId.getText().toString();
                tmsService.addDriverToGroup(currentDriverId, currentGroupId, groupDriverId);
            });
            this.imageViewSearch.setOnClickListener(view -> {
                if(etPhoneNo.getText()!=null){
                    // Looks up the trimmed phone number; the result enables Add or resets the
                    // form.
                    tmsService.getDriverByPhoneNo(etPhoneNo.getText().toString().trim());
                }
            });
        }
        // Clears any earlier lookup each time the dialog opens, so a new driver must be looked up
        // first.
        this.tvName.setText("");
        this.tvPlateNo.setText("");
        this.etPhoneNo.setText("");
        this.etGroupDriverId.setText("");
        this.etPhoneNo.requestFocus();
        // Stays disabled until a lookup succeeds and currentDriverId is set.
        this.btnAdd.setEnabled(false);
        this.addCarDialog.show();
    }
    /**
     * Edits either the software driver ID (softwareId true, context item 4) or the group driver ID
     * (context item 2) of the given driver in one shared dialog.
     */
    void callSetDriverIdPopup(final Driver model, final boolean softwareId){
        if(this.setDriverIdDialog==null){
            MaterialAlertDialogBuilder dBuilder = new MaterialAlertDialogBuilder(this);
            View dView = getLayoutInflater().inflate(R.layout.popup_setdriverid,null);
            this.etDriverId = dView.findViewById(R.id.etDriverId);
            this.btnSave = dView.findViewById(R.id.btnSave);
            setDriverIdTextViewDriverId = dView.findViewById(R.id.textviewDriverId);
            dBuilder.setView(dView);
            this.setDriverIdDialog=dBuilder.create();
            this.setDriverIdDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            this.setDriverIdDialog.setCanceledOnTouchOutside(false);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(this.setDriverIdDialog.getWindow().getAttributes());
            p.width = (int) (width * 0.7f);
            this.setDriverIdDialog.getWindow().setAttributes(p);
            btnSave.setOnClickListener(view -> {
                // A save with no driver attached does nothing.
                if(btnSave.getTag()==null) return;
                Driver model1=(Driver)btnSave.getTag();
                if(this.etDriverId.getText()==null || CommonHelper.isNullOrEmpty(this.etDriverId.getText().toString())){
                    this.etDriverId.setError("Require driver ID!");
                    return;
                }
                // the tag tells whether the software ID or the group driver ID is being edited
                boolean isDriverSoftwareId =(boolean)this.etDriverId.getTag();
                if(isDriverSoftwareId){
                    // The software driver ID is set for the driver alone; the group driver ID
                    // below is also keyed by currentGroupId.
                    tmsService.setDriverId(model1.getDriverGuid(), etDriverId.getText().toString());
                }
                else{
                    tmsService.setGroupDriverId(model1.getDriverGuid(), currentGroupId, etDriverId.getText().toString());
                }
            });
        }
        if(model!=null){
            this.btnSave.setTag(model);
            String driverIdText = "";
            if(softwareId) {
                driverIdText = model.getDriverId();
                // The configured prefix is removed before editing and shown as the field's prefix
                // text. Example: prefix "A" and driver ID "A12" show "12". replace removes every
                // occurrence of the prefix, not only a leading one.
                if(driverIdText != null && !CommonHelper.isNullOrEmpty(this.app.getTmsSetting().getPreFixDriverId())){
                    driverIdText=driverIdText.replace(this.app.getTmsSetting().getPreFixDriverId(), "");
                }
            }
            else{
                driverIdText = model.getGroupDriverId();
            }
            this.etDriverId.setText(driverIdText);
            // Stores the mode on the edit field so the save handler knows which ID to set.
            this.etDriverId.setTag(softwareId);
        }
        else{
            // Clears the tag so that Save ignores the click.
            this.btnSave.setTag(null);
        }
        this.btnSave.setEnabled(true);
        // In group-ID mode the prefix text is cleared, because the dialog may still show a prefix
        // from an earlier software-ID edit.
        if(softwareId){
            if(!CommonHelper.isNullOrEmpty(this.app.getTmsSetting().getPreFixDriverId()))
                setDriverIdTextViewDriverId.setPrefixText(this.app.getTmsSetting().getPreFixDriverId());
        }
        else{
            setDriverIdTextViewDriverId.setPrefixText("");
        }
        this.setDriverIdDialog.show();
    }
    /**
     * Tops up the given driver's wallet. The save click needs both an amount and a code.
     */
    void callAddWalletPopup(final Driver model){
        if(this.addWalletDialog==null){
            MaterialAlertDialogBuilder dBuilder = new MaterialAlertDialogBuilder(this);
            View dView = getLayoutInflater().inflate(R.layout.popup_addwallet,null);
            this.etAmount = dView.findViewById(R.id.etAmount);
            this.etCode = dView.findViewById(R.id.etCode);
            this.tvName_AddWallet = dView.findViewById(R.id.tvName);
            this.tvDriverId = dView.findViewById(R.id.tvDriverId);
            this.btnSave_AddWallet = dView.findViewById(R.id.btnSave);

            dBuilder.setView(dView);
            this.addWalletDialog=dBuilder.create();
            this.addWalletDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            this.addWalletDialog.setCanceledOnTouchOutside(false);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(this.addWalletDialog.getWindow().getAttributes());
            p.width = (int) (width * 0.7f);
            this.addWalletDialog.getWindow().setAttributes(p);
            btnSave_AddWallet.setOnClickListener(view -> {
                // The driver is carried on the button's tag; without a driver, Save does nothing.
                if(btnSave_AddWallet.getTag()==null) return;
                Driver model1=(Driver)btnSave_AddWallet.getTag();
                if(this.etAmount.getText()==null || CommonHelper.isNullOrEmpty(this.etAmount.getText().toString())){
                    this.etAmount.setError("Require amount!");
                    return;
                }
                if(this.etCode.getText()==null || CommonHelper.isNullOrEmpty(this.etCode.getText().toString())){
                    this.etCode.setError("Require code!");
                    return;
                }
                // The amount is parsed from the text only after the empty check passes.
                double amount= CommonHelper.getDoubleFromString(this.etAmount.getText().toString());
                tmsService.addWallet(model1.getDriverGuid(), amount, this.etCode.getText().toString());
            });
        }
        if(model!=null){
            this.btnSave_AddWallet.setTag(model);
            this.tvName_AddWallet.setText(model.getName());
            // An empty or null driver ID is shown as blank text.
            if(CommonHelper.isNullOrEmpty(model.getDriverId())){
                this.tvDriverId.setText("");
            }
            else{
                this.tvDriverId.setText(model.getDriverId());
            }
        }
        else{
            this.btnSave_AddWallet.setTag(null);
        }
        // Amount and code are cleared on every open so earlier input is not resent.
        this.etAmount.setText("");
        this.etCode.setText("");
        this.etAmount.requestFocus();
        this.btnSave_AddWallet.setEnabled(true);
        this.addWalletDialog.show();
    }
    void callGroupPopup(){
        // The group picker is built once, with its list filled from the app's admin groups at that
        // time; later opens reuse that list.
        if(this.groupPopupDialog ==null){
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.recyclerview_list,null);
            RecyclerView recyclerView= dialogView.findViewById(R.id.recyclerView);
            // Groups are shown in two columns.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            groupDtos = new ArrayList<>();
            groupAdapter = new GroupAdapter(groupDtos, this);
            recyclerView.setAdapter(groupAdapter);
            groupAdapter.setOnClickListener(model -> {
                // Picking the current group only closes the popup. Any other group, including one
                // without a GUID, empties the list and is applied.
                if(model.getGroupGuid()==null || !model.getGroupGuid().equals(currentGroupId)){
                    clearCurrentRecycleViewData();
                    setGroupInfo(model);
                }
                groupPopupDialog.dismiss();
            });
            for (GroupDto dto:app.getGroups()) {
                if(dto.isAdmin())
                    this.groupDtos.add(dto);
            }
            this.groupAdapter.notifyDataSetChanged();
            dialogBuilder.setView(dialogView);
            this.groupPopupDialog=dialogBuilder.create();
            this.groupPopupDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            this.groupPopupDialog.setCanceledOnTouchOutside(false);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(this.groupPopupDialog.getWindow().getAttributes());
            // This popup is 80% of the screen width, wider than the 70% form dialogs.
            p.width = (int) (width * 0.8f);
            this.groupPopupDialog.getWindow().setAttributes(p);
        }
        this.groupPopupDialog.show();
    }
    void showPasscodeDialog(){
        if(this.addPasscodeDialog ==null){
            // A plain untitled Dialog shown as a full-width bottom panel with an animation and a
            // transparent background.
            this.addPasscodeDialog = new Dialog(this);
            this.addPasscodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.addPasscodeDialog.setContentView(R.layout.add_passcode_layout);
            this.passcode_etPhoneNo=this.addPasscodeDialog.findViewById(R.id.etPhoneNo);
            this.passcode_etPasscode= this.addPasscodeDialog.findViewById(R.id.etPasscode);
            this.passcode_btnSave= this.addPasscodeDialog.findViewById(R.id.btnSave);
            this.passcode_btnSave.setOnClickListener(view -> {
                // Phone number and passcode are both required; they are trimmed before sending.
                if(this.passcode_etPhoneNo.getText()==null || CommonHelper.isNullOrEmpty(this.passcode_etPhoneNo.getText().toString())){
                    this.passcode_etPhoneNo.setError("Required PhoneNo!");
                    return;
                }
                if(this.passcode_etPasscode.getText()==null || CommonHelper.isNullOrEmpty(this.passcode_etPasscode.getText().toString())){
                    this.passcode_etPasscode.setError("Required Passcode");
                    return;
                }
                tmsService.addTestPhoneNumber(this.passcode_etPhoneNo.getText().toString().trim(), this.passcode_etPasscode.getText().toString().trim());
            });
            this.addPasscodeDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            this.addPasscodeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.addPasscodeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            this.addPasscodeDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // Both fields are cleared on each open. The dialog closes only when the server reports
        // success.
        this.passcode_etPhoneNo.setText("");
        this.passcode_etPasscode.setText("");
        this.addPasscodeDialog.show();
    }
    void requestCallPermission(final String phoneNo){
        // Requests CALL_PHONE through Dexter and dials only if all requested permissions are
        // granted.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            callPhone(phoneNo);
                        }
                        // If the permission is denied permanently, the alert's button opens the
                        // app settings so it can be granted there.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showAlertDialog("Request Permission!",
                                    "App need this permission LOCATION ACCESS. Please press allow button!"
                                    , (dialog, which) -> {
                                        openApplicationSettings();
                                        dialog.dismiss();
                                    });

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing any extra explanation first.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    /**
     * These base class callbacks do nothing on this screen; service results are handled in
     * apiResult and apiError.
     */
    @Override
    public void onSuccess(int requestId, final Object result) {
    }

    @Override
    protected void callbackPermission(boolean isSuccess, String listener_Info, int navigate_to) {
    }
}
