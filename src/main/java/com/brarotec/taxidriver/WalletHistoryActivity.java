package com.brarotec.taxidriver;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.MaterialDatePicker;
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
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Wallet history of the driver passed in the "Driver" extra: that driver's wallet requests for a
 * date range (139, getWalletRequestForUser), page by page as the list is scrolled. The range
 * starts as the first day of the current month through today.
 */
public class WalletHistoryActivity extends BaseActivity {

    MaterialTextView tvFromDate, tvToDate;
    MaterialCardView cardViewDate;
    RecyclerView recyclerView;
    private WalletRequestAdapter adapter;
    List<WalletRequest> list;
    Driver driver;
    Date fromDate, toDate;
    boolean isLoading = false, hasNextPage = true;
    int currentPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);

        driver = (Driver) getIntent().getSerializableExtra(Driver.class.getSimpleName());
        setTitle(driver.getName());

        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        cardViewDate = findViewById(R.id.cardViewDate);
        recyclerView = findViewById(R.id.recyclerView);

        list = new ArrayList<>();
        adapter = new WalletRequestAdapter(list, this, app);
        recyclerView.setAdapter(adapter);

        cardViewDate.setOnClickListener(v -> showDateRangePicker());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page is asked for once the last row is fully visible.
                if (!isLoading && hasNextPage && layoutManager != null
                        && layoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    loadData();
                }
            }
        });

        Date current = new Date();
        setDateRange(CommonHelper.getFirstDateOfMonth(current), CommonHelper.getDate(current));
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        // Pages are appended, so a new range clears the list first.
        if (requestId == 139) {
            ApiResponse<List<WalletRequest>> apiResponse = (ApiResponse<List<WalletRequest>>) response.body();
            if (apiResponse.isSuccess()) {
                list.addAll(apiResponse.getResultObject());
                adapter.notifyDataSetChanged();
                hasNextPage = apiResponse.isHasNextPage();
                currentPageIndex = hasNextPage ? apiResponse.getPageIndex() + 1 : apiResponse.getPageIndex();
                isLoading = false;
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        // A failed page must not block the next scroll.
        if (requestId == 139)
            isLoading = false;
        super.apiError(requestId, message);
    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int requestId) {

    }

    void setDateRange(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        tvFromDate.setText(CommonHelper.getStringDate(fromDate, "dd-MMM-yyyy"));
        tvToDate.setText(CommonHelper.getStringDate(toDate, "dd-MMM-yyyy"));
    }

    void showDateRangePicker() {
        // The picker works in UTC, so the local days are shifted into it (see addTimeZoneOffset)
        // and the picked UTC midnights are shifted back to the same days at local midnight.
        MaterialDatePicker<Pair<Long, Long>> materialDatePicker = MaterialDatePicker.Builder.dateRangePicker()
                .setSelection(new Pair<>(
                        CommonHelper.addTimeZoneOffset(fromDate),
                        CommonHelper.addTimeZoneOffset(toDate)))
                .build();
        materialDatePicker.addOnPositiveButtonClickListener(selection -> {
            setDateRange(getLocalDay(selection.first), getLocalDay(selection.second));
            clearCurrentRecycleViewData();
            loadData();
        });
        materialDatePicker.show(getSupportFragmentManager(), "Date Range Picker");
    }

    private Date getLocalDay(long utcMidnight) {
        return new Date(utcMidnight - TimeZone.getDefault().getOffset(utcMidnight));
    }

    private void loadData() {
        WalletRequestDto walletRequestDto = new WalletRequestDto();
        walletRequestDto.setDriverGuid(driver.getDriverGuid());
        walletRequestDto.setFromDate(fromDate);
        walletRequestDto.setToDate(toDate);
        walletRequestDto.setPageIndex(currentPageIndex);
        new TmsService(app, this).getWalletRequestForUser(walletRequestDto, true);
        isLoading = true;
    }

    private void clearCurrentRecycleViewData() {
        currentPageIndex = 0;
        list.clear();
        adapter.notifyDataSetChanged();
    }
}
