package com.brarotec.taxidriver;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.GroupWalletDetailRequestDto;
import com.brarotec.kilometertaxi.remote.dao.GroupWalletSummary;
import com.brarotec.kilometertaxi.remote.dao.TmsDriverWalletSummaryDto;
import com.brarotec.kilometertaxi.remote.dao.TmsGroupWalletDetail;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Response;

/**
 * Wallet of the group named by the "GroupGuid" and "GroupName" extras: the group's wallet amount
 * and members (133), then for a date range the group's totals (134) and each driver's totals
 * (135). Tapping a driver lists that driver's trips with their commission (132). The range starts
 * as the first day of the current month through today.
 */
public class GroupWalletActivity extends BaseActivity {

    MaterialTextView tvBalance, tvTotalMember, tvFromDate, tvToDate, tvTopUp, tvTotalTrip,
            tvTotalIncome, tvTotalCommission;
    MaterialCardView cardViewDate;
    LinearLayout layoutItems;
    UUID groupGuid;
    Date fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_wallet);

        groupGuid = UUID.fromString(getIntent().getStringExtra("GroupGuid"));
        setTitle(getIntent().getStringExtra("GroupName"));

        tvBalance = findViewById(R.id.tvBalance);
        tvTotalMember = findViewById(R.id.tvTotalMember);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvTopUp = findViewById(R.id.tvTopUp);
        tvTotalTrip = findViewById(R.id.tvTotalTrip);
        tvTotalIncome = findViewById(R.id.tvTotalIncome);
        tvTotalCommission = findViewById(R.id.tvTotalCommission);
        cardViewDate = findViewById(R.id.cardViewDate);
        layoutItems = findViewById(R.id.layoutItems);

        cardViewDate.setOnClickListener(v -> showDateRangePicker());
        Date current = new Date();
        setDateRange(CommonHelper.getFirstDateOfMonth(current), CommonHelper.getDate(current));

        // The three loads run one after another: 133, then 134 from its answer, then 135.
        loadGroupWalletAmount();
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
        if (requestId == 133) {
            ApiResponse<GroupWalletSummary> apiResponse = (ApiResponse<GroupWalletSummary>) response.body();
            if (apiResponse.isSuccess()) {
                GroupWalletSummary summary = apiResponse.getResultObject();
                tvBalance.setText(CommonHelper.getCurrencyFormatString(summary.getWalletAmount()));
                tvTotalMember.setText(CommonHelper.getNumberFormatString(summary.getTotalMember()));
                loadWalletSummary();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == 134) {
            ApiResponse<GroupWalletSummary> apiResponse = (ApiResponse<GroupWalletSummary>) response.body();
            if (apiResponse.isSuccess()) {
                GroupWalletSummary summary = apiResponse.getResultObject();
                tvTopUp.setText(CommonHelper.getCurrencyFormatString(summary.getTotalTopUp()));
                tvTotalTrip.setText(CommonHelper.getNumberFormatString(summary.getTotalTrip()));
                tvTotalIncome.setText(CommonHelper.getCurrencyFormatString(summary.getTotalIncome()));
                tvTotalCommission.setText(CommonHelper.getCurrencyFormatString(summary.getTotalCommission()));
                loadWalletSummaryDetail();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == 135) {
            ApiResponse<List<TmsDriverWalletSummaryDto>> apiResponse = (ApiResponse<List<TmsDriverWalletSummaryDto>>) response.body();
            if (apiResponse.isSuccess()) {
                fillDrivers(apiResponse.getResultObject());
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == 132) {
            ApiResponse<List<TmsGroupWalletDetail>> apiResponse = (ApiResponse<List<TmsGroupWalletDetail>>) response.body();
            if (apiResponse.isSuccess()) {
                showTripWalletDetail(apiResponse.getResultObject());
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        }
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
            loadWalletSummary();
        });
        materialDatePicker.show(getSupportFragmentManager(), "Date Range Picker");
    }

    private Date getLocalDay(long utcMidnight) {
        return new Date(utcMidnight - TimeZone.getDefault().getOffset(utcMidnight));
    }

    /**
     * One row per driver; a tap loads that driver's trips for the same range.
     */
    void fillDrivers(List<TmsDriverWalletSummaryDto> drivers) {
        layoutItems.removeAllViews();
        for (TmsDriverWalletSummaryDto dto : drivers) {
            View view = getLayoutInflater().inflate(R.layout.item_driver_income, layoutItems, false);
            ((MaterialTextView) view.findViewById(R.id.tvDriverId)).setText(dto.getDriverId());
            ((MaterialTextView) view.findViewById(R.id.tvDriverName)).setText(dto.getDriverName());
            ((MaterialTextView) view.findViewById(R.id.tvTotalTrip)).setText(CommonHelper.getNumberFormatString(dto.getTotalTrip()));
            ((MaterialTextView) view.findViewById(R.id.tvTotalIncome)).setText(CommonHelper.getCurrencyFormatString(dto.getTotalIncome()));
            ((MaterialTextView) view.findViewById(R.id.tvCommission)).setText(CommonHelper.getCurrencyFormatString(dto.getTotalCommission()));
            view.setTag(dto);
            view.setOnClickListener(v -> loadTripWalletDetail((TmsDriverWalletSummaryDto) v.getTag()));
            layoutItems.addView(view);
        }
    }

    void showTripWalletDetail(List<TmsGroupWalletDetail> details) {
        String[] rows = new String[details.size()];
        for (int i = 0; i < details.size(); i++) {
            TmsGroupWalletDetail detail = details.get(i);
            rows[i] = "#" + detail.getTripId() + "  "
                    + CommonHelper.getStringDateTime(detail.getTripStartTime()) + "\n"
                    + CommonHelper.getCurrencyFormatString(detail.getTotalAmount())
                    + "  (-" + CommonHelper.getCurrencyFormatString(detail.getCommission()) + ")";
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle(details.size() == 0 ? "No trips" : "Trips")
                .setItems(rows, null)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    // region service
    void loadGroupWalletAmount() {
        new TmsService(app, this).getGroupWalletAmount(groupGuid);
    }

    void loadWalletSummary() {
        new TmsService(app, this).getWalletSummaryByGroup(groupGuid, fromDate, toDate);
    }

    void loadWalletSummaryDetail() {
        new TmsService(app, this).getWalletSummaryDetailByGroup(groupGuid, fromDate, toDate);
    }

    void loadTripWalletDetail(TmsDriverWalletSummaryDto dto) {
        GroupWalletDetailRequestDto requestDto = new GroupWalletDetailRequestDto();
        requestDto.setGroupGuid(groupGuid);
        requestDto.setDriverGuid(dto.getDriverGuid());
        requestDto.setFromDate(fromDate);
        requestDto.setToDate(toDate);
        new TmsService(app, this).getTripWalletDetailByDriverId(requestDto);
    }
    // endregion
}
