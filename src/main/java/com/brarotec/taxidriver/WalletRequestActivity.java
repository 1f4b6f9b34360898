/*
 * Shows a paged, date-filtered list of wallet requests for the signed-in driver, and lets a wallet
 * admin approve, reject, add or withdraw wallet amounts through popups. Every server call goes
 * through a new TmsService built with this activity, and replies are handled in apiResult and
 * apiError, matched by ServiceRequest id. The date range lives in the tags of the two date cards,
 * and loadData reads those tags together with searchText and currentPageIndex to build each page
 * request. Filter changes and successful approve, reject, request or withdraw replies clear the
 * list back to page 0 and reload it. Scrolling to the last row fetches the next page.
 */
package com.brarotec.taxidriver;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.WalletRequest;
import com.brarotec.kilometertaxi.remote.dao.WalletRequestDto;
import com.brarotec.taxidriver.adapter.WalletRequestAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

public class WalletRequestActivity extends BaseActivity {

    MaterialTextView tvFromDate, tvToDate;
    MaterialCardView cardViewFromDate, cardViewToDate;
    RecyclerView recyclerView;
    private WalletRequestAdapter adapter;
    List<WalletRequest> list;
    /**
     * isLoading keeps the scroll listener from asking for another page while one is in flight;
     * hasNextPage is the server's flag from the last page reply and stops paging once it is false.
     */
    boolean isLoading = false, hasNextPage = true;
    /**
     * Page index sent with the next list request; clearCurrentRecycleViewData resets it to 0 and
     * apiResult advances it.
     */
    int currentPageIndex = 0;
    /**
     * Starts empty rather than null so the equals check in onQueryTextChange can run before any
     * search.
     */
    String searchText ="";
    MaterialTextView tvBalance, textviewBalance;
    /**
     * When true, a successful balance reply also loads the list. It is set only for wallet admins
     * at start, and the reload icon clears it so a reload refreshes just the balance.
     */
    boolean loadWalletRequest =false;
    ImageView ivReload;

