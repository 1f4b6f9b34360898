/*
 * Lists wallet entries for a date range and lets the user pick a new range from a Material
 * date-range picker. The first range runs from the first day of the current month to the current
 * date. initUI sets up views, the adapter and the listeners before the first load. Each load asks
 * TmsService for the summary, and apiResult appends the returned items to the list behind the
 * adapter. Choosing a new range clears that list before reloading.
 */
package com.brarotec.taxidriver;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.WalletRequest;
import com.brarotec.taxidriver.adapter.WalletRequestAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class DailyWalletSummaryActivity extends BaseActivity {

    LinearLayout btnBack, btnCalendar;
    RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter. Successful responses append to it, so it must be
     * cleared before another range is loaded.
     */
    private List<WalletRequest> list;
    private WalletRequestAdapter adapter;
    Date fromDate, toDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adily_wallet_summary);
        initUI();
    }

    @Override
    public void apiResult(int requestCode, Response response) throws Exception {
        if (requestCode == ServiceRequest.getWalletSummaryByDate) {
            // The body is cast to the expected list type. When the response is not a success, the
            // server's message is passed to apiError.
            ApiResponse<List<WalletRequest>> apiResponse = (ApiResponse<List<WalletRequest>>) response.body();
            if (apiResponse.isSuccess()) {
                List<WalletRequest> data = apiResponse.getResultObject();
                list.addAll(data);
                adapter.notifyDataSetChanged();
            } else {
                apiError(requestCode, apiResponse.getMessage());
            }
        }
    }
    @Override
    public void apiError(int requestCode, String apiMessage) {
        super.apiError(requestCode, apiMessage);
    }



    @Override
    public void onSuccess(int requestCode, Object object) {

    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int requestCode) {

    }

    void initUI() {
        btnBack = findViewById(R.id.btnBack);
        btnCalendar = findViewById(R.id.btnCalendar);
        recyclerView = findViewById(R.id.recyclerView);
        initAdapter();
        initListener();

        Date current = new Date();
        fromDate = CommonHelper.getFirstDateOfMonth(current);
        toDate = CommonHelper.getDate(current);

        loadSummaryData();
    }
     void initAdapter() {
        list = new ArrayList<>();
        adapter = new WalletRequestAdapter(list, this, app);
        recyclerView.setAdapter(adapter);
    }
    void initListener() {
        btnBack.setOnClickListener(v-> finish());
        btnCalendar.setOnClickListener(v-> showDateRangePicker(fromDate, toDate));
    }
    /**
     * The parameters shadow the fields and only set the picker's initial selection, each passed
     * through CommonHelper.addTimeZoneOffset. Confirming writes the picker's millisecond values
     * back to the fields as Date objects.
     */
    void showDateRangePicker(Date fromDate, Date toDate) {
        MaterialDatePicker<Pair<Long, Long>> materialDatePicker = MaterialDatePicker.Builder.dateRangePicker()
                .setSelection(
                        new Pair<>(
                                CommonHelper.addTimeZoneOffset(fromDate),
                                CommonHelper.addTimeZoneOffset(toDate))
                ).build();
        materialDatePicker.addOnPositiveButtonClickListener(selection -> {
            this.fromDate = new Date(selection.first);
            this.toDate = new Date(selection.second);
            // Clearing first keeps rows from the old range from mixing with those of the new one.
            clearCurrentRecycleViewData();
            loadSummaryData();
        });

        materialDatePicker.show(getSupportFragmentManager(), "Date Range Picker");
    }

    /**
     * Reads the fields rather than taking arguments, so it uses whatever range initUI or the
     * picker set last.
     */
    private void loadSummaryData() {
        TmsService service = new TmsService(app, this);
        service.getWalletSummaryByDate(this.fromDate, this.toDate);
    }
    private void clearCurrentRecycleViewData() {
        list.clear();
        adapter.notifyDataSetChanged();
    }
}