    //popup
    Dialog passcodeDialog = null;
    /**
     * Approve popup views, built once on first use by callApproveWalletRequestPopup and then
     * reused; btnSave's tag carries the request being approved.
     */
    TextInputEditText etAmount, etCode;
    TextView tvName, tvDriverId;
    MaterialButton btnSave;
    ImageView ivSearch;
    //wallet request
    Dialog walletRequestDialog=null;
    /**
     * Views of the shared request/withdraw popup, built once in callWalletRequestPopup;
     * btnSave_WalletRequest's tag holds the Driver found by the last successful lookup.
     */
    MaterialButton btnSave_WalletRequest;
    TextInputEditText etAmount_WalletRequest, etNote_WalletRequest, etDriverId_WalletRequest;
    MaterialTextView tvDriverName_WalletRequest;
    private final int WALLET_REQUEST=1;
    private final int WALLET_WITHDRAW=2;
    /**
     * Picks what the shared popup's save does, WALLET_REQUEST or WALLET_WITHDRAW, as set from the
     * menu; it stays 0 until a menu item is chosen.
     */
    private int walletRequestType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_request);
        setTitle("\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u1001\u103c\u1004\u103a\u1038");
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        cardViewFromDate = findViewById(R.id.cardViewFromDate);
        cardViewToDate = findViewById(R.id.cardViewToDate);
        recyclerView = findViewById(R.id.recyclerView);
        tvBalance = findViewById(R.id.tvBalance);
        textviewBalance = findViewById(R.id.textviewBalance);
        ivReload=findViewById(R.id.ivReload);

        // The range starts on the first day of the current month and ends today. These must be set
        // before any loadData call, because loadData reads the dates back from the card tags.
        setFromDate(CommonHelper.getFirstDateOfMonth(new Date()));
        setToDate(new Date());
        initListener();
        // The list must exist before the first load, because page replies in apiResult append to
        // it.
        initAdapter();

        // Admins see the balance and the reload icon, and their first list load waits for the
        // balance reply, which chains loadData because loadWalletRequest is true. Other drivers
        // load the list at once.
        if (app.getCurrentDriver().isWalletAdmin()) {
            tvBalance.setVisibility(View.VISIBLE);
            textviewBalance.setVisibility(View.VISIBLE);
            ivReload.setVisibility(View.VISIBLE);
            loadWalletRequest = true;
            loadTotalWalletAmount();
        } else {
            tvBalance.setVisibility(View.GONE);
            textviewBalance.setVisibility(View.GONE);
            ivReload.setVisibility(View.GONE);
            loadData();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_request_menu, menu);
        // Get the SearchView
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Type driver id");
        // Set up the SearchView
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query starts a fresh search from page 0.
                searchText = query;
                clearCurrentRecycleViewData();
                loadData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not search. Only a change to an empty box resets the filter
                // and reloads, and the equals check skips even that when the text already matches
                // searchText, such as an empty box right after start.
                if (searchText.equals(newText))
                    return false;
                if (CommonHelper.isNullOrEmpty(newText)) {
                    searchText = newText;
                    clearCurrentRecycleViewData();
                    loadData();
                }
                return false;
            }
        });


        MenuItem withdrawItem = menu.findItem(R.id.wallet_withdraw);
        // The withdraw action is offered only to wallet admins.
        withdrawItem.setVisible(app.getCurrentDriver().isWalletAdmin());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Handle item selection
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.wallet_request) {
            // walletRequestType is read when save is pressed, so it must be set before the popup
            // opens.
            walletRequestType=WALLET_REQUEST;
            callWalletRequestPopup();
            return true;
        } else if (id == R.id.wallet_withdraw) {
            walletRequestType=WALLET_WITHDRAW;
            callWalletRequestPopup();
            return true;
        }
            return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {

        // Check the unique ID of the menu item (1 = approve, 2 = reject)
        if (item.getItemId() == adapter.APPROVE_MENU_ID) {
            // Handle approve action
            WalletRequest walletRequest = adapter.getItem(item.getGroupId());
            // The request comes from the adapter row whose position was passed as the menu item's
            // group id; the passcode popup then sends the approval.
            callApproveWalletRequestPopup(walletRequest);
            return true;
        } else if (item.getItemId() == adapter.REJECT_MENU_ID) {
            // Handle reject action
            WalletRequest walletRequest = adapter.getItem(item.getGroupId());
            // Rejection asks for confirmation first and sends an empty second argument. The reply
            // in apiResult reloads the list from page 0, or shows the server's message as a toast.
            showQuestionDialog("Are you sure!", "Are you sure you want to reject this request?", "သေချာပါတယ်", "နောက်သို့",
                    (dialog, which) -> {
                        TmsService service = new TmsService(app, this);
                        service.rejectWalletRequest(walletRequest.getWalletRequestGuid(), "");
                        dialog.dismiss();
                    }, (dialog, which) -> {
                        dialog.dismiss();
                    });

            return true;
        }

        return super.onContextItemSelected(item);

    }

    /**
     * Left empty, as is onSuccess below; this screen reacts to the server only through apiResult
     * and apiError.
     */
    @Override
    protected void callbackPermission(boolean isGranted, String permission, int requestCode) {

    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    void initListener() {
        cardViewFromDate.setOnClickListener(view -> {
            // Each card's tag holds its current Date, so the picker opens on the selected day.
            Date d = (Date) view.getTag();
            showFromDatePicker(d);
        });
        cardViewToDate.setOnClickListener(view -> {
            Date d = (Date) view.getTag();
            showToDatePicker(d);
        });

        ivReload.setOnClickListener(view -> {
            // Clearing the flag makes the reload icon refresh only the balance, not the list.
            loadWalletRequest =false;
            loadTotalWalletAmount();
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page once the last row is fully visible, unless a page is already
                // loading or the last reply said there are no more. For example, with 20 rows
                // loaded, fully showing position 19 triggers it.
                if (isLoading == false && hasNextPage && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    loadData();
                }
            }
        });
    }

    void initAdapter() {
        list = new ArrayList<>();
        adapter = new WalletRequestAdapter(list, this, app);
        recyclerView.setAdapter(adapter);
    }

    void showFromDatePicker(Date date) {
        // The picker works in epoch milliseconds, so the Date goes in as getTime() and the choice
        // is wrapped back into a Date. Confirming stores the date, clears the list and reloads
        // from page 0; cancelling changes nothing.
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                .setTitleText("From Date")
                .setSelection(date.getTime());
        MaterialDatePicker<Long> datePicker = builder.build();
        datePicker.addOnPositiveButtonClickListener(
                selection -> {
                    Date selectedDate = new Date(selection);
                    setFromDate(selectedDate);
                    clearCurrentRecycleViewData();
                    loadData();
                }
        );
        datePicker.show(getSupportFragmentManager(), "Date");
    }

    void setFromDate(Date dateTime) {
        // The tag is the value loadData reads; the text is only the dd-MMM-yyyy label.
        cardViewFromDate.setTag(dateTime);
        String d = CommonHelper.getStringDate(dateTime, "dd-MMM-yyyy");
        tvFromDate.setText(d);
    }

    void showToDatePicker(Date date) {
        // Works the same as showFromDatePicker, but for the end of the range.
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                .setTitleText("To Date")
                .setSelection(date.getTime());
        MaterialDatePicker<Long> datePicker = builder.build();
        datePicker.addOnPositiveButtonClickListener(
                selection -> {
                    Date selectedDate = new Date(selection);
                    setToDate(selectedDate);
                    clearCurrentRecycleViewData();
                    loadData();
                }
        );
        datePicker.show(getSupportFragmentManager(), "Date");
    }

    void setToDate(Date dateTime) {
        cardViewToDate.setTag(dateTime);
        String d = CommonHelper.getStringDate(dateTime, "dd-MMM-yyyy");
        tvToDate.setText(d);
    }

    private void loadTotalWalletAmount() {
        // The balance reply is handled in apiResult under getTotalWalletAmount and may chain
        // loadData.
        TmsService service = new TmsService(app, this);
        service.getTotalWalletAmount(app.getCurrentDriver().getDriverGuid());
    }

    private void loadData() {
        // Builds one page request from the current driver's guid, the card-tag dates, searchText
        // and currentPageIndex.
        WalletRequestDto walletRequestDto = new WalletRequestDto();
        Date fromDate = (Date) cardViewFromDate.getTag();
        Date toDate = (Date) cardViewToDate.getTag();

        walletRequestDto.setDriverGuid(app.getCurrentDriver().getDriverGuid());
        walletRequestDto.setFromDate(fromDate);
        walletRequestDto.setToDate(toDate);
        walletRequestDto.setSearchText(searchText);
        walletRequestDto.setPageIndex(currentPageIndex);

        TmsService service = new TmsService(app, this);
        service.getWalletRequest(walletRequestDto, true);
        // Set once the call is issued and cleared when the page reply is handled, which holds off
        // the scroll listener in between.
        isLoading = true;

    }


    private void clearCurrentRecycleViewData() {
        // Going back to page 0 and emptying the list must come before loadData, or the new first
        // page would be appended after the old rows.
        currentPageIndex = 0;
        list.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        // Replies are matched by ServiceRequest id, and each body is cast to the ApiResponse type
        // that request returns.
        if (requestId == ServiceRequest.getTotalWalletAmount) {
            // total wallet amount
            ApiResponse<Double> apiResponse = (ApiResponse<Double>) result.body();
            if (apiResponse.isSuccess()) {
                tvBalance.setText(CommonHelper.getCurrencyFormatString(apiResponse.getResultObject()));
                if (loadWalletRequest)
                    loadData();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.getWalletRequest) {
            // wallet request list page
            ApiResponse<List<WalletRequest>> apiResponse = (ApiResponse<List<WalletRequest>>) result.body();
            if (apiResponse.isSuccess()) {
                list.addAll(apiResponse.getResultObject());
                adapter.notifyDataSetChanged();
                hasNextPage = apiResponse.isHasNextPage();
                // If more pages exist, the next request asks for the following index: a reply for
                // page 2 with more pages sets 3. Otherwise the index stays 2, and hasNextPage
                // being false stops the scroll listener.
                currentPageIndex = hasNextPage ? apiResponse.getPageIndex() + 1 : apiResponse.getPageIndex();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
            // Cleared after both success and failure replies so paging can resume.
            isLoading = false;
        } else if (requestId == ServiceRequest.approveWalletRequest) {
            // approve wallet request
            ApiResponse<String> apiResponse = (ApiResponse<String>) result.body();
            if (apiResponse.isSuccess()) {
                // After an approval the list reloads from page 0 to match the server, and the
                // passcode popup closes.
                clearCurrentRecycleViewData();
                loadData();
                passcodeDialog.dismiss();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.rejectWalletRequest) {
            // reject wallet request
            ApiResponse<String> apiResponse = (ApiResponse<String>) result.body();
            if (apiResponse.isSuccess()) {
                clearCurrentRecycleViewData();
                loadData();
            } else {
                // A rejection failure reported in a reply shows a toast, while apiError below
                // shows an alert for this id.
                showLongToast(apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.getDriverByDriverId) {
            // driver lookup by driver id
            ApiResponse<Driver> apiResponse = (ApiResponse<Driver>) result.body();
            if (apiResponse.isSuccess()) {
                // A successful lookup that finds no driver is turned into an error, so apiError
                // also hides the name and clears the save tag.
                if (apiResponse.getResultObject() == null) {
                    apiError(requestId, "ယာဉ်မောင်းအား ရှာမတွေ့ပါ။");
                } else {
                    Driver driver = apiResponse.getResultObject();
                    // Storing the Driver on the save button is what lets save proceed; focus then
                    // moves to the amount field.
                    btnSave_WalletRequest.setTag(driver);
                    tvDriverName_WalletRequest.setText(driver.getName());
                    tvDriverName_WalletRequest.setVisibility(View.VISIBLE);
                    etAmount_WalletRequest.requestFocus();
                    etAmount_WalletRequest.selectAll();

                }
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.requestWallet) {
            // request wallet
            ApiResponse<String> apiResponse = (ApiResponse<String>) result.body();
            if (apiResponse.isSuccess()) {
                clearCurrentRecycleViewData();
                loadData();
                // A successful request or withdrawal reloads the list from page 0 and closes the
                // popup.
                walletRequestDialog.dismiss();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.withdrawWallet) {
            // withdraw wallet
            ApiResponse<String> apiResponse = (ApiResponse<String>) result.body();
            if (apiResponse.isSuccess()) {
                clearCurrentRecycleViewData();
                loadData();
                walletRequestDialog.dismiss();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestId, String result) {
        // Approve and reject errors show an alert with the message; every other id goes to the
        // base handler.
        if (requestId == ServiceRequest.approveWalletRequest) {
            showAlertDialog("Error", result, (dialog, which) -> {
                dialog.dismiss();
            });
        } else if (requestId == ServiceRequest.rejectWalletRequest) {
            showAlertDialog("Error", result, (dialog, which) -> {
                dialog.dismiss();
            });
        } else {
            if (requestId == ServiceRequest.getDriverByDriverId) {
                // A failed driver lookup hides the name line and drops the driver found before,
                // so save does nothing until a lookup succeeds again.
                tvDriverName_WalletRequest.setVisibility(View.GONE);
                btnSave_WalletRequest.setTag(null);
            }
            super.apiError(requestId, result);
        }


    }


    private void approveWalletRequest(UUID walletRequestGuid, String passcode) {

        TmsService service = new TmsService(app, this);
        // Sends the request id, the approving driver's guid and the trimmed passcode; the reply is
        // handled under approveWalletRequest.
        service.approveWalletRequest(walletRequestGuid, app.getCurrentDriver().getDriverGuid(), passcode);

    }

    private void addRequestWallet(WalletRequest walletRequest) {

        TmsService service = new TmsService(app, this);
        // Any other walletRequestType sends nothing.
        if (walletRequestType == WALLET_REQUEST) {
            service.requestWallet(walletRequest);
        } else if (walletRequestType == WALLET_WITHDRAW) {
            service.withdrawWallet(walletRequest);
        }

    }

    void callApproveWalletRequestPopup(WalletRequest walletRequest) {
        //Passcode Popup
        if (passcodeDialog == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

            View view = getLayoutInflater().inflate(R.layout.popup_addwallet, null);
            etAmount = view.findViewById(R.id.etAmount);
            etCode = view.findViewById(R.id.etCode);
            tvName = view.findViewById(R.id.tvName);
            tvDriverId = view.findViewById(R.id.tvDriverId);

            btnSave = view.findViewById(R.id.btnSave);
            // The amount comes from the request and cannot be edited here.
            etAmount.setEnabled(false);

            builder.setView(view);
            passcodeDialog = builder.create();
            passcodeDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            passcodeDialog.setCanceledOnTouchOutside(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams params1 = new WindowManager.LayoutParams();
            params1.copyFrom(passcodeDialog.getWindow().getAttributes());
            // The popup is 70% of the screen width; a 1080 px wide screen gives 756 px.
            params1.width = (int) (width * 0.7f);
            passcodeDialog.getWindow().setAttributes(params1);
            btnSave.setOnClickListener(view1 -> {
                if (btnSave.getTag() == null)
                    return;
                WalletRequest walletRequest1 = (WalletRequest) btnSave.getTag();
                // An empty passcode marks the field with an error and sends nothing.
                if (etCode.getText() == null || CommonHelper.isNullOrEmpty(etCode.getText().toString())) {
                    etCode.setError("Require code!");
                    return;
                }
                approveWalletRequest(walletRequest1.getWalletRequestGuid(), etCode.getText().toString().trim());
            });
        }
        // A null request clears the amount and the tag, so save then does nothing.
        if (walletRequest != null) {
            btnSave.setTag(walletRequest);
            tvName.setText(walletRequest.getDriverName());
            etAmount.setText(CommonHelper.getCurrencyFormatString(walletRequest.getAmount()));
            if (CommonHelper.isNullOrEmpty(walletRequest.getDriverId()))
                tvDriverId.setText("");
            else
                tvDriverId.setText(walletRequest.getDriverId());
        } else {
            etAmount.setText("");
            btnSave.setTag(null);
        }

        // The passcode field and the save button are reset each time the popup opens.
        etCode.setText("");
        etCode.requestFocus();
        btnSave.setEnabled(true);
        passcodeDialog.show();

    }

    void callWalletRequestPopup() {
        // Built once, like the passcode popup; the save listener depends on the Driver that a
        // successful lookup stores in the button tag.
        if (walletRequestDialog == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

            View view = getLayoutInflater().inflate(R.layout.popup_wallet_request, null);
            etAmount_WalletRequest = view.findViewById(R.id.etAmount);
            etNote_WalletRequest = view.findViewById(R.id.etNote);
            etDriverId_WalletRequest = view.findViewById(R.id.etDriverId);
            tvDriverName_WalletRequest = view.findViewById(R.id.tvDriverName);
            btnSave_WalletRequest = view.findViewById(R.id.btnSave);
            ivSearch = view.findViewById(R.id.ivSearch);

            builder.setView(view);
            walletRequestDialog = builder.create();
            walletRequestDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);
            walletRequestDialog.setCanceledOnTouchOutside(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams params1 = new WindowManager.LayoutParams();
            params1.copyFrom(walletRequestDialog.getWindow().getAttributes());
            // The popup is 90% of the screen width; a 1080 px wide screen gives 972 px.
            params1.width = (int) (width * 0.9f);
            walletRequestDialog.getWindow().setAttributes(params1);
            ivSearch.setOnClickListener(view1 -> {
                // The trimmed driver id is looked up on the server, and the reply in apiResult or
                // apiError fills or clears the driver name and the save tag.
                if (etDriverId_WalletRequest.getText() != null) {
                    String driverId = etDriverId_WalletRequest.getText().toString().trim();
                    TmsService service = new TmsService(app, this);
                    service.getDriverByDriverId(driverId);
                }

            });
            btnSave_WalletRequest.setOnClickListener(view1 -> {
                // Without a looked-up driver, save does nothing.
                if (btnSave_WalletRequest.getTag() == null)
                    return;
                Driver driver = (Driver) btnSave_WalletRequest.getTag();
                if (etAmount_WalletRequest.getText() == null || CommonHelper.isNullOrEmpty(etAmount_WalletRequest.getText().toString())) {
                    etAmount_WalletRequest.setError("Require amount!");
                    return;
                }
                // The parsed amount goes into a new WalletRequest for the looked-up driver, with
                // the signed-in driver as requester; a null note becomes an empty string.
                double amount = CommonHelper.getDoubleFromString(etAmount_WalletRequest.getText().toString());
                WalletRequest walletRequest1 = new WalletRequest();
                walletRequest1.setAmount(amount);
                walletRequest1.setDriverGuid(driver.getDriverGuid());
                walletRequest1.setRequestDriverGuid(app.getCurrentDriver().getDriverGuid());
                walletRequest1.setNote(etNote_WalletRequest.getText() != null ? etNote_WalletRequest.getText().toString() : "");
                addRequestWallet(walletRequest1);
            });
        }
        // Each opening clears every field and the stored driver, so a new lookup is needed before
        // saving.
        etAmount_WalletRequest.setText("");
        etNote_WalletRequest.setText("");
        etDriverId_WalletRequest.setText("");
        tvDriverName_WalletRequest.setVisibility(View.GONE);
        etDriverId_WalletRequest.requestFocus();
        btnSave_WalletRequest.setEnabled(true);
        btnSave_WalletRequest.setTag(null);
        walletRequestDialog.show();

    }


}
